/*
 * Gson-mapped response with a code, message, time zone, result and country items; every field
 * defaults to null, so keys missing from the JSON stay null.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.SerializedName

data class AllCitiesResponse(

    @field:SerializedName("ResponseCode")
    val responseCode: String? = null,

    @field:SerializedName("TimeZone")
    val timeZone: String? = null,

    @field:SerializedName("ResponseMsg")
    val responseMsg: String? = null,

    @field:SerializedName("CountriesResponse")
    val countriesResponse: List<CountriesResponseItem>? = null,

    @field:SerializedName("Result")
    val result: String? = null
)
