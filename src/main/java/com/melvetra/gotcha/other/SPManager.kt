/*
 * Keeps app settings in one private SharedPreferences file, named by SP_APP, behind a process-wide
 * singleton so callers can read and write values by string key. SPManager must run with a non-null
 * Context before any other member, because it fills the lateinit sp and spEditor that every read
 * and save depends on. Until then, any access throws. Saves put a value on the one shared editor
 * and commit at once, while reads go straight to sp with a default chosen per method. The string
 * vals are the key names callers pass in.
 */
package com.melvetra.gotcha.other

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

object SPManager {

    /**
     * Set only by SPManager. Reading it before that call has succeeded throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sp: SharedPreferences

    /**
     * One editor reused by every save. Because it is internal, module code can put values on it
     * too, and those are written by the next commit made here.
     */
    internal lateinit var spEditor: SharedPreferences.Editor
    /**
     * Plain in-memory flag. No method shown here stores it, so it resets when the process
     * restarts.
     */
    var is_filter: Boolean = false

    /**
     * Name of the preferences file itself, not a key inside it.
     */
    val SP_APP = "spApp"
    val SP_USER_ID = "spUserId"
    val SP_USER_Cred = "spUserCred"
    val SP_SUDAH_LOGIN = "spSudahLogin"
    val SP_LAST_LATITUDE = "splastLatitude"
    val SP_LAST_LONGITUDE = "spLastLongitude"
    val SP_LAST_LOC_UPDATE = "spLastLocUpdate"
    val SP_LAST_ACITIVITY = "spLastActivity"
    val SP_LAST_ACITIVITY_UPDATE = "spLastActivityUpdate"
    val SP_USERNAME = "spUserName"
    val SP_USER_PHOTO = "spUserPhoto"
    val SP_USER_FULL_NAME = "spUserFullName"
    val SP_USER_CHILDHOOD_NAME = "spUserChildhoodName"
    val SP_USER_DISPLAY_NAME = "spUserDisplayName"
    val SP_USER_PROVIDER = "spUserProvider"
    val SP_USER_BIRTHDAY = "spUserBirthday"
    val SP_USER_STATUS = "spUserStatus"
    val SP_USER_INTREST = "spUserInterest"
    val SP_USER_SCHOOL_SHOW = "spUserSchoolShow"
    val SP_USER_MIDDLE_SCHOOL = "spUserMiddleSchool"
    val SP_USER_HIGH_SCHOOL = "spUserHighSchool"
    val SP_USER_PRIMARY_SCHOOL = "spUserPrimarySchool"
    val SP_USER_UNIVERSITY = "spUserUniversity"
    val SP_USER_WORK = "spUserWork"
    val SP_USER_WORK_SHOW = "spUserWorkSHow"
    val SP_USER_MIDDEL_SCHOOL_YEAR = "spUserMiddleSchoolYear"
    val SP_USER_HIGH_SCHOOL_YEAR = "spUserHighSchoolYear"
    val SP_USER_UNIVERSITY_YEAR = "spUserUniversityYear"
    val SP_USER_EMAIL = "spUserEmail"
    val SP_USER_GENDER = "spUserGender"
    val SP_USER_COUNTRY = "spUserCountry"
    val SP_USER_PHONE = "spUserPhone"
    val SP_USER_TOKEN = "spUserToken"
    val SP_USER_LANGUAGE = "spUserLanguage"
    val SP_USER_IMAGE = "spUserImage"
    val SP_USER_QUOTE = "spUserQuote"
    val SP_USER_CITY = "spUserCity"
    val SP_USER_HEADER = "spUserHeader"
    val SP_PROFILE_SETTINGS_STATUS = "spProfileSettingsStatus"
    val SP_SIGN_UP_STATUS = "spSignUpStatus"
    val SP_SIGN_UP_PASS_STATUS = "spSignUpPassStatus"
    val SP_USER_ONLINE_VISIBILITY = "spUserOnlineVisibility"
    val SP_USER_LOCATION_VISIBILITY = "spUserLocationVisibility"
    val SP_USER_CHAT_AVAILABILITY = "spUserChatAvailability"
    val SP_USER_NOTIFICATION_COUNT = "spUserNotificationCount"
    val SP_USER_MESSAGE_COUNT = "spUserMessageCount"
    val SP_USER_MESSAGE_NOTIFICATION_URI = "spUserMessageNotification"
    val SP_USER_MESSAGE_NOTIFICATION_TITLE = "spUserMessageNotificationTitle"
    val SP_USER_LED = "spUserLED"
    val SP_USER_VIBRATION = "spUserVibration"
    val SP_USER_GOTCHA_NOTIFCATION_DISTANCE = "spUserGotchaNotificationDistance"
    val SP_USER_GOTCHA_NOTIFCATION = "spUserGotchaNotification"
    val SP_USER_NOTIFICATION_CHANNEL = "spUserNotificationChannel"
    val SP_USER_NOTIFICATION_CHANGED = "spUserNotificationChanged"
    val SP_USER_POST_CONTENT_MESSAGE = "spUserPostContentMessage"
    val SP_USER_LIKE_COMMENT_NOTIFICATION = "spUserLikeCommentNotification"
    val SP_USER_PHOTO_CHANGE_WARNING = "spUserPhotoChangeWarning"

    val SP_FILTER_GENDER_PREFERENCE = "spFilterGenderPreference"
    val SP_FILTER_CONTINENT_PREFERENCE = "spFilterContinentPreference"
    val SP_FILTER_COUNTRY_PREFERENCE = "spFilterCountryPreference"
    val SP_FILTER_STATUS_PREFERENCE = "spFilterStatusPreference"
    val SP_FILTER_INTEREST_PREFERENCE = "spFilterInterestPreference"
    val SP_FILTER_CHATAVAIL_PREFERENCE = "spFilterChatAvailPreference"
    val SP_FILTER_AGEMIN_PREFERENCE = "spFilterAgeMinPreference"
    val SP_FILTER_AGEMAX_PREFERENCE = "spFilterAgeMaxPreference"
    val SP_AD_SHOW = "spAdShow"
    val SP_APP_UPDATE_COUNT = "spAppUpdateCount"
    val SP_LOCK_GALLERY = "spLockGallery"
    val SP_LOCK_PROFILE = "spLockProfile"
    val SP_LOCK_FRIENDS = "spLockFriends"

    val JOURNEY_NOTIFICATION_EVERYONE = "journey"
    val SIGN_UP_PASS = "sign_up_pass"
    val IS_FROM_SOCIAL_SIGN_UP = "isFromSocialSignUp"

    // Loads the app preferences and their editor; failures are only logged
    fun SPManager(context: Context?) {
        // With a null context, the safe call yields null and the !! throws NullPointerException.
        // The catch then logs it and leaves sp and spEditor unset, so later reads and saves throw
        // instead.
        try {
            sp = context?.getSharedPreferences(SP_APP, Context.MODE_PRIVATE)!!
            // Calling SPManager again swaps in a fresh editor, and any uncommitted puts on the
            // previous one are lost.
            spEditor = sp.edit()
        } catch (e: Exception) {
            Log.e("SPManager", "SPManager: " + e.message)
        }
    }

    fun saveSpNotification(keySP: String, value: String) {
        spEditor.putString(keySP, value)
        // commit writes to disk before returning and reports success as a Boolean, which is
        // ignored here, so a failed write goes unnoticed.
        spEditor.commit()
    }

    /**
     * Unlike the other string getters, this one returns the nullable result without forcing it.
     */
    fun getNotificationStateFromPref(string: String, defaultValue: String): String? {
        return sp.getString(string, defaultValue)
    }

    public fun saveSPString(keySP: String, value: String) {
        spEditor.putString(keySP, value)
        spEditor.commit()
    }

    public fun saveSPInt(keySP: String, value: Int) {
        spEditor.putInt(keySP, value)
        spEditor.commit()
    }

    public fun saveSPBoolean(keySP: String, value: Boolean) {
        spEditor.putBoolean(keySP, value)
        spEditor.commit()
    }

    public fun getSpUserId(): String {
        // A user id that was never saved comes back as "" rather than null.
        return sp.getString(SP_USER_ID, "")!!
    }
    // Kotlin callers read these both as properties and as getters.
    val spUserId: String @JvmName("spUserId") get() = getSpUserId()
    val spUserName: String @JvmName("spUserName") get() = getSpUserName()
    val spNotificationCount: Int @JvmName("spNotificationCount") get() = getSpNotificationCount()
    val SPSudahLogin: Boolean? @JvmName("SPSudahLogin") get() = getSPSudahLogin()
    @JvmName("spUsernameKey") fun getSP_USERNAME() = SP_USERNAME
    @JvmName("spUserPostContentMessageKey") fun getSP_USER_POST_CONTENT_MESSAGE() = SP_USER_POST_CONTENT_MESSAGE

    public fun getSpUserName(): String {
        return sp.getString(SP_USERNAME, "")!!
    }

    public fun getSpNotificationCount(): Int {
        return sp.getInt(SP_USER_NOTIFICATION_COUNT, 0)
    }

    public fun getStringValueFromPref(string: String): String {
        // A missing key yields the string "0", not "", so callers must compare against "0" to
        // detect an unset value.
        return sp.getString(string, "0")!!
    }

    fun getStringValueFromPref(key: String, defaultValue: String): String {
        return sp.getString(key, defaultValue)!!
    }

    fun getIntValueFromPref(key: String, defaultValue: Int): Int {
        return sp.getInt(key, defaultValue)
    }

    public fun getStringEmptyValueFromPref(string: String): String? {
        return sp.getString(string, "")
    }

    public fun getSpUserCred(): String? {
        return sp.getString(SP_USER_Cred, "")
    }

    /**
     * The declared type is nullable, but getBoolean with a default returns false when the login
     * flag is unset.
     */
    fun getSPSudahLogin(): Boolean? {
        return sp.getBoolean(SP_SUDAH_LOGIN, false)
    }

    /**
     * Lets toggles read as on until they are explicitly saved as false.
     */
    fun getBooleanDefaultTrue(string: String): Boolean {
        return sp.getBoolean(string, true)
    }

    fun getBoolean(string: String, defaultValue: Boolean): Boolean {
        return sp.getBoolean(string, defaultValue)
    }

    fun getNotificationDistance(): Int {
        // Falls back to 300 when no distance has been saved.
        return sp.getInt(SP_USER_GOTCHA_NOTIFCATION_DISTANCE, 300)
    }

    fun clearAll() {
        // Wipes every key in the file through a separate editor, including the user id and login
        // flag. Afterwards getSpUserId returns "" and getSPSudahLogin returns false.
        sp.edit().clear().commit()
    }
}
