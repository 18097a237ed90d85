/*
 * Shows a feedback screen where the user picks a category from a panel that opens and closes like
 * a dropdown, then sends a typed message. onCreate sets the layout, fills the intro text from an
 * HTML string resource, then wires the clicks. Picking a category copies its label into tvSpinner
 * and hides the panel. Sending checks that a category and a non-blank message both exist before
 * passing a subject and the trimmed text to Util.feedback.
 */
package com.melvetra.gotcha.view.main.feedback

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.Util

import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        // Both helpers use views from the layout, so they must run after setContentView.
        initEvent()
        initClick()
    }

    private fun initClick()
    {
        ivBack.setOnClickListener {
            finish()
        }

        // Opens or closes the category panel; each option below and ln1 close it again.
        cvSpinner.setOnClickListener {
            if (lnSpinner.visibility == View.VISIBLE)
            {
                lnSpinner.visibility = View.GONE
            }
            else
            {
                lnSpinner.visibility = View.VISIBLE
            }
        }

        tvBillingIssues.setOnClickListener {
            lnSpinner.visibility = View.GONE
            tvSpinner.text = tvBillingIssues.text.toString()
        }

        tvBugNotWork.setOnClickListener {
            lnSpinner.visibility = View.GONE
            tvSpinner.text = tvBugNotWork.text.toString()
        }

        tvSpam.setOnClickListener {
            lnSpinner.visibility = View.GONE
            tvSpinner.text = tvSpam.text.toString()
        }

        tvCooperation.setOnClickListener {
            lnSpinner.visibility = View.GONE
            tvSpinner.text = tvCooperation.text.toString()
        }

        tvSuggestion.setOnClickListener {
            lnSpinner.visibility = View.GONE
            tvSpinner.text = tvSuggestion.text.toString()
        }

        // Closes the panel without changing the chosen category.
        ln1.setOnClickListener {
            lnSpinner.visibility = View.GONE
        }

        btnAdd.setOnClickListener {

            // An empty tvSpinner means no category is chosen yet, since in this class only the
            // option handlers set its text.
            if (tvSpinner.text.toString().isEmpty())
            {
                Helper.toastCustom(this, getString(R.string.message_select_feedback_type))
            }
            else if (etMessage.text.toString().trim().isEmpty())
            {
                Helper.toastCustom(this, getString(R.string.message_feedback_message_not_empty))
            }
            else
            {
                // Choosing the option labelled Spam gives the subject "Feedback (Spam)".
                Util.feedback(this, "Feedback (" + tvSpinner.text + ")", etMessage.text.toString().trim())
            }
        }
    }

    private fun initEvent()
    {
        // The two-argument fromHtml exists from API 24 (N) on; older devices fall back to the
        // deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            tvKetFeedback.text = Html.fromHtml(getString(R.string.do_you_have_a), Html.FROM_HTML_MODE_COMPACT)
        }
        else
        {
            @Suppress("DEPRECATION")
            tvKetFeedback.text = Html.fromHtml(getString(R.string.do_you_have_a))
        }
    }
}
