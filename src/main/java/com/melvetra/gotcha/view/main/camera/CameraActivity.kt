/*
 * Hosts a capture screen that takes photos or videos through an embedded CameraFragment and hands
 * one result back to the activity that launched it. onCreate wires the on-screen controls to the
 * fragment and then runs the permission check. addCamera commits the fragment either at once or
 * after onRequestPermissionsResult reports every permission granted. Fragment callbacks keep the
 * controls' icons, visibility and enabled state in step with the camera. Photos go on to a UCrop
 * screen and videos to PreviewActivity, and onActivityResult finishes with the cropped Uri, the
 * crop error, or filePathFinal under the "filePathFinal" extra.
 */
package com.melvetra.gotcha.view.main.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import com.github.florent37.camerafragment.CameraFragment
import com.github.florent37.camerafragment.CameraFragmentApi
import com.github.florent37.camerafragment.PreviewActivity
import com.github.florent37.camerafragment.configuration.Configuration
import com.github.florent37.camerafragment.listeners.CameraFragmentControlsAdapter
import com.github.florent37.camerafragment.listeners.CameraFragmentResultAdapter
import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener
import com.github.florent37.camerafragment.listeners.CameraFragmentStateAdapter
import com.github.florent37.camerafragment.listeners.CameraFragmentVideoRecordTextAdapter
import com.github.florent37.camerafragment.widgets.CameraSwitchView
import com.github.florent37.camerafragment.widgets.FlashSwitchView
import com.github.florent37.camerafragment.widgets.MediaActionSwitchView
import com.github.florent37.camerafragment.widgets.RecordButton
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.Helper
import com.yalantis.ucrop.UCrop
import java.io.File

class CameraActivity : AppCompatActivity() {
    /**
     * Tag that addCamera commits the fragment under and that cameraFragment looks it up by; the
     * two uses must stay equal.
     */
    val FRAGMENT_TAG = "camera"
    /**
     * Request code given to requestPermissions; onRequestPermissionsResult does not compare
     * against it, so any permission result can add the camera.
     */
    private val REQUEST_CAMERA_PERMISSIONS = 931
    /**
     * Request code for the video preview; onActivityResult never compares against it, so a preview
     * returning RESULT_OK reaches its final branch.
     */
    private val REQUEST_PREVIEW_CODE = 1001
    /**
     * Path stored by the adapter in onRecordButtonClicked; it stays empty until a capture reports
     * a path, and onActivityResult returns it only in its final branch.
     */
    var filePathFinal = ""

    /**
     * Every read repeats findFragmentByTag, and the cast to a non-null type throws when nothing is
     * found, so any read needs the fragment from addCamera to be committed already.
     */
    private val cameraFragment: CameraFragmentApi
        get() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as CameraFragmentApi

    /**
     * The click listeners read cameraFragment only when clicked, so they can be set before any
     * fragment exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        findViewById<FlashSwitchView>(R.id.flash_switch_view)
            .setOnClickListener { view -> cameraFragment.toggleFlashMode() }
        findViewById<CameraSwitchView>(R.id.front_back_camera_switcher)
            .setOnClickListener { view -> cameraFragment.switchCameraTypeFrontBack() }
        findViewById<RecordButton>(R.id.record_button)
            .setRecordButtonListener { onRecordButtonClicked() }
        findViewById<MediaActionSwitchView>(R.id.photo_video_camera_switcher)
            .setOnClickListener { view -> cameraFragment.switchActionPhotoVideo() }
        // Either adds the camera now or waits for the permission dialog's answer.
        onAddCameraClicked()
    }

    /**
     * Passes Helper.getApkFolder(this) as the directory and the current time in milliseconds as
     * the file name, so two captures clash only within the same millisecond; this adapter only
     * stores the reported path.
     */
    fun onRecordButtonClicked() {
        cameraFragment.takePhotoOrCaptureVideo(object : CameraFragmentResultAdapter() {
            override fun onVideoRecorded(filePath: String?) {
                filePathFinal = filePath!!
            }

            override fun onPhotoTaken(bytes: ByteArray?, filePath: String?) {
                filePathFinal = filePath!!
            }
        }, Helper.getApkFolder(this), System.currentTimeMillis().toString())
    }

    /**
     * Like every cameraFragment read, this needs the fragment already committed.
     */
    fun onSettingsClicked() {
        cameraFragment.openSettingDialog()
    }

    fun onAddCameraClicked() {
        // ICE_CREAM_SANDWICH_MR1 is API 15, so runtime checks run on API 16 and above, and lower
        // levels add the camera with no check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            val permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            val permissionsToRequest = ArrayList<String>()
            // Collects only the missing permissions; if CAMERA is granted but the other two are
            // not, the dialog asks for just those two.
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionsToRequest.add(permission)
                }
            }
            // With nothing missing there is no dialog, so the camera must be added here or it
            // never would be.
            if (permissionsToRequest.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    this,
                    permissionsToRequest.toTypedArray(),
                    REQUEST_CAMERA_PERMISSIONS
                )
            } else {
                addCamera()
            }
        } else {
            addCamera()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Passes the result on to the superclass before deciding whether to add the camera.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults means the request was interrupted, and the camera is not added.
        // It is added only when every requested permission was granted.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            addCamera()
        }
    }

    /**
     * Shows the camera layout, builds and commits a new fragment, then attaches result, state,
     * controls and text listeners to that same instance.
     */
    fun addCamera() {
        val camera = findViewById<RelativeLayout>(R.id.cameraLayout)
        // The null check lets this run on a layout that has no cameraLayout.
        if (camera != null) {
            camera.visibility = View.VISIBLE
        }
        // This local shadows the cameraFragment property, so the listeners below go to the new
        // instance directly rather than through the tag lookup.
        val cameraFragment = CameraFragment.newInstance(
            Configuration.Builder()
                .setCamera(6)
                .setVideoDuration(1 * 60 * 1000)
                .setMediaQuality(11)
                .build()
        )
        // replace swaps out any fragment already in R.id.content, so a repeat call leaves one
        // camera under FRAGMENT_TAG; commitAllowingStateLoss does not throw if state was already
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, cameraFragment, FRAGMENT_TAG)
            .commitAllowingStateLoss()
        cameraFragment?.setResultListener(object : CameraFragmentResultListener {
            override fun onVideoRecorded(filePath: String) {
                // The preview is started with REQUEST_PREVIEW_CODE, and its result comes back
                // through onActivityResult.
                val intent = PreviewActivity.newIntentVideo(this@CameraActivity, filePath)
                startActivityForResult(intent, REQUEST_PREVIEW_CODE)
            }

            override fun onPhotoTaken(bytes: ByteArray, filePath: String) {
                // The same Uri is given as source and destination, so the crop writes over the
                // captured file; start uses UCrop.REQUEST_CROP as its request code, which
                // onActivityResult checks.
                UCrop.of(Uri.fromFile(File(filePath)), Uri.fromFile(File(filePath)))
                    .useSourceImageAspectRatio()
                    .withMaxResultSize(
                        this@CameraActivity.resources.getInteger(R.integer.gallery_image_width),
                        6000
                    )
                    .start(this@CameraActivity)
            }
        })
        // Each callback looks its view up again and acts only if it exists, so a layout missing a
        // control is skipped rather than failing.
        cameraFragment?.setStateListener(object : CameraFragmentStateAdapter() {
            override fun onCurrentCameraBack() {
                if (findViewById<View>(R.id.front_back_camera_switcher) != null) {
                    findViewById<CameraSwitchView>(R.id.front_back_camera_switcher)
                        .displayBackCamera()
                }
            }

            override fun onCurrentCameraFront() {
                if (findViewById<View>(R.id.front_back_camera_switcher) != null) {
                    findViewById<CameraSwitchView>(R.id.front_back_camera_switcher)
                        .displayFrontCamera()
                }
            }

            override fun onFlashAuto() {
                if (findViewById<View>(R.id.flash_switch_view) != null) {
                    findViewById<FlashSwitchView>(R.id.flash_switch_view)
                        .displayFlashAuto()
                }
            }

            override fun onFlashOn() {
                if (findViewById<View>(R.id.flash_switch_view) != null) {
                    findViewById<FlashSwitchView>(R.id.flash_switch_view)
                        .displayFlashOn()
                }
            }

            override fun onFlashOff() {
                if (findViewById<View>(R.id.flash_switch_view) != null) {
                    findViewById<FlashSwitchView>(R.id.flash_switch_view)
                        .displayFlashOff()
                }
            }

            // Photo mode shows the flash switch, and video mode hides it again with GONE.
            override fun onCameraSetupForPhoto() {
                if (findViewById<View>(R.id.photo_video_camera_switcher) != null) {
                    findViewById<MediaActionSwitchView>(R.id.photo_video_camera_switcher)
                        .displayActionWillSwitchVideo()
                }
                if (findViewById<View>(R.id.record_button) != null) {
                    findViewById<RecordButton>(R.id.record_button).displayPhotoState()
                }
                if (findViewById<View>(R.id.flash_switch_view) != null) {
                    findViewById<View>(R.id.flash_switch_view).visibility = View.VISIBLE
                }
            }

            override fun onCameraSetupForVideo() {
                if (findViewById<View>(R.id.photo_video_camera_switcher) != null) {
                    findViewById<MediaActionSwitchView>(R.id.photo_video_camera_switcher)
                        .displayActionWillSwitchPhoto()
                }
                if (findViewById<View>(R.id.record_button) != null) {
                    findViewById<RecordButton>(R.id.record_button).displayVideoRecordStateReady()
                }
                if (findViewById<View>(R.id.flash_switch_view) != null) {
                    findViewById<View>(R.id.flash_switch_view).visibility = View.GONE
                }
            }

            // Turns five controls by the angle the fragment reports; a value of 90 sets each one's
            // rotation to 90 degrees.
            override fun shouldRotateControls(degrees: Int) {
                ViewCompat.setRotation(findViewById<View>(R.id.front_back_camera_switcher), degrees.toFloat())
                ViewCompat.setRotation(findViewById<View>(R.id.photo_video_camera_switcher), degrees.toFloat())
                ViewCompat.setRotation(findViewById<View>(R.id.flash_switch_view), degrees.toFloat())
                ViewCompat.setRotation(findViewById<View>(R.id.record_duration_text), degrees.toFloat())
                ViewCompat.setRotation(findViewById<View>(R.id.record_size_mb_text), degrees.toFloat())
            }

            override fun onRecordStateVideoReadyForRecord() {
                if (findViewById<View>(R.id.record_button) != null) {
                    findViewById<RecordButton>(R.id.record_button).displayVideoRecordStateReady()
                }
            }

            // The camera switcher is hidden while recording and shown again by onStopVideoRecord.
            override fun onRecordStateVideoInProgress() {
                if (findViewById<RecordButton>(R.id.record_button) != null) {
                    findViewById<RecordButton>(R.id.record_button)
                        .displayVideoRecordStateInProgress()
                }
                if (findViewById<CameraSwitchView>(R.id.front_back_camera_switcher) != null) {
                    findViewById<CameraSwitchView>(R.id.front_back_camera_switcher)
                        .visibility = View.GONE
                }
            }

            override fun onRecordStatePhoto() {
                if (findViewById<View>(R.id.record_button) != null) {
                    findViewById<RecordButton>(R.id.record_button).displayPhotoState()
                }
            }

            override fun onStopVideoRecord() {
                if (findViewById<View>(R.id.record_size_mb_text) != null) {
                    findViewById<View>(R.id.record_size_mb_text).visibility = View.GONE
                }
                if (findViewById<View>(R.id.front_back_camera_switcher) != null) {
                    findViewById<CameraSwitchView>(R.id.front_back_camera_switcher)
                        .visibility = View.VISIBLE
                }
            }

            // Nothing is done when recording starts; the output path reaches this activity through
            // the result listeners.
            override fun onStartVideoRecord(outputFile: File?) {

            }
        })
        // lockControls and unLockControls toggle only the camera switcher, record button and flash
        // switch, and they leave the photo/video switcher as it is.
        cameraFragment?.setControlsListener(object : CameraFragmentControlsAdapter() {
            override fun lockControls() {
                if (findViewById<View>(R.id.front_back_camera_switcher) != null) {
                    findViewById<View>(R.id.front_back_camera_switcher).isEnabled =
                        false
                }
                if (findViewById<View>(R.id.record_button) != null) {
                    findViewById<View>(R.id.record_button).isEnabled =
                        false
                }
                if (findViewById<View>(R.id.flash_switch_view) != null) {
                    findViewById<View>(R.id.flash_switch_view).isEnabled =
                        false
                }
            }

            override fun unLockControls() {
                if (findViewById<View>(R.id.front_back_camera_switcher) != null) {
                    findViewById<View>(R.id.front_back_camera_switcher).isEnabled =
                        true
                }
                if (findViewById<View>(R.id.record_button) != null) {
                    findViewById<View>(R.id.record_button).isEnabled =
                        true
                }
                if (findViewById<View>(R.id.flash_switch_view) != null) {
                    findViewById<View>(R.id.flash_switch_view).isEnabled =
                        true
                }
            }

            override fun allowCameraSwitching(allow: Boolean) {
                if (findViewById<View>(R.id.front_back_camera_switcher) != null) {
                    findViewById<View>(R.id.front_back_camera_switcher).visibility =
                        if (allow) View.VISIBLE else View.GONE
                }
            }

            // Only the enabled state changes; the button stays visible.
            override fun allowRecord(allow: Boolean) {
                if (findViewById<View>(R.id.record_button) != null) {
                    findViewById<View>(R.id.record_button).isEnabled = allow
                }
            }

            // INVISIBLE keeps the switcher's layout space, whereas allowCameraSwitching uses GONE
            // and gives that space up.
            override fun setMediaActionSwitchVisible(visible: Boolean) {
                if (findViewById<View>(R.id.photo_video_camera_switcher) != null) {
                    findViewById<View>(R.id.photo_video_camera_switcher).visibility =
                        if (visible) View.VISIBLE else View.INVISIBLE
                }
            }
        })
        cameraFragment?.setTextListener(object : CameraFragmentVideoRecordTextAdapter() {
            // Only the formatted text is shown; the size value is not used.
            override fun setRecordSizeText(size: Long, text: String?) {
                if (findViewById<View>(R.id.record_size_mb_text) != null) {
                    findViewById<TextView>(R.id.record_size_mb_text).text = text
                }
            }

            override fun setRecordSizeTextVisible(visible: Boolean) {
                if (findViewById<View>(R.id.record_size_mb_text) != null) {
                    findViewById<TextView>(R.id.record_size_mb_text).visibility =
                        if (visible) View.VISIBLE else View.GONE
                }
            }

            override fun setRecordDurationText(text: String?) {
                if (findViewById<View>(R.id.record_duration_text) != null) {
                    findViewById<TextView>(R.id.record_duration_text).text = text
                }

                // contains matches anywhere in the text, so "01:00:00" also holds "00:00" and
                // counts as a match.
                val getValue = text?.contains("00:00")
                if (getValue!!) {
                    // Press the record button once the duration text shows 00:00
                    findViewById<RecordButton>(R.id.record_button).performClick()
                }
            }

            override fun setRecordDurationTextVisible(visible: Boolean) {
                if (findViewById<View>(R.id.record_duration_text) != null) {
                    findViewById<TextView>(R.id.record_duration_text).visibility =
                        if (visible) View.VISIBLE else View.GONE
                }
            }
        })
    }

    /**
     * A cropped photo, a crop error and any other RESULT_OK each set a result and finish the
     * activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK and a crop error are handled; a cancelled crop or preview leaves the
        // activity open with no result set.
        if (resultCode == Activity.RESULT_OK || resultCode == UCrop.RESULT_ERROR) {

            // A successful crop is returned as a Uri under "filePathFinal", while the final branch
            // puts a String under the same key, so callers must handle both types.
            if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                val output = UCrop.getOutput(data!!)

                val intent = Intent()
                intent.putExtra("filePathFinal", output)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(data!!)
                // The crop's own data intent goes back unchanged, with UCrop.RESULT_ERROR as the
                // result code.
                setResult(resultCode, data)
                finish()
            } else {
                // Any other RESULT_OK, for instance from the video preview, returns the path
                // stored in filePathFinal.
                val intent = Intent()
                intent.putExtra("filePathFinal", filePathFinal)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }
    }
}
