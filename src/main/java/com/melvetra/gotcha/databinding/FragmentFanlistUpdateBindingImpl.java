/*
 * Shows or hides firstProgress from the isFirstOpen variable for fragment_fanlist_update. The
 * constructor maps the root tree into six view slots, hands them to the base class and calls
 * invalidateAll, which schedules the first executeBindings pass. setIsFirstOpen and invalidateAll
 * set bits in mDirtyFlags under the instance lock and request a rebind. executeBindings takes and
 * clears those bits under the same lock, then applies the visibility. Bit 0x1 marks a changed
 * isFirstOpen and bit 0x2 a full invalidation.
 */
package com.melvetra.gotcha.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentFanlistUpdateBindingImpl extends FragmentFanlistUpdateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps each listed view id to its slot in the bindings array; slots 0 and 1, the root and
        // firstProgress, are not looked up by id here.
        sViewsWithIds.put(2131362698, 2);
        sViewsWithIds.put(2131362004, 3);
        sViewsWithIds.put(2131363120, 4);
        sViewsWithIds.put(2131362999, 5);
    }

    public FragmentFanlistUpdateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at index 0, firstProgress at 1 and the four id-mapped views at 2 to
        // 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentFanlistUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        // Resets the tags on the two views not found through sViewsWithIds once mapping is done.
        this.firstProgress.setTag(null);
        this.swipeFanlist.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass sets firstProgress visibility even if
        // setIsFirstOpen is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing into them; 0x2 on its own still passes the
                // 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flags, and again after any
            // setter call or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable accepted, the same id passed to notifyPropertyChanged below;
        // any other id changes nothing and returns false, and a non-Boolean value for id 1 throws
        // ClassCastException.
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
            // Sets bit 0x1 so the next pass recomputes the visibility, while keeping any bits
            // already set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the local field count passed up is 0, so there
        // is never anything to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags together under the lock means a change that arrives
            // during this pass sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isFirstOpen = mIsFirstOpen;
        int isFirstOpenViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                // read !isFirstOpen
                boolean isFirstOpenBoolean = false;

                // safeUnbox turns null into false. So setIsFirstOpen(true) gives false here and
                // GONE, while setIsFirstOpen(false) or null gives true and VISIBLE.
                isFirstOpenBoolean = !(androidx.databinding.ViewDataBinding.safeUnbox(isFirstOpen));
            if((dirtyFlags & 0x3L) != 0) {
                if(isFirstOpenBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // the progress bar is shown unless isFirstOpen is true
                if (isFirstOpenBoolean) {
                    isFirstOpenViewVISIBLEViewGONE = View.VISIBLE;
                } else {
                    isFirstOpenViewVISIBLEViewGONE = View.GONE;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The view is touched only when bit 0x1 or 0x2 was set.
            this.firstProgress.setVisibility(isFirstOpenViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
