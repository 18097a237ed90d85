package com.melvetra.gotcha.view.main.message

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.Status
import com.github.florent37.camerafragment.internal.utils.Utils
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.view.players.VideoPlayerActivity
import dbmodel.ChatModel
import java.io.File
import nl.changer.audiowife.AudioWife

/**
 * Adapter for chat rows. The view type is derived from ChatModel.type, and the adapter only works
 * once onCreateViewHolder has run, since that is where context is set.
 */
class AChatting : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until the first view holder is created. The bind and click code dereferences it with
     * !!.
     */
    var context: Context? = null
    private val itemList: MutableList<ChatModel> = mutableListOf()

    /**
     * Shows only the file section of the shared layout. If a local path is set and the file
     * exists, the download and progress icons are hidden. If the path is set but the file is
     * missing, the download icon shows and the status is refreshed. If there is no path, the
     * download icon shows.
     */
    private fun bindFileItem(holder: ViewHolder, position: Int) {

        // Layout
        holder.tvMessageRight.visibility = View.GONE
        holder.relativeAudioRight.visibility = View.GONE
        holder.relativeFileRight.visibility = View.VISIBLE
        holder.relativeMediaRight.visibility = View.GONE

        if (!itemList[position].localFilePath.isNullOrEmpty()) {
            val file = File(itemList[position].localFilePath!!)
            if (file.exists()) {
                holder.imageViewDownloadFileRight.visibility = View.GONE
                holder.progressFileRight.visibility = View.GONE
            } else {
                holder.progressFileRight.visibility = View.GONE
                holder.imageViewDownloadFileRight.visibility = View.VISIBLE
                holder.imageViewDownloadFileRight.setImageResource(R.drawable.ic_download_black)
                updateStatus(position, holder)
            }

        } else {
            holder.progressFileRight.visibility = View.GONE
            holder.imageViewDownloadFileRight.visibility = View.VISIBLE
            holder.imageViewDownloadFileRight.setImageResource(R.drawable.ic_download_black)
        }

        // The label is the last path segment of the URL. An empty URL shows the fixed text "File
        // Name".
        if (!itemList[position].fileUrl.isNullOrEmpty()) {
            val fileName =
                itemList[position].fileUrl.substring(itemList[position].fileUrl.lastIndexOf('/') + 1, itemList[position].fileUrl.length)
            holder.textViewFileNameRight.text = fileName

            if (!Util.fileExt(itemList[position].fileUrl).isNullOrEmpty()) {}

        } else {
            holder.textViewFileNameRight.text = "File Name"
        }

        // Opens the file only when the local copy exists. With no local path set, a click does
        // nothing.
        holder.relativeFileRight.setOnClickListener {
            if (!itemList[position].localFilePath.isNullOrEmpty()) {
                val file = File(itemList[position].localFilePath!!)
                if (file.exists()) {
                    val target = Intent(Intent.ACTION_VIEW)
                    var fileUrl = Utils.getMimeType(file.absolutePath)
                    if (fileUrl.isNullOrEmpty()) {
                        fileUrl = "*/*"
                    }
                    val fileURI: Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fileURI = FileProvider.getUriForFile(context!!, "com.melvetra.gotcha", file)
                    } else {
                        fileURI = Uri.fromFile(file)
                    }
                    target.setDataAndType(fileURI, fileUrl)
                    // NEW_TASK lets startActivity run from a non-Activity context. The read grant
                    // gives the receiving app access to the content URI.
                    target.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        this@AChatting.context?.startActivity(target)
                    } catch (e: ActivityNotFoundException) {
                        Helper.toastCustom(context!!, "No handler for this type of file.")
                    }
                } else {
                    Helper.toastCustom(context!!, context?.getString(R.string.message_file_not_found)!!)
                }
            }
        }

    }

    /**
     * Prefers the local file when it exists. The remote URL is used only when no local path is set
     * at all. If a path is set but the file is missing, uri stays null and no player is attached.
     */
    private fun bindAudioItem(holder: AudioViewHolder, position: Int) {

        // Layout
        holder.relativeAudioRight.visibility = View.VISIBLE

        val filePath: File
        var uri: Uri? = null
        if (!itemList[position].localFilePath.isNullOrEmpty()) {
            val file = File(itemList[position].localFilePath!!)
            if (file.exists()) {
                filePath = file
                uri = Uri.fromFile(filePath)
            }
        } else {
            if (!itemList[position].fileUrl.isNullOrEmpty()) {
                uri = Uri.parse(itemList[position].fileUrl)
            }
        }

        if (uri != null) {

            AudioWife().init(context, uri!!)
                .setPlayView(holder.imageViewPlayAudioRight)
                .setPauseView(holder.imageViewPauseAudioRight)
                .setSeekBar(holder.seekBarAudioRight)
                .setRuntimeView(holder.textViewRunTimeAudioRight)
                .setTotalTimeView(holder.textViewTotalTimeRight)

        }
    }

    /**
     * Shows a preview for local files. Type 1 opens the full-screen image viewer on tap. Type 2
     * shows a play button that opens the video player. Other media types get neither.
     */
    private fun bindVideoImageItem(holder: ImageVideoViewHolder, position: Int) {
        holder.relativeMediaRight.visibility = View.VISIBLE

        if (!itemList[position].localFilePath.isNullOrEmpty()) {
            val file = File(itemList[position].localFilePath!!)

            if (file.exists()) {
                holder.imageViewDownloadImageRight.visibility = View.GONE
                Glide
                    .with(context!!)
                    .load(file)
                    .apply(
                        RequestOptions()
                            .placeholder(R.color.grey_chat)
                            .error(R.color.grey_chat)
                    )
                    .into(holder.mediaRight)

                // View image
                if (itemList[position].type == 1) {
                    holder.imageViewPlayRight.visibility = View.GONE
                    holder.relativeMediaRight.setOnClickListener {
                        // The type is read again at click time rather than taken from bind time.
                        if (itemList[position].type == 1) {
                            val intent = Intent(context, FullImageActivity::class.java)
                            intent.putExtra("fileImage", file.absolutePath)
                            intent.putExtra("type", "1")
                            context!!.startActivity(intent)
                        }
                    }

                } else if (itemList[position].type == 2) {
                    holder.imageViewPlayRight.visibility = View.VISIBLE
                } else {
                    holder.imageViewPlayRight.visibility = View.GONE
                }

                // View Video
                holder.imageViewPlayRight.setOnClickListener {
                    // Video
                    if (itemList[position].type == 2) {
                        val intent = Intent(context, VideoPlayerActivity::class.java)
                        intent.putExtra("videoUrl", file.absolutePath)
                        context?.startActivity(intent)
                    }
                }
            } else {
                // Download
                Glide
                    .with(context!!)
                    .load(R.color.grey_chat)
                    .apply(
                        RequestOptions()
                            .placeholder(R.color.grey_chat)
                            .error(R.color.grey_chat)
                    )
                    .into(holder.mediaRight)
                // Loading the grey colour replaces any image a recycled view was still showing
                // from another row.
                holder.imageViewPlayRight.visibility = View.GONE
                holder.progressMediaRight.visibility = View.GONE
                holder.imageViewDownloadImageRight.visibility = View.VISIBLE
                holder.imageViewDownloadImageRight.setImageResource(R.drawable.ic_download_white)
                updateStatus(position, holder)
            }

        } else {
            // Download from URL
            Glide
                .with(context!!)
                .load(R.color.grey_chat)
                .apply(
                    RequestOptions()
                        .placeholder(R.color.grey_chat)
                        .error(R.color.grey_chat)
                )
                .into(holder.mediaRight)
            // Here no local path is set, so only the download icon shows. Unlike the missing-file
            // case above, updateStatus is not called.
            holder.progressMediaRight.visibility = View.GONE
            holder.imageViewPlayRight.visibility = View.GONE
            holder.imageViewDownloadImageRight.visibility = View.VISIBLE
            holder.imageViewDownloadImageRight.setImageResource(R.drawable.ic_download_white)

        }
    }

    /**
     * Each code returned here must match a branch in onCreateViewHolder. Types 1, 2 and 5 share
     * the media layout. 432 and any unknown type fall through to the file layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (itemList[position].type == 1 || itemList[position].type == 2 || itemList[position].type == 5) {
            return 243 // image / video
        } else if (itemList[position].type == 6) {
            return 532 // post
        } else if (itemList[position].type == 0) {
            return 544 // text message
        } else if (itemList[position].type == 3) {
            return 755 // audio
        } else {
            return 432 // file
        }
    }

    /**
     * 432 has no branch of its own and is handled by the else branch, as is any unexpected view
     * type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            544 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chatting_text, parent, false)
                context = parent.context
                TextViewHolder(view)
            }
            243 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chatting_media, parent, false)
                context = parent.context
                ImageVideoViewHolder(view)
            }
            755 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chatting_audio, parent, false)
                context = parent.context
                AudioViewHolder(view)
            }
            532 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chatting_post, parent, false)
                context = parent.context
                PostViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chatting, parent, false)
                context = parent.context
                ViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Does not notify the adapter, so the caller must refresh the list after adding.
     */
    internal fun addItems(items: List<ChatModel>) {
        itemList.addAll(items)
    }

    /**
     * Matches rows by timestamp. Only the first match is updated, followed by a full refresh. If
     * nothing matches, nothing changes.
     */
    internal fun updateItemRead(item: ChatModel) {
        if (itemList != null) {
            var i: Int = 0
            val N = itemList.size
            while (i < N) {
                if (i < itemList.size && itemList.get(i).timestamp.equals(item.timestamp)) {
                    itemList.get(i).isRead = item.isRead
                    notifyDataSetChanged()
                    break
                }
                i++
            }
        }
    }

    /**
     * Like addItems, this does not notify; the caller refreshes the list.
     */
    internal fun clearItems() {
        itemList.clear()
    }

    /**
     * Acts as a toggle. A running download is paused, a paused one is resumed, and in any other
     * state a new download is started. The row's flags are saved after each change.
     */
    private fun download(downloadId: Int, fileUrl: String, dirPath: String, position: Int, holder: ViewHolder) {

        val isDownloading = Status.RUNNING == PRDownloader.getStatus(downloadId)

        if (isDownloading) {
            PRDownloader.pause(downloadId)
            itemList[position].isDownloading = false
            itemList[position].isDownloaded = false
            itemList[position].save()
            updateStatus(position, holder)
            return
        }

        val status = PRDownloader.getStatus(downloadId)

        if (Status.PAUSED == status) {
            PRDownloader.resume(downloadId)
            itemList[position].isDownloading = true
            itemList[position].isDownloaded = false
            itemList[position].save()
            updateStatus(position, holder)
            return
        }

        // Uses the text after the last '/'. For "media/files/report.pdf" that gives "report.pdf".
        // A URL with no '/' gives lastIndexOf -1, so the whole string is used.
        var filename = fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length)

        val newDownloadId = PRDownloader.download(fileUrl, dirPath, filename)
            .build()
            .setOnStartOrResumeListener {
                Log.d("setOnStartOrResume", "setOnStartOrResumeListener")
            }
            .setOnPauseListener {
                Log.d("setOnPauseListener", "setOnPauseListener")
            }
            .setOnCancelListener {
                Log.d("setOnCancelListener", "setOnCancelListener")
            }
            .setOnProgressListener { progress ->
                val progressPercent = progress.currentBytes * 100 / progress.totalBytes
                Log.d("progressPercent", "" + progressPercent)
            }
            .start(object : OnDownloadListener {
                // Runs when the download finishes. The row is marked downloaded, saved and
                // redrawn. Any exception here is printed and otherwise ignored.
                override fun onDownloadComplete() {
                    try {
                        Log.d("onDownloadComplete", "onDownloadComplete") // finish here one status completed
                        itemList[position].isDownloading = false
                        itemList[position].isDownloaded = true
                        itemList[position].save()
                        updateAdapter()
                        updateStatus(position, holder)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Only the saved flags are reset here; the row's views keep their current state.
                override fun onError(error: com.downloader.Error) {
                    Log.d("onError", "onError")
                    try {
                        itemList[position].isDownloading = false
                        itemList[position].isDownloaded = false
                        itemList[position].save()
                    } catch (e: Exception) {
                    }
                }
            })

        // Runs after start(), so the download is already under way. If the row already has both an
        // id and a path, those are kept, and the new id is only logged.
        if (itemList[position].downloadId != 0 && !itemList[position].localFilePath.isNullOrEmpty()) {
            Log.d("DownloadId", "" + newDownloadId)
            return
        }

        itemList[position].downloadId = newDownloadId
        // Must be the same directory and name passed to the downloader, so the file.exists()
        // checks in the bind methods find the file once it completes.
        itemList[position].localFilePath = dirPath + "/" + filename
        itemList[position].save()
        updateStatus(position, holder)
        Log.d("DownloadId", "" + newDownloadId)
    }

    /**
     * Same pause, resume and start toggle as the ViewHolder overload, for audio rows.
     */
    private fun download(downloadId: Int, fileUrl: String, dirPath: String, position: Int, holder: AudioViewHolder) {

        val isDownloading = Status.RUNNING == PRDownloader.getStatus(downloadId)

        if (isDownloading) {
            PRDownloader.pause(downloadId)
            itemList[position].isDownloading = false
            itemList[position].isDownloaded = false
            itemList[position].save()
            updateStatus(position, holder)
            return
        }

        val status = PRDownloader.getStatus(downloadId)

        if (Status.PAUSED == status) {
            PRDownloader.resume(downloadId)
            itemList[position].isDownloading = true
            itemList[position].isDownloaded = false
            itemList[position].save()
            updateStatus(position, holder)
            return
        }

        var filename = fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length)

        val newDownloadId = PRDownloader.download(fileUrl, dirPath, filename)
            .build()
            .setOnStartOrResumeListener {
                Log.d("setOnStartOrResume", "setOnStartOrResumeListener")
            }
            .setOnPauseListener {
                Log.d("setOnPauseListener", "setOnPauseListener")
            }
            .setOnCancelListener {
                Log.d("setOnCancelListener", "setOnCancelListener")
            }
            .setOnProgressListener { progress ->
                val progressPercent = progress.currentBytes * 100 / progress.totalBytes
                Log.d("progressPercent", "" + progressPercent)
            }
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    try {
                        Log.d("onDownloadComplete", "onDownloadComplete") // finish here one status completed
                        itemList[position].isDownloading = false
                        itemList[position].isDownloaded = true
                        itemList[position].save()
                        updateAdapter()
                        updateStatus(position, holder)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(error: com.downloader.Error) {
                    Log.d("onError", "onError")
                    try {
                        itemList[position].isDownloading = false
                        itemList[position].isDownloaded = false
                        itemList[position].save()
                    } catch (e: Exception) {
                    }
                }
            })

        if (itemList[position].downloadId != 0 && !itemList[position].localFilePath.isNullOrEmpty()) {
            Log.d("DownloadId", "" + newDownloadId)
            return
        }

        itemList[position].downloadId = newDownloadId
        itemList[position].localFilePath = dirPath + "/" + filename
        itemList[position].save()
        updateStatus(position, holder)
        Log.d("DownloadId", "" + newDownloadId)
    }
}
