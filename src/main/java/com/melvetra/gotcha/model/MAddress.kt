/*
 * Holds one address record (place names, a time, coordinates and a user id) and passes it through
 * an Android Parcel. writeToParcel writes the fields in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two must change together.
 * Each nullable number is preceded by an int flag: 0 means absent and 1 means present.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MAddress(
  var address : String?,
  var city: String?,
  var country : String?,
  var time: Long?,
  var latitude: Double?,
  var longitude: Double?,
  var idUser : String?
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(address)
    parcel.writeString(city)
    parcel.writeString(country)
    // Nullable values are written as a presence flag followed by the value
    val time = this.time
    if (time == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(time)
    }
    val latitude = this.latitude
    if (latitude == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeDouble(latitude)
    }
    val longitude = this.longitude
    if (longitude == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeDouble(longitude)
    }
    parcel.writeString(idUser)
  }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MAddress> {
    /**
     * Each readInt consumes the flag written before a number. A 0 yields null and reads nothing
     * further for that field, because no value was written.
     */
    override fun createFromParcel(parcel: Parcel)= MAddress(
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readLong(),
      if (parcel.readInt() == 0) null else parcel.readDouble(),
      if (parcel.readInt() == 0) null else parcel.readDouble(),
      parcel.readString()
    )

    override fun newArray(size: Int): Array<MAddress?> {
      return arrayOfNulls(size)
    }
  }
}
