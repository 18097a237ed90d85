/*
 * Binds a row of twenty-four id-tagged views plus a root LinearLayout. It maps them all into one
 * array in a single pass and hands every one to the parent constructor. The views are four text
 * views, eight image views, four constraint containers, four relative layouts, two drawee views
 * and two more image views. Construction maps the views, clears the root's tag, stores this
 * binding on the root and requests a first rebind. After that the dirty flag is the only state,
 * and nothing here sets text or images.
 */
package com.melvetra.gotcha.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

public class ItemJourneyAroundWorld1BindingImpl extends ItemJourneyAroundWorld1Binding {

    /**
     * Null because no included binding layouts need expanding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id gets a fixed slot from 1 to 24. The constructor casts slot n to the type
        // expected for that id, so renumbering here means changing the matching cast below.
        sViewsWithIds.put(R.id.countryNameType1Tv1, 1);
        sViewsWithIds.put(R.id.countryNameType1Tv2, 2);
        sViewsWithIds.put(R.id.countryNameType1Tv3, 3);
        sViewsWithIds.put(R.id.countryNameType1Tv4, 4);
        sViewsWithIds.put(R.id.flagIv, 5);
        sViewsWithIds.put(R.id.flagIv2, 6);
        sViewsWithIds.put(R.id.flagIv3, 7);
        sViewsWithIds.put(R.id.flagIv4, 8);
        sViewsWithIds.put(R.id.fullScIv, 9);
        sViewsWithIds.put(R.id.fullScIv2, 10);
        sViewsWithIds.put(R.id.fullScIv3, 11);
        sViewsWithIds.put(R.id.fullScIv4, 12);
        sViewsWithIds.put(R.id.llImageContainer1, 13);
        sViewsWithIds.put(R.id.llImageContainer2, 14);
        sViewsWithIds.put(R.id.llImageContainer3, 15);
        sViewsWithIds.put(R.id.llImageContainer4, 16);
        sViewsWithIds.put(R.id.viewType1CountryRl1, 17);
        sViewsWithIds.put(R.id.viewType1CountryRl2, 18);
        sViewsWithIds.put(R.id.viewType1CountryRl3, 19);
        sViewsWithIds.put(R.id.viewType1CountryRl4, 20);
        sViewsWithIds.put(R.id.viewType1Iv1, 21);
        sViewsWithIds.put(R.id.viewType1Iv2, 22);
        sViewsWithIds.put(R.id.viewType1Iv3, 23);
        sViewsWithIds.put(R.id.viewType1Iv4, 24);
    }

    public ItemJourneyAroundWorld1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 25 is root slot 0 plus the 24 listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ItemJourneyAroundWorld1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order. Slot 0, the
        // root LinearLayout, is passed after container slots 13 to 16. A view whose type in the
        // layout differs from its cast fails here with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[20]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[21]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[24]
            );
        // The tag is cleared on llParent, a field of the parent class, because this class keeps no
        // private root field.
        this.llParent.setTag(null);
        setRootTag(root);
        // Starts the binding dirty so the first frame runs a bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Nonzero means a rebind is pending. 1 overwrites the all-ones value from the
                // field initializer.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no includes or observed fields, this flag alone decides the answer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Any variable id is accepted and ignored, and true is reported.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent received a local field count of 0, so no observed change concerns this
        // binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no binding expressions, so the pass only resets the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
