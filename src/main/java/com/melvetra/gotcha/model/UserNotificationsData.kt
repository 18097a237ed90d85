/*
 * Gson target for a notifications reply: the status envelope plus a UserNotification list.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserNotificationsData {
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
     * The JSON key is plural while each element maps to a single UserNotification; null when the
     * key is absent.
     */
    @Expose
    @SerializedName("UserNotifications")
    var userNotifications: List<UserNotification>? = null

    @Expose
    @SerializedName("Result")
    var result: String? = null
}
