/*
 * Copies fields of the visited profile into ProfileDetailsActivity when the answer is "1" and
 * carries a profile; birthday, username and firebaseId are used only in the failure log.
 */
package com.melvetra.gotcha.view.profile

import android.util.Log

import com.melvetra.gotcha.model.UserVisitingProfileData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes the visited user's full name and chat availability ("1" = not available) into
 * ProfileDetailsActivity, which the chat button uses.
 */
class UserProfileCallback(
    private val birthday: String,
    private val activity: ProfileDetailsActivity,
    private val username: String,
    private val firebaseId: String
) : Callback<UserVisitingProfileData> {

    override fun onResponse(call: Call<UserVisitingProfileData>, response: Response<UserVisitingProfileData>) {
        val profile = response.body()?.userVisitingProfile
        if (response.body()?.responseCode == "1" && profile != null) {
            activity.fullName = profile.fullname
            // A null chatAvailability leaves the activity's earlier value unchanged.
            profile.chatAvailability?.let { activity.chatAvailable = it }
        }
    }

    /**
     * Failures are only logged, and the activity keeps its previous values.
     */
    override fun onFailure(call: Call<UserVisitingProfileData>, t: Throwable) {
        Log.d("UserProfileCallback", "onFailure: $username $firebaseId $birthday " + t.message)
    }
}
