/*
 * Fills the abstract binding from the views found in the inflated layout and keeps its one
 * variable in step with firstProgress's visibility. Changes are recorded as bits in mDirtyFlags
 * under the object's lock: setIsFirstOpen sets 0x1 and invalidateAll sets 0x2. requestRebind
 * schedules executeBindings, which reads and clears the bits and updates the view when either bit
 * is set.
 */
package com.melvetra.gotcha.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

public class ActivityDetailsJourneyAroundTheWorldDetailsBindingImpl extends ActivityDetailsJourneyAroundTheWorldDetailsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The root and firstProgress are not listed here; they are found by their binding tags,
        // which the constructor then clears.
        sViewsWithIds.put(R.id.progressBar, 2);
        sViewsWithIds.put(R.id.rvFanList, 3);
    }

    public ActivityDetailsJourneyAroundTheWorldDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, indexed as in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityDetailsJourneyAroundTheWorldDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root SwipeRefreshLayout and slot 1 is firstProgress.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        this.swipeFanlist.setTag(null);
        this.firstProgress.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass sets firstProgress's visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only id 1, the id setIsFirstOpen reports to notifyPropertyChanged, is accepted; any
        // other id returns false.
        if (1 == variableId) {
            setIsFirstOpen((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsFirstOpen(@Nullable Boolean IsFirstOpen) {
        this.mIsFirstOpen = IsFirstOpen;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags under the lock lets a change made during binding set
            // them again for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.Boolean isFirstOpen = mIsFirstOpen;
        int isFirstOpenViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // the progress bar is shown unless isFirstOpen is true
                boolean isFirstOpenBoolean = !(androidx.databinding.ViewDataBinding.safeUnbox(isFirstOpen));
                if (isFirstOpenBoolean) {
                    isFirstOpenViewVISIBLEViewGONE = View.VISIBLE;
                } else {
                    isFirstOpenViewVISIBLEViewGONE = View.GONE;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.firstProgress.setVisibility(isFirstOpenViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
