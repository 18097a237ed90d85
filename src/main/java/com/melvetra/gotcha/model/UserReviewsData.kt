/*
 * Gson target for a reviews reply, with the status fields and a list of UserReview entries.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserReviewsData {
    /**
     * The status fields use the same JSON keys as the other reply models.
     */
    @Expose
    @SerializedName("ResponseCode")
    var responseCode: String? = null

    @Expose
    @SerializedName("TimeZone")
    var timeZone: String? = null

    @Expose
    @SerializedName("ResponseMsg")
    var responseMsg: String? = null

    @Expose
    @SerializedName("UserFriendRequest")
    var userNotifications: List<UserReview>? = null

    @Expose
    @SerializedName("Result")
    var result: String? = null
}
