/*
 * Holds three nullable status flags and makes them Parcelable. writeToParcel and the parcel
 * constructor must agree on field order, or values land in the wrong properties.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MStatus(
    var single: Boolean? = true,
    var relationship: Boolean? = false,
    var married: Boolean? = false
): Parcelable {
    /**
     * Each Boolean? takes up to two ints: a presence flag, then the value. This lets null, true
     * and false all round-trip. For example, ints 1,0 read as false, and a lone 0 reads as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it  == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { if (it  == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { if (it  == 0) null else parcel.readInt() != 0 }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing only 0 for null keeps the reader from consuming a value int that was never
        // written.
        single.let {
            if (it  == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if(it) 1 else 0)
            }
        }
        relationship.let {
            if (it  == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if(it) 1 else 0)
            }
        }
        married.let {
            if (it  == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if(it) 1 else 0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MStatus> {
        override fun createFromParcel(parcel: Parcel): MStatus {
            return MStatus(parcel)
        }

        override fun newArray(size: Int): Array<MStatus?> {
            return arrayOfNulls(size)
        }
    }
}
