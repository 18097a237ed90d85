/*
 * On a "1" answer that carries a friend list, replaces the comment screen's itemListFanslist with
 * the returned friends; other answers leave the earlier list in place.
 */
package com.melvetra.gotcha.view.main.comment

import com.melvetra.gotcha.model.UserFriendsData
import com.melvetra.gotcha.other.api.RetroCustomCallBack

import retrofit2.Call
import retrofit2.Response

/**
 * Keeps the signed-in user's friends for the share picker.
 */
class FriendsCallback(private val activity: CommentActivity) : RetroCustomCallBack<UserFriendsData>(activity) {

    override fun onResponseAb(call: Call<UserFriendsData>, response: Response<UserFriendsData>) {
        val friends = response.body()?.userFriends
        if (response.body()?.responseCode == "1" && friends != null) {
            // The list is cleared and refilled in place, so anything holding the same list object
            // sees the new friends.
            activity.itemListFanslist.clear()
            activity.itemListFanslist.addAll(friends)
        }
    }

    override fun onComplete() {
    }
}
