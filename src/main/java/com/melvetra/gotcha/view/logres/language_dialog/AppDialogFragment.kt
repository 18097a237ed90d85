/*
 * Builds a title-less dialog with a rounded white background that lists eight language TextViews.
 * Tapping any row passes that row's displayed text, not an id, to listener.onLanguageClick. The
 * dialog does not dismiss itself, so closing it is left to the listener or the user. English and
 * Indonesian use listener fields that look their TextView up again through the fragment's view,
 * while the other six use lambdas that capture the local TextView.
 */
package com.melvetra.gotcha.view.logres.language_dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melvetra.gotcha.R

class AppDialogFragment : DialogFragment() {

    /**
     * Must be assigned before any row is tapped, because reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: LanguageOnClickListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the DialogFragment attaches the returned view to the
        // dialog itself.
        val view: View = inflater.inflate(
            R.layout.layout_choose_language,
            container, false
        )

        val tvEnglish: TextView = view.findViewById(R.id.tvEnglish)
        val tvIndonesia: TextView = view.findViewById(R.id.tvIndonesia)
        val tvGermany: TextView = view.findViewById(R.id.tvGermany)
        val tvKorean: TextView = view.findViewById(R.id.tvKorean)
        val tvSpanish: TextView = view.findViewById(R.id.tvSpanish)
        val tvFrench: TextView = view.findViewById(R.id.tvFrench)
        val tvJapanese: TextView = view.findViewById(R.id.tvJapanese)
        val tvRussian: TextView = view.findViewById(R.id.tvRussian)

        // The English and Indonesian rows reuse the field listeners declared below, not inline
        // lambdas.
        tvEnglish.setOnClickListener(doneAction)
        tvIndonesia.setOnClickListener(indonesianAction)
        tvGermany.setOnClickListener {
            listener.onLanguageClick(tvGermany.text.toString())
        }
        tvKorean.setOnClickListener {
            listener.onLanguageClick(tvKorean.text.toString())
        }
        tvSpanish.setOnClickListener {
            listener.onLanguageClick(tvSpanish.text.toString())
        }
        tvFrench.setOnClickListener {
            listener.onLanguageClick(tvFrench.text.toString())
        }
        tvJapanese.setOnClickListener {
            listener.onLanguageClick(tvJapanese.text.toString())
        }
        tvRussian.setOnClickListener {
            listener.onLanguageClick(tvRussian.text.toString())
        }
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before content is set, and the DialogFragment sets
        // this dialog's content only after onCreateDialog returns.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setBackgroundResource(R.drawable.rounded_white_background)
        return dialog
    }

    /**
     * The !! asserts that the fragment's view exists whenever the click fires.
     */
    private val doneAction = View.OnClickListener {
        listener.onLanguageClick(view!!.findViewById<TextView>(R.id.tvEnglish).text.toString())
    }

    private val indonesianAction = View.OnClickListener {
        listener.onLanguageClick(view!!.findViewById<TextView>(R.id.tvIndonesia).text.toString())
    }
}
