/*
 * Shows one image full screen, using the URL from the intent extras and a layout chosen by the
 * "type" extra. Types "1" and "3" load the image into a pinch-to-zoom view and hide the profile
 * link. Any other type loads it into the other image view and shows a profile link. Tapping that
 * link closes the chat screen and this activity, then asks the main activity to open the profile
 * for the "firebaseId" extra. Errors during setup are printed, and the screen stays as far as it
 * got.
 */
package com.melvetra.gotcha.view.main.message

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.bumptech.glide.Glide
import com.melvetra.gotcha.R
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import kotlinx.android.synthetic.main.activity_full_image.*

class FullImageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // The full-screen flags are set before setContentView, and a failure here is ignored
            // so the image still loads.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } catch (e: Exception) {
        }

        setContentView(R.layout.activity_full_image)
        try {
            // Any extra may be missing. The URL then loads as null, and the profile tap needs
            // firebaseId to be present.
            val imageUrl = intent.extras?.getString("fileImage")
            val type = intent.extras?.getString("type")
            val firebaseId = intent.extras?.getString("firebaseId")

            if (type == "1" || type == "3") {
                myZoomageView.visibility = View.GONE
                textViewProfile.visibility = View.GONE
                imageViewGalleryzoom.visibility = View.VISIBLE
                Glide.with(applicationContext)
                        .load(imageUrl?.updateUrl())
                        .into(imageViewGalleryzoom)

                // Pinch and drag gestures on imageViewGalleryzoom are handled by the library touch
                // handler.
                val mtouchHandler = ImageMatrixTouchHandler(this)
                imageViewGalleryzoom.setOnTouchListener(mtouchHandler);

            } else {
                myZoomageView.visibility = View.VISIBLE
                textViewProfile.visibility = View.VISIBLE
                Glide.with(applicationContext)
                        .load(imageUrl?.updateUrl())
                        .into(myZoomageView)

                textViewProfile.setOnClickListener {
                    // The chat screen is finished only when it exists and is not already
                    // destroyed.
                    if (!ChattingActivity.chattingActivity?.isDestroyed!!) {
                        ChattingActivity.chattingActivity?.finish()
                    }
                    finish()
                    // The main activity is flagged for profile display before the profile for
                    // firebaseId is requested.
                    MainActivity.mainActivity?.isProfile = true
                    MainActivity.mainActivity?.getSingleUserProfile(firebaseId!!, "", 1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
