/*
 * Keeps two shared Ref.IntRef holders and a dialog's age label in step with a range seek bar. Each
 * range change writes the new bounds into the holders, so any code holding the same references
 * reads them, and then rewrites the label.
 */
package com.melvetra.gotcha.view.main.home

import android.app.Dialog
import android.widget.TextView

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.melvetra.gotcha.R

import kotlin.jvm.internal.Ref

class AgeRangeListener(
    private val minAge: Ref.IntRef,
    private val maxAge: Ref.IntRef,
    private val dialog: Dialog,
    private val fragment: HomeFragment
) : OnRangeChangedListener {

    override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
        // toInt truncates, so 24.9 becomes 24.
        minAge.element = leftValue.toInt()
        maxAge.element = rightValue.toInt()
        dialog.findViewById<TextView>(R.id.tvAge).text =
            "${fragment.context!!.resources.getString(R.string.agee)}: ${minAge.element} - ${maxAge.element}"
    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
}
