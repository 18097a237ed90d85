// Stand-in for the CountryCodePicker library's view (written from the app's callers): holds the
// selected country calling code; launchCountrySelectionDialog asks for it and then tells the
// OnCountryChangeListener.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The selected calling code is typed into a plain number dialog, unlike the library's searchable
 * country list; OK stores the trimmed text and then notifies the listener.
 */
public class CountryCodePicker extends FrameLayout {

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    private String selectedCountryCode = "";
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getSelectedCountryCode() {
        return selectedCountryCode;
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        onCountryChangeListener = listener;
    }

    public void launchCountrySelectionDialog() {
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("+");
        new AlertDialog.Builder(getContext())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    selectedCountryCode = input.getText().toString().trim();
                    if (onCountryChangeListener != null) onCountryChangeListener.onCountrySelected();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
