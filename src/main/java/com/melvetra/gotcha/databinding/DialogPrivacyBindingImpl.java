/*
 * Implements the privacy-dialog binding by collecting the inflated tree into ten slots. Slot 0
 * holds the root LinearLayout, and slots 1 to 9 hold the nine named controls. The private
 * constructor casts slots 1 to 9 straight into the superclass's parameters, in slot order. It then
 * clears the root's tag, registers the binding and marks it dirty. executeBindings only clears
 * that flag, since nothing is bound.
 */
package com.melvetra.gotcha.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

public class DialogPrivacyBindingImpl extends DialogPrivacyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots here follow the same alphabetical order as the superclass parameters. For example,
        // radioChatThree takes slot 3 and radioChatTwo slot 4, which keeps each cast in the
        // private constructor aligned with the next parameter.
        sViewsWithIds.put(R.id.buttonOk, 1);
        sViewsWithIds.put(R.id.radioChatOne, 2);
        sViewsWithIds.put(R.id.radioChatThree, 3);
        sViewsWithIds.put(R.id.radioChatTwo, 4);
        sViewsWithIds.put(R.id.radioLocationOne, 5);
        sViewsWithIds.put(R.id.radioLocationThree, 6);
        sViewsWithIds.put(R.id.radioLocationTwo, 7);
        sViewsWithIds.put(R.id.rgChatVail, 8);
        sViewsWithIds.put(R.id.rgLocation, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogPrivacyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root plus nine id-mapped views, so the highest slot, 9, fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogPrivacyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The leading 0 means no observable fields. Each bindings[n] feeds the n-th view
        // parameter, so bindings[8] becomes rgChatVail and bindings[9] becomes rgLocation.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioGroup) bindings[8]
            , (android.widget.RadioGroup) bindings[9]
            );
        // The root LinearLayout has no public field. It is held only to clear the plain tag
        // mapBindings read.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the lone dirty flag, keeping hasPendingBindings true until
                // executeBindings resets it.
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
        // Any variable id is reported as set, yet nothing is stored, since the binding has no
        // variable fields.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
