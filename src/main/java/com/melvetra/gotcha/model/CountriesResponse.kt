package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A country with its continent, as getAllCountries lists it. A spinner shows it by its name.
 */
class CountriesResponse {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("continent")
    @Expose
    var continent: String? = null

    override fun toString(): String {
        return name ?: ""
    }
}
