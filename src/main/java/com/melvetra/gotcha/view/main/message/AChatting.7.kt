package com.melvetra.gotcha.view.main.message

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.Status
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import dbmodel.ChatModel

// Adapter for the chat list; handles attachment downloads and their status icons.
class AChatting(private val itemList: MutableList<ChatModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is null until it is assigned. getSingleUserProfile uses it with !!, so it throws if
     * called before then.
     */
    private var context: Context? = null

    /**
     * A tap on an attachment toggles its download. A running download is paused, a paused one is
     * resumed, and in any other state a new request is started for fileUrl into dirPath. The
     * stored flags are saved each time, so later status checks see the change.
     */
    private fun download(downloadIdOne: Int, fileUrl: String, dirPath: String, position: Int, holder: ImageVideoViewHolder) {
        if (Status.RUNNING == PRDownloader.getStatus(downloadIdOne)) {
            PRDownloader.pause(downloadIdOne)
            itemList?.get(position)?.isDownloading = false
            itemList?.get(position)?.isDownloaded = false

            // This is saved straight after pausing, so the UNKNOWN branch of updateStatus falls
            // back to "not downloaded" for this item.
            itemList?.get(position)?.save()
            updateStatus(position, holder)
            return
        }

        // Resuming keeps the same id, so no new request or file path is created.
        if (Status.PAUSED == PRDownloader.getStatus(downloadIdOne)) {
            PRDownloader.resume(downloadIdOne)
            itemList?.get(position)?.isDownloading = true
            itemList?.get(position)?.isDownloaded = false
            itemList?.get(position)?.save()
            updateStatus(position, holder)
            return
        }


        // The file name is everything after the last '/'. For example, "media/clip.mp4" gives
        // "clip.mp4". A URL with no '/' gives lastIndexOf of -1, so the start index is 0 and the
        // whole string becomes the name.
        val fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length)

        val download = PRDownloader.download(fileUrl, dirPath, fileName)
            .build()
            .setOnStartOrResumeListener{
                Log.d("setOnStartOrResume", "setOnStartOrResumeListener")
            }
            .setOnPauseListener {
                Log.d("setOnPauseListener", "setOnPauseListener")

            }
            .setOnCancelListener {
                Log.d("setOnCancelListener", "setOnCancelListener")

            }
            .setOnProgressListener {progress ->
                var progressPercent: Long = (progress.currentBytes * 100) / progress.totalBytes
                Log.d("progressPercent", "" + progressPercent)
            }
            .start(object : OnDownloadListener {
                // Index or state errors raised here, such as the list having changed size since
                // the download began, are printed instead of crashing the callback.
                override fun onDownloadComplete() {
                    try {
                        Log.d("onDownloadComplete", "onDownloadComplete")

                        itemList?.get(position)?.isDownloading = false
                        itemList?.get(position)?.isDownloaded = true

                        // The completed state is saved before the activity adapter is refreshed,
                        // so a rebind reads isDownloaded as true.
                        itemList[position].save()
                        updateAdapter()

                        updateStatus(position,holder)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Only the stored flags are reset here. The row's icons change the next time
                // updateStatus runs for it.
                override fun onError(error: com.downloader.Error) {
                    Log.d("onError", "onError")

                    // Any exception while resetting the flags is ignored.
                    try {
                        itemList?.get(position)?.isDownloading = false
                        itemList?.get(position)?.isDownloaded = false
                        itemList?.get(position)?.save()
                    } catch (e: Exception) {
                    }
                }
            })

        // When the item already has both a non-zero id and a saved path, those stay as they are
        // and the method returns here. The request built above has already been started at this
        // point, so this check does not stop it from running.
        if (itemList?.get(position)?.downloadId != 0 && !itemList?.get(position)?.localFilePath.isNullOrEmpty()) {
            Log.d("DownloadId", "" + download)
            return
        }

       // Only fresh requests store their id and target path. Later taps use this id to pause or
       // resume, and updateStatus reads its status from it.
       itemList?.get(position)?.downloadId = download
       itemList?.get(position)?.localFilePath = dirPath + "/" +fileName
       itemList?.get(position)?.save()
       updateStatus(position, holder)

        Log.d("DownloadId", "" + download)
    }

    /**
     * The refresh goes through ChattingActivity's static hook, so the whole list there is updated,
     * not only this row.
     */
    private fun updateAdapter() {
        ChattingActivity.updateMainAdapter()
    }

    /**
     * This maps the downloader status of the item's id onto the row's indicator views. Type 4 uses
     * the file views, type 3 the audio views, and types 1 and 2 the image views. RUNNING and
     * QUEUED show progress with a cancel icon. PAUSED and CANCELLED hide progress and show the
     * download icon. COMPLETED hides both.
     */
    private fun updateStatus(position: Int, holder: ViewHolder) {

        // The status is fetched again for each branch test, not held in a variable, so each check
        // reads the downloader's current state.
        if (Status.RUNNING == PRDownloader.getStatus(itemList!![position].downloadId)) {
            if (itemList?.get(position)?.type == 4) {
                holder.progressFileLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadFileLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadFileLeft!!.setImageResource(R.drawable.ic_cancel_black)
            } else if (itemList?.get(position)?.type == 3) {
                holder.progressAudioLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadAudioLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadAudioLeft!!.setImageResource(R.drawable.ic_cancel_black)
            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_cancel_black)
            }
        }
        else if (Status.COMPLETED == PRDownloader.getStatus(itemList!![position].downloadId)) {

            itemList?.get(position)?.isDownloaded = true
            itemList?.get(position)?.save()

            if (itemList?.get(position)?.type == 4) {
                holder.progressFileLeft!!.visibility = View.GONE
                holder.imageViewDownloadFileLeft!!.visibility = View.GONE
            } else if (itemList?.get(position)?.type == 3) {
                holder.progressAudioLeft!!.visibility = View.GONE
                holder.imageViewDownloadAudioLeft!!.visibility = View.GONE
            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.GONE
                holder.imageViewDownloadImageLeft!!.visibility = View.GONE
            }
        }
        else if (Status.CANCELLED == PRDownloader.getStatus(itemList!![position].downloadId)) {

            if (itemList?.get(position)?.type == 4) {
                holder.progressFileLeft!!.visibility = View.GONE
                holder.imageViewDownloadFileLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadFileLeft!!.setImageResource(R.drawable.ic_download_black)
            } else if (itemList?.get(position)?.type == 3) {
                holder.progressAudioLeft!!.visibility = View.GONE
                holder.imageViewDownloadAudioLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadAudioLeft!!.setImageResource(R.drawable.ic_download_black)
            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.GONE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_download_black)
            }
        }
        else if (Status.PAUSED == PRDownloader.getStatus(itemList!![position].downloadId)) {
            if (itemList?.get(position)?.type == 4) {
                holder.progressFileLeft!!.visibility = View.GONE
                holder.imageViewDownloadFileLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadFileLeft!!.setImageResource(R.drawable.ic_download_black)
            } else if (itemList?.get(position)?.type == 3) {
                holder.progressAudioLeft!!.visibility = View.GONE
                holder.imageViewDownloadAudioLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadAudioLeft!!.setImageResource(R.drawable.ic_download_black)
            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.GONE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_download_black)
            }
        }
        else if (Status.QUEUED == PRDownloader.getStatus(itemList!![position].downloadId)) {
            if (itemList?.get(position)?.type == 4) {
                holder.progressFileLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadFileLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadFileLeft!!.setImageResource(R.drawable.ic_cancel_black)
            } else if (itemList?.get(position)?.type == 3) {
                holder.progressAudioLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadAudioLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadAudioLeft!!.setImageResource(R.drawable.ic_cancel_black)
            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_cancel_black)
            }
        }
        else if (Status.UNKNOWN == PRDownloader.getStatus(itemList!![position].downloadId)) {

            if (itemList?.get(position)?.isDownloaded!!) {
                if (itemList?.get(position)?.type == 4) {
                    holder.progressFileLeft!!.visibility = View.GONE
                    holder.imageViewDownloadFileLeft!!.visibility = View.GONE
                } else if (itemList?.get(position)?.type == 3) {
                    holder.progressAudioLeft!!.visibility = View.GONE
                    holder.imageViewDownloadAudioLeft!!.visibility = View.GONE
                } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                    holder.progressMediaLeft!!.visibility = View.GONE
                    holder.imageViewDownloadImageLeft!!.visibility = View.GONE
                }
            } else {
                if (itemList?.get(position)?.type == 4) {
                    holder.progressFileLeft!!.visibility = View.GONE
                    holder.imageViewDownloadFileLeft!!.visibility = View.VISIBLE
                    holder.imageViewDownloadFileLeft!!.setImageResource(R.drawable.ic_download_black)
                } else if (itemList?.get(position)?.type == 3) {
                    holder.progressAudioLeft!!.visibility = View.GONE
                    holder.imageViewDownloadAudioLeft!!.visibility = View.VISIBLE
                    holder.imageViewDownloadAudioLeft!!.setImageResource(R.drawable.ic_download_black)
                } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                    holder.progressMediaLeft!!.visibility = View.GONE
                    holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                    holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_download_black)
                }
            }
        }


    }

    /**
     * This version only changes the image views, for types 1 and 2. Types 3 and 4 fall into empty
     * branches and leave the holder untouched.
     */
    private fun updateStatus(position: Int, holder: ImageVideoViewHolder) {

        if (Status.RUNNING == PRDownloader.getStatus(itemList!![position].downloadId)) {
            if (itemList?.get(position)?.type == 4) {

            } else if (itemList?.get(position)?.type == 3) {

            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_cancel_black)
            }
        }
        else if (Status.COMPLETED == PRDownloader.getStatus(itemList!![position].downloadId)) {

            itemList?.get(position)?.isDownloaded = true
            itemList?.get(position)?.save()

            if (itemList?.get(position)?.type == 4) {

            } else if (itemList?.get(position)?.type == 3) {

            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.GONE
                holder.imageViewDownloadImageLeft!!.visibility = View.GONE
            }
        }
        else if (Status.CANCELLED == PRDownloader.getStatus(itemList!![position].downloadId)) {

            if (itemList?.get(position)?.type == 4) {

            } else if (itemList?.get(position)?.type == 3) {

            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.GONE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_download_black)
            }
        }
        else if (Status.PAUSED == PRDownloader.getStatus(itemList!![position].downloadId)) {
            if (itemList?.get(position)?.type == 4) {

            } else if (itemList?.get(position)?.type == 3) {

            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.GONE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_download_black)
            }
        }
        else if (Status.QUEUED == PRDownloader.getStatus(itemList!![position].downloadId)) {
            if (itemList?.get(position)?.type == 4) {

            } else if (itemList?.get(position)?.type == 3) {

            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_cancel_black)
            }
        }
        else if (Status.UNKNOWN == PRDownloader.getStatus(itemList!![position].downloadId)) {

            if (itemList?.get(position)?.isDownloaded!!) {

                if (itemList?.get(position)?.type == 4) {

                } else if (itemList?.get(position)?.type == 3) {

                } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                    holder.progressMediaLeft!!.visibility = View.GONE
                    holder.imageViewDownloadImageLeft!!.visibility = View.GONE
                }
            } else {

                if (itemList?.get(position)?.type == 4) {

                } else if (itemList?.get(position)?.type == 3) {

                } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                    holder.progressMediaLeft!!.visibility = View.GONE
                    holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                    holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_download_black)
                }
            }
        }


    }

    /**
     * This has the same mapping as the ImageVideoViewHolder version, through AudioViewHolder's
     * image fields. Only types 1 and 2 change any view.
     */
    private fun updateStatus(position: Int, holder: AudioViewHolder) {

        if (Status.RUNNING == PRDownloader.getStatus(itemList!![position].downloadId)) {
            if (itemList?.get(position)?.type == 4) {

            } else if (itemList?.get(position)?.type == 3) {

            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_cancel_black)
            }
        }
        else if (Status.COMPLETED == PRDownloader.getStatus(itemList!![position].downloadId)) {

            itemList?.get(position)?.isDownloaded = true
            itemList?.get(position)?.save()

            if (itemList?.get(position)?.type == 4) {

            } else if (itemList?.get(position)?.type == 3) {

            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.GONE
                holder.imageViewDownloadImageLeft!!.visibility = View.GONE
            }
        }
        else if (Status.CANCELLED == PRDownloader.getStatus(itemList!![position].downloadId)) {

            if (itemList?.get(position)?.type == 4) {

            } else if (itemList?.get(position)?.type == 3) {

            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.GONE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_download_black)
            }
        }
        else if (Status.PAUSED == PRDownloader.getStatus(itemList!![position].downloadId)) {
            if (itemList?.get(position)?.type == 4) {

            } else if (itemList?.get(position)?.type == 3) {

            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.GONE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_download_black)
            }
        }
        else if (Status.QUEUED == PRDownloader.getStatus(itemList!![position].downloadId)) {
            if (itemList?.get(position)?.type == 4) {

            } else if (itemList?.get(position)?.type == 3) {

            } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                holder.progressMediaLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_cancel_black)
            }
        }
        else if (Status.UNKNOWN == PRDownloader.getStatus(itemList!![position].downloadId)) {

            if (itemList?.get(position)?.isDownloaded!!) {

                if (itemList?.get(position)?.type == 4) {

                } else if (itemList?.get(position)?.type == 3) {

                } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                    holder.progressMediaLeft!!.visibility = View.GONE
                    holder.imageViewDownloadImageLeft!!.visibility = View.GONE
                }
            } else {

                if (itemList?.get(position)?.type == 4) {

                } else if (itemList?.get(position)?.type == 3) {

                } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                    holder.progressMediaLeft!!.visibility = View.GONE
                    holder.imageViewDownloadImageLeft!!.visibility = View.VISIBLE
                    holder.imageViewDownloadImageLeft!!.setImageResource(R.drawable.ic_download_black)
                }
            }
        }


    }

    /**
     * Storage read and camera access are requested together. The download starts only when both
     * are granted. If either is denied, nothing happens.
     */
    private fun getPermission(downloadId: Int, fileUrl: String, dirPath: String, position: Int, holder: ImageVideoViewHolder, chattingActivity: Activity) {
        Dexter.withActivity(chattingActivity).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        ).withListener(object : MultiplePermissionsListener {
            // The request continues without showing any rationale UI of its own.
            override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                token?.continuePermissionRequest()
            }
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    download(downloadId, fileUrl,dirPath,position,holder)
                }
                // A permanent denial leads to no action, and the user is not told.
                if (report.isAnyPermissionPermanentlyDenied) {
                }
            }
        }).check()
    }

    /**
     * This does the same permission check as the ImageVideoViewHolder version, then downloads for
     * a generic ViewHolder row.
     */
    private fun getPermission(downloadId: Int, fileUrl: String, dirPath: String, position: Int, holder: ViewHolder, chattingActivity: Activity) {
        Dexter.withActivity(chattingActivity).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                token?.continuePermissionRequest()
            }
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    download(downloadId, fileUrl,dirPath,position,holder)
                }
                if (report.isAnyPermissionPermanentlyDenied) {
                }
            }
        }).check()
    }

    /**
     * This does the same permission check again, then downloads for an AudioViewHolder row.
     */
    private fun getPermission(downloadId: Int, fileUrl: String, dirPath: String, position: Int, holder: AudioViewHolder, chattingActivity: Activity) {
        Dexter.withActivity(chattingActivity).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                token?.continuePermissionRequest()
            }
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    download(downloadId, fileUrl,dirPath,position,holder)
                }
                if (report.isAnyPermissionPermanentlyDenied) {
                }
            }
        }).check()
    }


    /**
     * The wait dialog is shown before the request is sent. The request carries the given
     * firebaseId plus the last saved latitude and longitude.
     */
    private fun getSingleUserProfile(firebaseId: String) {

        Helper.showDialog(context?.getString(R.string.please_wait)!!, context!!)

        val params = HashMap<String, String>()
        // The preferences are initialised with this context before the two stored coordinates are
        // read below.
        SPManager.SPManager(context)
        params.put("firebaseId", firebaseId)
        params.put("latitude", SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE))
        params.put("longitude", SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE))
        AppApplication.apiManager.getSingleUserProfile(
            Helper.printKeyHash(context!!)!!, params, SingleUserProfileCallback(context!!
            )
        )
    }

}
