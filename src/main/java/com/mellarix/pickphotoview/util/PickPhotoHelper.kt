/*
 * Holds two shared values: the selected paths, returned as the same live list each time, and the
 * last GroupImage built by start. start fills a new GroupImage from MediaStore on its own thread,
 * stores it, and then posts a PickFinishEvent, which EventBus delivers on the main thread.
 */
package com.mellarix.pickphotoview.util

import android.content.ContentResolver
import android.content.Context
import android.provider.MediaStore
import com.mellarix.eventbus.EventBus
import com.mellarix.pickphotoview.event.PickFinishEvent
import com.mellarix.pickphotoview.model.GroupImage

/**
 * Loads the device's images from MediaStore, grouped by directory, and keeps the shared selection.
 */
object PickPhotoHelper {

    private val selectImages = ArrayList<String>()
    private var groupImage: GroupImage? = null

    fun getSelectImages(): ArrayList<String> = selectImages

    fun getGroupImage(): GroupImage? = groupImage

    /**
     * Queries on a background thread, then posts a PickFinishEvent for all photos.
     */
    @Suppress("DEPRECATION")
    fun start(context: Context, showGif: Boolean, resolver: ContentResolver) {
        Thread {
            val group = GroupImage()
            // GIFs are left out by MIME type unless showGif is set.
            val selection = if (showGif) null else MediaStore.Images.Media.MIME_TYPE + "!=?"
            val selectionArgs = if (showGif) null else arrayOf("image/gif")
            resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val path = cursor.getString(0) ?: continue
                    val dir = cursor.getString(1) ?: ""
                    // Each path goes into ALL_PHOTOS and into its directory's list, in the query's
                    // newest-first order. A row without a directory name is filed under an empty
                    // key.
                    group.mGroupMap.getOrPut(PickConfig.ALL_PHOTOS) { ArrayList() }.add(path)
                    group.mGroupMap.getOrPut(dir) { ArrayList() }.add(path)
                }
            }
            // Stored before the post, so a subscriber reading getGroupImage sees this result.
            groupImage = group
            EventBus.post(PickFinishEvent())
        }.start()
    }
}
