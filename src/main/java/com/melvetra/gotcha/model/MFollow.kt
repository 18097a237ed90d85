/*
 * Records that one user follows another, with a follow time and an optional embedded MUser, and
 * carries the record through a Parcel. The embedded user is written inline by its own
 * writeToParcel and read back through MUser.CREATOR, so its layout becomes the tail of this one.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MFollow(
  var idUser : String?,
  var idUserFollow : String?,
  var time : Long?,
  var userFollow : MUser? = null
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(idUser)
    parcel.writeString(idUserFollow)
    // Nullable values are written as a presence flag followed by the value
    val time = this.time
    if (time == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(time)
    }
    val userFollow = this.userFollow
    if (userFollow == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // No class name is written here, so createFromParcel relies on MUser.CREATOR to consume
      // exactly the bytes this call produced.
      userFollow.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MFollow> {
    override fun createFromParcel(parcel: Parcel): MFollow {
      // A nonzero flag means MUser data follows and must be read next. A 0 leaves userFollow null.
      return MFollow(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() != 0) MUser.CREATOR.createFromParcel(parcel) else null
      )
    }

    override fun newArray(size: Int): Array<MFollow?> {
      return arrayOfNulls(size)
    }
  }
}
