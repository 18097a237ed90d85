/*
 * Builds the binding for ItemJourneyAroundWorld3Binding by mapping the root LinearLayout and
 * twelve id-tagged views into a 13-slot array. It casts slots 1 to 12 to their view types for the
 * parent and keeps slot 0 privately. No variables or observed fields exist, so only a dirty flag
 * changes after construction.
 */
package com.melvetra.gotcha.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

public class ItemJourneyAroundWorld3BindingImpl extends ItemJourneyAroundWorld3Binding {

    /**
     * Null because there are no included binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 12 must match the casts in the constructor, for example 4 to the PlayerView
        // and 7 to the ConstraintLayout.
        sViewsWithIds.put(R.id.country_layout, 1);
        sViewsWithIds.put(R.id.countryNameType3Tv1, 2);
        sViewsWithIds.put(R.id.countryNameType3Tv2, 3);
        sViewsWithIds.put(R.id.exo_playerView3, 4);
        sViewsWithIds.put(R.id.layout_parent1, 5);
        sViewsWithIds.put(R.id.layout_parent2, 6);
        sViewsWithIds.put(R.id.llVideoContainer, 7);
        sViewsWithIds.put(R.id.playIcon, 8);
        sViewsWithIds.put(R.id.thumImage, 9);
        sViewsWithIds.put(R.id.txt_country_name, 10);
        sViewsWithIds.put(R.id.viewType3Iv1, 11);
        sViewsWithIds.put(R.id.viewType3Iv2, 12);
    }
    /**
     * Root view from slot 0, kept so that its tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemJourneyAroundWorld3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 13 is root slot 0 plus the twelve ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemJourneyAroundWorld3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A type mismatch between the layout and a cast, such as a non-PlayerView at slot 4,
        // throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag read by the mapping. setRootTag then attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a pending bind so the first frame runs a pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending. 1 replaces the all-ones initial value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no includes, this flag alone decides the answer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Any variable id is accepted and ignored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A local field count of 0 means no observed change applies here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so executing the bindings only resets the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
