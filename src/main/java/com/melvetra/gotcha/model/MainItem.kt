/*
 * Plain data holder that Gson fills from JSON, with each field bound to the key named in its
 * SerializedName annotation. A key missing from the JSON leaves its field null.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.SerializedName

data class MainItem(

    @field:SerializedName("createdDate")
    val createdDate: String? = null,

    @field:SerializedName("userProfileImage")
    val userProfileImage: String? = null,

    @field:SerializedName("firebaseId")
    val firebaseId: String? = null,

    @field:SerializedName("id")
    val id: String? = null,

    @field:SerializedName("visitorUserId")
    val visitorUserId: String? = null
)
