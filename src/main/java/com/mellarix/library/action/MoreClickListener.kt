package com.mellarix.library.action

import android.view.View

/**
 * Click on an item of a MoreAdapter; the view carries the item's data as its tag.
 */
interface MoreClickListener {
    fun onItemClick(view: View, position: Int)
}
