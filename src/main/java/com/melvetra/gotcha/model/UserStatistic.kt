/*
 * Holds a visit total as a string and a list of MainItem entries.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.SerializedName

data class UserStatistic(
    @SerializedName("allTimeVisits") val allTimeVisits: String? = null,
    @SerializedName("main") val main: List<MainItem>? = null
)
