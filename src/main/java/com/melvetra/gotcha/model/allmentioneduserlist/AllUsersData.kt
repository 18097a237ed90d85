/*
 * Mutable Gson model for a response carrying status strings and a UserFriends list of UserAll
 * entries; both accessors just return the backing properties.
 */
package com.melvetra.gotcha.model.allmentioneduserlist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AllUsersData {
    @SerializedName("ResponseCode")
    @Expose
    var responseCode: String? = null

    @SerializedName("ResponseMsg")
    @Expose
    var responseMsg: String? = null

    @SerializedName("Result")
    @Expose
    var result: String? = null

    @SerializedName("TimeZone")
    @Expose
    var timeZone: String? = null

    @SerializedName("UserFriends")
    @Expose
    var userFriends:kotlin.collections.List<UserAll>? = null

    @JvmName("responseCodeOf")
    fun getResponseCode(): String? = responseCode

    @JvmName("userFriendsOf")
    fun getUserFriends(): List<UserAll>? = userFriends
}
