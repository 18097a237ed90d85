package com.melvetra.gotcha.other

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A clickable span whose text is underlined only when isUnderline is true; the subclass says what
 * a click does.
 */
abstract class MySpannable(private val isUnderline: Boolean) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = isUnderline
    }
}
