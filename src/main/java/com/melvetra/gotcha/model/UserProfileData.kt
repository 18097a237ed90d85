/*
 * Gson target for a profile reply, where UserProfile is one nested object rather than a list.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserProfileData {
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
     * Null when the reply carries no UserProfile object.
     */
    @Expose
    @SerializedName("UserProfile")
    var userProfile: UserProfile? = null

    @Expose
    @SerializedName("Result")
    var result: String? = null
}
