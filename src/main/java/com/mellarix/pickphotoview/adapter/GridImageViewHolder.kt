/*
 * Grid cell that reuses the recent-strip binding and sizes itself as a square from the screen
 * width.
 */
package com.mellarix.pickphotoview.adapter

import android.view.View
import com.mellarix.pickphotoview.GlobalData
import com.mellarix.pickphotoview.util.PickConfig
import com.mellarix.pickphotoview.util.PickUtils

/**
 * One image of the picker grid, sized as a square cell of GlobalData.model.spanCount columns.
 */
class GridImageViewHolder(containerView: View) : GridImageRecentViewHolder(containerView) {

    init {
        GlobalData.model?.let { model ->
            val utils = PickUtils.getInstance(containerView.context)
            val space = utils.dp2px(PickConfig.ITEM_SPACE)
            // The screen width minus spanCount + 1 gaps, split evenly. For example, 1080 px, 3
            // columns and a 12 px gap give (1080 - 48) / 3 = 344.
            val itemWidth = (utils.getWidthPixels() - (model.spanCount + 1) * space) / model.spanCount
            containerView.layoutParams.width = itemWidth
            containerView.layoutParams.height = itemWidth
        }
    }
}
