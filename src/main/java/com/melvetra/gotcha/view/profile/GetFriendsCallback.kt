/*
 * Handles the friends request for the profile screen: a "1" answer with friends replaces the
 * activity's list with a copy of them.
 */
package com.melvetra.gotcha.view.profile

import com.melvetra.gotcha.model.UserFriendsData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.api.RetroCustomCallBack

import retrofit2.Call
import retrofit2.Response

/**
 * Fills ProfileDetailsActivity.itemListFanslist with the current user's friends, which the share
 * dialog offers.
 */
class GetFriendsCallback(private val activity: ProfileDetailsActivity) : RetroCustomCallBack<UserFriendsData>(activity) {

    override fun onResponseAb(call: Call<UserFriendsData>, response: Response<UserFriendsData>) {
        if (response.body()?.responseCode == "1" && response.body()?.userFriends != null) {
            // A new list object is assigned, so anything still holding the old list doesn't see
            // the change.
            activity.itemListFanslist = ArrayList(response.body()!!.userFriends!!)
        }
        // Called on every answer, including those that keep the old list.
        Helper.hideDialog()
    }

    override fun onComplete() {}
}
