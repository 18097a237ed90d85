/*
 * Handles the search key in the add-friend dialog's text field. It first hides any earlier result
 * and no-result message, then rejects a blank user name with a toast. Otherwise it shows the
 * progress bar, hides the keyboard and hands the trimmed name and all result views to
 * MainActivity.getUserByUserName. The listener only keeps references to these views and does not
 * change their content itself.
 */
package com.melvetra.gotcha.view.main

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.Util

class DialogAddFriendEditorActionListener(
    private val linearFound: LinearLayout,
    private val llNoResultTextView: TextView,
    private val editTextSearch: EditText,
    private val activity: MainActivity,
    private val pgLoading: ProgressBar,
    private val ivImage: ImageView,
    private val btnAdd: Button,
    private val linearMain: CardView,
    private val ivBlankImage: ImageView,
    private val tvUserName: TextView,
    private val genderTV: TextView,
    private val tvJarak: TextView,
    private val addressTV: TextView,
    private val relationTV: TextView
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Both result panels are cleared before anything else, so neither the previous user
            // nor the no-result text stays visible during a new search.
            linearFound.visibility = View.GONE
            llNoResultTextView.visibility = View.GONE

            val userName = editTextSearch.text.toString()
            // Whitespace-only input such as "   " trims to empty, so it gets the toast and no
            // request is made.
            if (userName.trim().isEmpty()) {
                Helper.toastCustom(activity, activity.getString(R.string.message_enter_user_name))
            } else {
                // Display a progress bar while the search is in progress
                pgLoading.visibility = View.VISIBLE
                Util.hideKeyboardFrom(activity, editTextSearch)
                // The text is read again and trimmed, so " ana " is sent as "ana".
                val userNameString = editTextSearch.text.toString().trim()

                activity.getUserByUserName(userNameString, ivImage, btnAdd,
                    pgLoading, linearMain, llNoResultTextView, ivBlankImage,
                    tvUserName, genderTV, tvJarak,
                    addressTV, linearFound, relationTV)
            }
            // Returning true consumes the search action.
            return true
        }
        // Any other action, such as done or next, returns false and keeps its default handling.
        return false
    }

}
