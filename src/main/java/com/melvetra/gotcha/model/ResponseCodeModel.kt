/*
 * Holds the status fields Gson reads from a server reply, each null when its JSON key is missing.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseCodeModel {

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

    /**
     * This is renamed on the JVM because the property already compiles to getResponseCode; both
     * return the same field.
     */
    @JvmName("responseCodeOf")
    fun getResponseCode(): String? = responseCode

    @JvmName("responseMsgOf")
    fun getResponseMsg(): String? = responseMsg
}
