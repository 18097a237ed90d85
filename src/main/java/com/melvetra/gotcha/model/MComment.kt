/*
 * Models a comment linked to a user and a gallery item, with text, time and type, and converts it
 * to and from a Parcel. Reads and writes must follow the same field order, and time is preceded by
 * a presence flag.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MComment(
  var idComment : String?,
  var idUser : String?,
  var idGallery : String?,
  var comment : String?,
  var time : Long?,
  var type : String?
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(idComment)
    parcel.writeString(idUser)
    parcel.writeString(idGallery)
    parcel.writeString(comment)
    // Nullable time is written as a presence flag followed by the value
    val time = this.time
    if (time == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(time)
    }
    parcel.writeString(type)
  }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MComment> {
    /**
     * A flag of 0 maps time to null. Any other value makes the next long the time, which matches
     * the 1 written for a present value.
     */
    override fun createFromParcel(parcel: Parcel): MComment {
      return MComment(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<MComment?> {
      return arrayOfNulls(size)
    }
  }
}
