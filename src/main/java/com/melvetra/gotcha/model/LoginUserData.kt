/*
 * Gson model of a login reply holding the LoginData payload plus code, message, result and time
 * zone.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginUserData {
    @SerializedName("LoginData")
    @Expose
var loginData: LoginData? = null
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

    /**
     * The loginData property already has a JVM getter named getLoginData, so this function is
     * renamed on the JVM to avoid a signature clash; Kotlin callers still use getLoginData().
     */
    @JvmName("loginDataOf")
    fun getLoginData(): LoginData? = loginData
}
