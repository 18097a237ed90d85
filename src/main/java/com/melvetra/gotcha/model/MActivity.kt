/*
 * Activity record with three ids, a time, a type and an optional embedded MUser, flattened into a
 * Parcel and rebuilt from one; createFromParcel must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MActivity(
    var idUser: String? = null,

    var idActivity: String? = null,

    var idUserActivity: String? = null,

    var time: Long? = null,

    var type: String? = null,

    var userActivity: MUser? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(idUser)
        parcel.writeString(idActivity)
        parcel.writeString(idUserActivity)
        // nullable values are preceded by a presence flag (0 = null, 1 = present)
        val time = this.time
        if (time == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(time)
        }
        parcel.writeString(type)
        val userActivity = this.userActivity
        if (userActivity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The user is written inline through its own writeToParcel, not as a tagged
            // Parcelable, so reading it needs MUser.CREATOR directly.
            userActivity.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MActivity> {
        override fun createFromParcel(parcel: Parcel): MActivity {
            // Arguments evaluate left to right, keeping reads in write order; a null time was
            // written as only 0, so reading flag 0 gives null and consumes no long.
            return MActivity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() != 0) MUser.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<MActivity?> {
            return arrayOfNulls(size)
        }
    }
}
