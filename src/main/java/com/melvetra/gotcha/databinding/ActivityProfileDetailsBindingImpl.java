/*
 * Builds the profile-details binding by collecting the inflated tree into a ten-slot array and
 * casting each slot into the superclass's fields. A static id map gives each of the nine named
 * views a fixed slot from 1 to 9. mapBindings puts the root LinearLayout, which has no public
 * field, in slot 0. The dirty flag starts set, so the first pending bind after inflation runs once
 * and simply clears it.
 */
package com.melvetra.gotcha.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

public class ActivityProfileDetailsBindingImpl extends ActivityProfileDetailsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the other views are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must agree with the casts in the private constructor. Changing one side
        // alone puts a view into the wrong field, or fails the cast when the types differ.
        sViewsWithIds.put(R.id.topLayout, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.ivShare, 3);
        sViewsWithIds.put(R.id.ivProfil, 4);
        sViewsWithIds.put(R.id.ivAvailableToChat, 5);
        sViewsWithIds.put(R.id.tvUsernameProf, 6);
        sViewsWithIds.put(R.id.addressTV, 7);
        sViewsWithIds.put(R.id.btnViewProf, 8);
        sViewsWithIds.put(R.id.btnChat, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityProfileDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array size: the root plus nine id slots. It must stay above the highest slot
        // in the id map, which is 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityProfileDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: R.id.addressTV maps to slot 7, so bindings[7] is cast to TextView and becomes
        // addressTV, the first view argument. btnChat is slot 9 and goes second. The leading 0 is
        // the count of observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        // The root is kept only long enough to clear its plain tag. After that, the binding
        // reaches it through getRoot().
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit suffices because there are no variables whose changes need separate
                // flags.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No variables: clearing the flags is the whole bind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
