/*
 * Gson target for a gallery reply, pairing the status fields with UserGallery entries.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserGalleryData {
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
    @SerializedName("UserGallery")
    var userGallery: List<UserGallery>? = null

    @Expose
    @SerializedName("Result")
    var result: String? = null
}
