/*
 * Makes a like record Parcelable by writing three nullable strings and then a nullable time. The
 * creator reads them back in the same order.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MLike(var idLike: String?, var idUser: String?, var idGallery: String?, var time: Long?): Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(idLike)
        writeString(idUser)
        writeString(idGallery)
        // The 0 or 1 flag lets a null time be told apart from any stored value, including 0.
        if (time == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(time!!)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MLike> {

        override fun createFromParcel(parcel: Parcel): MLike {
            return with(parcel) {
                val idLike = readString()
                val idUser = readString()
                val idGallery = readString()
                // The long is read only when the flag is nonzero, matching the writer.
                var time: Long? = null
                if (readInt() != 0) {
                    time = readLong()
                }

                MLike(idLike, idUser, idGallery, time)
            }
        }

        override fun newArray(size: Int): Array<MLike?> {
            return arrayOfNulls(size)
        }

    }
}
