/*
 * Holds middle school, high school and university names with their years plus a show flag, and
 * makes them Parcelable so they can travel in Android bundles and intents. The secondary
 * constructor must read the parcel in exactly the order writeToParcel writes it.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MSchool(
    var middleSchool: String? = null,
    var yearMiddleSchool: Long? = 1990,
    var highSchool: String? = null,
    var yearHighSchool: Long? = 1990,
    var university: String? = null,
    var yearUniversity: Long? = 1990,
    var show: Boolean = false
): Parcelable {
    /**
     * Each year is preceded by an int flag: 0 gives null and reads nothing more, while any other
     * value means a long follows. For example, flag 1 then 2005 yields 2005.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { if (it  == 0) null else parcel.readLong() },
        parcel.readString(),
        parcel.readInt().let { if (it  == 0) null else parcel.readLong() },
        parcel.readString(),
        parcel.readInt().let { if (it  == 0) null else parcel.readLong() },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(middleSchool)
        // The presence flag lets a null year survive the round trip instead of turning back into
        // the 1990 default. The same pattern repeats for the other two years.
        yearMiddleSchool.let {
            if (it  == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(it)
            }
        }
        parcel.writeString(highSchool)
        yearHighSchool.let {
            if (it  == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(it)
            }
        }
        parcel.writeString(university)
        yearUniversity.let {
            if (it  == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(it)
            }
        }
        // The boolean travels as an int, and the reader treats any non-zero value as true.
        parcel.writeInt(if (show) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MSchool> {
        override fun createFromParcel(parcel: Parcel): MSchool {
            return MSchool(parcel)
        }

        override fun newArray(size: Int): Array<MSchool?> {
            return arrayOfNulls(size)
        }
    }
}
