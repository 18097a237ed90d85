/*
 * A grid cell that opens the camera: it sizes itself as a square grid item and, when clicked,
 * starts CameraActivity for a result in the hosting activity.
 */
package com.mellarix.pickphotoview.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.mellarix.library.MoreViewHolder
import com.mellarix.pickphotoview.GlobalData
import com.mellarix.pickphotoview.model.PickModel
import com.mellarix.pickphotoview.util.PickConfig
import com.mellarix.pickphotoview.util.PickUtils


class CameraViewHolder(containerView: View) : MoreViewHolder<String>(containerView) {

    private val context: Context = containerView.context

    init {
        // size the item as a square cell of the grid
        val model: PickModel? = GlobalData.model
        if (model != null) {
            val width = PickUtils.getInstance(context.applicationContext).getWidthPixels()
            val space = PickUtils.getInstance(context.applicationContext).dp2px(PickConfig.ITEM_SPACE)
            // Splits the screen width among spanCount columns after removing spanCount + 1 gaps;
            // for example, width 1080, spanCount 3 and space 10 give (1080 - 40) / 3 = 346 after
            // integer division.
            val itemWidth = (width - (model.spanCount + 1) * space)/model.spanCount
            val lp = containerView.getLayoutParams()
            lp.width = itemWidth
            lp.height = itemWidth
        }
    }

    /**
     * The bound string is ignored; the result returns to the hosting activity's onActivityResult
     * under PickConfig.GALLERY_CODE, and a non-activity context gets a toast instead.
     */
    override fun bindData(data: String, payloads: List<Any>) {

        containerView.setOnClickListener {

            if (context is Activity) {
                context.startActivityForResult(Intent(context, CameraActivity::class.java), PickConfig.GALLERY_CODE)
            } else {
                Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
