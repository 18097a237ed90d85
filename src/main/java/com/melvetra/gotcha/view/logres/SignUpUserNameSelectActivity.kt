/*
 * Runs the sign-up step where the user picks a username and an optional display name. On creation
 * it restores both values from preferences into the shared MyConstants.mUser and the text fields.
 * Each edit to the username is forced to lowercase and checked locally, and text that passes is
 * sent to checkUserNameV2, whose reply enables or disables the Next button. Next validates the
 * text again, saves the names to preferences and mUser, and opens either SignUpLiveInActivity or
 * SignUpPassActivity depending on the IS_FROM_SOCIAL_SIGN_UP flag.
 */
package com.melvetra.gotcha.view.logres

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager

import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_sign_up_user_name_select.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpUserNameSelectActivity : AppCompatActivity() {
    var TAG: String = "SignUpUser"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_user_name_select)
        // This is called before the preference reads below, and before every other SPManager read
        // or write on this screen.
        SPManager.SPManager(this)
        MyConstants.mUser?.username =
            SPManager.getStringValueFromPref(SPManager.SP_USERNAME, "")
        MyConstants.mUser?.displayName =
            SPManager.getStringValueFromPref(SPManager.SP_USER_DISPLAY_NAME, "")

        // The display name is prefilled only when the saved value is non-empty. An empty value
        // leaves the field's layout default in place.
        MyConstants.mUser?.let {
            if (!MyConstants.mUser?.displayName.isNullOrEmpty()) {
                if (MyConstants.mUser?.displayName!!.isNotEmpty())
                    etDisplayName.setText(MyConstants.mUser?.displayName)
            }
        }
        // A restored username enables Next straight away without a server check. The setText below
        // also fires the watcher, but only if it is attached first, and here it is attached
        // afterwards at etUserNameTextWatcher().
        if (MyConstants.mUser?.username.isNullOrEmpty()) {
            toggleNextButton(false)
        } else {
            etUsername.setText(MyConstants.mUser?.username)
            toggleNextButton(true)
        }

        etUserNameTextWatcher()
    }

    private fun etUserNameTextWatcher() {
        etUsername.addTextChangedListener(object : TextWatcher {
            // Rewriting the text calls the watcher again. On that second pass the string is
            // already lowercase, so the condition fails and the recursion stops. The cursor is
            // moved to the end because setText resets it.
            override fun afterTextChanged(text: Editable?) {
                val string = text.toString()
                if (string != string.lowercase(Locale.getDefault())) {
                    etUsername.setText(string.lowercase(Locale.getDefault()))
                    etUsername.setSelection(etUsername.text.length)
                }

            }


            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int,
                before: Int, count: Int
            ) {
                // Every keystroke disables Next first. Only a successful server reply in
                // checkUserName can turn it back on.
                toggleNextButton(false)
                // Checks run in order and the first failure wins. For example, "ab c" fails on the
                // space, "abcd" fails the 5-character minimum, "12345" has no lowercase letter,
                // and "user_1" reaches the server because the underscore is not in the punctuation
                // set.
                if (s.toString().isEmpty()) {
                    showErrorText(getString(R.string.username_cannull))

                } else {
                    if (isContainsSpecialCharacter(etUsername.text.toString()) || etUsername.text.toString()
                            .contains(" ") || isContainsEmoji(etUsername.text.toString())
                    ) {
                        showErrorText(getString(R.string.username_only_ltr_num_))

                    } else {
                        if (s.toString().length < 5) {
                            showErrorText(getString(R.string.username_min_length))
                        } else {
                            if (s.toString().length > 15) {
                                showErrorText(getString(R.string.username_max_length))
                            } else {
                                // This runs before afterTextChanged lowercases the text. So
                                // "ABCDE" first shows this error, and the lowercase rewrite then
                                // re-enters here as "abcde" and triggers the server check.
                                if (!s.toString().matches(".*[a-z].*".toRegex()))
                                    showErrorText(getString(R.string.username_2_ltr_num_))
                                else
                                    checkUserName(s.toString())
                            }
                        }
                    }
                }
            }
        })
    }

    private fun removeErrorText() {
        tvUNameHint.visibility = View.GONE
        // INVISIBLE, not GONE, keeps the error line's space in the layout.
        tvUNameError.visibility = View.INVISIBLE
        tvUNameError.text = ""
    }

    private fun showErrorText(value: String) {
        tvUNameHint.visibility = View.GONE
        tvUNameError.visibility = View.VISIBLE
        tvUNameError.text = value
        toggleNextButton(false)
    }


    /**
     * This repeats the empty, character and length checks with inline error display. It does not
     * repeat the lowercase-letter rule or the availability check.
     */
    fun onNextBtnClick(view: View) {
        if (etUsername.text.toString().isEmpty()) {
            tvUNameError.text = getString(R.string.username_cannull)
            tvUNameHint.visibility = View.GONE
            tvUNameError.visibility = View.VISIBLE
        } else if (isContainsSpecialCharacter(etUsername.text.toString()) || etUsername.text.toString()
                .contains(" ") || isContainsEmoji(etUsername.text.toString())
        ) {
            tvUNameError.text = getString(R.string.username_only_ltr_num_)
            tvUNameHint.visibility = View.GONE
            tvUNameError.visibility = View.VISIBLE
        } else {
            if (etUsername.text.toString().length < 5) {
                tvUNameError.text = getString(R.string.username_min_length)
                tvUNameHint.visibility = View.GONE
                tvUNameError.visibility = View.VISIBLE
            } else {
                if (etUsername.text.toString().length > 15) {
                    tvUNameError.text = getString(R.string.username_max_length)
                    tvUNameHint.visibility = View.GONE
                    tvUNameError.visibility = View.VISIBLE
                } else {
                    // The username is trimmed before it is stored in mUser and preferences.
                    MyConstants.mUser?.let { user ->
                        etUsername.text.toString().trim().also { user.username = it }
                    }

                    SPManager.saveSPString(
                        SPManager.SP_USERNAME,
                        etUsername.text.toString().trim()
                    )
                    // A non-empty display name is written both to mUser and to the full-name and
                    // display-name preference keys. An empty one leaves any earlier saved values
                    // untouched.
                    if (etDisplayName.text.toString().isNotEmpty())
                    {
                        MyConstants.mUser?.let { user ->
                            etDisplayName.text.toString().also { user.displayName = it }
                        }
                        SPManager.saveSPString(
                            SPManager.SP_USER_FULL_NAME,
                            etDisplayName.text.toString()
                        )
                        SPManager.saveSPString(
                            SPManager.SP_USER_DISPLAY_NAME,
                            etDisplayName.text.toString()
                        )
                    }
                    // The social sign-up flag picks the next screen: SignUpLiveInActivity when it
                    // is true, otherwise SignUpPassActivity.
                    startActivity(
                        if (SPManager.getBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP, false))
                            Intent(this, SignUpLiveInActivity::class.java)
                        else
                            Intent(this, SignUpPassActivity::class.java)
                    )
                    overridePendingTransition(R.anim.slide_out_right_active, R.anim.slide_in_right)
                }
            }
        }

    }

    private fun isContainsSpecialCharacter(s: String): Boolean {
        // Matches any single character from the listed ASCII punctuation set, so find() is true
        // when at least one appears anywhere in the string. Underscore and letters from any script
        // do not match.
        val p: Pattern = Pattern.compile("[\\[\\]{}\"`~$&+,:;=\\\\?@#|/'<>.^*()%!-]")
        val m: Matcher = p.matcher(s)
        return m.find()
    }

    fun isContainsEmoji(name: String): Boolean {
        var value = false
        // On API 23 and below the check is skipped and always returns false.
        if (Build.VERSION.SDK_INT > 23) {
            val count = name.length
            var i = 0
            // The loop walks UTF-16 chars, not code points. An emoji outside the Basic
            // Multilingual Plane is stored as a surrogate pair, and a lone surrogate char has no
            // script, so such emoji are caught on their first half.
            while (i < count) {
                // characters without a known Unicode script are treated as emoji
                if ("" + Character.UnicodeScript.of(name[i].code) == "UNKNOWN") {
                    value = true
                    break
                }
                i++
            }
        }
        return value
    }

    /**
     * Only the text-change watcher calls this, once per keystroke that passes the local checks, so
     * several requests can be in flight at once.
     */
    fun checkUserName(userName: String) {
        Log.e(TAG, "username: " + userName)
        AppApplication.apiManager.checkUserNameV2(
            userName,
            object : Callback<ResponseCodeModel> {
                // On failure only a log line is written. Next stays disabled from the keystroke
                // that started the request.
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    Log.d(TAG, "onFailure" + Gson().toJson(t))
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>
                ) {
                    Log.d(TAG, "onResponse: " + Gson().toJson(response.body()))
                    // Drops replies for text the user has since changed, so a slow answer for an
                    // earlier username cannot enable Next for the current one.
                    if (userName != etUsername.text.toString()) return
                    val responseModel = response.body()
                    // A null body also falls into the else branch and enables Next.
                    if (responseModel?.responseCode == "4") {//user name already present
                        tvUNameError.text = getString(R.string.user_name_taken)
                        tvUNameHint.visibility = View.GONE
                        tvUNameError.visibility = View.VISIBLE
                        toggleNextButton(false)
                    }else{
                        tvUNameError.visibility = View.INVISIBLE
                        toggleNextButton(true)
                    }

                }
            })
    }

    /**
     * Only clickability and styling change. The view stays enabled, and Next is presumably wired
     * through onNextBtnClick.
     */
    private fun toggleNextButton(isEnable: Boolean) {
        if (!isEnable) {
            btnUserNameNext.setBackgroundResource(R.drawable.gotcha_unselect_rounded_btn_bg)
            btnUserNameNext.setTextColor(resources.getColor(R.color.next_btn_transparent))

            btnUserNameNext.isClickable = false
        } else {
            btnUserNameNext.setBackgroundResource(R.drawable.gotcha_rounded_button)
            btnUserNameNext.setTextColor(resources.getColor(R.color.white))
            btnUserNameNext.isClickable = true
        }

    }


    fun onUserNameBackClick(view: View) {
        startActivity(
                Intent(
                    this@SignUpUserNameSelectActivity,
                    SignUpGenderSelectionActivity::class.java
                )
            )
        overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
    }

    /**
     * Starts a fresh gender-selection screen instead of calling super, so this activity is not
     * finished here and remains in the back stack.
     */
    override fun onBackPressed() {
        startActivity(
            Intent(
                this@SignUpUserNameSelectActivity,
                SignUpGenderSelectionActivity::class.java
            )
        )
        overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
    }
}
