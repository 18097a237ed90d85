/*
 * Handles the all-users response. When responseCode is "1" and userFriends is present, it replaces
 * the shared MyConstants.itemListAllUser with a new list of those users, then asks the activity to
 * build its mentionable adapter. Exceptions are printed, and the loading dialog is hidden after
 * each response.
 */
package com.melvetra.gotcha.view.main

import android.util.Log

import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.model.allmentioneduserlist.AllUsersData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.api.RetroCustomCallBack

import retrofit2.Call
import retrofit2.Response

class GetAllUsersCallback(private val activity: MainActivity) : RetroCustomCallBack<AllUsersData>(activity) {
    override fun onResponseAb(call: Call<AllUsersData>, response: Response<AllUsersData>) {
        try {
            if (response.body()?.responseCode == "1") {
                //check data
                if (response.body() != null && response.body()!!.userFriends != null) {
                    // Add all items from userFriends data to itemList
                    MyConstants.itemListAllUser?.clear()
                    // The old list is cleared before being replaced, so anything still holding the
                    // old reference sees it empty, not refilled.
                    MyConstants.itemListAllUser = ArrayList()
                    MyConstants.itemListAllUser?.addAll(response.body()!!.userFriends!!)
                    // This call comes after the list is filled, so the adapter is built from the
                    // new users.
                    activity.createMentionableAdapter()

                }
            } else if (response.body()!!.responseCode == "2") {

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This sits outside the try block, so the dialog is hidden even when a null body makes the
        // responseCode check throw.
        Helper.hideDialog()
    }

    override fun onComplete() {
       Log.d(activity.TAG, "onComplete: hola")
    }
}
