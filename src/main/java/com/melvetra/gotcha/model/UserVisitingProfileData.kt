/*
 * Mutable Gson model for a visited-profile response: status strings plus a nested
 * UserVisitingProfile, each null until Gson fills it.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserVisitingProfileData {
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

    @SerializedName("UserVisitingProfile")
    @Expose
    var userVisitingProfile: UserVisitingProfile? = null
}
