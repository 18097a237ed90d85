package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of getCity. Nothing in the app reads more than its status fields.
 */
class SearchedCityData {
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
    @SerializedName("Result")
    var result: String? = null
}
