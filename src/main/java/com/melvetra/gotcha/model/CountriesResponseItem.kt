/*
 * Country entry with the cities response keys plus name; countriesResponse holds this same type,
 * so Gson can parse nested lists to any depth, leaving absent keys null.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.SerializedName

data class CountriesResponseItem(

    @field:SerializedName("ResponseCode")
    val responseCode: String? = null,

    @field:SerializedName("TimeZone")
    val timeZone: String? = null,

    @field:SerializedName("ResponseMsg")
    val responseMsg: String? = null,

    @field:SerializedName("CountriesResponse")
    val countriesResponse: List<CountriesResponseItem>? = null,

    @field:SerializedName("Result")
    val result: String? = null,

    @field:SerializedName("name")
    val name: String? = null
)
