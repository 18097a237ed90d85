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
 * Alpha 77 of 255 is about 30% opacity; only the argument's RGB channels are kept.
 */
fun Context.alphaColor(resId: Int) = Color.argb(77, Color.red(resId), Color.green(resId), Color.blue(resId))
