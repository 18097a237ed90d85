/*
 * Gson maps a user-statistic response onto this read-only data class; each field is nullable and
 * stays null when its JSON key is absent.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.SerializedName

data class UserStatisticDataResponse(

	@field:SerializedName("ResponseCode")
	val responseCode: String? = null,

	@field:SerializedName("TimeZone")
	val timeZone: String? = null,

	@field:SerializedName("UserStatistic")
	val userStatistic: UserStatistic? = null,

	@field:SerializedName("ResponseMsg")
	val responseMsg: String? = null,

	@field:SerializedName("Result")
	val result: String? = null
)
