package com.mellarix.pickphotoview.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable

/**
 * Uses the single-argument Resources lookup, so no theme is applied.
 */
fun Context.drawable(resId: Int): Drawable = resources.getDrawable(resId)

fun Context.color(resId: Int): Int = resources.getColor(resId)

fun Context.string(resId: Int): String = getString(resId)

/**
 * Alpha 77 of 255 is about 30% opacity; only the RGB channels of the colour resource are kept.
 */
fun Context.alphaColor(resId: Int) = color(resId).let { Color.argb(77, Color.red(it), Color.green(it), Color.blue(it)) }
