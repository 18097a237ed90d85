package com.melvetra.gotcha.view.main.message

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.show
import com.melvetra.gotcha.utils.updateUrl
import dbmodel.ChatModel
import java.io.File

/**
 * dirPath is the directory handed to getPermission when a file download is requested from a
 * left-side file item.
 */
class AChatting(
    private val itemList: MutableList<ChatModel>,
    private val dirPath: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This must be non-null before any item is bound, because every bind path dereferences it with
     * !!.
     */
    private var context: Context? = null
    private var loadingAnimation: AnimatedVectorDrawable? = null

    /**
     * The profile-share bind hides tvMessageLayoutRight, so a recycled holder reused for a normal
     * message needs it shown again.
     */
    private fun hideProfileViews(holder: ViewHolder) {
        holder.userProfileShareLayout.hide()
        holder.userProfileShareIV.hide()
        holder.textViewUserNameProfileShareTV.hide()
        holder.tvMessageLayoutRight.show()
    }

    private fun hideProfileViews(holder: TextViewHolder) {
        holder.userProfileShareLayout.hide()
        holder.userProfileShareIV.hide()
        holder.textViewUserNameProfileShareTV.hide()
        holder.tvMessageLayoutRight.show()
    }

    private fun hideProfileViewsLeft(holder: ViewHolder) {
        holder.userProfileShareLayoutLeft.hide()
        holder.userProfileShareIVLeft.hide()
        holder.textViewUserNameProfileShareTVLeft.hide()

    }

    private fun hideProfileViewsLeft(holder: PostViewHolder) {
        holder.userProfileShareLayoutLeft.hide()
        holder.userProfileShareIVLeft.hide()
        holder.textViewUserNameProfileShareTVLeft.hide()

    }

    private fun hideProfileViewsLeft(holder: AudioViewHolder) {
        holder.userProfileShareLayoutLeft.hide()
        holder.userProfileShareIVLeft.hide()
        holder.textViewUserNameProfileShareTVLeft.hide()
    }

    private fun hideProfileViewsLeft(holder: TextViewHolder) {
        holder.userProfileShareLayoutLeft.hide()
        holder.userProfileShareIVLeft.hide()
        holder.textViewUserNameProfileShareTVLeft.hide()

    }

    @SuppressLint("CheckResult")
    private fun bindProfileShareItem(holder: ViewHolder, position: Int) {
        holder.userProfileShareLayout.show()
        holder.userProfileShareIV.show()
        holder.relativeAudioRight.hide()
        holder.tvMessageRight.hide()
        holder.tvMessageLayoutRight.hide()
        holder.textViewUserNameProfileShareTV.text = "@${itemList[position].message}"
        holder.textViewUserNameProfileShareTV.show()
        // AnimatedVectorDrawable exists only from API 21. Older devices fall back to the static
        // app icon for both the placeholder and the error image.
        if (Build.VERSION.SDK_INT >= 21) {
            Glide.with(context!!).load(updateUrl(itemList[position].fileUrl))
                .apply(
                    RequestOptions().placeholder(loadingAnimation).error(
                        loadingAnimation
                    )
                ).into(holder.userProfileShareIV)
        } else {
            Glide.with(context!!).load(updateUrl(itemList[position].fileUrl))
                .apply(
                    RequestOptions().placeholder(R.drawable.ic_app_icon)
                        .error(R.drawable.ic_app_icon)
                ).into(holder.userProfileShareIV)
        }
        // The click handlers capture the adapter position at bind time, so the list must not be
        // reordered without rebinding.
        holder.userProfileShareIV.setOnClickListener {
            openUserProfile(position)
        }

        holder.textViewUserNameProfileShareTV.setOnClickListener {
            openUserProfile(position)
        }
    }

    @SuppressLint("CheckResult")
    private fun bindProfileShareItemLeft(holder: ViewHolder, position: Int) {
        holder.userProfileShareLayoutLeft.show()
        holder.userProfileShareIVLeft.show()
        holder.relativeAudioLeft.hide()
        holder.relativePostLeft.hide()
        holder.relativeFileLeft.hide()
        holder.tvMessage.hide()
        holder.textViewUserNameProfileShareTVLeft.text = "@${itemList[position].message}"
        holder.textViewUserNameProfileShareTVLeft.show()
        if (Build.VERSION.SDK_INT >= 21) {
            Glide.with(context!!).load(updateUrl(itemList[position].fileUrl))
                .apply(
                    RequestOptions().placeholder(loadingAnimation).error(
                        loadingAnimation
                    )
                ).into(holder.userProfileShareIVLeft)
        } else {
            Glide.with(context!!).load(updateUrl(itemList[position].fileUrl))
                .apply(
                    RequestOptions().placeholder(R.drawable.ic_app_icon)
                        .error(R.drawable.ic_app_icon)
                ).into(holder.userProfileShareIVLeft)
        }
        holder.userProfileShareIVLeft.setOnClickListener {
            openUserProfile(position)
        }

        holder.textViewUserNameProfileShareTVLeft.setOnClickListener {
            openUserProfile(position)
        }
    }

    /**
     * For profile-share items, localFilePath is passed as the profile argument. A null value or
     * any other exception is printed and swallowed, so the tap does nothing.
     */
    private fun openUserProfile(position: Int) {
        try {
            getSingleUserProfile(
                itemList[position].localFilePath!!
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    @SuppressLint("CheckResult")
    private fun bindLeftPostItem(holder: PostViewHolder, position: Int) {
        if (itemList[position].fileUrl.isNullOrEmpty().not()) {
            if (Build.VERSION.SDK_INT >= 21) {
                Glide.with(context!!).load(updateUrl(itemList[position].fileUrl))
                    .apply(
                        RequestOptions().placeholder(loadingAnimation).error(
                            loadingAnimation
                        )
                    ).into(holder.mediaPostLeft)
            } else {
                Glide.with(context!!).load(updateUrl(itemList[position].fileUrl))
                    .apply(
                        RequestOptions().placeholder(R.drawable.ic_app_icon)
                            .error(R.drawable.ic_app_icon)
                    ).into(holder.mediaPostLeft)
            }
            // These defaults reach the click handler when the message is empty or fails to parse,
            // because the lambda captures these vars rather than the parsed array.
            var postId: String = "0"
            var postType: String = ""
            var country: String = ""
            var sharedPostType: String = ""
            try {
                if (itemList[position].message.isNullOrEmpty().not()) {
                    Log.e("CHAT_SHARE", "bindLeftPostItem: ${itemList[position].message}")
                    // Shared post data: user name, profile picture, caption, post id, post type, shared post type, country
                    val shareData = itemList[position].message.split(",")
                    // The message is split on every comma, so no field may itself contain a comma.
                    // Fewer than seven parts throws here and is caught below, and any fields
                    // already assigned keep their new values.
                    val username = shareData[0]
                    val dpUrl = shareData[1]
                    val postUrl = shareData[2]
                    postId = shareData[3]
                    postType = shareData[4]
                    sharedPostType = shareData[5]
                    country = shareData[6]
                    // Only post type "1" shows the play overlay. Every other value, empty
                    // included, hides it.
                    if (postType.isNotEmpty() && (postType == "1")) {
                        holder.imageViewPlayPostLeft.visibility = View.VISIBLE
                    } else {
                        holder.imageViewPlayPostLeft.visibility = View.GONE
                    }
                    // The third field is shown as the caption. When it is blank, both the caption
                    // and the bottom bar are hidden.
                    if (postUrl.isBlank()) {
                        holder.linearPostBottomLeft.hide()
                        holder.textViewPostCaptionLeft.hide()
                    } else {
                        holder.linearPostBottomLeft.show()
                        holder.textViewPostCaptionLeft.show()
                    }
                    holder.textViewPostCaptionLeft.text = postUrl
                    holder.textViewUserNameLeft.text = username
                    Glide.with(context!!).load(updateUrl(dpUrl))
                        .apply(
                            RequestOptions().placeholder(R.drawable.ic_user_round)
                                .error(R.drawable.ic_user_round)
                        ).into(holder.userPostLeft)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            holder.relativePostLeft.setOnClickListener {
                // The tap does something only for type 6. The four setters run before the listener
                // so the receiver can read the parsed values.
                if (itemList[position].type == 6) {
                    setPostId(postId)
                    setPostType(postType)
                    setSharedPostType(sharedPostType)
                    setCountry(country)
                    listener.onClick(holder.relativePostRight, position)
                }
            }
        }
        // The post container is made visible even when fileUrl is empty. In that case it gets no
        // image and no click handler.
        holder.relativePostLeft.visibility = View.VISIBLE
    }

    @SuppressLint("CheckResult")
    private fun bindLeftLocationItem(holder: ImageVideoViewHolder, position: Int) {
        if (itemList[position].fileUrl.isNullOrEmpty().not()) {
            if (Build.VERSION.SDK_INT >= 21) {
                Glide.with(context!!).load(updateUrl(itemList[position].fileUrl))
                    .apply(
                        RequestOptions().placeholder(loadingAnimation).error(
                            loadingAnimation
                        )
                    ).into(holder.mediaLeft)
            } else {
                Glide.with(context!!).load(updateUrl(itemList[position].fileUrl))
                    .apply(
                        RequestOptions().placeholder(R.drawable.ic_app_icon)
                            .error(R.drawable.ic_app_icon)
                    ).into(holder.mediaLeft)
            }
            holder.relativeMediaLeft.setOnClickListener {
                // Only type 5 items open the map. The message must be non-empty for the tap to
                // act.
                if (itemList[position].type == 5) {
                    if (itemList[position].message.isNullOrEmpty().not()) {
                        // The message holds "latitude,longitude", and both are passed on as
                        // strings. For example, "12.5,77.3" gives lat "12.5" and long "77.3".
                        val shareData = itemList[position].message.split(",")
                        val latitude = shareData[0]
                        val longitude = shareData[1]
                        val intent = Intent(context, MapsActivity::class.java)
                        intent.putExtra("lat", latitude)
                        intent.putExtra("long", longitude)
                        context!!.startActivity(intent)
                    }
                }
            }
        }
        holder.relativeMediaLeft.visibility = View.VISIBLE
    }

    private fun bindLeftFileItem(holder: ViewHolder, position: Int) {
        // This holder is shared across message types and gets recycled, so every other left-side
        // container is hidden before the file layout is shown.
        holder.tvMessage.visibility = View.GONE
        holder.relativeAudioLeft.visibility = View.GONE
        holder.relativeFileLeft.visibility = View.VISIBLE
        holder.relativeMediaLeft.visibility = View.GONE
        holder.relativePostLeft.visibility = View.GONE
        holder.imageViewDownloadFileLeft.setOnClickListener {
            getPermission(
                itemList[position].downloadId, itemList[position].fileUrl,
                dirPath, position, holder, chattingActivity
            )
        }
        // A local file that exists means the download is done, so the button is hidden. If the
        // path is set but the file is gone, the download button is shown again.
        if (itemList[position].localFilePath.isNullOrEmpty().not()) {
            val f = File(itemList[position].localFilePath)
            if (f.exists()) {
                holder.imageViewDownloadFileLeft.visibility = View.GONE
                holder.progressFileLeft.visibility = View.GONE
            } else {
                holder.progressFileLeft.visibility = View.GONE
                holder.imageViewDownloadFileLeft.visibility = View.VISIBLE
                holder.imageViewDownloadFileLeft.setImageResource(R.drawable.ic_download_black)
                updateStatus(position, holder)
            }
        } else {
            holder.progressFileLeft.visibility = View.GONE
            holder.imageViewDownloadFileLeft.visibility = View.VISIBLE
            holder.imageViewDownloadFileLeft.setImageResource(R.drawable.ic_download_black)
        }

        if (itemList[position].fileUrl.isNullOrEmpty().not()) {
            // lastIndexOf gives -1 when there is no slash, so the +1 turns it into 0 and the whole
            // string is used. For example, "a/b/report.pdf" gives index 4 and the name
            // "report.pdf".
            val firstIndex = itemList[position].fileUrl.lastIndexOf('/').plus(1)
            val lastIndex = itemList[position].fileUrl.length
            val fileName = itemList[position].fileUrl.substring(firstIndex, lastIndex)
            holder.textViewFileNameLeft.text = fileName
            Util.fileExt(itemList[position].fileUrl)
        } else {
            holder.textViewFileNameLeft.text = "File Name"
        }
        holder.relativeFileLeft.setOnClickListener {
            if (itemList[position].localFilePath.isNullOrEmpty().not()) {
                val file = File(itemList[position].localFilePath)
                if (file.exists()) {
                    val map = MimeTypeMap.getSingleton()
                    val intent = Intent(Intent.ACTION_VIEW)
                    val ext = Util.fileExt(file.absolutePath)
                    val type = map.getMimeTypeFromExtension(ext.substring(1))
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The authority must match a FileProvider the app declares, and the file
                        // must lie under one of that provider's paths, or getUriForFile throws
                        // IllegalArgumentException.
                        FileProvider.getUriForFile(
                            context!!,
                            "com.melvetra.gotcha",
                            file
                        )
                    } else {
                        Uri.fromFile(file)
                    }
                    intent.setDataAndType(uri, type)
                    // NEW_TASK is needed because this context is not guaranteed to be an Activity.
                    // The read grant lets the receiving app open the content URI.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        context?.startActivity(
                            intent
                        )
                    } catch (e: ActivityNotFoundException) {
                        Helper.toastCustom(context!!, "No handler for this type of file.")
                    }
                } else {
                    Helper.toastCustom(
                        context!!,
                        context?.getString(R.string.message_file_not_found)!!
                    )
                }
            }
        }
    }


}
