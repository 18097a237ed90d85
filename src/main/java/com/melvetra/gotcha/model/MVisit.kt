/*
 * Records one visit with two user ids, a time and an optional nested MUser, Parcelable so it can
 * travel in Android bundles.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MVisit(
    var idUser: String?,
    var idUserVisit: String?,
    var time: Long?,
    var userVisit: MUser? = null
): Parcelable {
    /**
     * The nested MUser is read by its CREATOR only when its flag is non-zero. It reads on from
     * where the time left off, so the order here must mirror writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it  == 0) null else parcel.readLong() },
        parcel.readInt().let { if (it  == 0) null else MUser.CREATOR.createFromParcel(
            parcel
        ) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(idUser)
        parcel.writeString(idUserVisit)
        time.let {
            if (it  == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(it)
            }
        }
        // MUser's own writeToParcel appends its fields inline after the flag and receives the same
        // flags value.
        userVisit.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MVisit> {
        override fun createFromParcel(parcel: Parcel): MVisit {
            return MVisit(parcel)
        }

        override fun newArray(size: Int): Array<MVisit?> {
            return arrayOfNulls(size)
        }
    }
}
