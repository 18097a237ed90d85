/*
 * Runs the sign-up step where the user picks a profile photo, then either moves on to profile
 * settings or finishes email registration. A photo chosen through the warning dialog, the
 * permission request and the photo picker is read back in onResume: setPhotoIfAvailable reads the
 * stored path, shows the photo and unlocks the finish button. Social sign-ups go straight from the
 * finish button to ProfilSettingActivity. Email sign-ups are sent a Firebase sign-in link and
 * shown the verify panel. When the activity is opened with the "verified" extra, it gets an
 * instance ID token, creates the Firebase account, logs in on the backend and uploads the photo; a
 * successful upload opens profile settings. Paths, flags and user fields pass between steps
 * through SPManager preferences and the static PickPhotoConstants and MyConstants.mUser.
 */
package com.melvetra.gotcha.view.logres

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.iid.FirebaseInstanceId
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.LoginUserData
import com.melvetra.gotcha.model.MUser
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.view.main.profil.ProfilSettingActivity
import com.mellarix.pickphotoview.PickPhotoConstants
import com.mellarix.pickphotoview.PickPhotoView
import kotlinx.android.synthetic.main.activity_signup_upload_best_photo.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpUploadBestPhotoActivity : AppCompatActivity() {
    var TAG = "UploadBest"

    companion object {
        /**
         * Static handle to the profile ImageView, set in onCreate to the view of the most recently
         * created instance; reading it before any onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var globIvProf: ImageView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_upload_best_photo)

        Helper.addActivity(
            this,
            getString(R.string.message_activity_upload_profile_picture),
            System.currentTimeMillis().toString()
        )

        val tvTerms = findViewById<TextView>(R.id.textView4)
        tvTerms.movementMethod = LinkMovementMethod.getInstance()
        // Must follow setContentView, because ivProfile only resolves once the layout is inflated.
        globIvProf = ivProfile

        // Also runs in onResume, which follows onCreate, so at startup the stored photo is read
        // twice; only the onResume call picks up a photo chosen in the picker.
        setPhotoIfAvailable()
        btnUpload.setOnClickListener {
            Log.e(TAG, "onCreate: clicked")
            showWarningDialog(this)
        }

        // The "verified" extra switches the screen from photo picking to account creation, with no
        // further tap needed.
        if (intent.hasExtra("verified")) {
            toggleVerifyMode(false)
        }
    }

    private fun setPhotoIfAvailable() {
        Log.e(TAG, "photoPath: ${PickPhotoConstants.photoPath}")
        Log.e(TAG, "firstPhoto: ${PickPhotoConstants.firstPhotoPath}")
        // Overwrites the in-memory path with the value stored under PROFILE_PHOTO_KEY, or with ""
        // when nothing is stored, so the screen always reflects the persisted choice.
        PickPhotoConstants.photoPath =
            PickPhotoConstants.getStringValueFromPref(this, PickPhotoConstants.PROFILE_PHOTO_KEY, "")
        if (PickPhotoConstants.photoPath.isNotEmpty()) {
            // Mirrors the chosen path into SP_USER_IMAGE, which onFinishBtnClick and tryRegister
            // read later.
            SPManager.saveSPString(
                SPManager.SP_USER_IMAGE,
                PickPhotoConstants.photoPath.toString(),
            )
            Glide.with(this)
                .load(PickPhotoConstants.photoPath)
                .into(ivProfile)
            // Finish is clickable only while a stored photo exists, so onFinishBtnClick can't run
            // from a tap without one.
            toggleFinishButton(true)
        } else {
            toggleFinishButton(false)
        }
    }

    /**
     * Sends the image as a multipart upload with three parts: the user id as "number", the fixed
     * type "profile", and the file under the form field "file". Success clears the task and opens
     * profile settings; failure hides the loading dialog and toasts the message.
     */
    fun uploadPicToServer(imageFile: File, appUID: String) {
        // Hides any dialog already showing, such as the registering dialog from tryRegister,
        // before the loading dialog replaces it.
        Helper.hideDialog()
        Helper.showDialog(getString(R.string.loading_update_profil), this)
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/png"), imageFile)
        val number = RequestBody.create(MediaType.parse("multipart/form-data"), appUID)
        val type = RequestBody.create(MediaType.parse("multipart/form-data"), "profile")
        val fileToUpload = MultipartBody.Part.createFormData("file", "image.jpg", requestFile)

        AppApplication.apiManager.uploadProfile(
            Helper.printKeyHash(this)!!,
            number,
            type,
            fileToUpload,
            object : Callback<ResponseCodeModel> {
                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>
                ) {
                    // A reply whose body code isn't a success is handled like a network failure; a
                    // missing body passes null as the code.
                    if (!Util.checkResponseIsSuccess(response.body()?.responseCode)) return onFailure(call, Throwable(response.message()))
                    Helper.addActivity(
                        this@SignUpUploadBestPhotoActivity,
                        getString(R.string.message_activity_upload_profile_picture),
                        System.currentTimeMillis().toString()
                    )
                    Helper.log("onResponse", "onResponse")

                    // Marks profile settings as open before leaving, so the saved status already
                    // names the next step.
                    SPManager.saveSPString(SPManager.SP_PROFILE_SETTINGS_STATUS, "open")
                    Toast.makeText(
                        this@SignUpUploadBestPhotoActivity,
                        getString(R.string.profile_pic_uploaded_successfully),
                        Toast.LENGTH_SHORT
                    ).show()
                    val intent = Intent(this@SignUpUploadBestPhotoActivity, ProfilSettingActivity::class.java)
                    intent.putExtra("gender", MyConstants.mUser?.gender)
                    intent.putExtra("displayName", MyConstants.mUser?.displayName)
                    intent.putExtra("signUp", "signUp")
                    // With a chosen photo, the image passed on is the value re-read from
                    // PROFILE_PHOTO_KEY rather than photoPath itself; otherwise firstPhotoPath is
                    // used.
                    if (PickPhotoConstants.photoPath.isNotEmpty()) {
                        intent.putExtra(
                            "userImage",
                            PickPhotoConstants.getStringValueFromPref(
                                this@SignUpUploadBestPhotoActivity,
                                PickPhotoConstants.PROFILE_PHOTO_KEY,
                                ""
                            )
                        )
                    } else {
                        intent.putExtra("userImage", PickPhotoConstants.firstPhotoPath)
                    }
                    // Clearing the task removes the sign-up screens, so Back from profile settings
                    // can't return here.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }

                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    Helper.hideDialog()
                    Helper.log("onFailure", "onFailure")
                    Toast.makeText(this@SignUpUploadBestPhotoActivity, t.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    private fun showWarningDialog(contextCompat: Context) {
        // The warning appears until the user confirms it with the checkbox ticked; with it
        // unticked, the dialog shows again on the next upload tap.
        if (!SPManager.getBoolean(SPManager.SP_USER_PHOTO_CHANGE_WARNING, false)) {
            val dialog = Dialog(contextCompat, R.style.Theme_Dialog)
            dialog.setContentView(R.layout.dialog_content)
            val tvCont: TextView = dialog.findViewById(R.id.tvContent)
            tvCont.setText(R.string.profile_photo_warning)
            val btn: Button = dialog.findViewById(R.id.button)
            // Only the button continues to the permission request; cancelling the dialog with Back
            // or an outside tap leaves the photo unchanged.
            btn.setOnClickListener {
                dialog.dismiss()
                val checkbox: CheckBox = dialog.findViewById(R.id.checkbox)
                SPManager.saveSPBoolean(SPManager.SP_USER_PHOTO_CHANGE_WARNING, checkbox.isChecked)
                getPermission()
            }
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
        } else getPermission()
    }

    private fun sendEmailVerificationLink() {
        // Builds the settings for a Firebase email sign-in link that opens this Android package
        // and offers an install when the app is missing.
        val ctl = ActionCodeSettings.newBuilder()
            .setUrl("https://auth-app.example/__/auth/action?mode=action&oobCode=123456")
            .setHandleCodeInApp(true) // This must be set to true
            .setIOSBundleId("com.example.ios")
            .setAndroidPackageName("com.melvetra.gotcha", true, "12")
            .build()
        val firebaseAuth = FirebaseAuth.getInstance()
        // The link goes to the email saved in SP_USER_EMAIL; the outcome is only logged, and the
        // user gets no on-screen result.
        firebaseAuth.sendSignInLinkToEmail(SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL, ""), ctl)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d(TAG, "email_sent_checkingEmail sent.")
                } else {
                    Log.d(TAG, "email_sent_checking: " + task.exception)
                }
            }.addOnFailureListener { it.printStackTrace() }
    }

    private fun getPermission() {
        // Asks for storage-read and camera access together; the picker opens only when both are
        // granted.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) { /* check if all permissions are granted */
                    if (report.areAllPermissionsGranted()) {
                        // Records this screen as the picker's origin in the shared static state
                        // before the picker starts.
                        PickPhotoConstants.from = "UploadBest"
                        PickPhotoView.Builder(this@SignUpUploadBestPhotoActivity)
                            .setPickPhotoSize(1)
                            .setClickSelectable(true)
                            .setShowCamera(true)
                            .setSpanCount(3)
                            .setLightStatusBar(true)
                            .setStatusBarColor(R.color.white)
                            .setToolbarColor(R.color.white)
                            .setToolbarTextColor(R.color.black)
                            .setSelectIconColor(R.color.pink)
                            .setShowGif(false)
                            .start()
                    } /* check for permanent denial of any permission */
                    if (report.isAnyPermissionPermanentlyDenied) {
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues straight to the system prompt again, with no custom rationale
                    // shown.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Takes a View so it can act as a layout click handler; nothing in this class registers it as
     * a listener.
     */
    fun onFinishBtnClick(view: View) {
        val isFromSocial = SPManager.getBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP, false)
        Log.e(TAG, "onFinishBtnClick: $isFromSocial")
        Log.e(TAG, "photoPath: ${PickPhotoConstants.photoPath}")
        Log.e(TAG, "firstPhoto: ${PickPhotoConstants.firstPhotoPath}")
        if (isFromSocial) {
            // The stored image prefers photoPath and falls back to firstPhotoPath; if both are "",
            // SP_USER_IMAGE keeps whatever it held before.
            if (!PickPhotoConstants.photoPath.equals("")) {
                SPManager.saveSPString(SPManager.SP_USER_IMAGE, PickPhotoConstants.photoPath.toString())
            } else {
                if (!PickPhotoConstants.firstPhotoPath.equals("")) {
                    SPManager.saveSPString(SPManager.SP_USER_IMAGE, PickPhotoConstants.firstPhotoPath.toString())
                }
            }
            // Both static paths are then set to the same stored value. For example, with photoPath
            // "" and firstPhotoPath "/a.jpg", both become "/a.jpg".
            PickPhotoConstants.photoPath = SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE)
            PickPhotoConstants.firstPhotoPath = SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE)

            val intent = Intent(this, ProfilSettingActivity::class.java)
            intent.putExtra("from", "login")
            intent.putExtra("displayName", MyConstants.mUser?.displayName)
            intent.putExtra("photoUrl", PickPhotoConstants.photoPath)
            intent.putExtra("email", SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL))
            intent.putExtra("firebaseId", SPManager.spUserId)
            intent.putExtra("credential", SPManager.getStringValueFromPref(SPManager.SP_USER_Cred))
            intent.putExtra("provider", SPManager.getStringValueFromPref(SPManager.SP_USER_PROVIDER, ""))
            intent.putExtra("language", SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en"))
            intent.putExtra("gender", MyConstants.mUser?.gender)
            intent.putExtra("signUp", "signUp")
            if (PickPhotoConstants.photoPath.isNotEmpty()) {
                intent.putExtra(
                    "userImage",
                    PickPhotoConstants.getStringValueFromPref(
                        this,
                        PickPhotoConstants.PROFILE_PHOTO_KEY,
                        ""
                    )
                )
            } else {
                intent.putExtra("userImage", PickPhotoConstants.firstPhotoPath)
            }
            SPManager.saveSPString(SPManager.SP_PROFILE_SETTINGS_STATUS, "open")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        } else {
            // Email sign-ups can't finish yet: the verify panel is shown, and registration happens
            // when the app is reopened with the "verified" extra.
            toggleVerifyMode(true)
        }
    }

    private fun toggleVerifyMode(b: Boolean) {
        if (b) {
            sendEmailVerificationLink()
            clMain.visibility = View.GONE
            clVerify.visibility = View.VISIBLE
        } else {

            // Registration runs only after the token fetch succeeds and mUser is set; a failed
            // fetch or a null mUser leaves the screen without registering.
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
                MyConstants.mUser?.token = it.token
                MyConstants.mUser?.language = SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en")
                MyConstants.mUser?.let { user ->
                    tryRegister(user, SPManager.getStringValueFromPref(SPManager.SIGN_UP_PASS))
                }
            }
        }
    }

    fun onUploadBackClick(view: View) {
        // Goes back to the birth-date step with a reverse slide; this activity isn't finished, so
        // it stays on the back stack.
        startActivity(Intent(this, SignUpBirthActivity::class.java))
        overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
    }

    override fun onBackPressed() {
        // Replaces the default Back, which would finish this activity, with the same move to the
        // birth-date step as onUploadBackClick.
        startActivity(Intent(this, SignUpBirthActivity::class.java))
        overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
    }

    private fun tryRegister(mUser: MUser, password: String) {
        mUser.email = SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL)
        // The app opened by the email link may hold a new MUser: the username is read back too.
        mUser.username = SPManager.getStringValueFromPref(SPManager.SP_USERNAME)
        MyConstants.pass =
            SPManager.getStringValueFromPref(SPManager.SIGN_UP_PASS)
        val context = this
        Helper.showDialog("Registering new account...", context)

        // Clears any signed-in session first; on success, Firebase signs in the created user, so
        // firebaseAuth.uid below is that new account's id.
        FirebaseAuth.getInstance().signOut()
        val firebaseAuth = FirebaseAuth.getInstance()

        // Both checks run after the dialog is shown, so each hides it before returning.
        if (SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL).isEmpty()) {
            Toast.makeText(context, R.string.provide_email, Toast.LENGTH_SHORT).show()
            Helper.hideDialog()
            return
        }
        if (SPManager.getStringValueFromPref(SPManager.SIGN_UP_PASS).isEmpty()) {
            Toast.makeText(context, R.string.please_enter_pass_first, Toast.LENGTH_SHORT).show()
            Helper.hideDialog()
            return
        }

        firebaseAuth
            .createUserWithEmailAndPassword(
                SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL), SPManager.getStringValueFromPref(SPManager.SIGN_UP_PASS)
            ).addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // The credential is null only when mUser.email is null, and then no login
                    // state is stored below.
                    val credential = mUser.email?.let {
                        EmailAuthProvider
                            .getCredential(it, password)
                    }

                    // Form fields for the backend login call, read from preferences;
                    // "socialLoginType" marks this as an email account.
                    val map = HashMap<String, String>()

                    map["email"] = SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL)
                    map["firebaseId"] = firebaseAuth.uid!!
                    map["phonenumber"] = "1234567890"
                    map["username"] = SPManager.getStringValueFromPref(SPManager.SP_USERNAME)

                    when {
                        SPManager.getStringValueFromPref(SPManager.SP_USER_GENDER).isEmpty() -> map["gender"] = ""
                        else -> map["gender"] = SPManager.getStringValueFromPref(SPManager.SP_USER_GENDER)
                    }

                    map["token"] = SPManager.getStringValueFromPref(SPManager.SP_USER_TOKEN)

                    map["language"] = SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE)
                    when {
                        SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY).isEmpty() -> map["birthDate"] = ""
                        else -> map["birthDate"] = SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY)
                    }

                    map["userProfileImage"] = ""


                    map["socialLoginType"] = "email"

                    AppApplication.apiManager.login(
                        Helper.printKeyHash(this)!!,
                        map,
                        object : Callback<LoginUserData> {
                            override fun onFailure(call: Call<LoginUserData>, t: Throwable) {
                                Log.e(TAG, "onFailure: ${t.message}")
                                Toast.makeText(this@SignUpUploadBestPhotoActivity, getString(R.string.profile_pic_upload_failed), Toast.LENGTH_SHORT)
                                    .show()
                                Helper.hideDialog()
                            }

                            override fun onResponse(call: Call<LoginUserData>, response: Response<LoginUserData>) {
                                Log.d(TAG, "onResponse: ${response.message()}")
                                // Only a successful reply registers the user.
                                if (!Util.checkResponseIsSuccess(response.body()?.responseCode)) return onFailure(call, Throwable(response.message()))

                                // An empty or null username is saved as "".
                                var username = if (mUser.username.isNullOrEmpty()) {
                                    null
                                } else {
                                    mUser.username
                                }

                                var photo = if (mUser.photo.isNullOrEmpty()) {
                                    null
                                } else {
                                    mUser.photo.toString()
                                }
                                if (photo != null) {
                                    photo = photo.split(",")[0]
                                }

                                SPManager.SPManager(this@SignUpUploadBestPhotoActivity)
                                SPManager.saveSPString(SPManager.SP_USERNAME, username ?: "")

                                val uid = firebaseAuth.uid
                                // Login state is stored and the upload started only when both the
                                // Firebase uid and the credential exist.
                                if (uid != null) {
                                    if (credential != null) {
                                        SPManager.SPManager(this@SignUpUploadBestPhotoActivity)
                                        SPManager.saveSPBoolean(SPManager.SP_SUDAH_LOGIN, true)
                                        SPManager.saveSPString(SPManager.SP_USER_Cred, credential.toString())
                                        SPManager.saveSPString(SPManager.SP_USER_ID, uid)
                                        SPManager.saveSPString(SPManager.SP_USER_BIRTHDAY, SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY))

                                        if (!PickPhotoConstants.photoPath.equals("")) {
                                            SPManager.saveSPString(SPManager.SP_USER_IMAGE, PickPhotoConstants.photoPath.toString())
                                            uploadPicToServer(
                                                File(Uri.parse(PickPhotoConstants.photoPath.toString()).path),
                                                SPManager.spUserId
                                            )
                                        } else {
                                            if (!PickPhotoConstants.firstPhotoPath.equals("")) {
                                                SPManager.saveSPString(SPManager.SP_USER_IMAGE, PickPhotoConstants.firstPhotoPath.toString())
                                                uploadPicToServer(
                                                    File(Uri.parse(PickPhotoConstants.firstPhotoPath.toString()).path),
                                                    SPManager.spUserId
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    )

                } else {
                    Log.e(TAG, "tryRegister: ${task.exception}")
                    Helper.hideDialog()

                    // A collision means the email already belongs to an account; every other error
                    // gets the generic message.
                    if (task.exception is FirebaseAuthUserCollisionException) {
                        Helper.toastCustom(this, getString(R.string.email_used))
                    } else {
                        Helper.toastCustom(this, getString(R.string.something_went_wrong))
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Brings the screen up to date after the photo picker closes.
        setPhotoIfAvailable()
    }

    private fun toggleFinishButton(b: Boolean) {
        if (!b) {
            btnFinish.setBackgroundResource(R.drawable.gotcha_unselect_rounded_btn_bg)
            btnFinish.setTextColor(resources.getColor(R.color.next_btn_transparent))
            // Turning off clickability, not only the colours, is what keeps finish from being
            // tapped without a photo.
            btnFinish.isClickable = false
        } else {
            btnFinish.setBackgroundResource(R.drawable.gotcha_rounded_button)
            btnFinish.setTextColor(resources.getColor(R.color.white))
            btnFinish.isClickable = true
        }
    }
}
