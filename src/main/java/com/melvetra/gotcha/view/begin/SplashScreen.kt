/*
 * Launch screen that applies the stored language, then decides where the user goes next. Each
 * onStart begins two asynchronous checks: a dynamic-link lookup and an app-update check. An
 * incoming link sends the user to the photo upload step and finishes this screen. The update check
 * either shows a blocking update dialog, whose close button continues the routing, or goes
 * straight to checkLogin. checkLogin reads saved sign-up and login state from SPManager, copies
 * part of it into the MyConstants globals, and opens the main, profile-settings, login or next
 * sign-up screen. SPManager must be set up in onCreate before any of these reads.
 */
package com.melvetra.gotcha.view.begin

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.github.javiersantos.appupdater.AppUpdaterUtils
import com.github.javiersantos.appupdater.enums.AppUpdaterError
import com.github.javiersantos.appupdater.objects.Update
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.ktx.Firebase
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.allmentioneduserlist.AllUsersData
import com.melvetra.gotcha.model.allmentioneduserlist.UserAll
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.show
import com.melvetra.gotcha.view.logres.LoginActivity
import com.melvetra.gotcha.view.logres.SignUpBirthActivity
import com.melvetra.gotcha.view.logres.SignUpEmailActivity
import com.melvetra.gotcha.view.logres.SignUpGenderSelectionActivity
import com.melvetra.gotcha.view.logres.SignUpLiveInActivity
import com.melvetra.gotcha.view.logres.SignUpPassActivity
import com.melvetra.gotcha.view.logres.SignUpUploadBestPhotoActivity
import com.melvetra.gotcha.view.logres.SignUpUserNameSelectActivity
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.profil.ProfilSettingActivity
import com.mellarix.pickphotoview.PickPhotoConstants

import java.util.Locale

import retrofit2.Call
import retrofit2.Response

/**
 * Serves as the SplashView for its presenter; checkLogin also calls onSuccess directly for users
 * who are already logged in.
 */
class SplashScreen : AppCompatActivity(), SplashView {

    var splashPresenter: SplashPresenter? = null
    var TAG = "SPLASH_SCREEN"
    /**
     * Stored number of update-dialog closes, defaulting to 1; the close button is shown only while
     * it is below 7.
     */
    private var appUpdateCount = 1

    /**
     * Sends a logged-in user to profile settings when that flag is "open", otherwise to the main
     * screen. It then finishes so Back does not return to the splash.
     */
    override fun onSuccess() {
        Log.d(TAG, "onSuccess: ")

        if (SPManager.getStringValueFromPref(SPManager.SP_PROFILE_SETTINGS_STATUS,"closed") == "open"){
            startActivity(Intent(this, ProfilSettingActivity::class.java))
        }else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun onFailure() {
        Helper.onFailureConn(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialises SPManager, which every preference read below and in later callbacks depends
        // on.
        SPManager.SPManager(this)

        // to change localization
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        // Applies the saved language code, "en" when none is stored, before setContentView so the
        // layout inflates with the localized resources.
        conf.setLocale(Locale(SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en")))
        Log.e("lang_bug", "onCreate: " + SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en"))
        res.updateConfiguration(conf, dm)
        // Passes the same language code to the photo picker library.
        PickPhotoConstants.LANG = SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en")


        setContentView(R.layout.activity_splash_screen)



    }

    override fun onStart() {
        super.onStart()
        // A new presenter is built on every start, replacing the previous one.
        splashPresenter = SplashPresenter(this)
        // Both checks run asynchronously and can finish in either order. If the link check
        // finishes the screen first, checkLogin's isFinishing guard stops any second navigation.
        checkEmailVerification()


        getAppVersion()
    }

    private fun checkEmailVerification() {
        // Any dynamic link in the launch intent is treated as a verified email. It opens the photo
        // upload step with the "verified" extra and finishes; the version check started in onStart
        // then routes no further.
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri?
                if (pendingDynamicLinkData != null) {
                    // The link's value is only logged; its presence alone chooses the route.
                    deepLink = pendingDynamicLinkData.link
                    Log.d(TAG, "onCreate: $deepLink")
                    val intent = Intent(this,SignUpUploadBestPhotoActivity::class.java)
                    intent.putExtra("verified", "verified")
                    startActivity(intent)
                    this.finish()
                }
            }
            .addOnFailureListener(this) { e -> Log.w(TAG, "getDynamicLink:onFailure", e) }
    }


    private fun getAppVersion() {
        AppUpdaterUtils(this)
            .withListener(object : AppUpdaterUtils.UpdateListener {
                override fun onSuccess(update: Update?, isUpdateAvailable: Boolean?) {
                    // Without an update, routing goes on to checkLogin. When an update exists, the
                    // stored close count is loaded first so showUpdateDialog can decide whether to
                    // offer the close button.
                    if (isUpdateAvailable!!) {
                        // Loads the saved close count, or 1 when nothing is stored, so the dialog
                        // reflects past closes.
                        appUpdateCount = SPManager.getIntValueFromPref(SPManager.SP_APP_UPDATE_COUNT, 1)
                        showUpdateDialog()
                    } else {
                        checkLogin()
                    }
                }

                override fun onFailed(error: AppUpdaterError) {
                    Log.d("AppUpdater Error", "Something went wrong")
                    // Routing does not depend on the update check, so it goes on without it.
                    checkLogin()
                }
            }).start()
    }

    private fun checkLogin() {
        // A dynamic link may already have opened the upload step and finished this screen.
        if (isFinishing) return
        // A true SPSudahLogin flag skips every sign-up check.
        if (SPManager.getSPSudahLogin()!!) {
            onSuccess()
        } else {
            // Defaults mark a missing value: an empty string for most fields and "0" for the
            // birthday.
            val userName = SPManager.getStringValueFromPref(SPManager.SP_USERNAME,"")
            val userBirthday = SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY,"0")
            val userGender = SPManager.getStringValueFromPref(SPManager.SP_USER_GENDER,"")
            val userCountry = SPManager.getStringValueFromPref(SPManager.SP_USER_COUNTRY,"")
            val userPass = SPManager.getStringValueFromPref(SPManager.SIGN_UP_PASS,"")
            val userEmail = SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL,"")
            // For social sign-up, the password step can be skipped.
            val isFromSocialSignup = SPManager.getBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP, false)
            val userImage = SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE,"")

            // Copies stored values onto MUser only when that object exists, while country_name and
            // pass are always set.
            if (MyConstants.MUser != null) {
                MyConstants.MUser?.username = userName
            }
            if (MyConstants.MUser != null) {
                MyConstants.MUser?.gender = userGender
            }
            MyConstants.country_name = userCountry
            MyConstants.pass = userPass

            if (MyConstants.MUser != null) {
                MyConstants.MUser?.email = userEmail
            }


            // A "closed" sign-up status, which is also the value when none is stored, means no
            // sign-up is in progress. The splash then stays 3000 ms before opening login, posted
            // on the calling thread's looper.
            if (SPManager.getStringValueFromPref(SPManager.SP_SIGN_UP_STATUS,"closed") == "closed"){
                Handler(Looper.myLooper()!!).postDelayed({
                    // Checked again because the screen may have been finished during the delay.
                    if (isFinishing) return@postDelayed
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }, 3000)
            }else if (userGender.length == 0) {
                startActivity(Intent(this, SignUpGenderSelectionActivity::class.java))
                finish()
            } else if (userName.length == 0) {
                startActivity(Intent(this, SignUpUserNameSelectActivity::class.java))
                finish()
            } else if (userPass.length == 0 && !isFromSocialSignup) {
                startActivity(Intent(this, SignUpPassActivity::class.java))
                finish()
            } else if (userCountry.length == 0) {
                startActivity(Intent(this, SignUpLiveInActivity::class.java))
                finish()
            } else if (userEmail.isNullOrEmpty()) {
                startActivity(Intent(this, SignUpEmailActivity::class.java))
                finish()
            } else if (userBirthday == "0") {
                startActivity(Intent(this, SignUpBirthActivity::class.java))
                finish()
            } else if (userImage == "") {
                startActivity(Intent(this, SignUpUploadBestPhotoActivity::class.java))
                finish()
            } else if (SPManager.getStringValueFromPref(SPManager.SP_PROFILE_SETTINGS_STATUS,"closed") == "open") {
                startActivity(Intent(this,ProfilSettingActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this, SignUpUploadBestPhotoActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Shows the update prompt. Only the close button carries on to checkLogin, and Download opens
     * the store page while the dialog stays open.
     */
    fun showUpdateDialog() {
        try {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.dialog_update)
            // Makes the window background transparent so only the layout's own drawing is visible.
            if (dialog != null && dialog.window != null) dialog.window
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Worked numbers: from the default count of 1, six closes take the count to 7, after
            // which this line no longer reveals the button.
            if (appUpdateCount < 7)
                dialog.findViewById<ImageButton>(R.id.imgBtnClose).show()
            // Each close increments and saves the count, dismisses the dialog and resumes routing.
            dialog.findViewById<ImageButton>(R.id.imgBtnClose).setOnClickListener {
                appUpdateCount++
                SPManager.saveSPInt(SPManager.SP_APP_UPDATE_COUNT, appUpdateCount)
                dialog.dismiss()
                checkLogin()
            }
            // With back and outside taps disabled, the buttons are the only way to act on the
            // dialog.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.findViewById<Button>(R.id.btnDownload).setOnClickListener {
                val appPackageName = packageName // package name of the app
                try {
                    // Tries the store app's market URI first and falls back to the web listing
                    // when no activity handles it.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }
            }
            dialog.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds a dynamic link, then reads any pending link from the launch intent and branches on
     * the intent's data URI text, finishing when neither keyword matches.
     */
    fun handleDeepLink() {
        val dynamicLinkUri: Uri = Firebase.dynamicLinks.dynamicLink {
            link = Uri.parse("https://www.example.com/")
            domainUriPrefix = "/texs"
            // Open links with this app on Android
            androidParameters {
            }
            // Open links with com.example.ios on iOS
            iosParameters("com.example.ios") {
            }
        }.uri
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link


                    val data: Uri? = intent?.data

                    Log.e("deep_data", data.toString())

                    when {
                        // Lowercasing makes the match case-insensitive. "catoffers" is tested
                        // first because any text containing it also contains "offer".
                        data.toString().lowercase(Locale.getDefault()).contains("catoffers") -> {
                            data?.getQueryParameter("catoffers")


                        }
                        data.toString().lowercase(Locale.getDefault()).contains("offer") -> {
                            data?.getQueryParameter("offer")

                        }
                        else -> {
                            finish()
                        }
                    }
                }
            }
            .addOnFailureListener(this) { e -> Log.w("TAG", "getDynamicLink:onFailure", e) }
    }


    /**
     * Requests the user list for one firebaseId, signed with the app's key hash. On response code
     * "1" with a non-null friends list, it replaces MyConstants.itemListAllUser with those users.
     */
    private fun getAllUsers(userId: String) {
        val partMap: MutableMap<String, String> = HashMap()
        partMap["firebaseId"] = userId

        ApiManager.getApiManager()
                ?.getAllUserList(Helper.printKeyHash(this)!!,
                        partMap, object : RetroCustomCallBack<AllUsersData>(this) {
                    override fun onResponseAb(call: Call<AllUsersData>, response: retrofit2.Response<AllUsersData>) {
                        // Exceptions while reading the body are caught and dropped, so the dialog
                        // is still hidden below.
                        try {
                            if (response.body()!!.getResponseCode() == "1") {
                                if (response.body() != null && response.body()!!.getUserFriends() != null) {
                                    // Clearing the old list first also empties it for any code
                                    // still holding that earlier list object.
                                    MyConstants.itemListAllUser?.clear()
                                    MyConstants.itemListAllUser = ArrayList<UserAll>()
                                    MyConstants.itemListAllUser?.addAll(response.body()!!.getUserFriends()!!)
                                }
                            } else if (response.body()!!.responseCode == "2") {
                            }
                        } catch (e: Exception) {
                        }
                        // Hides the loading dialog whatever the response code.
                        Helper.hideDialog()
                    }

                    override fun onComplete() {}
                })
    }

}
