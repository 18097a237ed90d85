/*
 * Gson target for a user list reply: status strings plus UserList items.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserListData {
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
     * Each element is built from one object in the JSON UserList array; a missing key leaves this
     * null.
     */
    @Expose
    @SerializedName("UserList")
    var userList: List<UserList>? = null

    @Expose
    @SerializedName("Result")
    var result: String? = null
}
