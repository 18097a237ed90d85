/*
 * Mutable Gson model for the same response keys, but holding country entries in an array; @Expose
 * only matters when Gson is built to skip unexposed fields.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountriesList {
    @SerializedName("ResponseCode")
    @Expose
var responseCode: String? = null
    @SerializedName("TimeZone")
    @Expose
var timeZone: String? = null
    @SerializedName("ResponseMsg")
    @Expose
var responseMsg: String? = null
    @SerializedName("CountriesResponse")
    @Expose
var countriesResponse: Array<CountriesResponse>? = null
    @SerializedName("Result")
    @Expose
var result: String? = null
    /**
     * Each field is interpolated as is, so a null one prints as null.
     */
    override fun toString(): String {
        return "ClassPojo [ResponseCode = $responseCode, TimeZone = $timeZone, ResponseMsg = $responseMsg, CountriesResponse = $countriesResponse, Result = $result]"
    }
}
