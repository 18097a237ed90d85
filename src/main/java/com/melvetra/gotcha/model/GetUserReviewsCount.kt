/*
 * User review tallies kept as the strings read from bad and friendly, made Parcelable so they can
 * pass through Android intents and bundles.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GetUserReviewsCount(
    @SerializedName("bad")
    val bad: String? = null,
    @SerializedName("friendly")
    val friendly: String? = null
) : Parcelable {

    /**
     * Writing bad then friendly must match the read order in createFromParcel, or the values swap.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bad)
        parcel.writeString(friendly)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's creator through a static field named CREATOR, which this named
     * companion provides.
     */
    companion object CREATOR : Parcelable.Creator<GetUserReviewsCount> {
        override fun createFromParcel(parcel: Parcel): GetUserReviewsCount {
            return GetUserReviewsCount(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GetUserReviewsCount?> {
            return arrayOfNulls(size)
        }
    }
}
