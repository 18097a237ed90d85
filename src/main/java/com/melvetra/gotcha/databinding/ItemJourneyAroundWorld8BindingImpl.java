/*
 * Builds the concrete binding by walking the inflated view tree once, collecting the root and nine
 * child views into an array by id, and passing them to the typed fields of the parent class. The
 * layout binds no variables and no observable fields, so a rebind has nothing to compute, and
 * executeBindings only clears the dirty flag that invalidateAll sets. mDirtyFlags is the only
 * state these methods share, and each read or write of it holds the binding's own lock.
 */
package com.melvetra.gotcha.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

public class ItemJourneyAroundWorld8BindingImpl extends ItemJourneyAroundWorld8Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each child view id to its slot in the array that mapBindings fills, with slot 0
        // kept for the root, so the ids take slots 1 to 9; for example, the view with id
        // viewType8Iv3 is stored at index 9 and reaches the parent constructor as its last
        // ImageView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.countryNameType8Tv1, 1);
        sViewsWithIds.put(R.id.countryNameType8Tv2, 2);
        sViewsWithIds.put(R.id.countryNameType8Tv3, 3);
        sViewsWithIds.put(R.id.llImageType8Container1, 4);
        sViewsWithIds.put(R.id.llImageType8Container2, 5);
        sViewsWithIds.put(R.id.llImageType8Container3, 6);
        sViewsWithIds.put(R.id.viewType8Iv1, 7);
        sViewsWithIds.put(R.id.viewType8Iv2, 8);
        sViewsWithIds.put(R.id.viewType8Iv3, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemJourneyAroundWorld8BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array size: one slot for the root plus nine for the listed ids, and sIncludes
        // is null because no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemJourneyAroundWorld8BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the plain tag naming the layout, which mapBindings has already used; setRootTag
        // then stores this binding on the root, which is how a later lookup of this view finds it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so the scheduling done by requestRebind never runs
        // while the monitor is held.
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
        // No observable fields are tracked, since the count passed up is 0, so no field change can
        // ask for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, and hasPendingBindings returns false afterward
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
