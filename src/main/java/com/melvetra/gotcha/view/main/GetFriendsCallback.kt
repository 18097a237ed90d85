/*
 * Handles the friends-list response. With responseCode "1" and a non-null userFriends, the same
 * users go to three places: a new activity.itemListFanslist, the end of
 * MyConstants.itemListOnline, and MyConstants.itemListFriend after it is cleared. The loading
 * dialog is hidden afterwards in every case.
 */
package com.melvetra.gotcha.view.main

import android.util.Log

import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.model.UserFriendsData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.api.RetroCustomCallBack

import retrofit2.Call
import retrofit2.Response

class GetFriendsCallback(private val activity: MainActivity) : RetroCustomCallBack<UserFriendsData>(activity) {

    override fun onResponseAb(call: Call<UserFriendsData>, response: Response<UserFriendsData>) {
        try {
            // A null body makes the !! throw here. The catch prints it, and hideDialog still runs.
            if (response.body()!!.responseCode == "1") {
                //check data
                if (response.body() != null && response.body()!!.userFriends != null) {
                    // Add all items from userFriends data to itemList

                    MyConstants.itemListFriend?.clear()
                    activity.itemListFanslist = ArrayList()
                    // The fans list is newly created, so it holds only this response's users.
                    activity.itemListFanslist?.addAll(response.body()!!.userFriends!!)
                    MyConstants.itemListOnline?.addAll(response.body()!!.userFriends!!)
                    MyConstants.itemListFriend?.addAll(response.body()!!.userFriends!!)

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Helper.hideDialog()
    }

    override fun onComplete() {
        Log.d(activity.TAG, "onComplete: hola")
    }
}
