/*
 * Lets the user change either their stored email or their phone number, chosen by the "type"
 * intent extra. The click handler checks the form against values cached in SPManager and then
 * shows a progress dialog. The email path reauthenticates with Firebase and updates the Firebase
 * email before syncing. The phone path rechecks the stored number and goes straight to syncing.
 * Both paths end in updateSingleValue, which posts the new value to the backend, writes it back to
 * SPManager and closes the screen on success. Once the dialog is shown, each failure branch hides
 * it, and otherwise the backend callback's onComplete does.
 */
package com.melvetra.gotcha.view.main.setting

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import kotlinx.android.synthetic.main.activity_change_setting.*
import retrofit2.Call
import retrofit2.Response

class ChangeSettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_setting)


        // Any value other than "email", including null or empty, takes the phone path in the click
        // handler. With null or empty, the title, button text and section visibility keep their
        // layout defaults.
        val type = intent.getStringExtra("type")

        if (!type.isNullOrEmpty()) {

            if (type == "email") {

                textViewTitle.text = getString(R.string.change_email_address_title)
                buttonSave.text = getString(R.string.save_email)

                linearEmail.visibility = View.VISIBLE
                linearPhone.visibility = View.GONE
            } else {
                textViewTitle.text = getString(R.string.change_phone_number)
                buttonSave.text = getString(R.string.save_phone)
                linearEmail.visibility = View.GONE
                linearPhone.visibility = View.VISIBLE
            }
        }

        ivBack.setOnClickListener {
            finish()
        }

        buttonSave.setOnClickListener {

            val isEmail = type == "email"

            if (isEmail) {

                // Checks run in this order, and the first one that fails shows its toast and ends
                // the click. No dialog has been shown yet, so nothing needs hiding here.
                if (SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL, "").isEmpty()) {

                    Helper.toastCustom(
                            this@ChangeSettingActivity,
                            getString(R.string.message_current_email_not_saved)
                    )
                    return@setOnClickListener

                } else if (editTextEmail.text.toString().trim().isEmpty()) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_fill_current_email))

                } else if (editTextEmail.text.toString().trim() != SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL, "")) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_current_email_not_correct))

                } else if (editTextNewEmail.text.toString().trim().isEmpty()) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_fill_new_email))

                } else if (editTextPassword.text.toString().trim().isEmpty()) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_fille_password))

                } else if (editTextEmail.text.toString().trim() == editTextNewEmail.text.toString().trim()) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_add_new_email))

                } else if (!Util.isValidEmail(editTextEmail.text.toString().trim())) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_invalid_current_email))

                } else if (!Util.isValidEmail(editTextNewEmail.text.toString().trim())) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_invalid_new_email))

                } else {

                    // The dialog is shown before the asynchronous Firebase work, and changeEmail
                    // or updateSingleValue is then responsible for hiding it.
                    Helper.showDialog(getString(R.string.please_wait), this@ChangeSettingActivity)

                    // The catch only sees exceptions thrown synchronously while changeEmail starts
                    // its work. Failures that Firebase reports later through listeners are handled
                    // inside changeEmail, not here.
                    try {

                        val currentEmail = editTextEmail.text.toString().trim()
                        val newEmail = editTextNewEmail.text.toString().trim()
                        val passwork = editTextPassword.text.toString().trim()

                        changeEmail(currentEmail, newEmail, passwork)

                    } catch (e: Exception) {

                        e.printStackTrace()
                        Helper.hideDialog()
                        Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_email_or_password_wrong))

                    }
                }

            } else {

                // Unlike the email path, these checks do not compare the typed current phone with
                // the cached one. changeNumber does that after the dialog is shown.
                if (SPManager.getStringValueFromPref(SPManager.SP_USER_PHONE, "").isEmpty()) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_current_number_not_saved))
                    return@setOnClickListener

                } else if (editTextPhone.text.toString().trim().isEmpty()) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_fill_current_phone))

                } else if (editTextNewPhone.text.toString().trim().isEmpty()) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_fill_new_number))

                } else if (editTextPhone.text.toString().trim() == editTextNewPhone.text.toString().trim()) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_use_different_phone))

                } else if (!editTextPhone.text.toString().trim().contains("+")) {

                    // The country-code rule only requires a plus sign somewhere in the trimmed
                    // text. So "+62812" passes and "0812" lands here; the new number gets the same
                    // treatment below.
                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_add_country_code_in_current_phone))

                } else if (!editTextNewPhone.text.toString().trim().contains("+")) {

                    Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_add_country_code_in_new_phone))

                } else {
                    Helper.showDialog(getString(R.string.please_wait), this@ChangeSettingActivity)
                    val currentPhone = editTextPhone.text.toString().trim()
                    val newPhone = editTextNewPhone.text.toString().trim()
                    changeNumber(currentPhone, newPhone)
                }
            }
        }
    }

    /**
     * Compares the trimmed current phone with the cached value exactly. On a mismatch it hides the
     * dialog itself. Otherwise it hands off to updateSingleValue with type "phone", and that
     * call's onComplete hides the dialog.
     */
    private fun changeNumber(currentPhone: String, newPhone: String) {

        if (SPManager.getStringValueFromPref(SPManager.SP_USER_PHONE, "") != currentPhone) {

            Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.message_wrong_current_number))
            Helper.hideDialog()

        } else {

            updateSingleValue(newPhone, SPManager.getSpUserId(), "phone")

        }
    }

    /**
     * Firebase rejects updateEmail without a recent sign-in, so the user reauthenticates with the
     * typed email and password first. With no signed-in user, the flow stops with an error.
     */
    private fun changeEmail(currentEmail: String, newEmail: String, password: String) {

        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser == null) {
            Helper.hideDialog()
            Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.something_went_wrong))
            return
        }

        val credential = EmailAuthProvider.getCredential(currentEmail, password)

        currentUser?.reauthenticate(credential)?.addOnCompleteListener { reauthTask ->

            if (!reauthTask.isSuccessful) {
                Helper.hideDialog()
                Helper.toastCustom(
                    this@ChangeSettingActivity,
                    getString(R.string.message_email_or_password_wrong)
                )
                return@addOnCompleteListener
            }

            Log.d("changeEmail", "User re-authenticated.")

            // The user is read again inside the listener instead of reusing currentUser. The !!
            // expects a user to still be signed in after a successful reauthentication.
            val user = FirebaseAuth.getInstance().currentUser!!

            // The backend is updated only after Firebase accepts the new email. So the backend and
            // the cache are not sent an email that Firebase refused.
            user.updateEmail(newEmail).addOnCompleteListener { task ->

                if (task.isSuccessful) {

                    updateSingleValue(newEmail, SPManager.getSpUserId(), "email")

                } else {

                    // Maps Firebase error text to toasts by substring match. Any other text, or a
                    // null message, falls back to the generic error string.
                    val message = task.exception?.message
                    if (message != null) {
                        if (message.contains("requires recent authentication")) {
                            Helper.toastCustom(
                                this@ChangeSettingActivity,
                                "Your password is incorrect"
                            )
                        } else if (message.contains("email address is already in use")) {
                            Helper.toastCustom(
                                this@ChangeSettingActivity,
                                "This email address has been used"
                            )
                        } else {
                            Helper.toastCustom(
                                this@ChangeSettingActivity,
                                getString(R.string.something_went_wrong)
                            )
                        }
                    } else {
                        Helper.toastCustom(
                            this@ChangeSettingActivity,
                            getString(R.string.something_went_wrong)
                        )
                    }
                    // The dialog is hidden here only for a failed update. On success it stays up
                    // until updateSingleValue's onComplete runs.
                    Helper.hideDialog()
                }
            }
        }
    }

    /**
     * Sends firebaseId, value and type as a string map. The type chooses which field the backend
     * is asked to change and which SPManager key is rewritten on success: "email" writes
     * SP_USER_EMAIL, and anything else writes SP_USER_PHONE.
     */
    private fun updateSingleValue(value: String, firebaseId: String, type: String) {

        val params = HashMap<String, String>()
        params["firebaseId"] = firebaseId
        params["value"] = value
        params["type"] = type
        AppApplication.getApiManager().updateSingleValue(Helper.printKeyHash(this@ChangeSettingActivity)!!, params,
                object : RetroCustomCallBack<ResponseCodeModel?>(this) {
                    override fun onResponseAb(call: Call<ResponseCodeModel?>, mResponse: Response<ResponseCodeModel?>) {
                        // Only an HTTP-successful response updates the cache and finishes the
                        // screen; the response body is not inspected.
                        if (mResponse.isSuccessful) {
                            if (type == "email") {
                                SPManager.saveSPString(SPManager.SP_USER_EMAIL, value)
                                Helper.toastCustom(
                                    this@ChangeSettingActivity,
                                    getString(R.string.message_email_updated)
                                )
                            } else {
                                SPManager.saveSPString(SPManager.SP_USER_PHONE, value)
                                Helper.toastCustom(
                                    this@ChangeSettingActivity,
                                    getString(R.string.message_new_phone_updated)
                                )
                            }
                            // The screen closes only after the cache already holds the new value.
                            finish()
                        } else {
                            Helper.toastCustom(this@ChangeSettingActivity, getString(R.string.something_went_wrong))

                        }
                    }

                    // Hides the progress dialog opened by the click handler once the call ends.
                    override fun onComplete() {
                        Helper.hideDialog()
                    }
                })
    }
}
