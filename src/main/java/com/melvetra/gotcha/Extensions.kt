/*
 * Small view helpers: show, hide or make a view invisible, cap an EditText's length, and check
 * whether a Context can still be used.
 */
package com.melvetra.gotcha

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

fun View.show() {
    visibility=View.VISIBLE
}
fun View.hide() {
    visibility=View.GONE
}
fun View.invisible() {
    visibility=View.INVISIBLE
}
/**
 * This replaces all existing filters with a single length filter, so any filters set earlier are
 * dropped.
 */
fun EditText.limitLength(maxLength:Int) {
    val fArray=arrayOfNulls<InputFilter>(1)
    fArray[0]=InputFilter.LengthFilter(maxLength)
    this.filters=fArray
}
@SuppressLint("ObsoleteSdkInt")
fun Context?.isAvailable(): Boolean {
    if (this == null) return false
    if (this is Application) return true
    else if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
        if (this is FragmentActivity) return !this.isDestroyed
        else if (this is Activity) return !this.isDestroyed
    }
    return true
}
// Callers use the plain-function form too.
@JvmName("isAvailableOf")
fun isAvailable(context: Context?) = context.isAvailable()
