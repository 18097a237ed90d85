/*
 * Handles the profile request's answer. A "1" answer that carries a profile saves the username,
 * full name and picture to the prefs and then rebuilds the main screen's drawer; any other answer
 * changes nothing.
 */
package com.melvetra.gotcha.view.main

import com.google.android.material.navigation.NavigationView
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserProfileData
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack

import retrofit2.Call
import retrofit2.Response

/**
 * Stores the signed-in user's name and photo from the server and shows them in the drawer header.
 */
class GetUserProfileCallback(private val activity: MainActivity) : RetroCustomCallBack<UserProfileData>(activity) {

    override fun onResponseAb(call: Call<UserProfileData>, response: Response<UserProfileData>) {
        val profile = response.body()?.userProfile
        // Missing profile fields are saved as empty strings, which overwrite the earlier values
        // instead of keeping them.
        if (response.body()?.responseCode == "1" && profile != null) {
            SPManager.saveSPString(SPManager.SP_USERNAME, profile.username ?: "")
            SPManager.saveSPString(SPManager.SP_USER_FULL_NAME, profile.fullname ?: "")
            SPManager.saveSPString(SPManager.SP_USER_IMAGE, profile.userProfileImage ?: "")
            activity.initDrawer(activity.findViewById<NavigationView>(R.id.nav_view))
        }
    }

    override fun onComplete() {
    }
}
