/*
 * Collects picker settings into a PickModel through chained setters, each of which returns the
 * same Builder. start publishes that model as GlobalData's shared settings and then opens
 * PickPhotoActivity, which reads the settings in onCreate.
 */
package com.mellarix.pickphotoview

import android.app.Activity
import android.content.Intent
import com.mellarix.pickphotoview.model.PickModel
import com.mellarix.pickphotoview.ui.PickPhotoActivity
import com.mellarix.pickphotoview.util.PickConfig

/**
 * Opens the photo picker. The chosen path is saved in the PickPhotoConstants preferences (key by
 * PickPhotoConstants.from) and also returned as a PickConfig.PICK_PHOTO_DATA result.
 */
class PickPhotoView {

    class Builder(private val activity: Activity) {
        private val model = PickModel()

        fun setPickPhotoSize(size: Int) = apply { model.pickPhotoSize = size }
        fun setClickSelectable(clickSelectable: Boolean) = apply { model.clickSelectable = clickSelectable }
        fun setShowCamera(showCamera: Boolean) = apply { model.isShowCamera = showCamera }
        fun setSpanCount(spanCount: Int) = apply { model.spanCount = spanCount }
        fun setLightStatusBar(lightStatusBar: Boolean) = apply { model.lightStatusBar = lightStatusBar }
        fun setStatusBarColor(color: Int) = apply { model.statusBarColor = color }
        fun setToolbarColor(color: Int) = apply { model.toolbarColor = color }
        fun setToolbarTextColor(color: Int) = apply { model.toolbarTextColor = color }
        fun setSelectIconColor(color: Int) = apply { model.selectIconColor = color }
        fun setShowGif(showGif: Boolean) = apply { model.isShowGif = showGif }

        fun start() {
            // Must come before the screen starts, because the screen closes at once when no model
            // is set.
            GlobalData.setModel(model)
            // PICK_PHOTO_DATA serves as the request code here and as the result code the screen
            // returns.
            activity.startActivityForResult(Intent(activity, PickPhotoActivity::class.java), PickConfig.PICK_PHOTO_DATA)
        }
    }
}
