/*
 * Drives login, password reset and registration by chaining backend calls with Firebase
 * Authentication, and reports each outcome through view callbacks or toasts. For login,
 * checkUsername resolves what the user typed to an email through getUserByUserName. That lookup
 * then either signs in through tryLogin or sends a reset mail through forgotPassword. A successful
 * Firebase sign-in leads to getData, which logs the session in on the backend and saves username
 * and image to shared preferences. Registration checks that email, username and phone are free,
 * then opens phone verification carrying the user and password.
 */
package com.melvetra.gotcha.view.logres

import android.content.Intent
import android.util.Log
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.LoginUserData
import com.melvetra.gotcha.model.MUser
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserByUserNameData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogResPresenter {
    class login(val logResView: LogResView.login, internal val loginActivity: LoginActivity) {
        /**
         * The type argument picks the flow: 1 means sign in, and any other value means send a
         * password reset mail.
         */
        fun checkUsername(emailOrUsername: String, password: String, token: String, type: Int) {
            getUserByUserName(emailOrUsername, password, token, type)
        }

        fun tryLogin(email: String, password: String, token: String) {
            // Signing out first means the uid read after the new sign-in belongs to this account,
            // not to an earlier session.
            FirebaseAuth.getInstance().signOut()
            val mAuth = FirebaseAuth.getInstance()
            mAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(loginActivity) { task ->
                        if (task.isSuccessful) {
                            val credential = EmailAuthProvider.getCredential(email, password)
                            val userId = mAuth.uid
                            // getData runs only when Firebase reports a uid; otherwise nothing
                            // further happens here.
                            userId?.let { getData(it, credential, email, token) }

                        } else {
                            // An unknown or disabled account becomes onEmailNotFound, and every
                            // other failure, network errors included, is reported as a wrong
                            // password.
                            if (task.exception is FirebaseAuthInvalidUserException) {
                                logResView.onEmailNotFound()
                            } else {
                                logResView.onFalsePass()
                            }


                        }
                    }
        }

        private fun getUserByUserName(emailOrUsername: String, password: String, token: String, type: Int) {
            val params = HashMap<String?, String?>()
            params["username"] = emailOrUsername
            params["firebaseId"] = ""
            params["latitude"] = ""
            params["longitude"] = ""
            AppApplication.apiManager.getUserByUserName(Helper.printKeyHash(loginActivity)!!, params, object : RetroCustomCallBack<UserByUserNameData?>(loginActivity) {
                public override fun onResponseAb(call: Call<UserByUserNameData?>, response: Response<UserByUserNameData?>) {
                    try {
                        // Response code "1" marks a successful lookup; any other code shows the
                        // generic error toast.
                        if (response.body()!!.getResponseCode() == "1") {
                            if (response.body() != null && response.body()!!.getUserByUserName() != null) {
                                // A found user without an email cannot be signed in or reset, so
                                // the dialog is hidden and a generic error is shown.
                                if (response.body()!!.getUserByUserName()!!.getEmail() != null) {
                                    if (type == 1) {
                                        tryLogin(response.body()!!.getUserByUserName()!!.getEmail()!!, password, token)
                                    } else {
                                        forgotPassword(response.body()!!.getUserByUserName()!!.getEmail()!!)
                                    }
                                } else {
                                    Helper.hideDialog()
                                    Helper.toastCustom(loginActivity, loginActivity.getString(R.string.something_went_wrong))
                                }
                            } else {
                                // When no user matches, login retries with the input as if it were
                                // an email, so typing an email still works. A reset request
                                // instead shows the not-found toast.
                                if (type == 1) {
                                    tryLogin(emailOrUsername, password, token)
                                } else {
                                    Helper.hideDialog()
                                    Helper.toastCustom(loginActivity, loginActivity.getString(R.string.not_found_useremail))
                                }
                            }
                        } else {
                            Helper.hideDialog()
                            Helper.toastCustom(loginActivity, loginActivity.getString(R.string.something_went_wrong))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Left empty, so this callback adds no completion handling of its own.
                override fun onComplete() {}
            })
        }

        /**
         * Despite the parameter name, Firebase treats the value as the email address that receives
         * the reset link.
         */
        fun forgotPassword(emailOrUsername: String) {
            try {
                FirebaseAuth.getInstance().sendPasswordResetEmail(emailOrUsername)
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                Helper.hideDialog()
                                Helper.toastCustom(loginActivity, loginActivity.getString(R.string.forgot_email_sent))
                            } else {
                                // Each branch hides the dialog before its toast. An unknown
                                // account gets the not-found message, and other failures show
                                // Firebase's own localized message.
                                if (task.exception is FirebaseAuthInvalidUserException) {
                                    Helper.hideDialog()
                                    Helper.toastCustom(loginActivity, loginActivity.getString(R.string.message_email_not_found))
                                } else {
                                    Helper.hideDialog()
                                    Helper.toastCustom(loginActivity, task.exception?.localizedMessage!!)
                                }


                            }
                        }
            } catch (ignored: Exception) {
            }
        }

        /**
         * Only email, the Firebase uid and the push token carry real values; the other profile
         * fields are sent empty, and socialLoginType is fixed to email.
         */
        private fun getData(userId: String, credential: AuthCredential, email: String, token: String) {
            val params = HashMap<String?, String?>()
            params["email"] = email
            params["firebaseId"] = userId
            params["phonenumber"] = ""
            params["username"] = ""
            params["gender"] = ""
            params["token"] = token
            params["language"] = ""
            params["birthDate"] = ""
            params["userProfileImage"] = ""
            params["socialLoginType"] = "email"
            AppApplication.apiManager.login(Helper.printKeyHash(loginActivity)!!, params, object : Callback<LoginUserData?> {
                // Transport errors and, through the check below, unsuccessful replies both end in
                // logResView.onFailure.
                override fun onFailure(call: Call<LoginUserData?>, t: Throwable) {
                    Log.d("onFailure", "onFailure")
                    logResView.onFailure()
                }

                override fun onResponse(call: Call<LoginUserData?>, response: Response<LoginUserData?>) {
                    Log.d("onResponse", "onResponse")
                    // Only a successful reply logs the user in.
                    if (!Util.checkResponseIsSuccess(response.body()?.responseCode)) return onFailure(call, Throwable(response.message()))
                    // A null or empty username or image becomes "", so the non-null saves below
                    // never get null. Example: a null username is stored as "".
                    val username = if (!response.body()?.getLoginData()?.getUsername().isNullOrEmpty()) response.body()?.getLoginData()?.getUsername() else ""
                    val userImage = if (!response.body()?.getLoginData()?.getUserProfileImage().isNullOrEmpty()) response.body()?.getLoginData()?.getUserProfileImage() else ""
                    // SPManager is handed the activity before the two saves that follow.
                    SPManager.SPManager(loginActivity)
                    SPManager.saveSPString(SPManager.SP_USERNAME, username!!)
                    SPManager.saveSPString(SPManager.SP_USER_IMAGE, userImage!!)
                    // The view gets the same email credential and Firebase uid only after the
                    // preferences are written.
                    logResView.onSuccess(credential, userId)
                }
            })
        }
    }

    /**
     * Handles the availability check that comes before account creation on the registration
     * screen.
     */
    class register(val logResView: LogResView.register, val oldUnusedRegisterActivity: OldUnusedRegisterActivity) {
        fun checkUserName(mUser: MUser, password: String, phone: String) {
            // This dialog is hidden on every callback path below, both failure and response.
            Helper.showDialog(oldUnusedRegisterActivity.getString(R.string.please_wait), oldUnusedRegisterActivity)
            val params = HashMap<String?, String?>()
            // The !! calls throw before any request is made if the user lacks an email, username
            // or phone.
            params["email"] = mUser.getEmail()!!
            params["username"] = mUser.getUsername()!!
            params["phone"] = mUser.getPhone()!!
            Log.e("printKeyHash", Helper.printKeyHash(oldUnusedRegisterActivity)!!)
            AppApplication.apiManager.checkUserName(Helper.printKeyHash(oldUnusedRegisterActivity)!!, params, object : Callback<ResponseCodeModel?> {
                override fun onFailure(call: Call<ResponseCodeModel?>, t: Throwable) {
                    Log.d("onFailure", "onFailure")
                    logResView.onFailure()
                    Helper.hideDialog()
                }

                override fun onResponse(call: Call<ResponseCodeModel?>, response: Response<ResponseCodeModel?>) {
                    // Code "1" means the details are free, so the user and plain password travel
                    // as extras to phone verification.
                    if (response.body()?.getResponseCode() == "1") {
                        val phoneVerificationActivity = Intent(oldUnusedRegisterActivity, PhoneVerificationActivity::class.java)
                        phoneVerificationActivity.putExtra("mUser", mUser)
                        phoneVerificationActivity.putExtra("password", password)
                        Helper.hideDialog()
                        oldUnusedRegisterActivity.startActivity(phoneVerificationActivity)

                    } else {
                        Helper.hideDialog()
                        // The server's own message is shown when present; otherwise a generic
                        // error text is used.
                        if (!response.body()?.getResponseMsg().isNullOrEmpty()) {
                            logResView.onUsernameEmailUsed(response.body()?.getResponseMsg()!!)
                        } else {
                            logResView.onUsernameEmailUsed(oldUnusedRegisterActivity.getString(R.string.something_went_wrong))
                        }

                    }
                }
            })
        }
    }
}
