/*
 * Immutable reply holding the reviews count; Parcelize makes it Parcelable so it can travel in a
 * Bundle or Intent.
 */
package com.melvetra.gotcha.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every constructor parameter has a default, so a no-argument construction yields all nulls.
 */
@Parcelize
data class UserReviewsCountResponse(
    @SerializedName("ResponseCode") val responseCode: String? = null,
    @SerializedName("TimeZone") val timeZone: String? = null,
    @SerializedName("ResponseMsg") val responseMsg: String? = null,
    @SerializedName("getUserReviewsCount") val getUserReviewsCount: GetUserReviewsCount? = null,
    @SerializedName("Result") val result: String? = null
) : Parcelable
