/*
 * Edits the signed-in user's profile and, for accounts that come from a social sign-in, also
 * finishes registration. onCreate loads every field from SPManager preferences into the shared
 * userData object, fills the form through initEvent, and wires handlers through initClick and the
 * setup methods; those handlers write choices straight into userData. Saving takes one of two
 * paths. The normal path validates, calls the presenter's updateProfil and, from onSuccessUpdate,
 * uploads a newly picked photo before leaving. The social path validates, gets a Firebase instance
 * token, logs in and then sends the profile through addUpdateUserProfile. selectedImagePath and
 * isProfilePicUpdated carry the photo state between the picker, onResume and the save step.
 */
package com.melvetra.gotcha.view.main.profil

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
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
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.Utils
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.mellarix.pickphotoview.PickPhotoConstants
import com.mellarix.pickphotoview.PickPhotoView

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_profil_setting.*

import me.jessyan.autosize.AutoSize

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfilSettingActivity : AppCompatActivity(), ProfilView.profilSetting, ProfilView.profil {

    /**
     * Sets the city label from values by spinner position, so values must hold the same list in
     * the same order as the spinner it is attached to. A position beyond the end of values throws.
     */
    val itemSelectListener = object : AdapterView.OnItemSelectedListener{
        override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
            cityNameTV.text = values[position]
        }

        override fun onNothingSelected(adapterView: AdapterView<*>) {
        }

    }

    /**
     * Presenter for the text profile update. Its success arrives in onSuccessUpdate, which starts
     * the photo upload step.
     */
    var profilPresenter: ProfilPresenter.profilSetting? = null
    /**
     * Presenter used only for the immediate upload after cropping. Its success arrives in
     * onSuccessUpdateProfile.
     */
    var profilPicPresenter : ProfilPresenter.profil? = null
    var TAG = "ProfileSettingsActivity"
    var isProfilePrivacy = false
    var isGalleryPrivacy = false
    var isFriendsPrivacy = false
    /**
     * True once a profile photo exists or has been picked. initEvent sets it for a stored image,
     * and setPhotoIfChanged and onSuccessUpdateProfile set it for a new one. The normal save
     * refuses to continue while it is false.
     */
    var isProfilePicUpdated = false
    /**
     * Single instance shared by every handler. initEvent and initClick receive this same object,
     * so writes made in their lambdas land here.
     */
    val userData = UserData()
    /**
     * Value of the "from" intent extra. "login" unlocks the username field and lets onDestroy sign
     * out providers. An empty value makes a cropped image upload at once instead of waiting for
     * the save.
     */
    var from =""
    /**
     * City names indexed by spinner position, read by itemSelectListener.
     */
    var values: ArrayList<String> = ArrayList()
    /**
     * Path or URI string of a newly picked image that has not been uploaded yet. Empty means
     * nothing new, which checkForProfilePicUpdate and socialSignUp both test.
     */
    var selectedImagePath = ""

    override fun onSuccessUpdate(mUser: UserData) {
    }

    /**
     * Reached after the presenter's profile update succeeds. The photo upload or navigation
     * follows from here, so the loading dialog stays up until that step hides it.
     */
    override fun onSuccessUpdate() {
        checkForProfilePicUpdate()
    }

    override fun onSuccessSingleValue(mUser: UserData, type: String) {
        Helper.hideDialog()
    }

    override fun onSuccessUpdateHeader(mUser: UserData) {
    }

    /**
     * A presenter failure only closes the loading dialog. The form and userData stay as they were,
     * so the user can save again.
     */
    override fun onFailure() {
        Helper.hideDialog()
    }

    /**
     * After the presenter upload started in onActivityResult, the photo counts as present for the
     * normal save check.
     */
    override fun onSuccessUpdateProfile() {
        isProfilePicUpdated = true
        Helper.hideDialog()
    }

    /**
     * Order matters here. userData is filled from preferences before initEvent reads it. initEvent
     * and the when blocks set the radio buttons before the setup methods attach their change
     * listeners, so loading the stored state does not run the listeners' writes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profil_setting)
        profilPresenter = ProfilPresenter.profilSetting(this, baseContext)
        profilPicPresenter = ProfilPresenter.profil(this, baseContext)

        if (intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from")!!
        }

        // Only a login flow lets the user change the username.
        if (!TextUtils.isEmpty(from) && from == "login") {
            etUsername.isEnabled = true
        }

        // Runs before every SPManager read below; later callbacks repeat it before their writes.
        SPManager.SPManager(this)
        with(userData){
            firebaseId = SPManager.getStringValueFromPref(SPManager.SP_USER_ID, "")
            fullname =  SPManager.getStringValueFromPref(SPManager.SP_USER_FULL_NAME, "")
            displayName =  SPManager.getStringValueFromPref(SPManager.SP_USER_DISPLAY_NAME, "")
            childhoodName =  SPManager.getStringValueFromPref(SPManager.SP_USER_CHILDHOOD_NAME, "")
            username = SPManager.getStringValueFromPref(SPManager.SP_USERNAME, "")
            // An empty stored birthday is mapped to the "0" marker, which initEvent, initClick and
            // socialSignUp treat as no birthday. Any other stored value is kept as it is.
            if (SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY, "0").isEmpty()) {
                birthday = SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY, "0").replace("", "0")
            }else {
                birthday = SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY, "0")
            }
            image = SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE, "")
            city =  SPManager.getStringValueFromPref(SPManager.SP_USER_CITY, "")
            country =  SPManager.getStringValueFromPref(SPManager.SP_USER_COUNTRY, "")
            quote = SPManager.getStringValueFromPref(SPManager.SP_USER_QUOTE, "")
            status = SPManager.getStringValueFromPref(SPManager.SP_USER_STATUS, "Single")
            interest = SPManager.getStringValueFromPref(SPManager.SP_USER_INTREST, "Friends")
            schoolShow = SPManager.getStringValueFromPref(SPManager.SP_USER_SCHOOL_SHOW, "false")
            middleSchool = SPManager.getStringValueFromPref(SPManager.SP_USER_MIDDLE_SCHOOL, "")
            // Same pattern for the school years: an empty stored year becomes the localized year
            // placeholder, which initEvent shows in tvYearMiddle until a year is picked.
            if (SPManager.getStringValueFromPref(SPManager.SP_USER_MIDDEL_SCHOOL_YEAR, "0").isEmpty()) {
                middleSchoolYear = SPManager.getStringValueFromPref(SPManager.SP_USER_MIDDEL_SCHOOL_YEAR, getString(
                    R.string.year)).replace("", getString(R.string.year))
            }else
                middleSchoolYear = SPManager.getStringValueFromPref(SPManager.SP_USER_MIDDEL_SCHOOL_YEAR, getString(
                    R.string.year))
            primarySchool = SPManager.getStringValueFromPref(SPManager.SP_USER_PRIMARY_SCHOOL, "")
            highSchool = SPManager.getStringValueFromPref(SPManager.SP_USER_HIGH_SCHOOL, "")
            // High school year follows the same empty-to-placeholder rule as the middle school
            // year.
            if (SPManager.getStringValueFromPref(SPManager.SP_USER_HIGH_SCHOOL_YEAR, "0").isEmpty()) {
                highSchoolYear = SPManager.getStringValueFromPref(SPManager.SP_USER_HIGH_SCHOOL_YEAR, getString(
                    R.string.year)).replace("", getString(R.string.year))

            }else
                highSchoolYear = SPManager.getStringValueFromPref(SPManager.SP_USER_HIGH_SCHOOL_YEAR, getString(
                    R.string.year))
            university = SPManager.getStringValueFromPref(SPManager.SP_USER_UNIVERSITY, "")
            // University year follows the same empty-to-placeholder rule.
            if (SPManager.getStringValueFromPref(SPManager.SP_USER_UNIVERSITY_YEAR, "0").isEmpty()) {
                universityYear = SPManager.getStringValueFromPref(SPManager.SP_USER_UNIVERSITY_YEAR, getString(
                    R.string.year)).replace("", getString(R.string.year))
            }else
                universityYear = SPManager.getStringValueFromPref(SPManager.SP_USER_UNIVERSITY_YEAR, getString(
                    R.string.year))
            work = SPManager.getStringValueFromPref(SPManager.SP_USER_WORK, "")
            workShow = SPManager.getStringValueFromPref(SPManager.SP_USER_WORK_SHOW, "false")
            email = SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL, "")
            gender = SPManager.getStringValueFromPref(SPManager.SP_USER_GENDER, "")
            phone = SPManager.getStringValueFromPref(SPManager.SP_USER_PHONE, "")
            token = SPManager.getStringValueFromPref(SPManager.SP_USER_TOKEN, "")
            language = SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "")
            image = SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE, "")
            // Read without a default. The when blocks below parse chatAvail and locVisibility as
            // integers, so a non-numeric stored value throws there.
            chatAvail = SPManager.getStringValueFromPref(SPManager.SP_USER_CHAT_AVAILABILITY)
            visibilityStatus = SPManager.getStringValueFromPref(SPManager.SP_USER_ONLINE_VISIBILITY)
            locVisibility = SPManager.getStringValueFromPref(SPManager.SP_USER_LOCATION_VISIBILITY)

            // Intent extras fill firebaseId and gender only when preferences hold none. An empty
            // or missing extra leaves the stored value in place.
            if (TextUtils.isEmpty(firebaseId)) {
                val firebaseId = intent.getStringExtra("firebaseId")
                if (!TextUtils.isEmpty(firebaseId))
                    this.firebaseId = firebaseId
            }

            if (TextUtils.isEmpty(gender)) {
                val gender = intent.getStringExtra("gender")
                if (!TextUtils.isEmpty(gender))
                    this.gender = gender
            }

            // Lock flags are "0" or "1"; a missing preference counts as "0".
            lockGallery = SPManager.getStringValueFromPref(SPManager.SP_LOCK_GALLERY, "0")
            lockProfile = SPManager.getStringValueFromPref(SPManager.SP_LOCK_PROFILE, "0")
            lockFriends = SPManager.getStringValueFromPref(SPManager.SP_LOCK_FRIENDS, "0")

        }
        initEvent(userData)
        initClick(userData)

        // A stored chat availability of "0" selects rbChatAvailable and "1" selects
        // rbChatNotAvailable, the same mapping used when saving. Any other number checks neither
        // button.
        when(userData.chatAvail?.toInt()){
            0->{
                findViewById<RadioButton>(R.id.rbChatAvailable).isChecked = true
            }
            1->{
                findViewById<RadioButton>(R.id.rbChatNotAvailable).isChecked = true
            }
        }

        // Only the exact strings "visible" and "invisible" select a button; any other value leaves
        // both as the layout sets them.
        when(userData.visibilityStatus){
            "visible"->{
                findViewById<RadioButton>(R.id.rbOnlineVisible).isChecked = true
                findViewById<RadioButton>(R.id.rbOnlineInvisible).isChecked = false
            }
            "invisible"->{
                findViewById<RadioButton>(R.id.rbOnlineVisible).isChecked = false
                findViewById<RadioButton>(R.id.rbOnlineInvisible).isChecked = true
            }
        }
        // Location visibility codes are "0" for everyone, "1" for friends only and "2" for
        // invisible. These match the values written by setupLocationAvailabilityRadioButtons.
        when(userData.locVisibility?.toInt()){
            0->{
                findViewById<RadioButton>(R.id.rbLocVisibleToAll).isChecked = true
            }
            1->{
                findViewById<RadioButton>(R.id.rbLocFriendsOnly).isChecked = true
            }
            2->{
                findViewById<RadioButton>(R.id.rbLocInvisible).isChecked = true
            }
        }

        setupGenderRadioButtons()
        setupStatusRadioButtons()
        setupInterestsRadioButtons()
        setupOnlineAvailabilityRadioButtons()
        setupChatAvailabilityRadioButtons()
        setupLocationAvailabilityRadioButtons()

        etUsername.isClickable = false

    }

    /**
     * Row clicks only check their radio button; the change listeners then store the code and
     * uncheck the other two. Unchecking a sibling fires its listener with isChecked false, which
     * the if ignores, so the chain stops after one round. For example, tapping llLocFriendsOnly
     * sets locVisibility to "1" and clears the other two buttons.
     */
    private fun setupLocationAvailabilityRadioButtons() {
        llLocVisibleToAll.setOnClickListener {
            rbLocVisibleToAll.isChecked = true
        }

        llLocFriendsOnly.setOnClickListener {
            rbLocFriendsOnly.isChecked = true

        }
        llLocInvisible.setOnClickListener {
            rbLocInvisible.isChecked = true

        }
        rbLocVisibleToAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                userData.locVisibility = "0"
                rbLocFriendsOnly.isChecked = false
                rbLocInvisible.isChecked = false
            }
        }
        rbLocFriendsOnly.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                userData.locVisibility = "1"
                rbLocVisibleToAll.isChecked = false
                rbLocInvisible.isChecked = false
            }
        }
        rbLocInvisible.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                userData.locVisibility = "2"
                rbLocVisibleToAll.isChecked = false
                rbLocFriendsOnly.isChecked = false

            }
        }

    }

    /**
     * Rows forward taps to the buttons, and each checked listener clears the other button. The
     * chatAvail written here is replaced before sending: both save paths recompute it from
     * rbChatNotAvailable, "1" when that button is checked and "0" otherwise.
     */
    private fun setupChatAvailabilityRadioButtons() {
        llChatAvailable.setOnClickListener {
            rbChatAvailable.isChecked = true
        }
        llChatNotAvailable.setOnClickListener {
            rbChatNotAvailable.isChecked = true

        }
        rbChatAvailable.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rbChatNotAvailable.isChecked = !isChecked
                userData.chatAvail = "1"

            }
        }
        rbChatNotAvailable.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rbChatAvailable.isChecked = !isChecked
                userData.chatAvail = "0"

            }
        }

    }

    /**
     * Swaps the status icon and sets MyConstants.onlineFirebase as soon as the choice changes, not
     * on save. The chatAvail writes here are also overwritten at save time, and visibilityStatus
     * is then derived from rbOnlineVisible.
     */
    private fun setupOnlineAvailabilityRadioButtons() {
        llOnlineVisible.setOnClickListener {
            rbOnlineVisible.isChecked = true
            ivAvailableToChat.setImageResource(R.drawable.ic_online_status)
        }

        llOnlineInvisible.setOnClickListener {
            rbOnlineInvisible.isChecked = true
            ivAvailableToChat.setImageResource(R.drawable.ic_offline_status)

        }
        rbOnlineVisible.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rbOnlineInvisible.isChecked = !isChecked
                userData.chatAvail = "1"
                ivAvailableToChat.setImageResource(R.drawable.ic_online_status)
                MyConstants.onlineFirebase = true
            }
        }
        rbOnlineInvisible.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rbOnlineVisible.isChecked = !isChecked
                userData.chatAvail = "0"
                ivAvailableToChat.setImageResource(R.drawable.ic_offline_status)
                MyConstants.onlineFirebase = false
            }
        }

    }

    /**
     * rbFriends and rbRelation are drawn as images, not checkable buttons. The selected interest
     * therefore lives only in userData.interest, and the two icons are swapped by hand on each
     * tap. A tap on the row and a tap on the icon do the same thing.
     */
    private fun setupInterestsRadioButtons() {
        llFriends.setOnClickListener {
            userData.interest = "Friends"
            rbFriends.setImageResource(R.drawable.ic_radio_checked)
            rbRelation.setImageResource(R.drawable.ic_radio_unchecked)

        }
        llRelation.setOnClickListener {
            rbFriends.setImageResource(R.drawable.ic_radio_unchecked)
            rbRelation.setImageResource(R.drawable.ic_radio_checked)
            userData.interest = "Relations"

        }
        rbFriends.setOnClickListener {
            userData.interest = "Friends"
            rbFriends.setImageResource(R.drawable.ic_radio_checked)
            rbRelation.setImageResource(R.drawable.ic_radio_unchecked)

        }
        rbRelation.setOnClickListener {
            rbFriends.setImageResource(R.drawable.ic_radio_unchecked)
            rbRelation.setImageResource(R.drawable.ic_radio_checked)
            userData.interest = "Relations"

        }
    }

    /**
     * The status strings written here ("Single", "In Relationship" and "Married") are the ones
     * changeStatus matches, ignoring case, when the screen loads.
     */
    private fun setupStatusRadioButtons() {
        llSingle.setOnClickListener {
            rbSingle.isChecked = true
        }
        llInRelationship.setOnClickListener {
           rbInRelationship.isChecked = true
        }
        llMarried.setOnClickListener {
            rbMarried.isChecked = true
        }
        rbSingle.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                userData.status = "Single"
                rbMarried.isChecked = !isChecked
                rbInRelationship.isChecked = !isChecked
            }
        }
        rbInRelationship.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                userData.status = "In Relationship"
                rbSingle.isChecked = !isChecked
                rbMarried.isChecked = !isChecked
            }
        }
        rbMarried.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                userData.status = "Married"
                rbSingle.isChecked = !isChecked
                rbInRelationship.isChecked = !isChecked
            }
        }

    }

    /**
     * Gender is not written to userData here. Both save paths read radioButtonFemale and
     * radioButtonMale when the user saves.
     */
    private fun setupGenderRadioButtons() {
        llMale.setOnClickListener {
            radioButtonMale.isChecked = true
        }
        llFemale.setOnClickListener {
            radioButtonFemale.isChecked = true
        }
        radioButtonFemale.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                radioButtonMale.isChecked = !isChecked
            }
        }
        radioButtonMale.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                radioButtonFemale.isChecked = !isChecked
            }

        }
    }

        /**
         * Asks for storage read and camera access together. The picker opens only when both are
         * granted, limited to one photo and showing a camera tile. No result is handled in this
         * listener; setPhotoIfChanged reads the picked path from
         * PickPhotoConstants.PROFILE_PHOTO_KEY in onResume. A denial does nothing visible.
         */
        private fun getPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                        if (report.areAllPermissionsGranted()) {
                            PickPhotoConstants.from = "ProfileSettings"
                            PickPhotoView.Builder(this@ProfilSettingActivity)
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
                        }
                        report.isAnyPermissionPermanentlyDenied
                    }

                    // Continuing the token lets the system request go ahead without a custom
                    // rationale screen.
                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                        token?.continuePermissionRequest()
                    }

                }).check()

    }


    /**
     * Runs on every onResume, so returning from the picker shows the new image. userData.image is
     * not updated here, so the comparison stays against the stored image. The same pick is
     * therefore applied again on later resumes, which only repeats the image load and the flag.
     */
    private fun setPhotoIfChanged() {
        val imagePath = PickPhotoConstants.getStringValueFromPref(
            this,
            PickPhotoConstants.PROFILE_PHOTO_KEY,
            ""
        )
        Log.e(TAG, "setAndUploadPhotoIfChanged: userData.image: " + imagePath)
        // An empty value means nothing was picked; a path equal to the stored image means nothing
        // changed.
        if (imagePath.isNotEmpty() && userData.image != imagePath) {
            Picasso.get().load(imagePath.updateUrl())
                .placeholder(R.drawable.icon_pro_set).error(R.drawable.icon_pro_set).fit()
                .centerInside().into(ivProfSet)
            selectedImagePath = imagePath
            isProfilePicUpdated = true
            Log.d("TAG", "msg :" + isProfilePicUpdated)

        }
    }

    override fun onResume() {
        super.onResume()
        setPhotoIfChanged()
    }
    /**
     * Handles the cropper's result. Without a "from" extra, the image is saved to preferences and
     * uploaded at once through the presenter. With one, it is only kept in selectedImagePath for
     * the upload after saving. An error result shows the cropper's message or a generic one; any
     * other result code does nothing.
     */
    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val resultUri = result.uri
                    Picasso.get().load(resultUri).placeholder(R.drawable.icon_pro_set).error(R.drawable.icon_pro_set).fit().centerInside().into(ivProfSet)
                    if (TextUtils.isEmpty(from)) {
                       SPManager.saveSPString(SPManager.SP_USER_IMAGE, resultUri.toString())
                        // The URI string is parsed back to obtain a file path for the upload.
                        profilPicPresenter?.uploadProfile(File(Uri.parse(resultUri.toString()).path), SPManager.spUserId)
                    } else {
                       selectedImagePath = resultUri.toString()
                    }
                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    Helper.toastCustom(this, result.error?.localizedMessage ?: getString(R.string.something_went_wrong))
                }
            }
        }
    }


    /**
     * Sends the image as multipart form data: the file part named "file", plus the user id and the
     * folder "profile" as text parts. On a network failure it restarts MainActivity in a fresh
     * task. Any response, whatever its code, closes the dialog and continues to
     * navigateToOtherActivity.
     */
    fun uploadProfile(imageFile: File, appUID: String) {
        Log.e(TAG, "uploadProfile")
            val fileReqBody = RequestBody.create(MediaType.parse("image/png"), imageFile)
            // This local shadows the String parameter with its RequestBody form.
            val appUID = RequestBody.create(MediaType.parse("multipart/form-data"), appUID)
            val uploadFolder = RequestBody.create(MediaType.parse("multipart/form-data"), "profile")
            val part = MultipartBody.Part.createFormData("file", "image.jpg", fileReqBody)

            AppApplication.apiManager.uploadProfile(
                Helper.printKeyHash(this)!!,
                appUID,
                uploadFolder,
                part,
                object : Callback<ResponseCodeModel> {
                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        Helper.log(TAG, "onPhotoUploadFailure: " + t.message)
                        Helper.hideDialog()
                        val intent = Intent(this@ProfilSettingActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    }

                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        Log.e(TAG, "onProfUploadResponse: $response")
                        Helper.hideDialog()
                        navigateToOtherActivity()
                    }
                })
        }

    /**
     * A "signUp" extra on the starting intent marks registration. In that case MainActivity starts
     * as the only task, with from set to signUp. Otherwise the screen just closes back to its
     * caller.
     */
    private fun navigateToOtherActivity(){
        if (intent.hasExtra("signUp")) {
            Helper.hideDialog()
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("from", "signUp")
            startActivity(intent)
            finish()
        } else
            finish()
}




    fun setCityDropDown(countryName: String) {
    }

    /**
     * Wires the birthday picker, the shared year dialog, the country spinner, the save button and
     * the three lock toggles. The lambdas capture the userData parameter, which is the activity's
     * own object, so their writes reach both save paths.
     */
    private fun initClick(userData: UserData) {
        etBirthday.setOnClickListener {
            // The picker allows dates from one hundred years back up to the first day of the
            // current month. Without a stored birthday it opens at the hard-coded defaults below;
            // Calendar months start at 0, so defaultMonth 0 is the first month. With a stored
            // birthday, its milliseconds give the opening day instead.
            val mCalendar = Calendar.getInstance()
            val year = mCalendar.get(Calendar.YEAR)
            val month = mCalendar.get(Calendar.MONTH)


            // mCalendar is moved back 100 years to read the minimum and is then reused. It may be
            // reset to the birthday, and the callback overwrites year, month and day while keeping
            // its time of day.
            mCalendar.add(Calendar.YEAR, -100)
            val minYear = mCalendar.get(Calendar.YEAR)
            val minMonth = mCalendar.get(Calendar.MONTH)
            val minDay = mCalendar.get(Calendar.DAY_OF_MONTH)

            var defaultYear = 2007
            var defaultMonth = 0
            var defaultDay = 1
            if (userData.birthday != "0") {
                // birthday holds epoch milliseconds as a string, so any text that is not a number
                // throws here.
                mCalendar.timeInMillis = userData.birthday?.toLong()!!
                defaultYear = mCalendar.get(Calendar.YEAR)
                defaultMonth = mCalendar.get(Calendar.MONTH)
                defaultDay = mCalendar.get(Calendar.DAY_OF_MONTH)
            }

            // AutoSize recomputes the density against a 720 size before the dialog is built, so
            // the spinner dialog is laid out at that scale.
            AutoSize.autoConvertDensity(this, 720f, false)


            SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback { view, year, monthOfYear, dayOfMonth ->
                    mCalendar.set(Calendar.YEAR, year)
                    mCalendar.set(Calendar.MONTH, monthOfYear)
                    mCalendar.set(Calendar.DATE, dayOfMonth)
                    // Stored as milliseconds text, the format that initEvent and socialSignUp
                    // parse back.
                    userData.birthday = mCalendar.timeInMillis.toString()
                    etBirthday.text = Helper.getBirtday(mCalendar, this)
                }
                .spinnerTheme(R.style.DatePickerSpinner)
                .showTitle(true)
                .showDaySpinner(true)
                .dialogTheme(R.style.DatePickerDialog)
                .defaultDate(defaultYear, defaultMonth, defaultDay)
                .maxDate(year, month, 1)
                .minDate(minYear, minMonth, minDay)
                .build()
                .show()
        }

        // tag records which row opened the single shared year dialog. The item listener reads it
        // when a year is tapped.
        var tag = ""
        val list = ArrayList<Int>()
        val nowCal = Calendar.getInstance()
        val nowYear = nowCal.get(Calendar.YEAR)
        // Years run from 1990 up to and including the current year, so list position n holds 1990
        // + n. For example, tapping position 5 stores "1995".
        val start = 1990
        for (i in start..nowYear)
            list.add(i)
        val dialogYear = Dialog(this, R.style.Theme_Dialog)
        dialogYear.setContentView(R.layout.dialog_chose_year)


        // Any tag other than "middle" or "high", including the "univ" set below, writes the
        // university year.
        val onClick = ItemTouchListener { view, pos ->
            dialogYear.dismiss()
            if (tag == "middle") {
                tvYearMiddle.text = list[pos].toLong().toString()
                userData.middleSchoolYear = list[pos].toLong().toString()
            } else if (tag == "high") {
                tvYearHigh.text = list[pos].toLong().toString()
                userData.highSchoolYear = list[pos].toLong().toString()
            } else {
                tvYearUniversity.text = list[pos].toLong().toString()
                userData.universityYear = list[pos].toLong().toString()
            }
        }
        dialogYear.findViewById<RecyclerView>(R.id.rvYear).layoutManager = LinearLayoutManager(this)
        val adapterYear = AYear(list, onClick)
        dialogYear.findViewById<RecyclerView>(R.id.rvYear).adapter = adapterYear

        rlYearMiddle.setOnClickListener {
            tag = "middle"
            dialogYear.show()
        }
        rlYearUniversity.setOnClickListener {
            tag = "univ"
            dialogYear.show()
        }
        rlYearHigh.setOnClickListener {
            tag = "high"
            dialogYear.show()
        }
        // If the country text loaded by initEvent matches a name in the list, the spinner is
        // preselected at that index. The last match wins, and no match leaves the spinner
        // untouched.
        val countriesName = Utils.getCountriesName()
        countryNameSpinner.setItem(countriesName)
        var found = -1
        if(countryNameEdiText.text.toString().isNotEmpty()){
            val name = countryNameEdiText.text.toString()
            countriesName.forEachIndexed { index: Int, countryName: String? ->
                if(name == countryName){
                    found = index
                }
            }
        }

        countryNameEdiText.setOnClickListener {
            countryNameSpinner.performClick()
        }
        if(found != -1)
            countryNameSpinner.setSelection(found)

        countryDropDownIV.setOnClickListener {
            countryNameSpinner.performClick()
        }

        // Each selection replaces the country text and requests that country's cities by country
        // code, which shows a loading dialog.
        countryNameSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
                countryNameEdiText.text = countriesName[position]
                getAllCitiesOfCountry(Utils.getCountryCode(countriesName[position]))
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }

        }


        // Social sign-up accounts, flagged in preferences, take socialSignUp. All others must
        // already have a photo, stored or newly picked; without one, the photo error shows and the
        // scroll view jumps to the top.
        btnSave.setOnClickListener {
            val isFromSocialSignUp = SPManager.getBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP, false)
            Log.e(TAG, "initClick: $isFromSocialSignUp")
            if (isFromSocialSignUp) {
                socialSignUp(userData)
            } else {
                Log.e(TAG, "initClick: isProfilePicUpdated $isProfilePicUpdated")

                if (isProfilePicUpdated) {
                    updateUserDataExceptProfileImageAfterValidation(userData)
                } else {
                    tvPhotoError.visibility = View.VISIBLE

                    scrollView.post {
                        scrollView.fullScroll(View.FOCUS_UP)
                    }
                }
            }
        }

        galleryRadioLayout.setOnClickListener {

            // Each toggle flips between "0" and "1", and any value other than "0" becomes "0". The
            // new value reaches preferences only after the normal save passes validation.
            userData.lockGallery = when (userData.lockGallery) {
                "0" -> {
                    galleryRadio.setImageResource(R.drawable.ic_radio_selected)
                    "1"
                }
                else -> {
                    galleryRadio.setImageResource(R.drawable.ic_radio_button)
                    "0"
                }
            }
        }
        profileRadioLayout.setOnClickListener {
            userData.lockProfile = when (userData.lockProfile) {
                "0" -> {
                    profileRadio.setImageResource(R.drawable.ic_radio_selected)
                    "1"
                }
                else -> {
                    profileRadio.setImageResource(R.drawable.ic_radio_button)
                    "0"
                }
            }
        }
        friendsRadioLayout.setOnClickListener {
            userData.lockFriends = when (userData.lockFriends) {
                "0" -> {
                    friendsRadio.setImageResource(R.drawable.ic_radio_selected)
                    "1"
                }
                else -> {
                    friendsRadio.setImageResource(R.drawable.ic_radio_button)
                    "0"
                }
            }
        }

    }

    /**
     * Handles the normal save. City and country are validated first, then gender; each failure
     * shows its error, scrolls to it and returns before any network call. On success it copies the
     * form into userData, stores the lock flags, marks the settings and sign-up status "closed"
     * before the result is known, and calls updateProfil. locVisibility, status, interest,
     * birthday and the years come from the handlers, not from the views here.
     */
    private fun updateUserDataExceptProfileImageAfterValidation(userData: UserData) {
        tvPhotoError.visibility = View.GONE
       var city = cityNameTV.text.toString().trim()
       var country = countryNameEdiText.text.toString().trim()

        Log.e(TAG, "initClick: city: $city" + " , country: $country")

        // Both values are read from the views, so a country picked without a city stops the save
        // here.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(country)){
            tvCountryError.visibility = View.VISIBLE

            scrollView.post {
                scrollView.scrollTo(0, tvCountryError.bottom + 250)
            }
            return
        }else {
            tvCountryError.visibility = View.GONE
        }


        userData.country = countryNameEdiText.text.toString().trim()
        userData.city =  cityNameTV.text.toString().trim()

        userData.childhoodName = etChildhoodName.text.toString().trim()
        userData.username = etUsername.text.toString().trim()

        userData.displayName = etDisplayName.text.toString().trim()
        userData.fullname = etFullname.text.toString().trim()

        userData.primarySchool = etPrimarySchool.text.toString().trim()
        userData.middleSchool = etMiddle.text.toString().trim()
        userData.highSchool = etHigh.text.toString().trim()

        userData.university = etUniversity.text.toString().trim()
        userData.schoolShow = sbSchool.isChecked.toString()
        userData.work = etWork.text.toString().trim()

        userData.workShow = sbWork.isChecked.toString()


        // "1" when chat is marked not available and "0" otherwise, the same codes onCreate reads.
        userData.chatAvail = if(findViewById<RadioButton>(R.id.rbChatNotAvailable).isChecked) "1" else "0"
        userData.visibilityStatus = if (findViewById<RadioButton>(R.id.rbOnlineVisible).isChecked) "visible" else "invisible"
        userData.quote = etAboutMe.text.toString()

        if (radioButtonFemale.isChecked) {
            tvGenderError.visibility = View.GONE
            userData.gender = "female"
        } else if (radioButtonMale.isChecked) {
            tvGenderError.visibility = View.GONE
            userData.gender = "male"
        } else {
            tvGenderError.visibility = View.VISIBLE

            scrollView.post {
                scrollView.scrollTo(
                    0,
                    tvGenderError.bottom + 150
                )
            }
            return
        }

        // The loading dialog opened here is closed by onFailure or by the upload and navigation
        // step that follows onSuccessUpdate.
        Helper.showDialog(getString(R.string.loading_update_profil), this)
        SPManager.saveSPString(
            SPManager.SP_LOCK_GALLERY, userData.lockGallery!!
        )
        SPManager.saveSPString(
            SPManager.SP_LOCK_PROFILE, userData.lockProfile!!
        )
        SPManager.saveSPString(
            SPManager.SP_LOCK_FRIENDS, userData.lockFriends!!
        )
        SPManager.saveSPString(
            SPManager.SP_PROFILE_SETTINGS_STATUS,
            "closed"
        )
        SPManager.saveSPString(SPManager.SP_SIGN_UP_STATUS, "closed")
        profilPresenter?.updateProfil(SPManager.spUserId, userData)
    }

    /**
     * Handles the social sign-up save. It checks, in order, the username, birthday and minimum
     * age, gender, photo, and city and country. It then shows a loading dialog and asks Firebase
     * for the instance token; login runs only when the intent carries an "email" extra. An empty
     * username only sets the message, and the validity check right after it is what returns.
     */
    private fun socialSignUp(userData: UserData) {
        if (TextUtils.isEmpty(
                etUsername.text.toString()
            )
        ) {
            tvNameError.visibility = View.VISIBLE
            tvNameError.text = getString(R.string.u_name_empty_error)

            scrollView.post {
                scrollView.scrollTo(
                    0,
                    tvNameError.bottom + 150
                )
            }
        } else {
            tvNameError.visibility = View.GONE
        }
        if (!Util.isValidUsername(etUsername.text.toString())) {
            tvNameError.visibility = View.VISIBLE

            scrollView.post {
                scrollView.scrollTo(
                    0,
                    tvNameError.bottom + 150
                )
            }
            // Names shorter than 5 characters get the empty-name message; longer invalid names get
            // the invalid-name message.
            if (etUsername.text.toString().length < 5) {
                tvNameError.text = getString(R.string.u_name_empty_error)
            } else {
                tvNameError.text = getString(R.string.u_name_invalid_error)

            }
            return
        }
        tvNameError.visibility = View.GONE

        Log.e("btnSave", "username ok ")

        // Both an empty birthday and "0" mean no birthday was chosen.
        if (!TextUtils.isEmpty(userData.birthday) && userData.birthday != "0") {
            tvBirthError.visibility = View.GONE

            // Age gate: the birthday must be no later than this moment 13 years ago. For example,
            // a birthday 12 years and 11 months back is a larger millisecond value than the
            // cutoff, so a toast shows and nothing is sent.
            val mCalendar = Calendar.getInstance()
            mCalendar.add(Calendar.YEAR, -13)
            val dbDate = userData.birthday?.toLong()!!
            if (dbDate > mCalendar.timeInMillis) {
                Helper.toastCustom(this, getString(R.string.message_gotcha_age))
                return
            }
        } else {
            tvBirthError.visibility = View.VISIBLE

            scrollView.post {
                scrollView.scrollTo(
                    0,
                    tvBirthError.bottom + 150
                )
            }
            return
        }
        Log.e("btnSave", "bd ok ")

        val gender: String
        if (radioButtonFemale.isChecked) {
            tvGenderError.visibility = View.GONE
            gender = "female"
        } else if (radioButtonMale.isChecked) {
            tvGenderError.visibility = View.GONE
            gender = "male"
        } else {
            tvGenderError.visibility = View.VISIBLE

            scrollView.post {
                scrollView.scrollTo(
                    0,
                    tvGenderError.bottom + 150
                )
            }
            return
        }
        Log.e("btnSave", "gender ok ")

        // On this path the photo requirement is checked against the stored SP_USER_IMAGE or a
        // newly picked image, not against isProfilePicUpdated.
        if (TextUtils.isEmpty(SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE)) && selectedImagePath.isEmpty()) {
            tvPhotoError.visibility = View.VISIBLE

            scrollView.post {
                scrollView.fullScroll(View.FOCUS_UP)
            }
            return
        } else {
            tvPhotoError.visibility = View.GONE
            // The upload after the login sends userData.image, so a newly picked photo goes there.
            if (selectedImagePath.isNotEmpty()) userData.image = selectedImagePath
        }
        Log.e("btnSave", "image ok : " + SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE))

        val city = cityNameTV.text.toString().trim()
        val country = countryNameEdiText.text.toString().trim()
        // Unlike the normal save, this path writes city and country into userData only after both
        // pass the check.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(country)) {
            tvCountryError.visibility = View.VISIBLE

            scrollView.post {
                scrollView.scrollTo(
                    0,
                    tvCountryError.bottom + 250
                )
            }
            return
        } else {
            tvCountryError.visibility = View.GONE
            userData.city = city
            userData.country = country
        }
        Log.e("btnSave", "city country ok" + userData.city + " " + userData.country)

       // The display name is taken untrimmed here; updateUserData later overwrites it with the
       // trimmed text.
       userData.displayName = etDisplayName.text.toString()

        Helper.showDialog(getString(R.string.loading_update_profil), this)

        // The instance token becomes the token field sent by login.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { instanceIdResult ->
                if (intent.getStringExtra("email") != null)
                    login(
                        email = intent.getStringExtra("email")!!,
                        firebaseId = SPManager.getStringValueFromPref(SPManager.SP_USER_ID),
                        username = etUsername.text.toString(),
                        gender = gender,
                        token = instanceIdResult.token,
                        language = userData.language!!,
                        dob = userData.birthday!!,
                        socialLoginType = (SPManager.getStringValueFromPref(SPManager.SP_USER_PROVIDER))
                    )
            }
            .addOnFailureListener { e ->
                Log.e("btnSave", "initClick: " + e.localizedMessage)
                Helper.hideDialog()
                Helper.toastCustom(this@ProfilSettingActivity, getString(R.string.something_went_wrong))
            }

    }

    /**
     * Shows a confirmation dialog. On OK it gets the Firebase token and runs checkUserName, using
     * email, firebaseId and provider read from intent extras; the "!!" operators require the
     * firebaseId and provider extras to be present.
     */
    private fun showDialogUsername(gender: String) {
        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_username)

        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()

            FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener { instanceIdResult ->

                        if (intent.getStringExtra("email") != null)
                            checkUserName(
                                email = intent.getStringExtra("email")!!,
                                username = etUsername.text.toString(),
                                firebaseId = intent.getStringExtra("firebaseId")!!,
                                gender = gender,
                                token = instanceIdResult.token,
                                language = userData.language!!,
                                dob = userData.birthday!!,
                                socialLoginType = intent.getStringExtra("provider")!!
                            )
                    }
        }
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Asks the server whether the username is free, sending empty email and phone fields. Response
     * code "1" continues to login with the loading dialog still shown. Otherwise the dialog
     * closes: the exact message "This username has been taken" becomes the inline name error, and
     * any other message is shown as a toast. A null body or message shows nothing.
     */
    private fun checkUserName(
         email: String,
         firebaseId: String,
         username: String,
         gender: String,
         token: String,
         language: String,
         dob: String,
         socialLoginType: String
    ) {
        Log.e(TAG, "checkUserName")
        Helper.showDialog(getString(R.string.please_wait), this)
        val userMap = HashMap<String, String>()
        userMap["username"] = username
        userMap["email"] = ""
        userMap["phone"] = ""

        AppApplication.apiManager.checkUserName(
            Helper.printKeyHash(this)!!,
            userMap,
            object : Callback<ResponseCodeModel> {
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    Log.d(TAG, "onUserNameFailure: " + t.message)
                    Helper.hideDialog()

                    Helper.toastCustom(this@ProfilSettingActivity, getString(R.string.something_went_wrong))
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>
                ) {
                    Log.e(TAG, "onUserNameCheckResponse: $response")

                    if (response.body()?.responseCode == "1") {
                        login(email, firebaseId, username, gender, token, language, dob, socialLoginType)
                    } else {
                        Helper.hideDialog()
                        if (response.body()?.responseMsg != null) {
                            if (response.body()?.responseMsg == "This username has been taken") {
                                tvNameError.visibility = View.VISIBLE
                                tvNameError.text = getString(R.string.u_name_taken)
                                scrollView.post {
                                    scrollView.scrollTo(
                                        0,
                                        tvNameError.bottom + 150
                                    )
                                }
                            } else {
                                Helper.toastCustom(
                                    this@ProfilSettingActivity,
                                    response.body()?.responseMsg!!
                                )
                            }
                        }
                    }

                }
            })

    }


    /**
     * Logs the social account in with the form's username, gender, birth date and token;
     * userProfileImage is sent empty. Without a "credential" intent extra it returns before making
     * any request. On success it stores the username, login flags, credential, id, birthday and
     * gender, and clears the social sign-up flag so the next save takes the normal path. It then
     * continues to updateUserData.
     */
    private fun login(
         email: String,
         firebaseId: String,
         username: String,
         gender: String,
         token: String,
         language: String,
         dob: String,
         socialLoginType: String
    ) {
        Log.e(TAG, "login")

        val profileimage = userData.image

        val userMap = HashMap<String, String>()
        userMap["email"] = email
        userMap["firebaseId"] = firebaseId
        userMap["phonenumber"] = ""
        userMap["username"] = username
        userMap["gender"] = gender
        userMap["token"] = token
        userMap["language"] = language
        userMap["birthDate"] = dob
        userMap["socialLoginType"] = socialLoginType
        // The image is not part of the login request; it goes out with the profile map in
        // addUpdateUserProfile.
        userMap["userProfileImage"] = ""

        val credential: String? = intent.getStringExtra("credential")


        if (TextUtils.isEmpty(credential)) {
            return
        }

        AppApplication.apiManager.login(
            Helper.printKeyHash(this)!!,
            userMap,
            object : Callback<LoginUserData> {
                // A failed login request hides the loading dialog and shows a message.
                override fun onFailure(call: Call<LoginUserData>, t: Throwable) {
                    Log.d(TAG, "onLoginFailure: " + t.message)
                    Helper.hideDialog()
                    Helper.toastCustom(this@ProfilSettingActivity, getString(R.string.something_went_wrong))
                }

                override fun onResponse(
                    call: Call<LoginUserData>,
                    response: Response<LoginUserData>
                ) {
                    Log.d("onResponse", "onResponse")

                    // Util.checkResponseIsSuccess decides success from the response code. On
                    // failure the server's message is shown, or a generic one when it is empty.
                    if (Util.checkResponseIsSuccess(response.body()?.responseCode)) {
                        SPManager.SPManager(this@ProfilSettingActivity)
                        SPManager.saveSPString(
                            SPManager.SP_USERNAME,
                            username
                        )
                        // credential was checked as non-empty before the request, so this branch
                        // runs on every successful response.
                        if (credential != null) {
                            SPManager.SPManager(this@ProfilSettingActivity)
                            SPManager.saveSPBoolean(SPManager.SP_SUDAH_LOGIN, true)
                            SPManager.saveSPBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP, false)
                            SPManager.saveSPString(SPManager.SP_USER_Cred, credential)
                            SPManager.saveSPString(SPManager.SP_USER_ID, firebaseId)
                            SPManager.saveSPString(SPManager.SP_USER_BIRTHDAY, dob)
                            SPManager.saveSPString(SPManager.SP_USER_GENDER, gender)
                            userData.gender = gender

                            updateUserData()
                        }
                    } else {
                        Helper.hideDialog()
                        if (!TextUtils.isEmpty(response.body()?.responseMsg))
                            Helper.toastCustom(
                                this@ProfilSettingActivity,
                                response.body()?.responseMsg!!
                            )
                        else
                            Helper.toastCustom(this@ProfilSettingActivity, getString(R.string.something_went_wrong))
                    }
                }

            })
    }

    /**
     * Copies the form into userData after login, using trimmed text, and derives chatAvail and
     * visibilityStatus from the buttons. It then sends everything through addUpdateUserProfile.
     * City, country and the picked image were already set in socialSignUp.
     */
    private fun updateUserData() {
        Log.e(TAG, "updateUserData")
        userData.childhoodName = etChildhoodName.text.toString().trim()
        userData.username = etUsername.text.toString().trim()

        userData.displayName = etDisplayName.text.toString().trim()
        userData.fullname = etFullname.text.toString().trim()

        userData.primarySchool = etPrimarySchool.text.toString().trim()
        userData.middleSchool = etMiddle.text.toString().trim()
        userData.highSchool = etHigh.text.toString().trim()

        userData.university = etUniversity.text.toString().trim()
        userData.schoolShow = sbSchool.isChecked.toString()
        userData.work = etWork.text.toString().trim()

        userData.workShow = sbWork.isChecked.toString()
        userData.quote = etAboutMe.text.toString().trim()

        userData.chatAvail = if(findViewById<RadioButton>(R.id.rbChatNotAvailable).isChecked) "1" else "0"
        userData.visibilityStatus = if (findViewById<RadioButton>(R.id.rbOnlineVisible).isChecked) "visible" else "invisible"

        addUpdateUserProfile(userData)
    }

    /**
     * Fills the form from userData when the screen starts. A non-empty stored image counts as a
     * photo for the normal save. A stored "0" in displayName or childhoodName shows as empty, and
     * birthday "0" leaves the birthday field blank. Null status and interest default to "Single"
     * and "Friends" and are written back into userData.
     */
    private fun initEvent(userData: UserData) {
        val profileImage = userData.image
        if (profileImage != null) {
            if (profileImage.isNotEmpty()) {
                isProfilePicUpdated = true
                Picasso.get().load(profileImage.updateUrl()).placeholder(R.drawable.ic_empty_user_column)
                    .error(R.drawable.ic_empty_user_column).fit().centerInside()
                    .into(ivProfSet)
            }
        }

        ivProfSet.setOnClickListener {
            showWarningDialog(this , false)
        }
        ivProfCamera.setOnClickListener {
            showWarningDialog(this , true)
        }

        // country must be non-null at this point, or this line throws.
        countryNameEdiText.text = userData.country!!
        cityNameTV.text = userData.city

        etFullname.setText(userData.fullname)
        etDisplayName.setText(if (userData.displayName == "0") "" else userData.displayName)
        etChildhoodName.setText(if (userData.childhoodName == "0") "" else userData.childhoodName)
        etUsername.setText(userData.username)

        if (userData.birthday != "0") {
            val mCalendar = Calendar.getInstance()
            mCalendar.timeInMillis = userData.birthday!!.toLong()
            etBirthday.text = Helper.getBirtday(mCalendar, this)
        }

        if (userData.status != null) {
            changeStatus(userData)
        } else {
            userData.status = "Single"
            changeStatus(userData)
        }

        // Any non-empty gender other than "male", compared ignoring case, selects female. An empty
        // gender leaves both buttons unchecked.
        if (!TextUtils.isEmpty(userData.gender)) {
            if (userData.gender.equals("male", true)) {
                radioButtonMale.isChecked = true
                radioButtonFemale.isChecked = false
            } else {
                radioButtonFemale.isChecked = true
                radioButtonMale.isChecked = false
            }
        }
        if (userData.interest != null) {
            changeInterest(userData)
        } else {
            userData.interest = "Friends"
            changeInterest(userData)
        }

        if (userData.lockGallery == "1") {
            galleryRadio.setImageResource(R.drawable.ic_radio_selected)
        } else {
            galleryRadio.setImageResource(R.drawable.ic_radio_button)
        }

        if (userData.lockProfile == "1") {
            profileRadio.setImageResource(R.drawable.ic_radio_selected)
        } else {
            profileRadio.setImageResource(R.drawable.ic_radio_button)
        }

        if (userData.lockFriends == "1") {
            friendsRadio.setImageResource(R.drawable.ic_radio_selected)
        } else {
            friendsRadio.setImageResource(R.drawable.ic_radio_button)
        }


        // toBoolean gives true only for "true", ignoring case; the stored default "false" leaves
        // the switch off.
        sbSchool.isChecked = userData.schoolShow!!.toBoolean()

        etMiddle.setText(userData.middleSchool)
        tvYearMiddle.text = userData.middleSchoolYear

        etHigh.setText(userData.highSchool)
        etPrimarySchool.setText(userData.primarySchool)
        tvYearHigh.text = userData.highSchoolYear.toString()
        etUniversity.setText(userData.university)
        tvYearUniversity.text = userData.universityYear.toString()

        etWork.setText(userData.work)
        sbWork.isChecked = userData.workShow!!.toBoolean()

        etAboutMe.setText(userData.quote)

    }

    /**
     * Shows the photo-change warning until the user ticks its checkbox. The checkbox state is
     * saved on OK, so later taps go straight to the permission request. Dismissing the dialog any
     * other way does not request permissions.
     */
    private fun showWarningDialog(contextCompat: Context, onCameraTouch: Boolean) {
        if(!SPManager.getBoolean(SPManager.SP_USER_PHOTO_CHANGE_WARNING, false)){
        val dialog = Dialog(contextCompat, R.style.Theme_Dialog)
            dialog.setContentView(R.layout.dialog_content)
        dialog.findViewById<TextView>(R.id.tvContent).setText(R.string.profile_photo_warning)

        dialog.findViewById<Button>(R.id.button).setOnClickListener {
            dialog.dismiss()
            SPManager.saveSPBoolean(SPManager.SP_USER_PHOTO_CHANGE_WARNING , dialog.findViewById<CheckBox>(R.id.checkbox).isChecked)
            getPermission()
        }
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }else{
            getPermission()
        }
}

    /**
     * Any interest containing "Friends" selects the friends icon; every other value, such as
     * "Relations", selects the relation icon.
     */
    private fun changeInterest(userData: UserData) {
        if (userData.interest!!.contains("Friends")) {
            rbFriends.setImageResource(R.drawable.ic_radio_checked)
            rbRelation.setImageResource(R.drawable.ic_radio_unchecked)
        } else {
            rbFriends.setImageResource(R.drawable.ic_radio_unchecked)
            rbRelation.setImageResource(R.drawable.ic_radio_checked)
        }
    }

    /**
     * When this screen is destroyed during a login flow before SPSudahLogin becomes true, the
     * Facebook, Google and Firebase sessions are signed out and Google access is revoked. The "!!"
     * requires SPSudahLogin to be non-null at that point.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!SPManager.SPSudahLogin!! && !TextUtils.isEmpty(from) && from == "login") {
            LoginManager.getInstance().logOut()

            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build()
            val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            mGoogleSignInClient.signOut().addOnCompleteListener(this) {
                Log.d("signOut", "signOut")

            }
            mGoogleSignInClient.revokeAccess().addOnCompleteListener(this) {
                Log.d("signOut", "Revoke")

            }

            FirebaseAuth.getInstance().signOut()
        }
    }

    /**
     * Matching ignores case. An unknown status leaves all three buttons unchecked and keeps the
     * status in userData as it is.
     */
    private fun changeStatus(userData: UserData) {
        if (userData.status!!.equals("Single", true)) {
            rbSingle.isChecked = true
        } else if (userData.status!!.equals("In Relationship", true)) {
            rbInRelationship.isChecked =true
        } else if (userData.status!!.equals("Married", true)) {
            rbMarried.isChecked = true
        }

    }

    /**
     * Builds the full profile map for the server. Every field uses "!!", so a null in any of them
     * throws before the request is sent. firebaseId comes from preferences, which login has just
     * updated. AddUpdateUserProfileCallback receives the result along with this userData.
     */
    private fun addUpdateUserProfile(userData: UserData) {
        val userMap = HashMap<String, String>()
        SPManager.SPManager(this)
        userMap["firebaseId"] = SPManager.spUserId
        userMap["fullname"] = userData.fullname!!
        userMap["childhoodName"] = userData.childhoodName!!
        userMap["displayName"] = userData.displayName!!
        userMap["interest"] = userData.interest!!
        userMap["primarySchool"] = userData.primarySchool!!
        userMap["highSchool"] = userData.highSchool!!
        userMap["middleSchool"] = userData.middleSchool!!
        userMap["schoolShow"] = userData.schoolShow!!
        userMap["university"] = userData.university!!
        userMap["yearHighSchool"] = userData.highSchoolYear!!
        userMap["yearUniversity"] = userData.universityYear!!
        userMap["yearMiddleSchool"] = userData.middleSchoolYear!!
        userMap["status"] = userData.status!!
        userMap["work"] = userData.work!!
        userMap["workShow"] = userData.workShow!!
        userMap["birthday"] = userData.birthday!!
        userMap["gender"] = userData.gender!!
        userMap["chatAvailability"] = userData.chatAvail!!
        userMap["locationVisibility"] = userData.locVisibility!!
        userMap["visibilityStatus"] = userData.visibilityStatus!!
        userMap["city"] = userData.city!!
        userMap["country"] = userData.country!!
        userMap["quote"] = userData.quote!!


        Log.e(TAG, "addUpdateUserProfile")
        AppApplication.apiManager.addUpdateUserProfile(
            Helper.printKeyHash(this)!!,
            userMap,
            AddUpdateUserProfileCallback(this, userData)
        )
    }

    /**
     * Requests the cities for a country code behind a loading dialog;
     * GetAllCitiesOfCountryCallback receives the result.
     */
    private fun getAllCitiesOfCountry(countryCode: String) {

        val userMap = HashMap<String, String>()
        userMap["firebaseId"] = SPManager.spUserId
        userMap["country"] =  countryCode
        Helper.showDialog("Fetching Data...", this)
        AppApplication.apiManager.getAllCitiesOfCountry(
            Helper.printKeyHash(this)!!,
            userMap,
            GetAllCitiesOfCountryCallback(
                this
            )
        )
    }


    override fun onStop() {
        super.onStop()
        Util.minimizeApp(this)
    }

    /**
     * Sends the same multipart request as uploadProfile, for the photo picked on this screen. A
     * network failure or a non-2xx response closes the dialog, shows a toast and stays on the
     * screen. On success it records an activity entry, marks the settings "closed", stores
     * selectedImagePath as the user image and navigates on.
     */
    fun uploadPicToServer(imageFile: File, appUID: String) {

            val fileReqBody = RequestBody.create(MediaType.parse("image/png"), imageFile)
            val appUID = RequestBody.create(MediaType.parse("multipart/form-data"), appUID)
            val uploadFolder = RequestBody.create(MediaType.parse("multipart/form-data"), "profile")
            val part = MultipartBody.Part.createFormData("file", "image.jpg", fileReqBody)

            AppApplication.apiManager.uploadProfile(
                Helper.printKeyHash(this)!!,
                appUID,
                uploadFolder,
                part,
                object : Callback<ResponseCodeModel> {
                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        Helper.hideDialog()
                        Helper.log("onFailure", "onFailure")
                        Toast.makeText(this@ProfilSettingActivity , "Profile pic upload failed", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        if (!response.isSuccessful) {
                            Helper.hideDialog()
                            Toast.makeText(this@ProfilSettingActivity , "Profile pic upload failed", Toast.LENGTH_SHORT).show()
                            return
                        }
                        Helper.addActivity(
                            this@ProfilSettingActivity,
                            getString(R.string.message_activity_upload_profile_picture),
                            System.currentTimeMillis().toString()
                        )
                        Log.e(TAG, "onResponseAb 333333")

                        Helper.log(TAG, "onProfileUploadResponse $response")
                        SPManager.saveSPString(
                            SPManager.SP_PROFILE_SETTINGS_STATUS,
                            "closed"
                        )
                        // The picked local path is stored as given, so initEvent loads it on the
                        // next visit.
                        SPManager.saveSPString(SPManager.SP_USER_IMAGE, selectedImagePath)

                        Helper.hideDialog()
                        navigateToOtherActivity()

                    }
                })
        }

    /**
     * Final step of the normal save, called from onSuccessUpdate. isProfilePicUpdated can be true
     * only because a stored image was loaded, with selectedImagePath still empty; that case
     * navigates without uploading.
     */
    private fun checkForProfilePicUpdate() {
        Log.e(TAG, "onResponseAb: 222222")

        Log.e(TAG, "onResponseAb 222222: " + isProfilePicUpdated)
        // Only a newly picked local image is uploaded; otherwise leave the screen.
        if (isProfilePicUpdated && selectedImagePath.isNotEmpty()) {
            // The URI string is parsed to a file path; a string without a path throws at "!!".
            uploadPicToServer(File(Uri.parse(selectedImagePath).path!!), SPManager.spUserId)
        } else {
            navigateToOtherActivity()
        }

    }
}
