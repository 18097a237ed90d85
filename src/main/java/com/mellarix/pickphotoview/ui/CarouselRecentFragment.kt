/*
 * Shows a horizontal strip of up to 15 images from one directory and sends a tapped image to a
 * cropper. onViewCreated installs a single-pick PickModel in GlobalData, registers with EventBus,
 * builds the list and asks PickPhotoHelper to load images; cells appear only when a
 * PickFinishEvent reaches images. A tap on an unselected cell checks the pick limits and stores
 * the path in PickPhotoConstants and preferences. selectProcess then reads the path back and
 * launches UCrop or CropImage on the host activity, while selection is tracked in the path list
 * from PickPhotoHelper.getSelectImages.
 */
package com.mellarix.pickphotoview.ui

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.theartofdev.edmodo.cropper.CropImage
import com.mellarix.eventbus.EventBus
import com.mellarix.eventbus.Subscriber
import com.mellarix.eventbus.ThreadMode
import com.mellarix.library.MoreAdapter
import com.mellarix.library.action.MoreClickListener
import com.mellarix.library.link.RegisterItem
import com.mellarix.pickphotoview.GlobalData
import com.mellarix.pickphotoview.PickPhotoConstants
import com.mellarix.pickphotoview.R
import com.mellarix.pickphotoview.adapter.GridImageRecentViewHolder
import com.mellarix.pickphotoview.event.PickFinishEvent
import com.mellarix.pickphotoview.event.PickImageEvent
import com.mellarix.pickphotoview.event.PickPreviewEvent
import com.mellarix.pickphotoview.extensions.string
import com.mellarix.pickphotoview.model.GridImage
import com.mellarix.pickphotoview.model.PickModel
import com.mellarix.pickphotoview.util.PickConfig
import com.mellarix.pickphotoview.util.PickPhotoHelper
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.pick_fragment_carousel_recent.*
import java.io.File
import java.io.Serializable

class CarouselRecentFragment : Fragment() {


    private lateinit var adapter: MoreAdapter
    /**
     * Glide manager bound to this fragment, created on first use by the scroll listener.
     */
    private val manager: RequestManager by lazy { Glide.with(this@CarouselRecentFragment) }
    /**
     * Selected paths from PickPhotoHelper; membership sets each cell's select flag, and the list's
     * size is checked against both pick limits.
     */
    private val selectImages = PickPhotoHelper.getSelectImages()



    private val selectListener = object : MoreClickListener {
        override fun onItemClick(view: View, position: Int) {
            // Nothing happens without a model in GlobalData. The select state is read from the
            // tapped view's tag, while the adapter entry at position is what removeImage updates.
            GlobalData.getModel()?.let { model ->
                view.tag.let { t ->
                    val image = t as GridImage
                    val item = adapter.getData(position) as GridImage
                    if (image.select) {
                        // remove select
                        removeImage(item, position)
                    } else {
                        // An allPhotoSize of 0 disables the overall cap; otherwise selected plus
                        // hasPhotoSize must stay below it, e.g. a cap of 9 with 3 existing and 6
                        // selected gives 9 >= 9, so only a toast is shown.
                        if (model.allPhotoSize != 0 && (selectImages.size + model.hasPhotoSize >= model.allPhotoSize)) {
                            // can't over all photo size
                            context?.let { context ->
                                Toast.makeText(context, String.format(context.string(R.string.pick_photo_size_limit), model.allPhotoSize.toString()), Toast.LENGTH_SHORT).show()
                            }

                        } else {
                            // onViewCreated sets pickPhotoSize to 1, so one path already in
                            // selectImages blocks every further tap.
                            if (selectImages.size >= model.pickPhotoSize) {
                                // can't over pick photo size
                                context?.let { context ->
                                    Toast.makeText(context, String.format(context.string(R.string.pick_photo_size_limit), model.pickPhotoSize.toString()), Toast.LENGTH_SHORT).show()
                                }
                                return
                            } else {
                                Log.e("GridFrag",item.path)
                                // The path is kept in memory and in preferences under the key for
                                // the current source, which selectProcess reads back.
                                PickPhotoConstants.photoPath = item.path
                                if (PickPhotoConstants.from == "AddGallery") {
                                    PickPhotoConstants.saveSPString(context, PickPhotoConstants.PHOTO_KEY, item.path)
                                } else {
                                    PickPhotoConstants.saveSPString(
                                        context,
                                        PickPhotoConstants.PROFILE_PHOTO_KEY,
                                        item.path
                                    )
                                }
                                selectProcess()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the path from preferences under the key for PickPhotoConstants.from; an empty value
     * falls back to firstPhotoPath, which is also stored so later reads agree, and a path that is
     * still empty only shows a toast.
     */
    private fun selectProcess() {

        if (PickPhotoConstants.from == "AddGallery") {
            var imagePath =
                PickPhotoConstants.getStringValueFromPref(requireContext(), PickPhotoConstants.PHOTO_KEY, "")
            if (imagePath.isEmpty()) {
                imagePath = PickPhotoConstants.firstPhotoPath
                PickPhotoConstants.saveSPString(requireContext(), PickPhotoConstants.PHOTO_KEY, imagePath)

            }

            if (imagePath.isNotEmpty() && imagePath.isNotEmpty()) {
                // UCrop keeps the source aspect ratio, caps width at the gallery_image_width
                // resource and height at 6000, and writes to a cache file named by the current
                // time so each crop gets a new file; the host activity receives the result.
                UCrop.of(Uri.fromFile(File(imagePath)), Uri.fromFile(File(requireActivity().cacheDir, "image_${System.currentTimeMillis()}.jpg")))
                    .useSourceImageAspectRatio()
                    .withMaxResultSize(resources.getInteger(R.integer.gallery_image_width), 6000)
                    .start(requireActivity())
            } else {
                Toast.makeText(requireContext(), "Please select an image first", Toast.LENGTH_SHORT).show()
            }
        } else {
            var imagePath =
                PickPhotoConstants.getStringValueFromPref(requireContext(), PickPhotoConstants.PROFILE_PHOTO_KEY, "")
            if (imagePath.isEmpty()) {
                imagePath = PickPhotoConstants.firstPhotoPath
                PickPhotoConstants.saveSPString(requireContext(), PickPhotoConstants.PROFILE_PHOTO_KEY, imagePath)

            }

            if (imagePath.isNotEmpty() && imagePath.isNotEmpty()) {
                // Square crop, asking for 512x512 output and refusing crops smaller than that.
                CropImage.activity(Uri.fromFile(File(imagePath)))
                    .setRequestedSize(512, 512)
                    .setMinCropResultSize(512, 512)
                    .setFixAspectRatio(true)
                    .start(requireActivity())
            } else {
                Toast.makeText(requireContext(), "Please select an image first", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Pauses Glide while one callback's dy exceeds PickConfig.SCROLL_THRESHOLD and resumes on
     * smaller movement.
     */
    private var scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            super.onScrolled(recyclerView, dx, dy)
            if (Math.abs(dy) > PickConfig.SCROLL_THRESHOLD) {
                manager.pauseRequests()
            } else {
                manager.resumeRequests()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Resuming on idle keeps requests from staying paused after scrolling stops with a
            // large last delta.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                manager.resumeRequests()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.pick_fragment_carousel_recent, container, false)

    /**
     * Order matters: the model must exist before initView and getData, which do nothing without
     * it, and registration comes before loading so a PickFinishEvent that follows can reach
     * images.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        PickPhotoConstants.from = "AddGallery"

        GlobalData.setModel(
            PickModel().apply {
                spanCount = 1
                clickSelectable = true
                pickPhotoSize = 1
            }
        )
        EventBus.register(this@CarouselRecentFragment)
        initView()
        getData()
    }

    /**
     * Pairs with the registration in onViewCreated so events stop reaching images and select once
     * the list view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.unRegister(this@CarouselRecentFragment)
    }

    /**
     * Skipped when the model is missing or the fragment is detached; the application context's
     * resolver is passed to PickPhotoHelper with the model's GIF setting.
     */
    private fun getData() {
        GlobalData.getModel()?.let { model ->
            context?.let {
                val resolver: ContentResolver = context?.applicationContext?.contentResolver ?: return
                PickPhotoHelper.start(it, model.isShowGif, resolver)
            }
        }
    }


    /**
     * Builds a horizontal list with one item type whose cells report taps to selectListener;
     * without a model nothing is built and adapter stays unassigned.
     */
    private fun initView() {
        GlobalData.getModel()?.let { model ->

            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.addOnScrollListener(scrollListener)

            adapter = MoreAdapter()
            adapter.register(RegisterItem(R.layout.pick_item_grid_layout_recent, GridImageRecentViewHolder::class.java, selectListener))
            adapter.attachTo(recyclerView)

        }
    }

    private fun addImage(image: GridImage, position: Int) {
        image.select = true
        selectImages.add(image.path)
        //notify grid
        adapter.notifyItemChanged(position, image)
        EventBus.post(PickImageEvent())

    }

    /**
     * Unselects the cell, drops its path, rebinds only that position with the image as payload,
     * and posts PickImageEvent so other subscribers can refresh.
     */
    private fun removeImage(image: GridImage, position: Int) {

        image.select = false
        selectImages.remove(image.path)
        //notify grid
        adapter.notifyItemChanged(position, image)
        //notify tab
        EventBus.post(PickImageEvent())

    }

    private fun add() {
        if (selectImages.isNotEmpty()) {
            val intent = Intent()
            intent.putExtra(PickConfig.INTENT_IMG_LIST_SELECT, selectImages as Serializable)
            activity?.setResult(PickConfig.PICK_PHOTO_DATA, intent)
            activity?.finish()
        }
    }

    /**
     * Rebuilds the list for event.dirName on the main thread, keeping the first 15 paths, e.g. 40
     * paths give 15 cells and 4 give 4. Each cell is selected if its path is in selectImages, and
     * a missing map or directory leaves the list empty.
     */
    @Subscriber(mode = ThreadMode.MAIN)
    private fun images(event: PickFinishEvent) {
        adapter.removeAllData()
        GlobalData.getModel()?.let { model ->
            if (model.isShowCamera) {
            }
        }
        // only the first 15 images of the directory are shown
        PickPhotoHelper.getGroupImage()?.mGroupMap?.get(event.dirName)?.let { list ->
            Log.d("All photos size:", list.size.toString())
            list.take(15).map { GridImage(it, selectImages.contains(it), event.dirName) }.forEach {
                adapter.loadData(it)
            }
        } ?: Log.d("PickPhotoView", "Image is Empty")

    }

    /**
     * Same reload for a PickFinishEvent posted with the "switch" tag.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "switch")
    private fun switch(event: PickFinishEvent) {
        images(event)
    }

    /**
     * Syncs every cell whose path matches the previewed one with selectImages, then always posts
     * PickImageEvent, even when nothing matched.
     */
    @Subscriber
    private fun select(event: PickPreviewEvent) {
        adapter.list.forEach { data ->
            if (data is GridImage) {
                if (data.path == event.path) {
                    data.select = selectImages.contains(event.path)
                    adapter.notifyItemChanged(adapter.list.indexOf(data), data)
                }
            }
        }
        EventBus.post(PickImageEvent())
    }
}
