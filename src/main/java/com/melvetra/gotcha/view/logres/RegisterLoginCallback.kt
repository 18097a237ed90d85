/*
 * Handles the backend reply to the login call made after the email account is created. A reply
 * whose response code passes Util.checkResponseIsSuccess stores the username, login flag,
 * credential text, Firebase uid and birthday through SPManager. With no stored user image it opens
 * ProfilSettingActivity, and with one it opens MainActivity with a cleared task; either way it
 * finishes the verification activity. A network error, or a reply that fails the check, hides the
 * dialog and shows a generic error toast.
 */
package com.melvetra.gotcha.view.logres

import android.content.Intent
import android.util.Log
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.LoginUserData
import com.melvetra.gotcha.model.MUser
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.profil.ProfilSettingActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterLoginCallback: Callback<LoginUserData> {
    private val activity: PhoneVerificationActivity
    private val user: MUser
    private val credential: AuthCredential?
    private val auth: FirebaseAuth
    /**
     * The credential may be null, and then onResponse saves only the username.
     */
    constructor(muser: MUser, activit: PhoneVerificationActivity, mAuth: FirebaseAuth, cred: AuthCredential?){
        user = muser
        activity = activit
        credential = cred
        auth = mAuth
    }

    override fun onFailure(call: Call<LoginUserData>, t: Throwable) {
        Log.d("onFailure", "onFailure")
        Helper.hideDialog()
        Helper.toastCustom(activity, activity.getString(R.string.something_went_wrong))
    }

    override fun onResponse(call: Call<LoginUserData>, response: Response<LoginUserData>) {
        Log.d("onResponse", "onResponse")
        // Only a successful reply (ResponseCode "1") logs the user in.
        if (!Util.checkResponseIsSuccess(response.body()?.responseCode)) return onFailure(call, Throwable(response.message()))
        // An empty or null username is stored as "".
        val userName: String? = if(user.username.isNullOrEmpty()) null else user.username
        val userimage: String? = if(user.photo.isNullOrEmpty()) null else user.photo!!.split(",")[0]
        SPManager.SPManager(activity)
        SPManager.saveSPString(SPManager.SP_USERNAME, userName ?: "")
        val uId = auth.uid

        // With no uid or no credential, only the username is saved and the dialog stays visible.
        if(uId != null){
            if(credential != null){
                SPManager.SPManager(activity)
                SPManager.saveSPBoolean(SPManager.SP_SUDAH_LOGIN, true)
                SPManager.saveSPString(SPManager.SP_USER_Cred, credential.toString())
                SPManager.saveSPString(SPManager.SP_USER_ID, uId)
                // The birthday must be non-null here, or !! throws.
                SPManager.saveSPString(SPManager.SP_USER_BIRTHDAY, user.birthday!!.toString())

                // start MainActivity
                Helper.hideDialog()
                val userImage = SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE, "")
                // A null value from the preference opens neither screen, but the activity below
                // still finishes.
                if (userImage != null) {
                    if(userImage.isEmpty()) {
                        // An empty stored image sends the user to profile setup, with the gender
                        // passed as an extra.
                        val intent = Intent(activity, ProfilSettingActivity::class.java)
                        intent.putExtra("gender", user.gender)
                        activity.startActivity(intent)
                    }
                    else {
                        val intent = Intent(activity, MainActivity::class.java)
                        // These flags clear the existing task so MainActivity becomes its root.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        activity.startActivity(intent)
                    }
                }
                activity.finish();
            }
        }
    }
}
