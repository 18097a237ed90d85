/*
 * Makes a set of three nullable interest flags Parcelable. Each flag is written as a presence int
 * and then, only if present, a 1 or 0 value. The creator reads the flags back in the same friends,
 * relations, date order.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MInterest(
    var friends: Boolean? = true, var relations: Boolean? = false, var date: Boolean? = true
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        if (friends == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (friends!!) 1 else 0)
        }
        if (relations == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (relations!!) 1 else 0)
        }
        if (date == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (date!!) 1 else 0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MInterest> {
        override fun createFromParcel(parcel: Parcel): MInterest {
            return with(parcel) {
                // The value int is read only when the presence int is nonzero, so true reads 1,1,
                // false reads 1,0, and null consumes a single 0.
                val friends = if (readInt() == 0) null else readInt() != 0
                val relation = if (readInt() == 0) null else readInt() != 0
                val date = if (readInt() == 0) null else readInt() != 0
                MInterest(friends, relation, date)
            }
        }

        override fun newArray(size: Int): Array<MInterest?> {
            return arrayOfNulls(size)
        }
    }
}
