/*
 * Gson target for a friends reply: status fields alongside a UserFriend list.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserFriendsData {
    @Expose
    @SerializedName("ResponseCode")
    var responseCode: String? = null

    @Expose
    @SerializedName("TimeZone")
    var timeZone: String? = null

    @Expose
    @SerializedName("ResponseMsg")
    var responseMsg: String? = null

    /**
     * Null rather than empty when the reply omits UserFriends, so callers must null-check before
     * iterating.
     */
    @Expose
    @SerializedName("UserFriends")
    var userFriends: List<UserFriend>? = null

    @Expose
    @SerializedName("Result")
    var result: String? = null
}
