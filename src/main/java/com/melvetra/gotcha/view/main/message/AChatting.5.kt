package com.melvetra.gotcha.view.main.message

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.show
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.players.VideoPlayerActivity
import dbmodel.ChatModel
import java.io.File
import nl.changer.audiowife.AudioWife

class AChatting(
    val chattingActivity: Activity,
    private val itemList: List<ChatModel> = emptyList(),
    val listener: ItemTouchListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dirPath: String

    private var loadingAnimation: AnimatedVectorDrawable? = null
    private var context: Context? = null

    /**
     * This shows only the audio block for incoming messages and hides text, file, media and post
     * blocks. It offers a download until a local file exists.
     */
    private fun bindLeftAudioItem(holder: AudioViewHolder, position: Int) {
        holder.tvMessage.visibility = View.GONE
        holder.relativeAudioLeft.visibility = View.VISIBLE
        holder.relativeFileLeft.visibility = View.GONE
        holder.relativeMediaLeft.visibility = View.GONE
        holder.relativePostLeft.visibility = View.GONE

        // The audio Uri is null both when no local path is recorded and when the recorded file no
        // longer exists on disk. Either case shows the download button instead of the player.
        val audioUri: Uri? = if (itemList[position].localFilePath.isNullOrEmpty()) {
            null
        } else {
            val audioFile = File(itemList[position].localFilePath)
            if (audioFile.exists()) {
                Uri.fromFile(audioFile)
            } else {
                null
            }
        }

        if (audioUri != null) {
            holder.imageViewDownloadAudioLeft.visibility = View.GONE
            holder.progressAudioLeft.visibility = View.GONE
            // A player is built only for a file already on disk, with its play, pause, seek and
            // time views wired to this row's controls.
            AudioWife().init(context, audioUri)
                .setPlayView(holder.imageViewPlayAudioLeft)
                .setPauseView(holder.imageViewPauseAudioLeft)
                .setSeekBar(holder.seekBarAudioLeft)
                .setRuntimeView(holder.textViewRunTimeAudioLeft)
                .setTotalTimeView(holder.textViewTotalTimeLeft)
        } else {
            holder.progressAudioLeft.visibility = View.GONE
            holder.imageViewDownloadAudioLeft.visibility = View.VISIBLE
            holder.imageViewDownloadAudioLeft.setImageResource(R.drawable.ic_download_black)
            updateStatus(position, holder)
        }

        // The position is captured at bind time, so the click acts on whichever item holds that
        // index when tapped.
        holder.imageViewDownloadAudioLeft.setOnClickListener {
            getPermission(itemList[position].downloadId, itemList[position].fileUrl, dirPath, position, holder,chattingActivity)
        }
    }

    private fun bindLeftVideoImageItem(holder: ImageVideoViewHolder, position: Int) {
        holder.relativeMediaLeft.visibility = View.VISIBLE

        holder.imageViewDownloadImageLeft.setOnClickListener {
            getPermission(itemList[position].downloadId, itemList[position].fileUrl, dirPath, position, holder ,chattingActivity)
        }

        if (itemList[position].localFilePath.isNullOrEmpty()) {
            // This depends on context being assigned before binding. The `!!` throws if it is
            // still null.
            Glide.with(context!!).load(R.color.grey_chat)
                .apply(
                    RequestOptions()
                        .placeholder(R.color.grey_chat)
                        .error(R.color.grey_chat)
                ).into(holder.mediaLeft)

            holder.progressMediaLeft.visibility = View.GONE
            holder.imageViewPlayLeft.visibility = View.GONE
            holder.imageViewDownloadImageLeft.visibility = View.VISIBLE
            holder.imageViewDownloadImageLeft.setImageResource(R.drawable.ic_download_black)

        } else {
            // A recorded path whose file was deleted is treated like no download: a grey box and
            // the download button.
            val mediaFile = File(itemList[position].localFilePath)

            if (mediaFile.exists()) {
                holder.imageViewDownloadImageLeft.visibility = View.GONE
                Glide.with(context!!).load(mediaFile)
                    .apply(
                        RequestOptions()
                            .placeholder(R.color.grey_chat)
                            .error(R.color.grey_chat)

                    ).into(holder.mediaLeft)

                // Type 1 is opened as a full image and gets no play icon. Any other type in this
                // branch shows the play icon for the video player.
                if (itemList[position].type == 1) {
                    holder.imageViewPlayLeft.visibility = View.GONE
                    holder.relativeMediaLeft.setOnClickListener {
                        if (itemList[position].type == 1) {
                            val intent = Intent(context, FullImageActivity::class.java)
                            intent.putExtra("fileImage", mediaFile.absolutePath)
                            intent.putExtra("type", "1")
                            context!!.startActivity(intent)
                        }
                    }
                } else {
                    holder.imageViewPlayLeft.visibility = View.VISIBLE
                }
                // This listener is attached for every type, but it can only be tapped when the
                // play icon is visible, which is never for type 1.
                holder.imageViewPlayLeft.setOnClickListener {
                    val intent = Intent(context, VideoPlayerActivity::class.java)
                    intent.putExtra("videoUrl", mediaFile.absolutePath)
                    context?.startActivity(intent)
                }

            } else {
                Glide.with(context!!).load(R.color.grey_chat)
                    .apply(
                        RequestOptions()
                            .placeholder(R.color.grey_chat)
                            .error(R.color.grey_chat)

                    ).into(holder.mediaLeft)

                holder.imageViewPlayLeft.visibility = View.GONE
                holder.progressMediaLeft.visibility = View.GONE

                holder.imageViewDownloadImageLeft.visibility = View.VISIBLE
                holder.imageViewDownloadImageLeft.setImageResource(R.drawable.ic_download_black)
                updateStatus(position, holder)
            }
        }

    }

    private fun bindLeftMessageItem(holder: TextViewHolder, position: Int) {
        // Returning true consumes the long press. The copied text is trimmed of leading and
        // trailing whitespace.
        holder.tvMessage.setOnLongClickListener {
            val clipboard: ClipboardManager =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData =
                ClipData.newPlainText("Gotcha", holder.tvMessage.text.toString().trim())
            clipboard.setPrimaryClip(clip)
            Helper.toastCustom(context!!, context?.getString(R.string.text_copied)!!)
            return@setOnLongClickListener true
        }
        holder.tvMessage.setText(itemList[position].message)
        holder.tvMessage.visibility = View.VISIBLE
        holder.relativeAudioLeft.visibility = View.GONE
        holder.relativeFileLeft.visibility = View.GONE
        holder.relativeMediaLeft.visibility = View.GONE
        holder.relativePostLeft.visibility = View.GONE
    }

    private fun bindMessageType(holder: TextViewHolder, position: Int) {

        holder.tvMessageRight.setText(itemList[position].message)

        holder.tvMessageRight.setOnLongClickListener {
            val clipboard: ClipboardManager =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData =
                ClipData.newPlainText("Gotcha", holder.tvMessageRight.text.toString().trim())
            clipboard.setPrimaryClip(clip)
            Helper.toastCustom(context!!, context?.getString(R.string.text_copied)!!)
            return@setOnLongClickListener true
        }

        holder.tvMessageRight.visibility = View.VISIBLE

        holder.relativeAudioRight.visibility = View.GONE
        holder.relativeFileRight.visibility = View.GONE
        holder.relativeMediaRight.visibility = View.GONE

    }

    private fun bindPostItem(holder: PostViewHolder, position: Int) {
        if (itemList[position].fileUrl.isNullOrEmpty()) {
        } else {
            // AnimatedVectorDrawable exists only from API 21 (Lollipop). Older devices use the
            // static app icon as placeholder and error image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Glide.with(context!!)
                    .load(itemList[position].fileUrl.updateUrl())
                    .apply(RequestOptions().placeholder(loadingAnimation).error(loadingAnimation))
                    .into(holder.mediaPostRight)
            } else {
                Glide.with(context!!)
                    .load(itemList[position].fileUrl.updateUrl())
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.ic_app_icon)
                            .error(R.drawable.ic_app_icon)
                    )
                    .into(holder.mediaPostRight)
            }
            // postId stays "0" only when the message is empty. When the message exists but has
            // fewer than four fields, postId becomes "".
            var postId: String = "0"
            var postType: String = ""
            var sharedPostType: String = ""
            var ourCountry: String = ""
            if (itemList[position].message.isNullOrEmpty()) {
            } else {
                // Comma-separated: user name, picture URL, caption, post id, post type, shared post type, country
                val postIndex = itemList[position].message.split(",")
                val userName = postIndex[0]
                val pictureUrl = postIndex[1]
                var caption: String = ""
                try {
                    caption = postIndex[2]
                } catch (e: Exception) {
                    // No caption at all.
                }
                try {
                    postId = postIndex[3]
                } catch (e: Exception) {
                    postId = ""
                }
                try {
                    postType = postIndex[4]
                } catch (e: Exception) {
                    postType = ""
                }
                // Both fields sit in one try, so with six fields the missing country also resets
                // sharedPostType to "". For example, "user,pic,cap,42,1,2" gives postId "42",
                // postType "1", sharedPostType "" and ourCountry "".
                try {
                    sharedPostType = postIndex[5]
                    ourCountry = postIndex[6]
                } catch (e: Exception) {
                    sharedPostType = ""
                }
                // A postType of "1" marks a video post and shows the play overlay.
                if (postType.isNotEmpty() && postType == "1") {
                    holder.imageViewPlayPostRight.visibility = View.VISIBLE
                } else {
                    holder.imageViewPlayPostRight.visibility = View.GONE
                }
                // A blank caption hides the whole bottom bar, not only the caption text.
                if (caption.isBlank()) {
                    hide(holder.linearPostBottomRight)
                    hide(holder.textViewPostCaptionRight)
                } else {
                    show(holder.linearPostBottomRight)
                    show(holder.textViewPostCaptionRight)
                }
                holder.textViewPostCaptionRight.setText(caption)

                holder.textViewUserNameRight.setText(userName)
                Glide.with(context!!)
                    .load(pictureUrl.updateUrl())
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.ic_user_round)
                            .error(R.drawable.ic_user_round)
                    )
                    .into(holder.userPostRight)
            }
            // The post values are stored before listener.onClick runs, so the listener can read
            // the ones captured for this row. The type is checked again at click time against
            // whatever item is now at the bound position.
            holder.relativePostRight.setOnClickListener {
                if (itemList[position].type == 6) {
                    setPostId(postId)
                    setPostType(postType)
                    setSharedPostType(sharedPostType)
                    setCountry(ourCountry)
                    listener.onClick(holder.relativePostRight, position)
                }
            }
        }
        // The post container is shown even when fileUrl is empty. In that case no image loads and
        // no click listener is set.
        holder.relativePostRight.visibility = View.VISIBLE
    }

    private fun bindLocationItem(holder: ViewHolder, position: Int) {
        if (itemList[position].fileUrl.isNullOrEmpty()) {
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Glide.with(context!!)
                    .load(itemList[position].fileUrl.updateUrl())
                    .apply(RequestOptions().placeholder(loadingAnimation).error(loadingAnimation))
                    .into(holder.mediaRight)
            } else {
                Glide.with(context!!)
                    .load(itemList[position].fileUrl.updateUrl())
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.ic_app_icon)
                            .error(R.drawable.ic_app_icon)
                    )
                    .into(holder.mediaRight)
            }

            holder.relativeMediaRight.setOnClickListener {
                if (itemList[position].type == 5) {
                    if (itemList[position].message.isNullOrEmpty()) {
                    } else {
                        // A location message is "latitude,longitude". For example, "12.5,77.1"
                        // passes lat "12.5" and long "77.1" to the map as strings.
                        val msgIndex = itemList[position].message.split(",")
                        val lat = msgIndex[0]
                        val long = msgIndex[1]
                        val intent = Intent(context, MapsActivity::class.java)
                        intent.putExtra("lat", lat)
                        intent.putExtra("long", long)
                        context!!.startActivity(intent)
                    }
                }
            }
        }
        holder.imageViewPlayRight.visibility = View.GONE
        // The container is shown even without a fileUrl. The play icon is always hidden for
        // locations.
        holder.relativeMediaRight.visibility = View.VISIBLE
    }

    /**
     * Same as the ViewHolder overload, for rows bound with an ImageVideoViewHolder.
     */
    private fun bindLocationItem(holder: ImageVideoViewHolder, position: Int) {
        if (itemList[position].fileUrl.isNullOrEmpty()) {
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Glide.with(context!!)
                    .load(itemList[position].fileUrl.updateUrl())
                    .apply(RequestOptions().placeholder(loadingAnimation).error(loadingAnimation))
                    .into(holder.mediaRight)
            } else {
                Glide.with(context!!)
                    .load(itemList[position].fileUrl.updateUrl())
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.ic_app_icon)
                            .error(R.drawable.ic_app_icon)
                    )
                    .into(holder.mediaRight)
            }

            holder.relativeMediaRight.setOnClickListener {
                if (itemList[position].type == 5) {
                    if (itemList[position].message.isNullOrEmpty()) {
                    } else {
                        val msgIndex = itemList[position].message.split(",")
                        val lat = msgIndex[0]
                        val long = msgIndex[1]
                        val intent = Intent(context, MapsActivity::class.java)
                        intent.putExtra("lat", lat)
                        intent.putExtra("long", long)
                        context!!.startActivity(intent)
                    }
                }
            }
        }

        holder.imageViewPlayRight.visibility = View.GONE
        holder.relativeMediaRight.visibility = View.VISIBLE
    }
}
