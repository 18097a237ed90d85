/*
 * Binds a GridImage to a cell: it loads the image cropped to fill the view and shows the overlay
 * when the image is selected.
 */
package com.mellarix.pickphotoview.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mellarix.library.MoreViewHolder
import com.mellarix.pickphotoview.R
import com.mellarix.pickphotoview.model.GridImage

/**
 * One image of the recent-photos strip; the overlay marks a selected image.
 */
open class GridImageRecentViewHolder(containerView: View) : MoreViewHolder<GridImage>(containerView) {

    private val ivPickImage: ImageView = containerView.findViewById(R.id.ivPickImage)
    private val vPickSelected: View = containerView.findViewById(R.id.vPickSelected)

    override fun bindData(data: GridImage, payloads: List<Any>) {
        // A bind with payloads refreshes only the overlay, so the image is not reloaded.
        if (payloads.isEmpty()) {
            Glide.with(containerView.context).load(data.path).centerCrop().into(ivPickImage)
        }
        vPickSelected.visibility = if (data.select) View.VISIBLE else View.GONE
    }
}
