/*
 * Lets the user pick one photo or video (from the in-app camera, a single-photo album picker, an
 * MP4 video picker, or a recent-media fragment), preview it, add a caption with mentions and
 * upload it through the presenter. The chosen media lives in imageUri. The album picker hands its
 * choice back through the PHOTO_KEY shared preference, which onResume reads. Camera, crop and
 * video results arrive in onActivityResult. Every picker action first passes through
 * getPermission, which dispatches on a task code once permissions are granted. Upload runs through
 * checkSizeAndUpload, which compresses large files before upload, and the presenter answers with
 * onSuccessAdd or onFailure.
 */
package com.melvetra.gotcha.view.main.profil

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import com.hendraanggrian.appcompat.widget.Mention
import com.hendraanggrian.appcompat.widget.MentionArrayAdapter
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.Helper.getCityProfileOnly
import com.melvetra.gotcha.other.Helper.hideDialog
import com.melvetra.gotcha.other.Helper.onFailureConn
import com.melvetra.gotcha.other.Helper.showDialog
import com.melvetra.gotcha.other.Helper.toastCustom
import com.melvetra.gotcha.other.MySpannable
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.camera.CameraActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.mellarix.pickphotoview.PickPhotoConstants
import com.mellarix.pickphotoview.PickPhotoConstants.from
import com.mellarix.pickphotoview.PickPhotoConstants.getStringValueFromPref
import com.mellarix.pickphotoview.PickPhotoConstants.saveSPString
import com.mellarix.pickphotoview.PickPhotoView
import com.mellarix.pickphotoview.ui.CarouselRecentFragment
import com.mellarix.pickphotoview.util.PickConfig
import com.mellarix.pickphotoview.util.PickUtils
import com.yalantis.ucrop.UCrop

import java.io.File

import kotlinx.android.synthetic.main.activity_add_gallery.*

import net.alhazmy13.mediapicker.Video.VideoPicker

/**
 * Acts as the presenter's addGallery view, so the presenter reports the result of uploadGallery
 * back through the two overrides below.
 */
class AddGalleryActivity : AppCompatActivity(), ProfilView.addGallery {
    /**
     * Relaunches MainActivity as a fresh task with the back stack cleared and the "upload" flag
     * set, then closes the loading dialog that upload opened and finishes this screen.
     */
    override fun onSuccessAdd() {
        startActivity(
                Intent(this@AddGalleryActivity, MainActivity::class.java).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                ).putExtra("upload", true)
            )
        Helper.hideDialog()
        finish()
    }

    /**
     * Closes the loading dialog from upload and hands the error to Helper's shared
     * connection-failure handling; the selection stays in imageUri, so the user can press upload
     * again.
     */
    override fun onFailure() {
        Helper.hideDialog()
        onFailureConn(this)
    }


    /**
     * Created in onCreate; because every use goes through ?., upload sends nothing while this is
     * null.
     */
    private var presenter: ProfilPresenter.addGallery? = null
    /**
     * Set to the wall-clock time at which video compression starts.
     */
    var timeDifference: Long = 0
    /**
     * Request code for CameraActivity; the matching onActivityResult branch reads the
     * "filePathFinal" extra.
     */
    internal var GALLERY_CODE = 1007
    var TAG = "AddGalleryActivity"
    private val carouselRecentFragment = CarouselRecentFragment()
    /**
     * Task codes passed to getPermission; the permission listener picks its action from them once
     * everything is granted.
     */
    val USE_CAMERA = 1
    val SELECT_IMAGE = 2
    val SELECT_CAROUSEL = 3
    val SELECT_VIDEO = 4
    val SELECT_RECENT = 5
    /**
     * Path or URI string of the chosen media. An empty string means nothing is chosen, and upload
     * rejects that with a toast. Depending on the source it holds a plain file path (video,
     * compressed output) or a URI string such as a crop output.
     */
    var imageUri: String = ""
    /**
     * Built in onCreate; the caption field takes its mention adapter from MainActivity instead, in
     * makeCaptionEtMentionable.
     */
    private var defaultMentionAdapter: ArrayAdapter<Mention>? = null

    /**
     * SPManager is set up before anything reads preferences. The permission request comes last, so
     * on grant the recent-media fragment is shown over the ready layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_add_gallery)
        defaultMentionAdapter = MentionArrayAdapter(this)
        // onResume runs right after onCreate and shows whatever PHOTO_KEY holds, so clearing it
        // here stops a selection left over from an earlier visit from appearing.
        PickPhotoConstants.saveSPString(this, PickPhotoConstants.PHOTO_KEY, "")
        SPManager.SPManager(this)
        imageUri = ""
        presenter = ProfilPresenter.addGallery(this, this)
        initClick()
        makeCaptionEtMentionable()
        getPermission(SELECT_RECENT)
    }

    /**
     * Uses MainActivity's shared instance; if that instance is null, a null adapter is passed.
     */
    private fun makeCaptionEtMentionable() {
        if (etCaption != null) {
            etCaption.setMentionAdapter(MainActivity.getInstance()?.getMentionableAdapter())
        }
    }

    /**
     * All four option cards route through getPermission. The upload button and the toolbar's right
     * icon run the same size check, and the back icon asks for confirmation rather than closing at
     * once.
     */
    private fun initClick() {
        cvUseCamera.setOnClickListener {
            getPermission(USE_CAMERA)
        }
        cvSelectImage.setOnClickListener {
            getPermission(SELECT_IMAGE)
        }
        cvSelectForCarousel.setOnClickListener {
            getPermission(SELECT_CAROUSEL)
        }
        cvSelectVideo.setOnClickListener {
            getPermission(SELECT_VIDEO)
        }
        btnUpload.setOnClickListener {
            checkSizeAndUpload()
        }
        ivRight.setOnClickListener {
            checkSizeAndUpload()
        }
        ivBack.setOnClickListener {
            showCancelDialog()
        }
    }

    /**
     * Integer division truncates at each step. For example, 26,214,399 bytes gives 25,599 KB and
     * then 24 MB, while 26,214,400 bytes gives exactly 25. With a threshold of 25, only the second
     * file is compressed. File.length returns 0 for a path that does not exist, so an empty or
     * non-path imageUri goes straight to upload, which handles the empty case.
     */
    private fun checkSizeAndUpload() {
        val file = File(imageUri)
        val fileSizeInBytes = file.length()
        val fileSizeInKB = fileSizeInBytes / 1024
        val fileSizeInMB = fileSizeInKB / 1024
        if (fileSizeInMB >= resources.getInteger(R.integer.compress_video_size_in_mb)) {
            doCompressionAndUpload()
        } else {
            upload()
        }
    }

    /**
     * The dialog can't be dismissed by a back press or an outside touch, so only its two buttons
     * close it. "Yes" also finishes the activity and drops the current selection. The transparent
     * window background lets the layout's own shape show.
     */
    private fun showCancelDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_cancel_upload)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.findViewById<MaterialButton>(R.id.noButton).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<MaterialButton>(R.id.yesButton).setOnClickListener { dialog.dismiss();finish() }
        dialog.show()
    }

    private fun upload() {
        if (imageUri == "") {
            toastCustom(this, getString(R.string.image_empty))
            return
        }
        showDialog(getString(R.string.loading_addgallery), this)

        val file = File(imageUri.toUri().path!!)
        val mediatype = file.extension

        val typedata = etCaption.text.toString()

        val userId = SPManager.getSpUserId()
        var cityId: String

        val cityObj = getCityProfileOnly(this, LatLng(
            SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE).toDouble(),
            SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE).toDouble()
        ))

        cityId = cityObj

        val typemedia: String
        val mediaName: String
        val mimetype: String

        // The comparison is exact and case-sensitive. "mp4" is sent as video with type "1", while
        // every other extension, including "MP4", "png" or "jpeg", is sent as type "0" with the
        // image/jpeg mime type and the name image.jpg.
        if (mediatype == "mp4") {
            typemedia = "1"
            mediaName = "video.mp4"
            mimetype = "video/mp4"
        } else {
            typemedia = "0"
            mediaName = "image.jpg"
            mimetype = "image/jpeg"
        }

        // The caption's raw text and its mention list go along with the file, the media type code,
        // the stored user id and the city id.
        presenter?.uploadGallery(
            file, typemedia,
            userId, typedata, mimetype, mediaName,cityId,
            etCaption.mentions
        )

        // Once the request is started, the preview and caption are hidden and the option cards
        // return, while the loading dialog remains until a callback arrives.
        ivUpload.visibility = View.GONE
        rlCaption.visibility = View.GONE
        headingTop.visibility = View.GONE
        llUploadOptions.visibility = View.VISIBLE
    }

    /**
     * Camera and storage permissions are requested together for every task. The task runs only
     * when all of them are granted; otherwise nothing happens.
     */
    private fun getPermission(task: Int) {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        if (task == SELECT_RECENT) {
                            showFragment()
                        } else if (task == USE_CAMERA) {
                            val intent = Intent(this@AddGalleryActivity, CameraActivity::class.java)
                            startActivityForResult(intent, GALLERY_CODE)
                        } else if (task == SELECT_IMAGE) {
                            openAlbum()
                        } else if (task == SELECT_CAROUSEL) {
                            toastCustom(this@AddGalleryActivity, getString(R.string.coming_soon_n))
                        } else if (task == SELECT_VIDEO) {
                            // This dialog stays open while the video picker is showing.
                            // onActivityResult closes it on cancel, on a rejected duration, or
                            // through its final hideDialog.
                            showDialog(getString(R.string.please_wait), this@AddGalleryActivity)
                            // The picked video comes back in onActivityResult under
                            // VideoPicker.VIDEO_PICKER_REQUEST_CODE, with its paths in the
                            // "EXTRA_VIDEO_PATH" list.
                            VideoPicker.Builder(this@AddGalleryActivity)
                                .mode(VideoPicker.Mode.GALLERY)
                                .directory(VideoPicker.Directory.DEFAULT)
                                .extension(VideoPicker.Extension.MP4)
                                .enableDebuggingMode(true)
                                .build()
                        } else {
                            Log.d("taskLog", "Error occured")
                        }
                    }

                    if (report.isAnyPermissionPermanentlyDenied) {
                    }
                }

                // Continues the request straight away without showing any rationale UI of its own.
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Setting from to "AddGallery" makes the crop and camera branches of onActivityResult write to
     * PHOTO_KEY rather than PROFILE_PHOTO_KEY. The picker allows one photo, shows a camera tile
     * and hides GIFs, and its choice reaches this screen through the PHOTO_KEY preference that
     * onResume reads.
     */
    internal fun openAlbum() {
        from = "AddGallery"
        PickPhotoView.Builder(this)
            .setPickPhotoSize(1)
            .setClickSelectable(true)
            .setShowCamera(true)
            .setSpanCount(3)
            .setLightStatusBar(true)
            .setStatusBarColor(R.color.white)
            .setToolbarColor(R.color.white)
            .setToolbarTextColor(R.color.black)
            .setSelectIconColor(R.color.pink)
            .setShowGif(false)
            .start()

    }

    /**
     * A non-empty PHOTO_KEY switches the screen from the option cards to the preview, caption and
     * upload icon, and makes that value the current imageUri.
     */
    private fun setPhotoIfSelected() {
        var photosKey_user_profile =
            getStringValueFromPref(this, PickPhotoConstants.PHOTO_KEY, "")
        Log.e(TAG, "setPhotoIfSelected: " + photosKey_user_profile)
        if (photosKey_user_profile.isNotEmpty()) {
            llUploadOptions.visibility = View.GONE
            ivUpload.visibility = View.VISIBLE
            rlCaption.visibility = View.VISIBLE
            headingTop.visibility = View.VISIBLE
            ivRight.visibility = View.VISIBLE
            imageUri = photosKey_user_profile
            Glide.with(this).load(imageUri.updateUrl()).into(ivUpload)
            ivAdd.visibility = View.GONE
        }
    }


    /**
     * Android delivers onActivityResult before onResume. Crop results saved to PHOTO_KEY in
     * onActivityResult are therefore turned into the full preview layout here, along with any
     * album choice.
     */
    override fun onResume() {
        super.onResume()
//        getting photo from album
        setPhotoIfSelected()
    }

    /**
     * A cancelled result from any request closes the loading dialog and stops early. Otherwise the
     * first branch whose request code matches handles the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_CANCELED) {
            hideDialog()
            return
        }
        // Saves the crop output under the key chosen by from. The visibility switch to the preview
        // layout then happens in onResume through setPhotoIfSelected.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            imageUri = "${UCrop.getOutput(data!!)}"
            if (PickPhotoConstants.from == "AddGallery") {
                saveSPString(this, PickPhotoConstants.PHOTO_KEY, imageUri)
            } else {
                saveSPString(this, PickPhotoConstants.PROFILE_PHOTO_KEY, imageUri)
            }
            Log.e(TAG, "onActivityResult: UCrop: " + imageUri)
            Glide.with(this).load(imageUri).into(ivUpload)
            ivAdd.visibility = View.GONE
        }else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                val resultUri = result.uri
                if (PickPhotoConstants.from == "AddGallery") {
                    saveSPString(this, PickPhotoConstants.PHOTO_KEY, resultUri.toString())
                } else {
                    saveSPString(
                        this,
                        PickPhotoConstants.PROFILE_PHOTO_KEY,
                        resultUri.toString()
                    )
                }
                Log.e("TAG", "onActivityResult: " + resultUri)
                imageUri = resultUri.toString()
                Glide.with(this).load(imageUri).into(ivUpload)

                ivAdd.visibility = View.GONE
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                toastCustom(this, error?.localizedMessage ?: getString(R.string.something_went_wrong))
            }
        } else if (requestCode == PickConfig.CAMERA_PHOTO_DATA) {
            var photoPath: String?
            val selectedImg = java.util.ArrayList<String>()
            if (data != null && data.data != null) {
                photoPath = data.data?.path
                PickPhotoConstants.photoPath = photoPath

                if (from == "AddGallery") {
                    saveSPString(this, PickPhotoConstants.PHOTO_KEY, photoPath)
                } else {
                    saveSPString(this, PickPhotoConstants.PROFILE_PHOTO_KEY, photoPath)
                }

                if (photoPath!!.contains("/pick_camera")) {
                    photoPath = photoPath.replace("/pick_camera", "/storage/emulated/0/DCIM/Camera")
                }
            } else {
                photoPath =
                    PickUtils.getInstance(applicationContext).getFilePath(this)
            }

            // The media-scan broadcast gets the new file indexed. The path is then returned as a
            // one-item list under PICK_PHOTO_DATA, and this activity finishes.
            val contentUri = Uri.parse("file://${photoPath!!}")
            val fileScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri)
            sendBroadcast(fileScanIntent)
            selectedImg.add(photoPath)

            val intent = Intent()
            intent.putExtra(PickConfig.INTENT_IMG_LIST_SELECT, selectedImg)

            setResult(PickConfig.PICK_PHOTO_DATA, intent)
            finish()
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            llUploadOptions.visibility = View.GONE
            ivUpload.visibility = View.VISIBLE
            rlCaption.visibility = View.VISIBLE
            headingTop.visibility = View.VISIBLE
            ivRight.visibility = View.VISIBLE
            if (resultCode == RESULT_OK) {
                imageUri = "${UCrop.getOutput(data!!)}"
                Picasso.get()
                    .load(imageUri.updateUrl())
                    .placeholder(R.drawable.ic_app_icon)
                    .error(R.drawable.ic_app_icon)
                    .fit()
                    .centerInside()
                    .into(ivUpload, object : Callback {
                        override fun onSuccess() {
                            ivUpload.setPadding(0, 0, 0, 0)
                        }

                        override fun onError(e: java.lang.Exception?) {
                            TODO("not implemented")
                        }


                    })
                ivAdd.visibility = View.GONE
            }
        } else if (requestCode == VideoPicker.VIDEO_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            llUploadOptions.visibility = View.GONE
            ivUpload.visibility = View.VISIBLE
            rlCaption.visibility = View.VISIBLE
            headingTop.visibility = View.VISIBLE
            ivRight.visibility = View.VISIBLE
            val mDataList = data?.getStringArrayListExtra("EXTRA_VIDEO_PATH")
            if (mDataList != null) {
                if (mDataList.size > 0) {
                    imageUri = mDataList[0]
                    if (imageUri.isNotEmpty()) {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(this@AddGalleryActivity, Uri.fromFile(File(imageUri)))
                        val timeInMillisec: Long? =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                        retriever.release()
                        if (timeInMillisec != null && timeInMillisec > 60000) {
                            hideDialog()
                            imageUri = ""
                            llUploadOptions.visibility = View.VISIBLE
                            ivUpload.visibility = View.GONE
                            rlCaption.visibility = View.GONE
                            headingTop.visibility = View.GONE
                            toastCustom(
                                this@AddGalleryActivity,
                                getString(R.string.message_video_duration)
                            )
                            return
                        } else {
                            hideDialog()

                            Log.d(TAG, "onSuccess: " + imageUri)
                            Glide.with(applicationContext)
                                .load(imageUri.updateUrl())
                                .into(ivUpload)
                        }

                    }


                }
            }
            ivAdd.visibility = View.GONE


        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            llUploadOptions.visibility = View.GONE
            ivUpload.visibility = View.VISIBLE
            rlCaption.visibility = View.VISIBLE
            headingTop.visibility = View.VISIBLE
            ivRight.visibility = View.VISIBLE

            val imageUri = CropImage.getPickImageResultUri(this, data)
            val image_width = resources.getInteger(R.integer.gallery_image_width)
            val destinationFileName = "image_${System.currentTimeMillis()}.jpg"
            val destinationUri = Uri.fromFile(File(cacheDir, destinationFileName))
            UCrop.of(imageUri, destinationUri)
                .useSourceImageAspectRatio()
                .withMaxResultSize(image_width, 6000)
                .start(this)
            ivAdd.visibility = View.GONE
        } else if (requestCode == PickConfig.PREVIEW_PHOTO_DATA) {
        } else if (requestCode == (GALLERY_CODE) && resultCode == RESULT_OK) {
            llUploadOptions.visibility = View.GONE
            ivUpload.visibility = View.VISIBLE
            rlCaption.visibility = View.VISIBLE
            headingTop.visibility = View.VISIBLE
            ivRight.visibility = View.VISIBLE

            if (data != null) {
                val filePath =
                    "${data.extras!!.get("filePathFinal")}"
                if (filePath.isNotEmpty()) {
                    val bitmap = MediaStore.Images.Media.getBitmap(
                        baseContext.contentResolver,
                        Uri.parse(filePath)
                    )
                    imageUri = filePath
                    Glide.with(this)
                        .load(filePath.updateUrl())
                        .into(ivUpload)

                    ivAdd.visibility = View.GONE
                }
            }
        }


        // Closes the loading dialog for the branches that do not close it themselves, such as the
        // video picker path.
        hideDialog()
    }

    /**
     * Compresses imageUri with audio removed and the minimum-bitrate check off. The callbacks do
     * their UI work through runOnUiThread. On success, the file at pathStr is previewed and
     * becomes imageUri, and upload then sends it as "mp4" video. On failure, the dialog closes and
     * the library's message is shown.
     */
    private fun doCompressionAndUpload() {
        showDialog(getString(R.string.loading_addgallery), this)
        var compressedPath: String =
            "${android.os.Environment.getExternalStorageDirectory()}/mediapicker/videos/"+System.currentTimeMillis().toString()+ "video.mp4"
        val pathStr: String = "${android.os.Environment.getExternalStorageDirectory()}/mediapicker/videos/" + "video.mp4"
        VideoCompressor.start(
            applicationContext,
            null,
            imageUri,
            compressedPath,
            pathStr,
            object : CompressionListener {
                override fun onProgress(percent: Float) {
                    runOnUiThread {
                        Log.d(TAG, "onProgress: " + percent.toInt())
                    }
                }

                override fun onStart() {
                    timeDifference = System.currentTimeMillis()

                }

                // imageUri has to be replaced before upload runs, because upload builds the file,
                // extension and mime type from it.
                override fun onSuccess() {
                    runOnUiThread {
                        Log.d(TAG, "onSuccess: " + pathStr)
                        Glide.with(applicationContext)
                            .load(pathStr.updateUrl())
                            .into(ivUpload)
                        Log.d(TAG, "onSuccess: old file " + imageUri)
                        imageUri = pathStr
                        Log.d(TAG, "onSuccess: new file " + imageUri)
                        upload()
                    }

                }

                override fun onFailure(failureMessage: String) {
                    runOnUiThread {
                        hideDialog()
                        toastCustom(applicationContext, failureMessage)
                    }
                }

                override fun onCancelled() {
                }

            }, configureWith = Configuration(
                quality = VideoQuality.HIGH,
                isMinBitrateCheckEnabled = false,
                disableAudio = true
            )
        )
    }


    /**
     * Stores the full text in the view's tag on the first call and waits for layout so line ends
     * are known; the listener removes itself, so it runs once. With maxLine 3, a third line ending
     * at index 120 and expandText ".. See More" (11 characters), the text becomes subSequence(0,
     * 110) + " " + ".. See More". With maxLine 0 only the first line is kept. With any other
     * value, or too few lines, the full text is kept and expandText is appended.
     */
    fun makeTextViewResizable(
        tv: TextView,
        maxLine: Int,
        expandText: String,
        viewMore: Boolean
    ) {

        if (tv.tag == null) {
            tv.tag = tv.text
        }
        val vto = tv.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val obs = tv.viewTreeObserver
                obs.removeGlobalOnLayoutListener(this)
                if (maxLine == 0) {
                    val lineEndIndex = tv.layout.getLineEnd(0)
                    val text = tv.text.subSequence(0, lineEndIndex - expandText.length + 1)
                        .toString() + " " + expandText
                    tv.text = text
                    tv.movementMethod = LinkMovementMethod.getInstance()
                    tv.setText(
                        addClickablePartTextViewResizable(
                            Html.fromHtml(tv.text.toString()), tv, maxLine, expandText,
                            viewMore
                        ), TextView.BufferType.SPANNABLE
                    )
                } else if (maxLine > 0 && tv.lineCount >= maxLine) {
                    val lineEndIndex = tv.layout.getLineEnd(maxLine - 1)
                    val text = tv.text.subSequence(0, lineEndIndex - expandText.length + 1)
                        .toString() + " " + expandText
                    tv.text = text
                    tv.movementMethod = LinkMovementMethod.getInstance()
                    tv.setText(
                        addClickablePartTextViewResizable(
                            Html.fromHtml(tv.text.toString()), tv, maxLine,
                            expandText, viewMore
                        ),
                    TextView.BufferType.SPANNABLE
                    )
                } else {
                    val lineEndIndex = tv.layout.getLineEnd(tv.layout.lineCount - 1)
                    val text = tv.text.subSequence(0, lineEndIndex)
                        .toString() + " " + expandText
                    tv.text = text
                    tv.movementMethod = LinkMovementMethod.getInstance()
                    tv.setText(
                        addClickablePartTextViewResizable(
                            Html.fromHtml(tv.text.toString()), tv, lineEndIndex, expandText,
                            viewMore
                        ),
                    TextView.BufferType.SPANNABLE
                    )
                }
            }
        })
    }

    /**
     * Makes the first occurrence of spanableText clickable, and returns an unchanged copy if the
     * text does not contain it. A click restores the full text from the tag and toggles the state.
     * With viewMore true, the full text is shown with "See Less"; otherwise the text collapses
     * back to 3 lines with ".. See More".
     */
    internal fun addClickablePartTextViewResizable(
        strSpanned: Spanned, tv: TextView,
        maxLine: Int, spanableText: String, viewMore: Boolean
    ): SpannableStringBuilder {
        val str = strSpanned.toString()
        val ssb = SpannableStringBuilder(strSpanned)

        if (str.contains(spanableText)) {


            ssb.setSpan(object : MySpannable(false) {
                override fun onClick(widget: View) {
                    if (viewMore) {
                        tv.layoutParams = tv.layoutParams
                        tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
                        tv.invalidate()
                        makeTextViewResizable(tv, -1, "See Less", false)
                    } else {
                        tv.layoutParams = tv.layoutParams
                        tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
                        tv.invalidate()
                        makeTextViewResizable(tv, 3, ".. See More", true)
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length, 0)

        }
        return ssb

    }

    /**
     * Cancels any video compression still running when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        VideoCompressor.cancel()
    }

    /**
     * The fragment is added to R.id.content only when no fragment with its class's simple-name tag
     * exists yet, so repeated calls just show the one instance held in the field.
     */
    internal fun showFragment() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()


        if (fragmentManager.findFragmentByTag(carouselRecentFragment.javaClass.simpleName) == null) {
            fragmentTransaction.add(
                R.id.content,
                carouselRecentFragment,
                CarouselRecentFragment::class.java.simpleName
            )
        }
        fragmentTransaction.show(carouselRecentFragment).commit()
    }


}
