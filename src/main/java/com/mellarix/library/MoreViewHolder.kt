package com.mellarix.library

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder created by MoreAdapter through its (View) constructor; T is the data class it binds.
 */
abstract class MoreViewHolder<T>(val containerView: View) : RecyclerView.ViewHolder(containerView) {
    abstract fun bindData(data: T, payloads: List<Any>)
}
