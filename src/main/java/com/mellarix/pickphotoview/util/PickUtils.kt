/*
 * Process-wide helper for screen metrics, dp conversion and the path of the last camera photo.
 */
package com.mellarix.pickphotoview.util

import android.content.Context

class PickUtils private constructor(private val context: Context) {

    /**
     * Path of the last photo taken with the in-app camera from the picker.
     */
    var filePath: String = ""

    fun getWidthPixels(): Int = context.resources.displayMetrics.widthPixels

    /**
     * Rounds to the nearest pixel: 4 dp at density 2.625 gives 10.5 + 0.5 = 11 px.
     */
    fun dp2px(dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getFilePath(context: Context): String = filePath

    companion object {
        private var instance: PickUtils? = null

        @JvmStatic
        fun getInstance(context: Context): PickUtils =
            instance ?: PickUtils(context.applicationContext).also { instance = it }
    }
}
