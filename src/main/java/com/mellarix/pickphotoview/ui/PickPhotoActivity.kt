/*
 * Builds the picker from the GlobalData settings. It applies the colours, sets a grid of spanCount
 * columns, registers the optional camera cell and the photo cell, and then starts the background
 * load. The load ends in an EventBus post that fills the adapter with the paths of one directory.
 * A tap on a photo either picks it directly or sends it through a square crop whose result is
 * picked in onActivityResult; pick stores the path and closes the screen.
 */
package com.mellarix.pickphotoview.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.mellarix.eventbus.EventBus
import com.mellarix.eventbus.Subscriber
import com.mellarix.eventbus.ThreadMode
import com.mellarix.library.MoreAdapter
import com.mellarix.library.action.MoreClickListener
import com.mellarix.library.link.RegisterItem
import com.mellarix.pickphotoview.GlobalData
import com.mellarix.pickphotoview.PickPhotoConstants
import com.mellarix.pickphotoview.R
import com.mellarix.pickphotoview.adapter.GridImageViewHolder
import com.mellarix.pickphotoview.camera.CameraViewHolder
import com.mellarix.pickphotoview.event.PickFinishEvent
import com.mellarix.pickphotoview.model.GridImage
import com.mellarix.pickphotoview.util.PickConfig
import com.mellarix.pickphotoview.util.PickPhotoHelper
import com.mellarix.pickphotoview.util.PickUtils
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import kotlinx.android.synthetic.main.pick_activity_pick_photo.*

/**
 * Grid of the device's photos (optionally led by a camera cell); a tap picks the photo (a profile
 * photo after a square crop) and closes the screen.
 */
class PickPhotoActivity : AppCompatActivity() {

    private val adapter = MoreAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pick_activity_pick_photo)
        // Without settings from the builder, the screen closes right away.
        val model = GlobalData.getModel() ?: run {
            finish()
            return
        }

        if (model.statusBarColor != 0) window.statusBarColor = ContextCompat.getColor(this, model.statusBarColor)
        // The light status bar flag exists from API 23.
        if (model.lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        if (model.toolbarColor != 0) tvPickTitle.setBackgroundColor(ContextCompat.getColor(this, model.toolbarColor))
        if (model.toolbarTextColor != 0) tvPickTitle.setTextColor(ContextCompat.getColor(this, model.toolbarTextColor))

        rvPickPhoto.layoutManager = GridLayoutManager(this, model.spanCount)
        // Registered before the photo cell, so the camera cell gets view type 0 when shown.
        if (model.isShowCamera) {
            adapter.register(RegisterItem(R.layout.pick_item_camera_layout, CameraViewHolder::class.java))
        }
        adapter.register(RegisterItem(R.layout.pick_item_grid_layout_recent, GridImageViewHolder::class.java, object : MoreClickListener {
            override fun onItemClick(view: View, position: Int) {
                // MoreAdapter put the bound GridImage in the view's tag.
                val path = (view.tag as GridImage).path
                // A profile photo is cropped square first, as CarouselRecentFragment crops it; the
                // crop result is picked in onActivityResult.
                if (PickPhotoConstants.from == "AddGallery") pick(path)
                else CropImage.activity(Uri.fromFile(File(path))).setRequestedSize(512, 512)
                    .setMinCropResultSize(512, 512).setFixAspectRatio(true).start(this@PickPhotoActivity)
            }
        }))
        adapter.attachTo(rvPickPhoto)

        // Registering before the load starts means the event posted when it ends cannot arrive
        // before this screen is listening.
        EventBus.register(this)
        PickPhotoHelper.start(this, model.isShowGif, contentResolver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deliveries still queued for this screen are dropped once it is unregistered.
        EventBus.unRegister(this)
    }

    // EventBus finds this method through reflection even though it is private. The load thread
    // posts the event, so the method runs later on the main thread.
    @Subscriber(mode = ThreadMode.MAIN)
    private fun images(event: PickFinishEvent) {
        // Clearing first makes a repeated event rebuild the grid instead of appending to it.
        adapter.removeAllData()
        // With the camera on, a string item goes first so the camera cell takes position 0.
        if (GlobalData.getModel().isShowCamera) adapter.loadData("camera")
        // A directory name with no entry adds no photos.
        PickPhotoHelper.getGroupImage()?.mGroupMap?.get(event.dirName)?.forEach {
            adapter.loadData(GridImage(it, false, event.dirName))
        }
    }

    /**
     * Saves the path where the calling screen reads it and returns it as the result.
     */
    private fun pick(path: String) {
        PickPhotoConstants.photoPath = path
        // Only "AddGallery" stores the path under PHOTO_KEY; every other caller gets
        // PROFILE_PHOTO_KEY.
        if (PickPhotoConstants.from == "AddGallery") {
            PickPhotoConstants.saveSPString(this, PickPhotoConstants.PHOTO_KEY, path)
        } else {
            PickPhotoConstants.saveSPString(this, PickPhotoConstants.PROFILE_PHOTO_KEY, path)
        }
        val intent = Intent()
        intent.putExtra(PickConfig.INTENT_IMG_LIST_SELECT, arrayListOf(path))
        // The result code is PICK_PHOTO_DATA, not RESULT_OK, and the extra holds a one-element
        // list.
        setResult(PickConfig.PICK_PHOTO_DATA, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The in-app camera returns the photo (a Uri or a path) under "filePathFinal".
        if (requestCode == PickConfig.GALLERY_CODE && resultCode == RESULT_OK && data != null) {
            val path = "${data.extras?.get("filePathFinal")}"
            PickUtils.getInstance(this).filePath = path
            pick(path)
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // The cropped image is picked as its Uri text rather than as a file path.
            pick(CropImage.getActivityResult(data).uri.toString())
        }
    }
}
