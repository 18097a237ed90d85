/*
 * Handles the server's answer to a profile save started from ProfilSettingActivity. When the
 * response code is "1", each field of the submitted UserData is copied into SPManager storage and
 * the profile-settings status is stored as "closed". Any other code shows a generic error toast.
 * In onComplete the activity is marked as having an updated picture, and the image URI in userData
 * is turned into a File and passed with the stored user id to the activity's upload method.
 */
package com.melvetra.gotcha.view.main.profil

import android.net.Uri
import android.util.Log
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import java.io.File
import retrofit2.Call
import retrofit2.Response

/**
 * userData is the object that was sent, so the stored values mirror the request rather than
 * anything the server returns.
 */
class AddUpdateUserProfileCallback(private val activity: ProfilSettingActivity,private val userData: UserData) : RetroCustomCallBack<ResponseCodeModel>(activity) {
    override fun onResponseAb(call: Call<ResponseCodeModel>, response: Response<ResponseCodeModel>) {
        Log.e(activity.TAG, "onProfileUpdateResponse: $response")
        if (response.body()!!.responseCode == "1") {
            // Each field is force-unwrapped, so a null field throws before the later keys and the
            // "closed" status are written, while keys saved before it stay written.
            SPManager.saveSPString(SPManager.SP_USER_WORK_SHOW, userData.workShow!!)
            SPManager.saveSPString(SPManager.SP_USER_WORK, userData.work!!)
            SPManager.saveSPString(SPManager.SP_USER_UNIVERSITY_YEAR, userData.universityYear!!)
            SPManager.saveSPString(SPManager.SP_USER_UNIVERSITY, userData.university!!)
            SPManager.saveSPString(SPManager.SP_USER_HIGH_SCHOOL_YEAR, userData.highSchoolYear!!)
            SPManager.saveSPString(SPManager.SP_USER_PRIMARY_SCHOOL, userData.primarySchool!!)
            SPManager.saveSPString(SPManager.SP_USER_HIGH_SCHOOL, userData.highSchool!!)
            SPManager.saveSPString(SPManager.SP_USER_MIDDEL_SCHOOL_YEAR, userData.middleSchoolYear!!)
            SPManager.saveSPString(SPManager.SP_USER_MIDDLE_SCHOOL, userData.middleSchool!!)
            SPManager.saveSPString(SPManager.SP_USER_CHAT_AVAILABILITY, userData.chatAvail!!)
            SPManager.saveSPString(SPManager.SP_USER_ONLINE_VISIBILITY, userData.visibilityStatus!!)
            SPManager.saveSPString(SPManager.SP_USER_LOCATION_VISIBILITY, userData.locVisibility!!)
            SPManager.saveSPString(SPManager.SP_USER_SCHOOL_SHOW, userData.schoolShow!!)
            SPManager.saveSPString(SPManager.SP_USER_CITY, userData.city!!)
            SPManager.saveSPString(SPManager.SP_USER_COUNTRY, userData.country!!)
            SPManager.saveSPString(SPManager.SP_USER_INTREST, userData.interest!!)
            SPManager.saveSPString(SPManager.SP_USER_BIRTHDAY, userData.birthday!!)
            SPManager.saveSPString(SPManager.SP_USER_STATUS, userData.status!!)
            SPManager.saveSPString(SPManager.SP_USER_FULL_NAME, userData.fullname!!)
            SPManager.saveSPString(SPManager.SP_USER_DISPLAY_NAME, userData.displayName!!)
            SPManager.saveSPString(SPManager.SP_USER_CHILDHOOD_NAME, userData.childhoodName!!)
            SPManager.saveSPString(SPManager.SP_USER_GENDER, userData.gender!!)
            SPManager.saveSPString(SPManager.SP_USER_QUOTE, userData.quote!!)
            // Written last, only after every profile field has been stored.
            SPManager.saveSPString(SPManager.SP_PROFILE_SETTINGS_STATUS, "closed")
        } else {
            Helper.toastCustom(context, context.getString(R.string.something_went_wrong))
        }
    }

    override fun onComplete() {
        activity.isProfilePicUpdated=true
        Log.e(activity.TAG, "onResponseAb: 111111")
        activity.uploadPicToServer(File(Uri.parse(userData.image).path), SPManager.spUserId)
    }
}
