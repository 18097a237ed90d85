/*
 * Hosts a camera fragment for taking photos and recording video, sends a taken photo to a crop
 * screen, and hands the outcome back to whichever activity started this one. onCreate wires the
 * on-screen switches and record button to the fragment, then checks runtime permissions. addCamera
 * inserts the fragment once the permissions allow it and binds the fragment's state, control and
 * text callbacks to the same views. onActivityResult turns the crop outcome, or the last captured
 * path in filePathFinal, into this activity's result and finishes.
 */
package com.mellarix.pickphotoview.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat

import com.github.florent37.camerafragment.CameraFragment
import com.github.florent37.camerafragment.CameraFragmentApi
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
import com.mellarix.pickphotoview.R
import com.yalantis.ucrop.UCrop

import java.io.File

class CameraActivity : AppCompatActivity() {
    /**
     * Tag under which addCamera adds the fragment and by which the cameraFragment property finds
     * it again, so both places must use this one value.
     */
    val FRAGMENT_TAG = "camera"
    /**
     * Request code for the runtime permission request; onRequestPermissionsResult does not compare
     * it, so any permission result reaches the same camera check.
     */
    private val REQUEST_CAMERA_PERMISSIONS = 931
    private val REQUEST_PREVIEW_CODE = 1001
    /**
     * Path of the last capture reported to the adapter in onRecordButtonClicked; it stays empty
     * until one arrives and is sent back only in the last branch of onActivityResult.
     */
    var filePathFinal = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        // Each of these listeners looks up the fragment on every click, so a click before
        // addCamera has attached it does nothing.
        findViewById<FlashSwitchView>(R.id.flash_switch_view).setOnClickListener(View.OnClickListener { cameraFragment?.toggleFlashMode() })
        findViewById<CameraSwitchView>(R.id.front_back_camera_switcher).setOnClickListener(View.OnClickListener { cameraFragment?.switchCameraTypeFrontBack() })
        findViewById<RecordButton>(R.id.record_button).setRecordButtonListener(RecordButton.RecordButtonListener { onRecordButtonClicked() })
        findViewById<MediaActionSwitchView>(R.id.photo_video_camera_switcher).setOnClickListener(View.OnClickListener { cameraFragment?.switchActionPhotoVideo() })

        //permissions ------------------------------------------------------------------
        onAddCameraClicked()
    }



    /**
     * Asks the fragment to capture into the folder from getApkFolder, naming the file with the
     * current time in milliseconds as a decimal string, so two captures share a name only if they
     * fall in the same millisecond.
     */
    fun onRecordButtonClicked() {
        cameraFragment?.takePhotoOrCaptureVideo(object : CameraFragmentResultAdapter() {
            override fun onVideoRecorded(filePath: String?) {
                // Both callbacks store the path so that onActivityResult can return it for a
                // non-crop result.
                filePathFinal = filePath!!
            }

            override fun onPhotoTaken(bytes: ByteArray?, filePath: String?) {
                filePathFinal = filePath!!
            }
        }, getApkFolder(this), System.currentTimeMillis().toString())
    }


    fun onSettingsClicked() {
        cameraFragment?.openSettingDialog()
    }

    /**
     * Found by tag on each access rather than cached; it is null until the transaction in
     * addCamera has actually run, because a fragment commit is carried out later, not at once.
     */
    private val cameraFragment: CameraFragmentApi?
        get() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as CameraFragmentApi?

    fun onAddCameraClicked() {
        // Runtime permissions are checked only above API 15; on older versions the camera is added
        // straight away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            val ss = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val permissions: MutableList<String> = ArrayList()
            val length = ss.size
            run {
                var i = 0
                // Collects only the permissions not yet granted, so if CAMERA and RECORD_AUDIO
                // were granted earlier, just the two storage permissions are requested.
                while (i < length) {
                    val cameraPermissionCheck = ActivityCompat.checkSelfPermission(this, ss[i])
                    if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(ss[i])
                    }
                    i++
                }
            }
            // If all four are already granted no dialog is shown and the camera is added at once;
            // otherwise adding waits for onRequestPermissionsResult.
            if (permissions.isNotEmpty()) {
                ActivityCompat.requestPermissions(this,
                        permissions.toTypedArray(),
                        REQUEST_CAMERA_PERMISSIONS)
            } else {
                addCamera()
            }
        } else {
            addCamera()
        }
    }

    /**
     * Runs after the permission dialog; the check below reads the current CAMERA grant, so denied
     * audio or storage permissions do not stop the camera from being added.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result means the request was interrupted. The camera is added only once the
        // camera permission itself is granted.
        if (grantResults.isNotEmpty() && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            addCamera()
        }
    }

    fun addCamera() {
        // Makes the camera container visible before the fragment is placed into R.id.content.
        val RelativeLayout = (findViewById<View>(R.id.cameraLayout) as RelativeLayout?)
        RelativeLayout?.setVisibility(View.VISIBLE)
        // This local fragment shadows the cameraFragment property, so every listener below is set
        // directly on the new instance rather than through the tag lookup.
        val cameraFragment = CameraFragment.newInstance(Configuration.Builder()
                .setCamera(6)
                .setVideoDuration(1000)
                .setMediaQuality(11)
                .build())
        // commitAllowingStateLoss lets the transaction go ahead even after the activity state has
        // been saved, where a plain commit would throw.
        supportFragmentManager.beginTransaction().replace(R.id.content, cameraFragment, FRAGMENT_TAG).commitAllowingStateLoss()
        cameraFragment?.setResultListener(object : CameraFragmentResultListener {
            override fun onVideoRecorded(filePath: String) {
            }

            override fun onPhotoTaken(bytes: ByteArray, filePath: String) {
                // Source and destination are the same file, so the cropped image replaces the
                // captured one; the crop screen reports back to onActivityResult with
                // UCrop.REQUEST_CROP.
                UCrop.of(Uri.fromFile(File(filePath)), Uri.fromFile(File(filePath)))
                        .useSourceImageAspectRatio()
                        .start(this@CameraActivity)
            }
        })
        cameraFragment?.setStateListener(object : CameraFragmentStateAdapter() {
            override fun onCurrentCameraBack() {
                val cameraSwitchView = findViewById<CameraSwitchView?>(R.id.front_back_camera_switcher)
                cameraSwitchView?.displayBackCamera()
            }

            override fun onCurrentCameraFront() {
                (findViewById<View>(R.id.front_back_camera_switcher) as CameraSwitchView?)?.displayFrontCamera()
            }

            override fun onFlashAuto() {
                (findViewById<View>(R.id.flash_switch_view) as FlashSwitchView?)?.displayFlashAuto()
            }

            override fun onFlashOn() {
                (findViewById<View>(R.id.flash_switch_view) as FlashSwitchView?)?.displayFlashOn()
            }

            override fun onFlashOff() {
                (findViewById<View>(R.id.flash_switch_view) as FlashSwitchView?)?.displayFlashOff()
            }

            // In photo mode the switcher offers video next, the record button shows the photo
            // state and the flash control is made visible.
            override fun onCameraSetupForPhoto() {
                val mediaActionSwitchView = findViewById<MediaActionSwitchView?>(R.id.photo_video_camera_switcher)
                mediaActionSwitchView?.displayActionWillSwitchVideo()
                (findViewById<View>(R.id.record_button) as RecordButton?)?.displayPhotoState()
                (findViewById<View>(R.id.flash_switch_view) as FlashSwitchView?)?.visibility = View.VISIBLE
            }

            override fun onCameraSetupForVideo() {}

            // Turns both switchers, the flash control and both recording texts by the same angle;
            // the record button is left unrotated.
            override fun shouldRotateControls(degrees: Int) {
                ViewCompat.setRotation((findViewById<View>(R.id.front_back_camera_switcher) as CameraSwitchView), degrees.toFloat())
                ViewCompat.setRotation((findViewById<View>(R.id.photo_video_camera_switcher) as MediaActionSwitchView), degrees.toFloat())
                ViewCompat.setRotation((findViewById<View>(R.id.flash_switch_view) as FlashSwitchView), degrees.toFloat())
                ViewCompat.setRotation((findViewById<View>(R.id.record_duration_text) as TextView), degrees.toFloat())
                ViewCompat.setRotation((findViewById<View>(R.id.record_size_mb_text) as TextView), degrees.toFloat())
            }

            override fun onRecordStatePhoto() {
                (findViewById<View>(R.id.record_button) as RecordButton?)?.displayPhotoState()
            }

            override fun onRecordStateVideoReadyForRecord() {
                (findViewById<View>(R.id.record_button) as RecordButton?)?.displayVideoRecordStateReady()
            }

            // The front/back switcher is hidden while recording; onStopVideoRecord shows it again
            // and hides the size text.
            override fun onRecordStateVideoInProgress() {
                (findViewById<View>(R.id.record_button) as RecordButton?)?.displayVideoRecordStateInProgress()
                (findViewById<View>(R.id.front_back_camera_switcher) as CameraSwitchView?)?.setVisibility(View.GONE)
            }

            override fun onStopVideoRecord() {
                (findViewById<View>(R.id.record_size_mb_text) as TextView?)?.setVisibility(View.GONE)
                (findViewById<View>(R.id.front_back_camera_switcher) as CameraSwitchView?)?.setVisibility(View.VISIBLE)
            }

            override fun onStartVideoRecord(outputFile: File?) {}
        })
        cameraFragment?.setControlsListener(object : CameraFragmentControlsAdapter() {
            // Disables the camera switcher, record button and flash control together; the
            // photo/video switcher is not part of the lock, and unLockControls re-enables the same
            // three.
            override fun lockControls() {
                (findViewById<View>(R.id.front_back_camera_switcher) as CameraSwitchView?)?.isEnabled = false
                (findViewById<View>(R.id.record_button) as RecordButton?)?.isEnabled = false
                (findViewById<View>(R.id.flash_switch_view) as FlashSwitchView?)?.isEnabled = false
            }

            override fun unLockControls() {
                (findViewById<View>(R.id.front_back_camera_switcher) as CameraSwitchView?)?.isEnabled = true
                (findViewById<View>(R.id.record_button) as RecordButton?)?.isEnabled = true
                (findViewById<View>(R.id.flash_switch_view) as FlashSwitchView?)?.isEnabled = true
            }

            override fun allowCameraSwitching(allow: Boolean) {
                (findViewById<View>(R.id.front_back_camera_switcher) as CameraSwitchView?)?.visibility = if (allow) View.VISIBLE else View.GONE
            }

            override fun allowRecord(allow: Boolean) {
                (findViewById<View>(R.id.record_button) as RecordButton?)?.isEnabled = allow
            }

            // Hidden with INVISIBLE rather than GONE, so the switcher keeps its space in the
            // layout.
            override fun setMediaActionSwitchVisible(visible: Boolean) {
                (findViewById<View>(R.id.photo_video_camera_switcher) as MediaActionSwitchView?)?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
        })
        cameraFragment?.setTextListener(object : CameraFragmentVideoRecordTextAdapter() {
            // Only the formatted text is shown; the numeric size is not used.
            override fun setRecordSizeText(size: Long, text: String?) {
                (findViewById<View>(R.id.record_size_mb_text) as TextView?)?.text = text
            }

            override fun setRecordSizeTextVisible(visible: Boolean) {
                (findViewById<View>(R.id.record_size_mb_text) as TextView?)?.setVisibility(if (visible) View.VISIBLE else View.GONE)
            }

            override fun setRecordDurationText(text: String?) {
                (findViewById<View>(R.id.record_duration_text) as TextView?)?.text = text

                // press the record button again once the duration text shows 00:00
                if (text?.contains("00:00")!!) {
                    (findViewById<View>(R.id.record_button) as RecordButton).performClick()
                }
            }

            override fun setRecordDurationTextVisible(visible: Boolean) {
                (findViewById<View>(R.id.record_duration_text) as TextView?)?.setVisibility(if (visible) View.VISIBLE else View.GONE)
            }
        })
    }

    /**
     * Only RESULT_OK and a crop error are acted on, and any other result leaves the activity open.
     */
    override fun onActivityResult(
            requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK || resultCode == UCrop.RESULT_ERROR) {
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                val resultUri = UCrop.getOutput(data!!);
                val returnIntent = Intent()
                // The cropped image Uri goes under "filePathFinal" as a Parcelable, while the last
                // branch puts a String under the same key, so the caller has to handle both types.
                returnIntent.putExtra("filePathFinal", resultUri as Parcelable?);
                setResult(Activity.RESULT_OK, returnIntent);
                finish()
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(data!!);
                // The crop screen's error intent is passed back unchanged with UCrop.RESULT_ERROR,
                // so the caller can read the error from it.
                setResult(resultCode, data)
                finish()
            } else {
                // Reached for RESULT_OK with a request code other than the crop one; it returns
                // the raw capture path, which is empty if nothing was captured.
                val returnIntent = Intent()
                returnIntent.putExtra("filePathFinal", filePathFinal);
                setResult(Activity.RESULT_OK, returnIntent);
                finish()
            }
        }

    }

    /**
     * Makes sure the folder exists, then returns its path with a trailing slash, which
     * onRecordButtonClicked passes as the capture directory.
     */
    fun getApkFolder(context: Context): String {
        fileCreate(context);
        return Environment.getExternalStorageDirectory().absolutePath + "/android/data/com.example.cameraapp/"
    }

    private fun fileCreate(context: Context) {
        // File.mkdir creates only the final directory, so this depends on its parent directories
        // already existing.
        val folder = File(Environment.getExternalStorageDirectory().absolutePath + "/android/data/com.example.cameraapp/")
        if (!folder.exists()) {
            folder.mkdir()
        }
    }
}
