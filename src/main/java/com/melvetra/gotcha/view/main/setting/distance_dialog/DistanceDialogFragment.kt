/*
 * Shows a dialog where the user picks a notification distance of 50, 100, 200 or 300 and hands the
 * choice to a listener when Save is tapped. onCreateDialog removes the title and sets a rounded
 * background, onCreateView inflates the layout and wires the Save button, and onViewCreated loads
 * the saved distance and positions the seek bar. Two seek bar listeners turn positions into
 * distances and overwrite the same distance field. doneAction passes that field to listener and
 * then dismisses. The caller must assign listener before Save is tapped.
 */
package com.melvetra.gotcha.view.main.setting.distance_dialog

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.SPManager
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class DistanceDialogFragment : DialogFragment() {

    /**
     * Being lateinit, reading it before the caller assigns it throws
     * UninitializedPropertyAccessException, which would happen on the Save tap.
     */
    lateinit var listener: LanguageOnClickListener

    /**
     * Starts as the saved distance (set in onViewCreated) until a seek bar reports one of its
     * known positions.
     */
    var distance = 50

    /**
     * Sends whatever distance holds at tap time, so closing without touching a seek bar returns
     * the saved value unchanged.
     */
    private val doneAction = View.OnClickListener{
        listener.onSaveClick(distance)
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_distance, container, false)
        view.findViewById<Button>(R.id.buttonSave).setOnClickListener(doneAction)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setBackgroundResource(R.drawable.rounded_white_background)
        return dialog
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restore the seek bar position from the saved notification distance
        distance = SPManager.getNotificationDistance()
        // Only the four known distances move the thumb, for example a saved 300 gives progress
        // 100f. Any other saved value keeps the layout's default progress, while distance still
        // holds that value.
        if (SPManager.getNotificationDistance() == 50){
            view.findViewById<IndicatorSeekBar>(R.id.seekBarNew).progress=0f
        } else if (SPManager.getNotificationDistance() == 100){
            view.findViewById<IndicatorSeekBar>(R.id.seekBarNew).progress=25f
        } else if (SPManager.getNotificationDistance() == 200){
            view.findViewById<IndicatorSeekBar>(R.id.seekBarNew).progress=50f
        } else if (SPManager.getNotificationDistance() == 300){
            view.findViewById<IndicatorSeekBar>(R.id.seekBarNew).progress=100f
        }

        // The escaped dollar stops Kotlin from interpolating, so the seek bar receives the literal
        // ${TICK_TEXT} placeholder string.
        view.findViewById<IndicatorSeekBar>(R.id.seekBarNew).indicatorTextFormat="\${TICK_TEXT}"
        view.findViewById<IndicatorSeekBar>(R.id.seekBarNew).onSeekChangeListener=object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // thumbPosition counts ticks from 0, so position 2 sets 200. Any position outside
                // 0 to 3 leaves distance as it was.
                when(seekParams.thumbPosition){
                    0 -> distance=50
                    1 -> distance=100
                    2 -> distance=200
                    3 -> distance=300
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
            }

        }

        view.findViewById<RangeSeekBar>(R.id.seekBar).setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // These are exact float matches, so only left values of exactly 0, 25, 50 or 100
                // change distance, and a value such as 30f keeps the previous one. Both listeners
                // write the same field, so whichever fired last decides what Save sends.
                when (leftValue) {
                    0F -> distance=50
                    25F -> distance=100
                    50F -> distance=200
                    100F -> distance=300
                }

                }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                Log.d("onStartTrackingTouch", "onStartTrackingTouch")
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                Log.d("onStopTrackingTouch", "onStopTrackingTouch")
            }

        })
    }

}
