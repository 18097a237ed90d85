/*
 * Gson target for a nearby-users reply, holding status fields and UserNearByList entries.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserNearByListData {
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
     * Filled from the UserNearByList array in the same order; null if the array is absent.
     */
    @Expose
    @SerializedName("UserNearByList")
    var userNearByList: List<UserNearByList>? = null

    @Expose
    @SerializedName("Result")
    var result: String? = null
}
