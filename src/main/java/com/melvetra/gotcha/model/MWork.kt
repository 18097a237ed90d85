/*
 * Holds a name with a show flag, made Parcelable by writing the string and then the flag.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MWork(
    var name: String? = null,
    var show: Boolean = false
): Parcelable {
    /**
     * The boolean comes back as an int: 1 means true, 0 means false, and any non-zero value counts
     * as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(if (show) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MWork> {
        override fun createFromParcel(parcel: Parcel): MWork {
            return MWork(parcel)
        }

        override fun newArray(size: Int): Array<MWork?> {
            return arrayOfNulls(size)
        }
    }
}
