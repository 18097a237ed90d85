/*
 * Represents a chat message (sender id, text, time, url and type) and flattens it to a Parcel so
 * it can move between Android components.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MChatting(
  var idUser: String?,
  var message: String?,
  var time: Long?,
  var url: String?,
  var type: String?
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(idUser)
    parcel.writeString(message)
    // Nullable time is written as a presence flag followed by the value
    val time = this.time
    if (time == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(time)
    }
    parcel.writeString(url)
    parcel.writeString(type)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MChatting> {
    /**
     * Reads in writeToParcel's order. The int before time decides whether a long follows, so a
     * missing time comes back as null rather than 0, and the url and type reads stay aligned.
     */
    override fun createFromParcel(parcel: Parcel): MChatting {
      return MChatting(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<MChatting?> {
      return arrayOfNulls(size)
    }
  }
}
