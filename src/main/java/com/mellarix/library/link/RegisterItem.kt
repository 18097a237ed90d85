package com.mellarix.library.link

import com.mellarix.library.MoreViewHolder
import com.mellarix.library.action.MoreClickListener

/**
 * One item type of a MoreAdapter: the layout to inflate, the holder class (its type argument is the
 * data class it shows) and an optional click listener.
 */
class RegisterItem(
    val layoutId: Int,
    val clazzViewHolder: Class<out MoreViewHolder<*>>,
    val clickListener: MoreClickListener? = null
)
