// Stand-in for the MaskedEditText library's view (written from the app's callers): a text field
// whose getUnMaskedText gives the entered digits without any separators.
package com.vicmikhailau.maskededittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {

    public MaskedEditText(Context context) {
        super(context);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUnMaskedText() {
        return String.valueOf(getText()).replaceAll("[^0-9]", "");
    }
}
