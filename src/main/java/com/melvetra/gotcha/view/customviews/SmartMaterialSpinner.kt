package com.melvetra.gotcha.view.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A drop-down list filled from a plain list of items with setItem. A new list has no choice made:
 * its first item shows, and the listener hears only of the item a person (or setSelection) picks,
 * the item showing included.
 */
class SmartMaterialSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.spinnerStyle
) : AppCompatSpinner(context, attrs, defStyleAttr) {

    fun setItem(items: List<Any?>) {
        val adapter = ArrayAdapter<Any?>(context, android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val listener = onItemSelectedListener
        onItemSelectedListener = null
        setAdapter(adapter)
        setSelection(0, false)
        onItemSelectedListener = listener
    }

    override fun setSelection(position: Int) {
        val showing = position == selectedItemPosition
        super.setSelection(position)
        if (showing) onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
    }
}
