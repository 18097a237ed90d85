/*
 * Locates the views of fragment_home_v2 and does nothing else: there are no variables or
 * expressions, so a binding pass only clears the dirty flags. The constructor maps the root tree
 * into fifteen slots and keeps slot 0 as the root ConstraintLayout. It hands the rest to the base
 * class in its parameter order and then calls invalidateAll. invalidateAll and executeBindings
 * share mDirtyFlags under the instance lock, and hasPendingBindings reads it.
 */
package com.melvetra.gotcha.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mellarix.pickphotoview.R;

public class FragmentHomeV2BindingImpl extends FragmentHomeV2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry maps a view id to a slot from 1 to 14; slot 0 is omitted because it holds the
        // root.
        sViewsWithIds.put(R.id.cvToolbar, 1);
        sViewsWithIds.put(2131363353, 2);
        sViewsWithIds.put(2131362173, 3);
        sViewsWithIds.put(2131361963, 4);
        sViewsWithIds.put(2131362468, 5);
        sViewsWithIds.put(2131361961, 6);
        sViewsWithIds.put(2131362384, 7);
        sViewsWithIds.put(2131363186, 8);
        sViewsWithIds.put(2131362464, 9);
        sViewsWithIds.put(2131362624, 10);
        sViewsWithIds.put(2131362623, 11);
        sViewsWithIds.put(2131362625, 12);
        sViewsWithIds.put(com.melvetra.gotcha.R.id.lnIcon, 13);
        sViewsWithIds.put(2131363595, 14);
    }
    /**
     * The root layout, kept here because the base class has no field for it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentHomeV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots: the root plus the fourteen id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentHomeV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers here must line up with the values in sViewsWithIds; for example cvToolbar
        // is slot 1 in both places.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.FrameLayout) bindings[13]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (androidx.viewpager.widget.ViewPager) bindings[14]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Resets the root's tag once mapping is done.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag used; it keeps hasPendingBindings true until the next
                // pass.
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
        // No observable fields exist, since the base constructor receives a local field count of
        // 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to apply, clearing the flags is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
