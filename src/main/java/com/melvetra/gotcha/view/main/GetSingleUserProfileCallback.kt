/*
 * Handles a single-user-profile response. It logs the body as JSON, and when responseCode is "1"
 * with a non-null userList it opens the first user through activity.openProfil. The loading dialog
 * is hidden both after the response and in onComplete.
 */
package com.melvetra.gotcha.view.main

import android.util.Log

import com.google.gson.Gson
import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.api.RetroCustomCallBack

import retrofit2.Call
import retrofit2.Response

class GetSingleUserProfileCallback(private val activity: MainActivity): RetroCustomCallBack<UserListData>(activity){
    override fun onComplete() {
        Helper.hideDialog()
    }

    override fun onResponseAb(call: Call<UserListData>, response: Response<UserListData>) {
        try {
            // Gson writes a null body as "null", so this log line does not throw.
            Log.e(activity.TAG, "userProfile: " + Gson().toJson(response.body()))
            // A null body or an empty userList throws at the !! or [0]. The catch prints it and
            // the dialog is still hidden.
            if (response.body()!!.responseCode == "1") {
                //check data
                if (response.body() != null && response.body()!!.userList != null) {
                    // Open the profile of the first returned user
                    activity.openProfil(response.body()!!.userList!![0])
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Helper.hideDialog()
    }

}
