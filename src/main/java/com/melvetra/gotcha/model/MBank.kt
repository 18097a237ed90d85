/*
 * Carries five nullable text fields describing a bank entry and makes them parcelable.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MBank(
  var name: String?,
  var image: String?,
  var number: String?,
  var bank: String?,
  var branch: String?
) : Parcelable {

  /**
   * writeString accepts null, so every field is written directly without a flag. createFromParcel
   * must read them in this exact order, or values land in the wrong properties.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeString(image)
    parcel.writeString(number)
    parcel.writeString(bank)
    parcel.writeString(branch)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MBank> {
    override fun createFromParcel(parcel: Parcel): MBank {
      return MBank(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<MBank?> {
      return arrayOfNulls(size)
    }
  }
}
