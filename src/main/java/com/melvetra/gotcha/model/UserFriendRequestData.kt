/*
 * Gson target for a reply carrying friend requests: the shared status fields plus a list read from
 * the UserFriendRequest key.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserFriendRequestData {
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
     * Stays null, not empty, when the key is missing.
     */
    @Expose
    @SerializedName("UserFriendRequest")
    var userFriendRequest: List<UserFriendRequest>? = null

    @Expose
    @SerializedName("Result")
    var result: String? = null
}
