/*
 * Inflates the rating explanation layout as the dialog's content and wires its single button to
 * dismiss the dialog.
 */
package com.melvetra.gotcha.view.main.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.melvetra.gotcha.R

/**
 * Explains how users rate each other; the button closes it.
 */
class AboutUserRatingDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        val view = inflater.inflate(R.layout.dialog_about_user_rating, container, false)
        view.findViewById<Button>(R.id.buttonOk).setOnClickListener { dismiss() }
        return view
    }
}
