/*
 * Collects a sign-up password twice and lets the user continue only once both entries match and
 * the password has at least six characters. On create it loads any saved password from preferences
 * into MyConstants.pass, attaches watchers to both fields, then refills both fields from that
 * value. The fields pair pass and confirmPass mirror the two inputs and are shared by the
 * watchers, so each watcher re-checks the other's latest text. Next stores the password in
 * preferences and MyConstants.pass before opening the live-in screen, while Back and the system
 * back key return to the user-name screen.
 */
package com.melvetra.gotcha.view.logres

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import kotlinx.android.synthetic.main.activity_sign_up_pass.*

class SignUpPassActivity : AppCompatActivity() {
    // Kept equal to etPass's text by its watcher and read by the confirm watcher to compare the
    // two entries.
    var pass = ""
    var confirmPass = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_pass)

        Helper.addActivity(
            this,
            resources.getString(R.string.message_activity_upload_profile_picture),
            System.currentTimeMillis().toString()
        )
        // The empty default means nothing was saved, which makes the restore branch further down
        // set Next as disabled.
        MyConstants.pass = SPManager.getStringValueFromPref(SPManager.SIGN_UP_PASS, "")
        // The watchers are attached before the restore, so a restored password is checked like a
        // typed one.
        etPass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                pass = s.toString()
                // Fewer than six characters disables Next whatever the confirm field holds, e.g.
                // "abcde" (5) shows the length error.
                if (s.toString().length < 6) {
                    errorPassTv.text = resources.getString(R.string.pass_error_text_1)
                    errorPassTv.visibility = View.VISIBLE
                    tvPassHint.visibility = View.GONE
                    toggleNextButton(false)
                } else {
                    errorPassTv.visibility = View.INVISIBLE
                    tvPassHint.visibility = View.GONE
                    // A match needs a non-empty confirm entry, so with pass "secret1" and confirm
                    // "" Next stays disabled.
                    val matches = confirmPass.isNotEmpty() && pass == confirmPass
                    // The confirm error is only refreshed once something was typed there, so a
                    // valid password alone does not flag an empty confirm field.
                    if (confirmPass.isNotEmpty()) {
                        errorConPassTv.text = resources.getString(R.string.con_pass_error_1)
                        errorConPassTv.visibility = if (matches) View.INVISIBLE else View.VISIBLE
                    }
                    toggleNextButton(matches)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        etConfirmPass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                confirmPass = s.toString()


                // The checks run in order: no password yet, then a mismatch, then length, so the
                // first failing one decides the message shown.
                if (pass.isEmpty()) {
                    errorConPassTv.text = resources.getString(R.string.please_enter_pass_first)
                    errorConPassTv.visibility = View.VISIBLE
                    toggleNextButton(false)

                } else if (pass != confirmPass) {
                    errorConPassTv.text = resources.getString(R.string.con_pass_error_1)
                    errorConPassTv.visibility = View.VISIBLE
                    toggleNextButton(false)

                } else if (pass.length > 5) {
                    toggleNextButton(true)
                    errorConPassTv.visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Each setText fires its watcher, password first, and the explicit toggle after them
        // overrides whatever the watchers decided.
        if (MyConstants.pass.isNotEmpty()) {
            etPass.setText(MyConstants.pass)
            etConfirmPass.setText(MyConstants.pass)
            toggleNextButton(true)
        } else {
            toggleNextButton(false)
        }
        initClick()
    }

    private fun initClick() {
        imgBtnShowPassword.setOnClickListener {
            // Compares with the shared singleton, so any other transformation method counts as
            // showing the text and the next tap hides it.
            if (etPass.transformationMethod == PasswordTransformationMethod.getInstance()) {
                (it as ImageButton).setImageResource(R.drawable.ic_hide_password)
                etPass.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                (it as ImageButton).setImageResource(R.drawable.ic_see_password)
                etPass.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        imgBtnShowPassword2.setOnClickListener {
            if (etConfirmPass.transformationMethod == PasswordTransformationMethod.getInstance()) {
                (it as ImageButton).setImageResource(R.drawable.ic_hide_password)
                etConfirmPass.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                (it as ImageButton).setImageResource(R.drawable.ic_see_password)

                etConfirmPass.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    // true styles the button as active and makes it clickable; false greys it out and blocks
    // clicks while leaving it enabled.
    private fun toggleNextButton(b: Boolean) {
        if (!b) {
            btnPassNext.setBackgroundResource(R.drawable.gotcha_unselect_rounded_btn_bg)
            btnPassNext.setTextColor(resources.getColor(R.color.next_btn_transparent))
            btnPassNext.isClickable = false
        } else {
            btnPassNext.setBackgroundResource(R.drawable.gotcha_rounded_button)
            btnPassNext.setTextColor(resources.getColor(R.color.white))
            btnPassNext.isClickable = true
        }
    }

    fun onPassNextBtnClick(view: View) {
        // Saves the field's current text, which the watcher keeps equal to pass.
        SPManager.saveSPString(SPManager.SIGN_UP_PASS, etPass.text.toString())

        MyConstants.pass = etPass.text.toString()

        val intent = Intent(this, SignUpLiveInActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_out_right_active, R.anim.slide_in_right)
    }

    // Opens the user-name screen with the reverse slide animation, the same as the system back
    // key.
    fun onPassBackClick(view: View) {
        val intent = Intent(this, SignUpUserNameSelectActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
    }

    // Does not call super, so back opens the user-name screen instead of simply finishing this
    // activity.
    override fun onBackPressed() {
        val intent = Intent(this, SignUpUserNameSelectActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
    }
}
