/*
 * Makes a gallery entry, with its nested comments and likes, Parcelable so Android can pass it
 * between components. writeToParcel writes the fields in a fixed order and
 * CREATOR.createFromParcel reads them back in that same order, so the two methods must change
 * together. The nullable time and both lists are each preceded by an int presence flag.
 */
package com.melvetra.gotcha.model

import android.os.Parcel
import android.os.Parcelable

data class MGallery(
    var idGallery: String? = null,
    var idUser: String? = null,
    var caption: String? = null,
    var url: String? = null,
    var time: Long? = null,
    var type: String? = null,
    var comment: MutableList<MComment>? = mutableListOf(),
    var like: MutableList<MLike>? = mutableListOf()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(idGallery)
        writeString(idUser)
        writeString(caption)
        writeString(url)
        if (time == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(time!!)
        }
        writeString(type)
        // A list is written as a flag, a size, then one record per element, so two comments give
        // 1, 2, record, record, while a null list gives just 0.
        if (comment == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(comment!!.size)
            for (t in comment!!) {
                // Each element writes its own fields, and the matching reader below must consume
                // exactly that many for the next field to line up.
                t.writeToParcel(parcel, flags)
            }
        }
        if (like == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(like!!.size)
            for (t in like!!) {
                t.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MGallery> {

        override fun createFromParcel(parcel: Parcel): MGallery {
            return with(parcel) {
                val idGallery = readString()
                val idUser = readString()
                val caption = readString()
                val url = readString()

                var time: Long? = null
                if (readInt() != 0) {
                    time = readLong()
                }

                val type = readString()
                // Stays null when the writer sent 0, so a null list survives the round trip
                // instead of becoming the constructor's default empty list.
                var comment: MutableList<MComment>? = null
                if (readInt() != 0) {
                    comment = ArrayList()
                    val size = readInt()
                    for (i in 0 until size) {
                        comment.add(MComment.CREATOR.createFromParcel(parcel))
                    }
                }

                var like: MutableList<MLike>? = null
                if (readInt() != 0) {
                    like = ArrayList()
                    val size = readInt()
                    for (i in 0 until size) {
                        like.add(MLike.CREATOR.createFromParcel(parcel))
                    }
                }

                // Arguments follow the constructor's parameter order, not the order the values
                // were read.
                MGallery(idGallery, idUser, caption, url, time, type, comment, like)
            }
        }

        override fun newArray(size: Int): Array<MGallery?> {
            return arrayOfNulls(size)
        }

    }
}
