/*
 * Renders a conversation and drives each message's media. getItemViewType maps ChatModel.type to
 * one of five layouts, onCreateViewHolder inflates it and records the parent context that every
 * binder uses, and onBindViewHolder picks a side and a type binder. Download state lives on each
 * ChatModel (downloadId, localFilePath, isDownloading, isDownloaded) and is saved after every
 * change. updateStatus turns PRDownloader's status for that id into progress bars and download or
 * cancel icons. Audio rows own AudioWife players kept per holder, and post taps leave the tapped
 * post's details in adapter fields for the listener to read.
 */
package com.melvetra.gotcha.view.main.message

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.Status
import com.github.florent37.camerafragment.internal.utils.Utils
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.show
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.players.VideoPlayerActivity
import dbmodel.ChatModel
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import nl.changer.audiowife.AudioWife

/**
 * Layout codes for the five row kinds. getItemViewType returns these numbers and
 * onCreateViewHolder switches on the same literals, so a value changed here must be changed there
 * too.
 */
const val VIEW_TYPE_IMAGE_VIDEO = 243
const val VIEW_TYPE_TEXT = 544
const val VIEW_TYPE_OTHER = 432
const val VIEW_TYPE_POST = 532
const val VIEW_TYPE_AUDIO = 755

/**
 * AChatting — RecyclerView adapter for the chat message list.
 * Adapter for chat rows. The holder's class picks the branch in onBindViewHolder, and the item's
 * type picks the binder inside it. Messages whose senderId differs from firebaseId are drawn on
 * the left with friendImage. The user's own messages are drawn on the right with userImage,
 * together with a read/sent indicator.
 */
class AChatting(
    private val itemList:       MutableList<ChatModel>,
    val          listener:      ItemTouchListener,
    private val  dirPath:       String,
    val          chattingActivity: Activity,
    val          friendImage:   String,
    val          userImage:     String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until onCreateViewHolder stores parent.context. Binders dereference it with !!, relying
     * on RecyclerView creating a holder before binding any row.
     */
    var context:    Context? = null

    /**
     * Shared by all rows. Every bind replaces it with a newly inflated, started avd_rolling, and
     * the Glide placeholder and error images set later in that same bind use this copy. It stays
     * null below API 21.
     */
    var loadingAnimation: AnimatedVectorDrawable? = null

    // ─── Dependencies / state ──────────────────────────────────────────
    var firebaseId:       String = SPManager.spUserId
    /**
     * postId, postType, country and sharedPostType describe the last post row the user tapped. A
     * post click writes the four values here and only then calls listener.onClick, so the listener
     * reads them from the adapter. The next post tap overwrites them. The defaults are "0" and
     * empty strings.
     */
    var postId:           String = "0"
    var postType:         String = ""
    var country:          String = ""
    var sharedPostType:   String = ""

    var isCaller = false
    /**
     * Holds at most one AudioWife per audio holder, keyed by the holder object. releaseAudio
     * removes and releases the entry before each rebind, so a recycled holder never drives two
     * players at once.
     */
    private val audioPlayers = HashMap<AudioViewHolder, AudioWife>()


    /**
     * Returns the localized today or yesterday string, or else the date as "MMM dd, yyyy".
     * Yesterday means the same year with a day-of-year exactly one lower. With now on day 201, a
     * message on day 200 gives yesterday. A message from the last day of the previous year, read
     * on the first day of the new one, falls through to the formatted date.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getFormattedDate(smsTimeInMilis: Long): String {
        val smsTime = Calendar.getInstance()
        smsTime.timeInMillis = smsTimeInMilis
        val now = Calendar.getInstance()
        val sameYear = now[Calendar.YEAR] == smsTime[Calendar.YEAR]
        return when {
            sameYear && now[Calendar.DAY_OF_YEAR] == smsTime[Calendar.DAY_OF_YEAR] -> {
                context!!.resources.getString(R.string.today)
            }
            sameYear && now[Calendar.DAY_OF_YEAR] - smsTime[Calendar.DAY_OF_YEAR] == 1 -> {
                context!!.resources.getString(R.string.yesterday)
            }
            now[Calendar.YEAR] == smsTime[Calendar.YEAR] -> {
                SimpleDateFormat("MMM dd, yyyy").format(Date(smsTimeInMilis))
            }
            else -> {
                SimpleDateFormat("MMM dd, yyyy").format(Date(smsTimeInMilis))
            }
        }
    }

    /**
     * Formats time as "MMM dd, yyyy" with the given locale's month names, so the same date can
     * print differently per locale.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatTime(time: Date?, locale: Locale?): String? {
        val pattern = "MMM dd, yyyy"
        val format: SimpleDateFormat = try {
            SimpleDateFormat(pattern, locale)
        } catch (e: Exception) {
            SimpleDateFormat(pattern, locale)
        }
        return format.format(time)
    }

    /**
     * Every holder branch runs the same preamble. It starts a fresh loading animation, sends row
     * taps to listener with the bound position, stores the updateUrl result back into the item's
     * fileUrl, and then splits on whether senderId equals firebaseId. Each side sets its avatar
     * and time, hides the opposite container, and calls the binder matching the item's type. A
     * type that has no binder in that branch binds nothing type-specific.
     */
    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is TextViewHolder) {
            // The animated drawable exists only from API 21. Below that, loadingAnimation is null
            // and the binders use ic_app_icon placeholders through their own SDK checks.
            loadingAnimation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context!!.getDrawable(R.drawable.avd_rolling) as AnimatedVectorDrawable
            } else {
                null
            }
            loadingAnimation?.start()

            // The lambda captures position at bind time, so listener receives the index this row
            // had when it was last bound.
            holder.itemView.setOnClickListener {
                listener.onClick(holder.itemView, position)
            }
            // Writing the result back means the item's later handlers, such as the binders' Glide
            // loads and the download taps, read the rewritten URL.
            itemList[position].fileUrl = itemList[position].fileUrl.updateUrl()
            Log.e("CHAT", "onBindViewHolder:" + Gson().toJson(itemList))
            if (itemList[position].senderId != firebaseId) {
                Glide.with(context!!).load(friendImage.updateUrl()).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfile)
                holder.tvTime.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.GONE
                holder.rlLeft.visibility = View.VISIBLE
                hideProfileViewsLeft(holder)
                // getItemViewType routes only type 0 to this layout, so this check matches for
                // every row bound here.
                if (itemList[position].type == 0) {
                    bindLeftMessageItem(holder, position)
                }
            } else {
                holder.linearRightMain.show()
                Glide.with(context!!).load(userImage.updateUrl()).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfileRight)
                holder.tvTimeRight.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.VISIBLE
                holder.rlLeft.visibility = View.GONE
                // Hides the right profile-share views and makes the message bubble visible before
                // the text is set.
                hideProfileViews(holder)
                if (itemList[position].type == 0)
                    bindMessageType(holder, position)
                // isRead is tested before isSent, so a message that is both read and sent shows
                // only the read label. A message with neither flag hides both indicators.
                if (itemList[position].isRead) {
                    holder.tvReadStatus.visibility = View.VISIBLE
                    holder.iconSendStatus.visibility = View.GONE
                } else if (itemList[position].isSent) {
                    holder.tvReadStatus.visibility = View.GONE
                    holder.iconSendStatus.visibility = View.VISIBLE
                } else {
                    holder.tvReadStatus.visibility = View.GONE
                    holder.iconSendStatus.visibility = View.GONE
                }

            }

        } else if (holder is AudioViewHolder) {
            // Audio rows follow the same steps as text rows. Only type 3, the one type routed to
            // this layout, reaches bindLeftAudioItem or bindAudioItem.
            loadingAnimation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context!!.getDrawable(R.drawable.avd_rolling) as AnimatedVectorDrawable
            } else {
                null
            }
            loadingAnimation?.start()
            holder.itemView.setOnClickListener {
                listener.onClick(holder.itemView, position)
            }
            itemList[position].fileUrl = itemList[position].fileUrl.updateUrl()
            Log.e("CHAT", "onBindViewHolder:" + Gson().toJson(itemList))
            if (itemList[position].senderId != firebaseId) {
                Glide.with(context!!).load(friendImage.updateUrl()).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfile)
                holder.tvTime.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.GONE
                holder.rlLeft.visibility = View.VISIBLE
                hideProfileViewsLeft(holder)
                if (itemList[position].type == 3)
                    bindLeftAudioItem(holder, position)
            } else {
                holder.linearRightMain.show()
                Glide.with(context!!).load(userImage.updateUrl()).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfileRight)
                holder.tvTimeRight.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.VISIBLE
                holder.rlLeft.visibility = View.GONE
                hideProfileViews(holder)
                if (itemList[position].type == 3)
                    bindAudioItem(holder, position)
                if (itemList[position].isRead) {
                    holder.tvReadStatus.visibility = View.VISIBLE
                    holder.iconSendStatus.visibility = View.GONE
                } else if (itemList[position].isSent) {
                    holder.tvReadStatus.visibility = View.GONE
                    holder.iconSendStatus.visibility = View.VISIBLE
                } else {
                    holder.tvReadStatus.visibility = View.GONE
                    holder.iconSendStatus.visibility = View.GONE
                }
            }
        } else if (holder is ViewHolder) {
            // The generic layout takes every type that getItemViewType doesn't route elsewhere.
            // Here type 4 binds a file card and type 7 a shared profile. Types 1 and 2 are listed
            // but bind nothing, and other values get only the avatar, time and status.
            loadingAnimation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context!!.getDrawable(R.drawable.avd_rolling) as AnimatedVectorDrawable
            } else {
                null
            }
            loadingAnimation?.start()
            holder.itemView.setOnClickListener {
                listener.onClick(holder.itemView, position)
            }
            itemList[position].fileUrl = itemList[position].fileUrl.updateUrl()
            Log.e("CHAT", "onBindViewHolder:" + Gson().toJson(itemList))
            if (itemList[position].senderId != firebaseId) {
                Glide.with(context!!).load(friendImage.updateUrl()).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfile)
                holder.tvTime.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.GONE
                holder.rlLeft.visibility = View.VISIBLE
                hideProfileViewsLeft(holder)
                if (itemList[position].type == 1 || itemList[position].type == 2) {
                    // image and video items are not bound on this holder
                } else if (itemList[position].type == 4)
                    bindLeftFileItem(holder, position)
                else if (itemList[position].type == 7) {
                    bindProfileShareItemLeft(holder, position)
                }
            } else {
                // Reset to visible on every own-side bind, because the type-4 branch below hides
                // it. Without this, a recycled holder would keep it hidden for a later type-7 row.
                holder.linearRightMain.show()
                Glide.with(context!!).load(userImage.updateUrl()).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfileRight)
                holder.tvTimeRight.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.VISIBLE
                holder.rlLeft.visibility = View.GONE
                hideProfileViews(holder)
                if (itemList[position].type == 1 || itemList[position].type == 2) {
                    // image and video items are not bound on this holder
                } else if (itemList[position].type == 4) {
                    holder.linearRightMain.hide()
                    bindFileItem(holder, position)
                } else if (itemList[position].type == 7) {
                    bindProfileShareItem(holder, position)
                }
                if (itemList[position].isRead) {
                    holder.tvReadStatus.visibility = View.VISIBLE
                    holder.iconSendStatus.visibility = View.GONE
                } else if (itemList[position].isSent) {
                    holder.tvReadStatus.visibility = View.GONE
                    holder.iconSendStatus.visibility = View.VISIBLE
                } else {
                    holder.tvReadStatus.visibility = View.GONE
                    holder.iconSendStatus.visibility = View.GONE
                }

            }
        } else if (holder is PostViewHolder) {
            // Post rows bind only type 6. The own side skips the profile-view reset that the other
            // branches do, because PostViewHolder has no right-side profile-share views.
            loadingAnimation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context!!.getDrawable(R.drawable.avd_rolling) as AnimatedVectorDrawable
            } else {
                null
            }
            loadingAnimation?.start()
            holder.itemView.setOnClickListener {
                listener.onClick(holder.itemView, position)
            }

            itemList[position].fileUrl = itemList[position].fileUrl.updateUrl()

            Log.e("CHAT", "onBindViewHolder:" + Gson().toJson(itemList))

            if (itemList[position].senderId != firebaseId) {
                Glide.with(context!!).load(friendImage.updateUrl()).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfile)
                holder.tvTime.text =
                    Util.getChatDate(itemList[position].timestamp.toLong(), context)
                holder.rlRight.visibility = View.GONE
                holder.rlLeft.visibility = View.VISIBLE
                // PostViewHolder has left profile-share views but no binder that shows them, so
                // this keeps them hidden on every friend row.
                hideProfileViewsLeft(holder)
                if (itemList[position].type == 6) {
                    bindLeftPostItem(holder, position)
                }
            } else {
                holder.linearRightMain.show()
                Glide.with(context!!).load(userImage.updateUrl()).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfileRight)
                holder.tvTimeRight.text =
                    Util.getChatDate(itemList[position].timestamp.toLong(), context)
                holder.rlRight.visibility = View.VISIBLE
                holder.rlLeft.visibility = View.GONE
                if (itemList[position].type == 6) {
                    bindPostItem(
                        holder,
                        position
                    )
                }
                if (itemList[position].isRead) {
                    holder.tvReadStatus.visibility = View.VISIBLE
                    holder.iconSendStatus.visibility = View.GONE
                } else if (itemList[position].isSent) {
                    holder.tvReadStatus.visibility = View.GONE
                    holder.iconSendStatus.visibility = View.VISIBLE
                } else {
                    holder.tvReadStatus.visibility = View.GONE
                    holder.iconSendStatus.visibility = View.GONE
                }

            }
        } else if (holder is ImageVideoViewHolder) {
            // Media rows carry types 1, 2 and 5. Types 1 and 2 go to the image and video binders,
            // and 5 goes to the location binders. ImageVideoViewHolder has no linearRightMain or
            // profile-share views, so those resets are absent here.
            loadingAnimation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context!!.getDrawable(R.drawable.avd_rolling) as AnimatedVectorDrawable
            } else {
                null
            }
            loadingAnimation?.start()
            holder.itemView.setOnClickListener {
                listener.onClick(holder.itemView, position)
            }
            itemList[position].fileUrl = itemList[position].fileUrl.updateUrl()
            Log.e("CHAT", "onBindViewHolder:" + Gson().toJson(itemList))
            if (itemList[position].senderId != firebaseId) {
                Glide.with(context!!).load(friendImage.updateUrl()).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfile)
                holder.tvTime.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.GONE
                holder.rlLeft.visibility = View.VISIBLE
                if (itemList[position].type == 1 || itemList[position].type == 2)
                    bindLeftVideoImageItem(holder, position)
                else if (itemList[position].type == 5) {
                    bindLeftLocationItem(holder, position)
                }
            } else {
                Glide.with(context!!).load(userImage.updateUrl()).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfileRight)
                holder.tvTimeRight.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.VISIBLE
                holder.rlLeft.visibility = View.GONE
                if (itemList[position].type == 1 || itemList[position].type == 2)
                    bindVideoImageItem(holder, position)
                else if (itemList[position].type == 5) {
                    bindLocationItem(holder, position)
                }
                if (itemList[position].isRead) {
                    holder.tvReadStatus.visibility = View.VISIBLE
                    holder.iconSendStatus.visibility = View.GONE
                } else if (itemList[position].isSent) {
                    holder.tvReadStatus.visibility = View.GONE
                    holder.iconSendStatus.visibility = View.VISIBLE
                } else {
                    holder.tvReadStatus.visibility = View.GONE
                    holder.iconSendStatus.visibility = View.GONE
                }

            }
        }

    }

    /**
     * Runs before every own-side bind on the generic layout. bindProfileShareItem undoes all four
     * changes for type 7, so a holder reused after a profile share shows the plain bubble again.
     */
    private fun hideProfileViews(holder: ViewHolder) {
        holder.userProfileShareLayout.hide()
        holder.userProfileShareIV.hide()
        holder.textViewUserNameProfileShareTV.hide()
        holder.tvMessageLayoutRight.show()
    }

    /**
     * Makes the same four changes on the text layout, whose binders never show the share views.
     */
    private fun hideProfileViews(holder: TextViewHolder) {
        holder.userProfileShareLayout.hide()
        holder.userProfileShareIV.hide()
        holder.textViewUserNameProfileShareTV.hide()
        holder.tvMessageLayoutRight.show()
    }

    /**
     * Left counterpart with three hides. bindProfileShareItemLeft shows the same views again for
     * type 7.
     */
    private fun hideProfileViewsLeft(holder: ViewHolder) {
        holder.userProfileShareLayoutLeft.hide()
        holder.userProfileShareIVLeft.hide()
        holder.textViewUserNameProfileShareTVLeft.hide()

    }

    /**
     * Post-layout version. Nothing in the post binders shows these views again.
     */
    private fun hideProfileViewsLeft(holder: PostViewHolder) {
        holder.userProfileShareLayoutLeft.hide()
        holder.userProfileShareIVLeft.hide()
        holder.textViewUserNameProfileShareTVLeft.hide()

    }

    /**
     * Audio-layout version. The audio binders never show these views.
     */
    private fun hideProfileViewsLeft(holder: AudioViewHolder) {
        holder.userProfileShareLayoutLeft.hide()
        holder.userProfileShareIVLeft.hide()
        holder.textViewUserNameProfileShareTVLeft.hide()
    }

    /**
     * Text-layout version, run on each friend text row.
     */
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
        holder.relativeFileRight.hide()
        holder.tvMessageRight.hide()
        holder.tvMessageLayoutRight.hide()
        holder.textViewUserNameProfileShareTV.text = "@${itemList[position].message}"
        holder.textViewUserNameProfileShareTV.show()
        // From API 21 the animated loadingAnimation is both placeholder and error image. Older
        // versions use ic_app_icon instead.
        if (Build.VERSION.SDK_INT >= 21) {
            Glide.with(context!!).load(itemList[position].fileUrl.updateUrl())
                .apply(
                    RequestOptions().placeholder(loadingAnimation).error(
                        loadingAnimation
                    )
                ).into(holder.userProfileShareIV)
        } else {
            Glide.with(context!!).load(itemList[position].fileUrl.updateUrl())
                .apply(
                    RequestOptions().placeholder(R.drawable.ic_app_icon)
                        .error(R.drawable.ic_app_icon)
                ).into(holder.userProfileShareIV)
        }
        holder.userProfileShareIV.setOnClickListener {
            openUserProfile(position)
        }

        holder.textViewUserNameProfileShareTV.setOnClickListener {
            openUserProfile(position)
        }
    }

    /**
     * Left mirror of bindProfileShareItem. It also hides relativePostLeft, a container the right
     * version doesn't touch.
     */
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
            Glide.with(context!!).load(itemList[position].fileUrl.updateUrl())
                .apply(
                    RequestOptions().placeholder(loadingAnimation).error(
                        loadingAnimation
                    )
                ).into(holder.userProfileShareIVLeft)
        } else {
            Glide.with(context!!).load(itemList[position].fileUrl.updateUrl())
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
     * Profile-share rows carry the shared user's firebaseId in localFilePath, which is passed on
     * as the id to look up. A null path throws at !! before any dialog is shown. The catch prints
     * it, and the tap has no visible effect.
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


    /**
     * Binds the friend's type-6 row. fileUrl supplies the post thumbnail. message is a seven-field
     * comma record read by index, so no field may contain a comma. With fewer than seven fields,
     * an index throws partway through: the catch keeps the values already read, the card texts are
     * not set, and a later click sends the defaults for the rest. Example: "n,p,c,12,1,s,x" sets
     * postId "12", shows the play icon, and fills the name and caption.
     */
    @SuppressLint("CheckResult")
    private fun bindLeftPostItem(holder: PostViewHolder, position: Int) {
        if (itemList[position].fileUrl.isNullOrEmpty().not()) {
            if (Build.VERSION.SDK_INT >= 21) {
                Glide.with(context!!).load(itemList[position].fileUrl.updateUrl())
                    .apply(
                        RequestOptions().placeholder(loadingAnimation).error(
                            loadingAnimation
                        )
                    ).into(holder.mediaPostLeft)
            } else {
                Glide.with(context!!).load(itemList[position].fileUrl.updateUrl())
                    .apply(
                        RequestOptions().placeholder(R.drawable.ic_app_icon)
                            .error(R.drawable.ic_app_icon)
                    ).into(holder.mediaPostLeft)
            }
            // These locals shadow the adapter fields of the same names. They are copied over only
            // when the card is clicked.
            var postId: String = "0"
            var postType: String = ""
            var country: String = ""
            var sharedPostType: String = ""
            try {
                // An empty message sets no card text, and the click then sends the defaults "0"
                // and empty strings.
                if (itemList[position].message.isNullOrEmpty().not()) {
                    Log.e("CHAT_SHARE", "bindLeftPostItem: ${itemList[position].message}")
                    // Shared post data: user name, profile picture, caption, post id, post type, shared post type, country
                    val shareData = itemList[position].message.split(",")
                    val username = shareData[0]
                    val dpUrl = shareData[1]
                    val postUrl = shareData[2]
                    postId = shareData[3]
                    postType = shareData[4]
                    sharedPostType = shareData[5]
                    country = shareData[6]
                    // Only postType "1" shows the play overlay. An empty value or any other value
                    // hides it.
                    if (postType.isNotEmpty() && (postType == "1")) {
                        holder.imageViewPlayPostLeft.visibility = View.VISIBLE
                    } else {
                        holder.imageViewPlayPostLeft.visibility = View.GONE
                    }
                    // A blank third field hides the caption and its bottom strip together.
                    // Otherwise both are shown and the caption text is set.
                    if (postUrl.isBlank()) {
                        holder.linearPostBottomLeft.hide()
                        holder.textViewPostCaptionLeft.hide()
                    } else {
                        holder.linearPostBottomLeft.show()
                        holder.textViewPostCaptionLeft.show()
                    }
                    holder.textViewPostCaptionLeft.text = postUrl
                    holder.textViewUserNameLeft.text = username
                    Glide.with(context!!).load(dpUrl.updateUrl())
                        .apply(
                            RequestOptions().placeholder(R.drawable.ic_user_round)
                                .error(R.drawable.ic_user_round)
                        ).into(holder.userPostLeft)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // The click first checks that the item at the bound index is still type 6. It then
            // copies this row's parsed values into the adapter fields immediately before notifying
            // listener.
            holder.relativePostLeft.setOnClickListener {
                if (itemList[position].type == 6) {
                    this.postId = postId
                    this.postType = postType
                    this.sharedPostType = sharedPostType
                    this.country = country
                    listener.onClick(holder.relativePostRight, position)
                }
            }
        }
        // Shown even when fileUrl is empty. In that case this call sets no image, text or click
        // handler.
        holder.relativePostLeft.visibility = View.VISIBLE
    }

    /**
     * Binds the friend's type-5 row. fileUrl supplies a preview image and message holds
     * "latitude,longitude". A tap starts MapsActivity with both parts as strings under "lat" and
     * "long", so "1.5,2.5" passes "1.5" and "2.5".
     */
    @SuppressLint("CheckResult")
    private fun bindLeftLocationItem(holder: ImageVideoViewHolder, position: Int) {
        if (itemList[position].fileUrl.isNullOrEmpty().not()) {
            if (Build.VERSION.SDK_INT >= 21) {
                Glide.with(context!!).load(itemList[position].fileUrl.updateUrl())
                    .apply(
                        RequestOptions().placeholder(loadingAnimation).error(
                            loadingAnimation
                        )
                    ).into(holder.mediaLeft)
            } else {
                Glide.with(context!!).load(itemList[position].fileUrl.updateUrl())
                    .apply(
                        RequestOptions().placeholder(R.drawable.ic_app_icon)
                            .error(R.drawable.ic_app_icon)
                    ).into(holder.mediaLeft)
            }
            // The type is read again at tap time, and an empty message makes the tap do nothing.
            holder.relativeMediaLeft.setOnClickListener {
                if (itemList[position].type == 5) {
                    if (itemList[position].message.isNullOrEmpty().not()) {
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
        // The play, download and progress views belong to the shared media layout. They are hidden
        // even when fileUrl is empty, because a location row never uses them.
        holder.imageViewPlayLeft.visibility = View.GONE
        holder.imageViewDownloadImageLeft.visibility = View.GONE
        holder.progressMediaLeft.visibility = View.GONE
        holder.relativeMediaLeft.visibility = View.VISIBLE
    }

    /**
     * Binds the friend's type-4 row. The download icon is shown unless localFilePath names an
     * existing file. For a recorded path whose file is not on disk, updateStatus then restyles the
     * icon and progress bar from the transfer's state.
     */
    private fun bindLeftFileItem(holder: ViewHolder, position: Int) {
        holder.tvMessage.visibility = View.GONE
        holder.relativeAudioLeft.visibility = View.GONE
        holder.relativeFileLeft.visibility = View.VISIBLE
        holder.relativeMediaLeft.visibility = View.GONE
        holder.relativePostLeft.visibility = View.GONE
        // Every tap asks for storage permission first. download then pauses a running transfer,
        // resumes a paused one, or starts a new one.
        holder.imageViewDownloadFileLeft.setOnClickListener {
            getPermission(
                itemList[position].downloadId, itemList[position].fileUrl,
                dirPath, position, holder, chattingActivity
            )
        }
        // A recorded path is checked on disk at each bind, so a file that is not there shows the
        // download icon again.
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

        // The label is the part of fileUrl after the last '/', so ".../docs/report.pdf" gives
        // "report.pdf". With no '/', lastIndexOf returns -1, the +1 makes the start 0, and the
        // whole URL is shown.
        if (itemList[position].fileUrl.isNullOrEmpty().not()) {
            val firstIndex = itemList[position].fileUrl.lastIndexOf('/').plus(1)
            val lastIndex = itemList[position].fileUrl.length
            val fileName = itemList[position].fileUrl.substring(firstIndex, lastIndex)
            holder.textViewFileNameLeft.text = fileName
            Util.fileExt(itemList[position].fileUrl)
        } else {
            holder.textViewFileNameLeft.text = "File Name"
        }
        holder.relativeFileLeft.setOnClickListener {
            // A file row with no localFilePath ignores taps, so the download icon is the only way
            // to get the file.
            if (itemList[position].localFilePath.isNullOrEmpty().not()) {
                val file = File(itemList[position].localFilePath)
                if (file.exists()) {
                    // MimeTypeMap looks the type up from Util.fileExt's result with its first
                    // character removed.
                    val map = MimeTypeMap.getSingleton()
                    val intent = Intent(Intent.ACTION_VIEW)
                    val ext = Util.fileExt(file.absolutePath)
                    val type = map.getMimeTypeFromExtension(ext.substring(1))
                    // From API 23 the file goes out as a FileProvider content Uri, whose authority
                    // must match a provider declared for the app. Earlier versions pass a plain
                    // file Uri.
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        FileProvider.getUriForFile(
                            context!!,
                            "com.melvetra.gotcha",
                            file
                        )
                    } else {
                        Uri.fromFile(file)
                    }
                    intent.setDataAndType(uri, type)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // The read grant lets the app chosen for ACTION_VIEW open the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        context?.startActivity(
                            intent
                        )
                    } catch (e: ActivityNotFoundException) {
                        // When no installed app handles the type, the resulting
                        // ActivityNotFoundException becomes a toast.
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

    /**
     * Binds the friend's type-3 row. A player is built only when localFilePath names a file that
     * exists. Otherwise the download icon is shown and updateStatus restyles it from the transfer
     * state. releaseAudio runs before either branch, so the previous player and listeners are gone
     * in both cases.
     */
    private fun bindLeftAudioItem(holder: AudioViewHolder, position: Int) {
        holder.tvMessage.visibility = View.GONE
        holder.relativeAudioLeft.visibility = View.VISIBLE
        holder.relativeFileLeft.visibility = View.GONE
        holder.relativeMediaLeft.visibility = View.GONE
        holder.relativePostLeft.visibility = View.GONE

        // The source is chosen once per bind, so a file that appears later is used only at the
        // next bind of this row.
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

        releaseAudio(holder)
        if (audioUri != null) {
            holder.imageViewDownloadAudioLeft.visibility = View.GONE
            holder.progressAudioLeft.visibility = View.GONE
            // AudioWife gets the left play, pause, seek bar, run-time and total-time views. The
            // instance is stored under this holder so that the next bind can release it.
            audioPlayers[holder] = AudioWife().init(context, audioUri)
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

        // Set in both branches. When the file exists the icon is hidden and cannot be tapped.
        holder.imageViewDownloadAudioLeft.setOnClickListener {
            getPermission(itemList[position].downloadId, itemList[position].fileUrl, dirPath, position, holder,chattingActivity)
        }
    }

    /**
     * Binds the friend's types 1 and 2. The tile's tap handler and clickability are cleared first,
     * because the holder may last have shown a location or image whose handler would still fire.
     * With no path, or a file not on disk, a grey tile and the download icon are shown. An
     * existing file is loaded: images open FullImageActivity on tap, and any other type shows the
     * play button.
     */
    private fun bindLeftVideoImageItem(holder: ImageVideoViewHolder, position: Int) {
        holder.relativeMediaLeft.visibility = View.VISIBLE
        holder.relativeMediaLeft.setOnClickListener(null)
        holder.relativeMediaLeft.isClickable = false

        holder.imageViewDownloadImageLeft.setOnClickListener {
            getPermission(itemList[position].downloadId, itemList[position].fileUrl, dirPath, position, holder ,chattingActivity)
        }

        if (itemList[position].localFilePath.isNullOrEmpty()) {
            // Loading the color resource leaves a plain grey tile until a file exists.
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
            val mediaFile = File(itemList[position].localFilePath)

            if (mediaFile.exists()) {
                holder.imageViewDownloadImageLeft.visibility = View.GONE
                Glide.with(context!!).load(mediaFile)
                    .apply(
                        RequestOptions()
                            .placeholder(R.color.grey_chat)
                            .error(R.color.grey_chat)

                    ).into(holder.mediaLeft)

                // Type 1 gets a tile tap that opens FullImageActivity with type "1". Any other
                // type shows the play button instead.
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
                // Set for every type, but for images the play button stays hidden and can't be
                // tapped.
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
                // Only a recorded path whose file is absent consults the downloader. A row with no
                // path at all keeps the plain download icon.
                updateStatus(position, holder)
            }
        }

    }

    /**
     * Binds the friend's type-0 row. The bubble shows message. A long press copies the shown text,
     * trimmed, to the clipboard and shows a toast, and returning true marks the press as handled.
     * Every left container except the bubble is hidden.
     */
    private fun bindLeftMessageItem(holder: TextViewHolder, position: Int) {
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

    /**
     * Binds an own type-0 row. The right bubble gets the text and the same copy-on-long-press, and
     * the right audio, file and media containers are hidden.
     */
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

    /**
     * Binds an own type-6 row, parsing the same comma record as bindLeftPostItem. Here each field
     * from the third on has its own try, so any record of at least two fields fills the card. An
     * absent caption stays empty, and an absent id or type becomes "". Indexes 5 and 6 share one
     * try: with exactly six fields, index 6 throws and the catch resets sharedPostType. So
     * "n,p,c,9,1,s" ends with postId "9", postType "1", sharedPostType "" and country "".
     */
    private fun bindPostItem(holder: PostViewHolder, position: Int) {
        if (itemList[position].fileUrl.isNullOrEmpty()) {
        } else {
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
            // An absent post id ends as "" here, while bindLeftPostItem keeps the "0" default.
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
                // The caption stays empty when the record stops after the picture URL. Only "1" in
                // the fifth field shows the play overlay below.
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
                try {
                    sharedPostType = postIndex[5]
                    ourCountry = postIndex[6]
                } catch (e: Exception) {
                    sharedPostType = ""
                }
                if (postType.isNotEmpty() && postType == "1") {
                    holder.imageViewPlayPostRight.visibility = View.VISIBLE
                } else {
                    holder.imageViewPlayPostRight.visibility = View.GONE
                }
                // A blank caption, including one that was absent from the record, hides the
                // caption and its bottom strip.
                if (caption.isBlank()) {
                    holder.linearPostBottomRight.hide()
                    holder.textViewPostCaptionRight.hide()
                } else {
                    holder.linearPostBottomRight.show()
                    holder.textViewPostCaptionRight.show()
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
            // Same hand-off as the left card. The parsed values, with ourCountry stored in
            // country, go into the adapter fields before listener is called, and only if the item
            // is still type 6.
            holder.relativePostRight.setOnClickListener {
                if (itemList[position].type == 6) {
                    this.postId = postId
                    this.postType = postType
                    this.sharedPostType = sharedPostType
                    this.country = ourCountry
                    listener.onClick(holder.relativePostRight, position)
                }
            }
        }
        holder.relativePostRight.visibility = View.VISIBLE
    }

    /**
     * Binds an own type-5 row on the generic layout, with the preview and map tap of
     * bindLeftLocationItem moved to the right views.
     */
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

            // The type is read again at tap time from the item at the bound index, so the map
            // opens only if that item is still a location.
            holder.relativeMediaRight.setOnClickListener {
                if (itemList[position].type == 5) {
                    if (itemList[position].message.isNullOrEmpty()) {
                    } else {
                        // Latitude and longitude are passed as the raw strings from message,
                        // without parsing.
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

    /**
     * Same as the ViewHolder overload, for rows bound with an ImageVideoViewHolder, except that it
     * also hides the download icon and progress bar a recycled media row may have left showing.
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
        holder.imageViewDownloadImageRight.visibility = View.GONE
        holder.progressMediaRight.visibility = View.GONE
        holder.relativeMediaRight.visibility = View.VISIBLE
    }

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

        if (!itemList[position].fileUrl.isNullOrEmpty()) {
            // Uses the same last-segment rule as the left card, so ".../a/b.pdf" gives "b.pdf".
            val fileName =
                itemList[position].fileUrl.substring(itemList[position].fileUrl.lastIndexOf('/') + 1, itemList[position].fileUrl.length)
            holder.textViewFileNameRight.text = fileName

            if (!Util.fileExt(itemList[position].fileUrl).isNullOrEmpty()) {}

        } else {
            holder.textViewFileNameRight.text = "File Name"
        }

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
                    // Same API 23 split as the left card: a FileProvider content Uri from M on, a
                    // file Uri below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fileURI = FileProvider.getUriForFile(context!!, "com.melvetra.gotcha", file)
                    } else {
                        fileURI = Uri.fromFile(file)
                    }
                    target.setDataAndType(fileURI, fileUrl)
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
     * Binds an own type-3 row. The source is the local file if localFilePath is set and the file
     * exists. If localFilePath is empty, the source is fileUrl parsed as a Uri. A recorded path
     * whose file is absent gives no source, so no player is made, and no download control is wired
     * here.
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

        // Runs even when uri ends up null, so the right controls lose the previous message's
        // player instead of playing it.
        releaseAudio(holder)
        if (uri != null) {

            audioPlayers[holder] = AudioWife().init(context, uri!!)
                .setPlayView(holder.imageViewPlayAudioRight)
                .setPauseView(holder.imageViewPauseAudioRight)
                .setSeekBar(holder.seekBarAudioRight)
                .setRuntimeView(holder.textViewRunTimeAudioRight)
                .setTotalTimeView(holder.textViewTotalTimeRight)

        }
    }

    /**
     * Frees the holder's previous player. Its controls may be on either side, so both sides' play,
     * pause and seek listeners are cleared.
     */
    private fun releaseAudio(holder: AudioViewHolder) {
        // remove returns null for a holder that never had a player, and ?. then skips release.
        audioPlayers.remove(holder)?.release()
        holder.imageViewPlayAudioLeft.setOnClickListener(null)
        holder.imageViewPauseAudioLeft.setOnClickListener(null)
        holder.seekBarAudioLeft.setOnSeekBarChangeListener(null)
        holder.imageViewPlayAudioRight.setOnClickListener(null)
        holder.imageViewPauseAudioRight.setOnClickListener(null)
        holder.seekBarAudioRight.setOnSeekBarChangeListener(null)
    }

    /**
     * Binds own types 1 and 2, the right-side counterpart of bindLeftVideoImageItem using the
     * white download icon. The tile tap is cleared first. For a present file, type 1 opens
     * FullImageActivity on tap, and type 2 shows the play button, which starts VideoPlayerActivity
     * with the local path.
     */
    private fun bindVideoImageItem(holder: ImageVideoViewHolder, position: Int) {
        holder.relativeMediaRight.visibility = View.VISIBLE
        holder.relativeMediaRight.setOnClickListener(null)
        holder.relativeMediaRight.isClickable = false
        holder.imageViewDownloadImageRight.setOnClickListener {
            getPermission(itemList[position].downloadId, itemList[position].fileUrl, dirPath, position, holder, chattingActivity)
        }

        // A recorded path whose file is gone shows the grey tile and defers to updateStatus, which
        // sends own rows to updateStatusRight. With no path recorded, the download icon appears
        // without asking the downloader.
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
            holder.progressMediaRight.visibility = View.GONE
            holder.imageViewPlayRight.visibility = View.GONE
            holder.imageViewDownloadImageRight.visibility = View.VISIBLE
            holder.imageViewDownloadImageRight.setImageResource(R.drawable.ic_download_white)

        }
    }

    /**
     * Maps a type to a layout code. Types 1, 2 and 5 share the media layout, 6 is post, 0 is text
     * and 3 is audio. Every other value, including 4 and 7, falls to the generic layout. Example:
     * type 7 returns 432, so a profile share is bound by the ViewHolder branch of
     * onBindViewHolder.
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
     * Each case stores parent.context in context before returning, and the binders depend on it.
     * 432 and any unknown code inflate the generic item_chatting layout.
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
     * Appends without notifying. The caller has to trigger a notify for RecyclerView to draw the
     * new rows.
     */
    internal fun addItems(items: List<ChatModel>) {
        itemList.addAll(items)
    }

    /**
     * Treats timestamp as the message key. It finds the first item with an equal timestamp, copies
     * only isRead onto it, and redraws the whole list. Later items with the same timestamp are not
     * updated, and no match changes nothing.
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
     * Empties the list without notifying, like addItems.
     */
    internal fun clearItems() {
        itemList.clear()
    }

    /**
     * Toggles one file transfer for a generic-layout row. A RUNNING id is paused and a PAUSED id
     * is resumed; each saves the new flags and redraws. Any other status starts a fresh download
     * of fileUrl into dirPath. The new id and local path are stored and saved unless the item
     * already has a non-zero downloadId and a path, in which case it keeps those.
     */
    private fun download(downloadId: Int, fileUrl: String, dirPath: String, position: Int, holder: ViewHolder) {

        // Checked first, so a tap on a running transfer pauses it instead of starting a second
        // one.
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

        // A paused transfer resumes under the same id, and the item's flags switch back to
        // downloading.
        if (Status.PAUSED == status) {
            PRDownloader.resume(downloadId)
            itemList[position].isDownloading = true
            itemList[position].isDownloaded = false
            itemList[position].save()
            updateStatus(position, holder)
            return
        }

        // The file is saved under the URL's last path segment. "a/b/clip.mp4" is written to
        // dirPath + "/clip.mp4", the same path recorded in localFilePath below.
        var filename = fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length)

        // PRDownloader returns the new id at once. The listeners below fire later, on transfer
        // events.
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
                // Marks the item downloaded and saves it, asks ChattingActivity to refresh, then
                // redraws this holder. position and holder are the values captured when the
                // transfer began, and exceptions here are printed and swallowed.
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

                // Clears both flags and saves without touching views. The next bind redraws the
                // row from the saved state.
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

        // An item that already has an id and a path keeps them. Only an item without them records
        // the new id here.
        if (itemList[position].downloadId != 0 && !itemList[position].localFilePath.isNullOrEmpty()) {
            Log.d("DownloadId", "" + newDownloadId)
            return
        }

        // Recorded right after starting, so a rebind during the transfer finds a path whose file
        // may not exist yet. It then asks updateStatus, which shows progress while the status is
        // RUNNING.
        itemList[position].downloadId = newDownloadId
        itemList[position].localFilePath = dirPath + "/" + filename
        itemList[position].save()
        updateStatus(position, holder)
        Log.d("DownloadId", "" + newDownloadId)
    }

    /**
     * Same pause, resume or start logic as the ViewHolder overload, reporting to the
     * AudioViewHolder updateStatus.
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

    /**
     * Same logic for media rows. Its updateStatus sends own rows to updateStatusRight and friend
     * rows to the left views.
     */
    private fun download(downloadIdOne: Int, fileUrl: String, dirPath: String, position: Int, holder: ImageVideoViewHolder) {
        if (Status.RUNNING == PRDownloader.getStatus(downloadIdOne)) {
            PRDownloader.pause(downloadIdOne)
            itemList?.get(position)?.isDownloading = false
            itemList?.get(position)?.isDownloaded = false

            itemList?.get(position)?.save()
            updateStatus(position, holder)
            return
        }

        if (Status.PAUSED == PRDownloader.getStatus(downloadIdOne)) {
            PRDownloader.resume(downloadIdOne)
            itemList?.get(position)?.isDownloading = true
            itemList?.get(position)?.isDownloaded = false
            itemList?.get(position)?.save()
            updateStatus(position, holder)
            return
        }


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
                override fun onDownloadComplete() {
                    try {
                        Log.d("onDownloadComplete", "onDownloadComplete")

                        itemList?.get(position)?.isDownloading = false
                        itemList?.get(position)?.isDownloaded = true

                        itemList[position].save()
                        updateAdapter()

                        updateStatus(position,holder)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(error: com.downloader.Error) {
                    Log.d("onError", "onError")

                    try {
                        itemList?.get(position)?.isDownloading = false
                        itemList?.get(position)?.isDownloaded = false
                        itemList?.get(position)?.save()
                    } catch (e: Exception) {
                    }
                }
            })

        if (itemList?.get(position)?.downloadId != 0 && !itemList?.get(position)?.localFilePath.isNullOrEmpty()) {
            Log.d("DownloadId", "" + download)
            return
        }

       itemList?.get(position)?.downloadId = download
       itemList?.get(position)?.localFilePath = dirPath + "/" +fileName
       itemList?.get(position)?.save()
       updateStatus(position, holder)

        Log.d("DownloadId", "" + download)
    }

    /**
     * Calls ChattingActivity's refresh on the class, not on an instance. A finished download
     * therefore redraws the list from the activity's side rather than through this adapter's
     * notify calls.
     */
    private fun updateAdapter() {
        ChattingActivity.updateMainAdapter()
    }

    /**
     * Styles the left-side download controls from PRDownloader's status for the item's stored
     * downloadId: file views for type 4, audio views for type 3, and media views for types 1 and
     * 2. RUNNING and QUEUED show the progress bar and a cancel icon. PAUSED and CANCELLED hide
     * progress and show the black download icon. COMPLETED hides both. UNKNOWN falls back to the
     * saved isDownloaded flag: true hides both, and false shows the download icon.
     */
    private fun updateStatus(position: Int, holder: ViewHolder) {

        // Each else-if below queries the status again, always for the downloadId saved on the
        // item.
        if (Status.RUNNING == PRDownloader.getStatus(itemList!![position].downloadId)) {
            if (itemList?.get(position)?.type == 4) {
                // Type 4 uses the file progress bar and file icon, and the icon becomes a cancel
                // icon while the transfer runs.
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

            // Persisting isDownloaded here means that a later UNKNOWN status still shows the file
            // as present.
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

            // A cancelled transfer restores the download icon. The next tap starts a new transfer,
            // because download only pauses RUNNING and resumes PAUSED.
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
            // A paused transfer shows the download icon, and the next tap resumes it under the
            // same id.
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
            // Queued looks the same as running: progress is visible and the icon is a cancel icon.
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

            // UNKNOWN reports no progress, so the saved flag decides between hidden controls and
            // the download icon.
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
     * Own (right-side) rows are handed to updateStatusRight. For other rows this only changes the
     * left image views, for types 1 and 2. Types 3 and 4 fall into empty branches and leave the
     * holder untouched.
     */
    private fun updateStatus(position: Int, holder: ImageVideoViewHolder) {
        if (itemList[position].senderId == firebaseId) {
            updateStatusRight(position, holder)
            return
        }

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

            // COMPLETED saves isDownloaded for friend media rows too, so a later UNKNOWN status
            // still reads as downloaded.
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
     * Reduces the status to two flags for own media rows. busy (RUNNING or QUEUED) shows progress
     * and the cancel icon. done (COMPLETED, or UNKNOWN with isDownloaded true) hides the download
     * icon. Anything else shows the white download icon without progress. Example: PAUSED gives
     * busy false and done false, so the download icon shows and the progress bar is hidden.
     */
    private fun updateStatusRight(position: Int, holder: ImageVideoViewHolder) {
        val status = PRDownloader.getStatus(itemList[position].downloadId)
        // COMPLETED is saved, so a later UNKNOWN still counts as done.
        if (status == Status.COMPLETED) {
            itemList[position].isDownloaded = true
            itemList[position].save()
        }
        val busy = status == Status.RUNNING || status == Status.QUEUED
        val done = status == Status.COMPLETED || (status == Status.UNKNOWN && itemList[position].isDownloaded == true)
        holder.progressMediaRight.visibility = if (busy) View.VISIBLE else View.GONE
        holder.imageViewDownloadImageRight.visibility = if (done) View.GONE else View.VISIBLE
        holder.imageViewDownloadImageRight.setImageResource(if (busy) R.drawable.ic_cancel_black else R.drawable.ic_download_white)
    }

    /**
     * This has the same mapping as the ViewHolder version for types 1, 2 and 3, through
     * AudioViewHolder's image and audio fields. Type 4 changes no view.
     */
    private fun updateStatus(position: Int, holder: AudioViewHolder) {

        if (Status.RUNNING == PRDownloader.getStatus(itemList!![position].downloadId)) {
            if (itemList?.get(position)?.type == 4) {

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

                } else if (itemList?.get(position)?.type == 3) {
                    holder.progressAudioLeft!!.visibility = View.GONE
                    holder.imageViewDownloadAudioLeft!!.visibility = View.GONE
                } else if (itemList?.get(position)?.type == 1 || itemList?.get(position)?.type == 2) {
                    holder.progressMediaLeft!!.visibility = View.GONE
                    holder.imageViewDownloadImageLeft!!.visibility = View.GONE
                }
            } else {

                if (itemList?.get(position)?.type == 4) {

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
     * Storage read access is requested. The download starts only when it is granted. If it is
     * denied, nothing happens.
     */
    private fun getPermission(downloadId: Int, fileUrl: String, dirPath: String, position: Int, holder: ImageVideoViewHolder, chattingActivity: Activity) {
        Dexter.withActivity(chattingActivity).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).withListener(object : MultiplePermissionsListener {
            // Continuing the token goes straight to the system prompt without a custom rationale.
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
     * Same storage-permission gate as the media overload. It starts the generic-layout download
     * only when READ_EXTERNAL_STORAGE is granted.
     */
    private fun getPermission(downloadId: Int, fileUrl: String, dirPath: String, position: Int, holder: ViewHolder, chattingActivity: Activity) {
        Dexter.withActivity(chattingActivity).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE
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
     * Same gate for audio rows, starting the AudioViewHolder download once permission is granted.
     */
    private fun getPermission(downloadId: Int, fileUrl: String, dirPath: String, position: Int, holder: AudioViewHolder, chattingActivity: Activity) {
        Dexter.withActivity(chattingActivity).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE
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
     * Shows the please-wait dialog, then requests the profile for the given id along with the last
     * saved latitude and longitude. AChattingSingleUserProfileCallBack hides the dialog and opens
     * the profile. The parameter shadows the adapter's firebaseId, so the shared user's id is
     * sent, not the current user's.
     */
    private fun getSingleUserProfile(firebaseId: String) {

        Helper.showDialog(context?.getString(R.string.please_wait)!!, context!!)

        val params = HashMap<String, String>()
        SPManager.SPManager(context)
        params.put("firebaseId", firebaseId)
        params.put("latitude", SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE))
        params.put("longitude", SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE))
        AppApplication.apiManager.getSingleUserProfile(
            Helper.printKeyHash(context!!)!!, params, AChattingSingleUserProfileCallBack(context!!
            )
        )
    }

    private fun hideProfileViews(holder: AudioViewHolder) {
    }

    /**
     * Holds views for every row kind on both sides of the generic layout. Each field is non-null
     * and resolved at construction, so item_chatting must contain every id below or creating the
     * holder throws.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
        val ivProfileRight: ImageView = itemView.findViewById(R.id.ivProfileRight)
        val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
        val relativePostLeft: RelativeLayout = itemView.findViewById(R.id.relativePostLeft)
        val userPostLeft: ImageView = itemView.findViewById(R.id.userPostLeft)
        val textViewUserNameLeft: TextView = itemView.findViewById(R.id.textViewUserNameLeft)
        val textViewPostCaptionLeft: TextView = itemView.findViewById(R.id.textViewPostCaptionLeft)
        val mediaPostLeft: ImageView = itemView.findViewById(R.id.mediaPostLeft)
        val imageViewPlayPostLeft: ImageView = itemView.findViewById(R.id.imageViewPlayPostLeft)
        val progressPostLeft: ProgressBar = itemView.findViewById(R.id.progressPostLeft)
        /**
         * Every field is public, so the adapter's binders can toggle both sides.
         */
        val linearRightMain: LinearLayout = itemView.findViewById(R.id.linearRightMain)
        val tvMessageRight: TextView = itemView.findViewById(R.id.tvMessageRight)
        val tvTimeRight: TextView = itemView.findViewById(R.id.tvTimeRight)
        val tvReadStatus: TextView = itemView.findViewById(R.id.tvMsgRead)
        val iconSendStatus: ImageView = itemView.findViewById(R.id.imgMsgSent)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val rlLeft: ConstraintLayout = itemView.findViewById(R.id.rlLeft)
        val rlRight: ConstraintLayout = itemView.findViewById(R.id.rlRight)
        val relativeFileLeft: RelativeLayout = itemView.findViewById(R.id.relativeFileLeft)
        val relativeMediaLeft: RelativeLayout = itemView.findViewById(R.id.relativeMediaLeft)
        val relativeAudioLeft: RelativeLayout = itemView.findViewById(R.id.relativeAudioLeft)
        val textViewFileNameLeft: TextView = itemView.findViewById(R.id.textViewFileNameLeft)
        val imageViewDownloadFileLeft: ImageView = itemView.findViewById(R.id.imageViewDownloadFileLeft)
        val mediaLeft: ImageView = itemView.findViewById(R.id.mediaLeft)
        val imageViewPlayLeft: ImageView = itemView.findViewById(R.id.imageViewPlayLeft)
        val imageViewDownloadImageLeft: ImageView = itemView.findViewById(R.id.imageViewDownloadImageLeft)
        val imageViewPlayAudioLeft: ImageView = itemView.findViewById(R.id.imageViewPlayAudioLeft)
        val imageViewPauseAudioLeft: ImageView = itemView.findViewById(R.id.imageViewPauseAudioLeft)
        val seekBarAudioLeft: SeekBar = itemView.findViewById(R.id.seekBarAudioLeft)
        val imageViewDownloadAudioLeft: ImageView = itemView.findViewById(R.id.imageViewDownloadAudioLeft)
        val textViewRunTimeAudioLeft: TextView = itemView.findViewById(R.id.textViewRunTimeAudioLeft)
        val textViewTotalTimeLeft: TextView = itemView.findViewById(R.id.textViewTotalTimeLeft)
        val progressFileLeft: ProgressBar = itemView.findViewById(R.id.progressFileLeft)
        val progressAudioLeft: ProgressBar = itemView.findViewById(R.id.progressAudioLeft)
        val progressMediaLeft: ProgressBar = itemView.findViewById(R.id.progressMediaLeft)
        val relativeFileRight: RelativeLayout = itemView.findViewById(R.id.relativeFileRight)
        val relativeMediaRight: RelativeLayout = itemView.findViewById(R.id.relativeMediaRight)
        val relativeAudioRight: RelativeLayout = itemView.findViewById(R.id.relativeAudioRight)
        val textViewFileNameRight: TextView = itemView.findViewById(R.id.textViewFileNameRight)
        val textViewRunTimeAudioRight: TextView = itemView.findViewById(R.id.textViewRunTimeAudioRight)
        val textViewTotalTimeRight: TextView = itemView.findViewById(R.id.textViewTotalTimeRight)
        val mediaRight: ImageView = itemView.findViewById(R.id.mediaRight)
        val imageViewPlayRight: ImageView = itemView.findViewById(R.id.imageViewPlayRight)
        val imageViewPlayAudioRight: ImageView = itemView.findViewById(R.id.imageViewPlayAudioRight)
        val imageViewPauseAudioRight: ImageView = itemView.findViewById(R.id.imageViewPauseAudioRight)
        val imageViewDownloadImageRight: ImageView = itemView.findViewById(R.id.imageViewDownloadImageRight)
        val imageViewDownloadFileRight: ImageView = itemView.findViewById(R.id.imageViewDownloadFileRight)
        val seekBarAudioRight: SeekBar = itemView.findViewById(R.id.seekBarAudioRight)
        val progressMediaRight: ProgressBar = itemView.findViewById(R.id.progressMediaRight)
        val progressFileRight: ProgressBar = itemView.findViewById(R.id.progressFileRight)
        /**
         * The right bubble's wrapper. hideProfileViews shows it and bindProfileShareItem hides it,
         * so the two must stay paired.
         */
        val tvMessageLayoutRight: RelativeLayout = itemView.findViewById(R.id.tvMessageLayoutRight)

        //share objects - profile
        val userProfileShareLayout: LinearLayout = itemView.findViewById(R.id.userProfileShareLayout)
        val userProfileShareIV: CircleImageView = itemView.findViewById(R.id.userProfileShareIV)
        val textViewUserNameProfileShareTV: TextView = itemView.findViewById(R.id.textViewUserNameProfileShareTV)

        //share objects - profile
        val userProfileShareLayoutLeft: LinearLayout = itemView.findViewById(R.id.userProfileShareLayoutLeft)
        val userProfileShareIVLeft: CircleImageView = itemView.findViewById(R.id.userProfileShareIVLeft)
        val textViewUserNameProfileShareTVLeft: TextView = itemView.findViewById(R.id.textViewUserNameProfileShareTVLeft)
    }

    /* --------------------------------------------------------------------------------------------
     *  View-holder for the views of a chat message row.
     * --------------------------------------------------------------------------------------------
     */
    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every id here must exist in item_chatting_text, because each non-null field is resolved
         * when the holder is built.
         */
        val tvMessage: TextView = itemView.findViewById<TextView>(R.id.tvMessage)
        val tvMessageRight: TextView = itemView.findViewById<TextView>(R.id.tvMessageRight)
        val tvTime: TextView = itemView.findViewById<TextView>(R.id.tvTime)
        val tvTimeRight: TextView = itemView.findViewById<TextView>(R.id.tvTimeRight)
        val linearRightMain: LinearLayout = itemView.findViewById<LinearLayout>(R.id.linearRightMain)

        val rlLeft: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.rlLeft)
        val rlRight: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.rlRight)
        val relativeFileLeft: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeFileLeft)
        val relativeMediaLeft: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeMediaLeft)
        val relativeAudioLeft: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeAudioLeft)

        val textViewFileNameLeft: TextView = itemView.findViewById<TextView>(R.id.textViewFileNameLeft)
        val imageViewDownloadFileLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewDownloadFileLeft)

        val mediaLeft: ImageView = itemView.findViewById<ImageView>(R.id.mediaLeft)
        val imageViewPlayLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPlayLeft)
        val imageViewDownloadImageLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewDownloadImageLeft)

        val imageViewPlayAudioLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPlayAudioLeft)
        val imageViewPauseAudioLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPauseAudioLeft)
        val seekBarAudioLeft: SeekBar = itemView.findViewById<SeekBar>(R.id.seekBarAudioLeft)
        val imageViewDownloadAudioLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewDownloadAudioLeft)
        val textViewRunTimeAudioLeft: TextView = itemView.findViewById<TextView>(R.id.textViewRunTimeAudioLeft)
        val textViewTotalTimeLeft: TextView = itemView.findViewById<TextView>(R.id.textViewTotalTimeLeft)
        val progressFileLeft: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressFileLeft)
        val progressAudioLeft: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressAudioLeft)
        val progressMediaLeft: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressMediaLeft)

        // Right
        val relativeFileRight: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeFileRight)
        val relativeMediaRight: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeMediaRight)
        val relativeAudioRight: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeAudioRight)

        val textViewFileNameRight: TextView = itemView.findViewById<TextView>(R.id.textViewFileNameRight)
        val textViewRunTimeAudioRight: TextView = itemView.findViewById<TextView>(R.id.textViewRunTimeAudioRight)
        val textViewTotalTimeRight: TextView = itemView.findViewById<TextView>(R.id.textViewTotalTimeRight)

        val mediaRight: ImageView = itemView.findViewById<ImageView>(R.id.mediaRight)
        val imageViewPlayRight: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPlayRight)

        val imageViewPlayAudioRight: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPlayAudioRight)
        val imageViewPauseAudioRight: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPauseAudioRight)
        val imageViewDownloadImageRight: ImageView = itemView.findViewById<ImageView>(R.id.imageViewDownloadImageRight)
        val imageViewDownloadFileRight: ImageView = itemView.findViewById<ImageView>(R.id.imageViewDownloadFileRight)
        val seekBarAudioRight: SeekBar = itemView.findViewById<SeekBar>(R.id.seekBarAudioRight)
        val progressMediaRight: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressMediaRight)
        val progressFileRight: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressFileRight)

        //Post share
        val ivProfile: ImageView = itemView.findViewById<ImageView>(R.id.ivProfile)
        val ivProfileRight: ImageView = itemView.findViewById<ImageView>(R.id.ivProfileRight)
        val relativePostLeft: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativePostLeft)
        val userPostLeft: ImageView = itemView.findViewById<ImageView>(R.id.userPostLeft)
        val textViewUserNameLeft: TextView = itemView.findViewById<TextView>(R.id.textViewUserNameLeft)
        val textViewPostCaptionLeft: TextView = itemView.findViewById<TextView>(R.id.textViewPostCaptionLeft)
        val mediaPostLeft: ImageView = itemView.findViewById<ImageView>(R.id.mediaPostLeft)
        val imageViewPlayPostLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPlayPostLeft)

        val progressPostLeft: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressPostLeft)

        // common
        val tvReadStatus: TextView = itemView.findViewById<TextView>(R.id.tvMsgRead)
        val iconSendStatus: ImageView = itemView.findViewById<ImageView>(R.id.imgMsgSent)

        val tvMessageLayoutRight: RelativeLayout =
            itemView.findViewById<RelativeLayout>(R.id.tvMessageLayoutRight)

        val userProfileShareLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.userProfileShareLayout)
        val userProfileShareIV: CircleImageView =
            itemView.findViewById<CircleImageView>(R.id.userProfileShareIV)
        val textViewUserNameProfileShareTV: TextView =
            itemView.findViewById<TextView>(R.id.textViewUserNameProfileShareTV)

        val userProfileShareLayoutLeft: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.userProfileShareLayoutLeft)
        val userProfileShareIVLeft: CircleImageView =
            itemView.findViewById<CircleImageView>(R.id.userProfileShareIVLeft)
        val textViewUserNameProfileShareTVLeft: TextView =
            itemView.findViewById<TextView>(R.id.textViewUserNameProfileShareTVLeft)

    }

    /**
     * Audio-layout holder. It also carries left-side file, media and post views, some of which the
     * audio binders hide. releaseAudio clears listeners on both sides' play, pause and seek
     * controls.
     */
    class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
        val linearRightMain: LinearLayout = itemView.findViewById(R.id.linearRightMain)
        val tvTimeRight: TextView = itemView.findViewById(R.id.tvTimeRight)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val rlLeft: ConstraintLayout = itemView.findViewById(R.id.rlLeft)
        val rlRight: ConstraintLayout = itemView.findViewById(R.id.rlRight)
        val relativeFileLeft: RelativeLayout = itemView.findViewById(R.id.relativeFileLeft)
        val relativeMediaLeft: RelativeLayout = itemView.findViewById(R.id.relativeMediaLeft)
        val relativeAudioLeft: RelativeLayout = itemView.findViewById(R.id.relativeAudioLeft)
        val textViewFileNameLeft: TextView = itemView.findViewById(R.id.textViewFileNameLeft)
        val imageViewDownloadFileLeft: ImageView = itemView.findViewById(R.id.imageViewDownloadFileLeft)
        val mediaLeft: ImageView = itemView.findViewById(R.id.mediaLeft)
        val imageViewPlayLeft: ImageView = itemView.findViewById(R.id.imageViewPlayLeft)
        val imageViewDownloadImageLeft: ImageView = itemView.findViewById(R.id.imageViewDownloadImageLeft)
        val imageViewPlayAudioLeft: ImageView = itemView.findViewById(R.id.imageViewPlayAudioLeft)
        val imageViewPauseAudioLeft: ImageView = itemView.findViewById(R.id.imageViewPauseAudioLeft)
        val seekBarAudioLeft: SeekBar = itemView.findViewById(R.id.seekBarAudioLeft)
        val imageViewDownloadAudioLeft: ImageView = itemView.findViewById(R.id.imageViewDownloadAudioLeft)
        val textViewRunTimeAudioLeft: TextView = itemView.findViewById(R.id.textViewRunTimeAudioLeft)

        val textViewTotalTimeLeft: TextView = itemView.findViewById(R.id.textViewTotalTimeLeft)
        val progressFileLeft: ProgressBar = itemView.findViewById(R.id.progressFileLeft)
        val progressAudioLeft: ProgressBar = itemView.findViewById(R.id.progressAudioLeft)
        val progressMediaLeft: ProgressBar = itemView.findViewById(R.id.progressMediaLeft)
        val relativeAudioRight: RelativeLayout = itemView.findViewById(R.id.relativeAudioRight)
        val textViewRunTimeAudioRight: TextView = itemView.findViewById(R.id.textViewRunTimeAudioRight)
        val textViewTotalTimeRight: TextView = itemView.findViewById(R.id.textViewTotalTimeRight)
        val imageViewPlayAudioRight: ImageView = itemView.findViewById(R.id.imageViewPlayAudioRight)
        val imageViewPauseAudioRight: ImageView = itemView.findViewById(R.id.imageViewPauseAudioRight)
        val seekBarAudioRight: SeekBar = itemView.findViewById(R.id.seekBarAudioRight)
        val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
        val ivProfileRight: ImageView = itemView.findViewById(R.id.ivProfileRight)
        val relativePostLeft: RelativeLayout = itemView.findViewById(R.id.relativePostLeft)
        val userPostLeft: ImageView = itemView.findViewById(R.id.userPostLeft)
        val textViewUserNameLeft: TextView = itemView.findViewById(R.id.textViewUserNameLeft)
        val textViewPostCaptionLeft: TextView = itemView.findViewById(R.id.textViewPostCaptionLeft)
        val mediaPostLeft: ImageView = itemView.findViewById(R.id.mediaPostLeft)
        val imageViewPlayPostLeft: ImageView = itemView.findViewById(R.id.imageViewPlayPostLeft)
        val progressPostLeft: ProgressBar = itemView.findViewById(R.id.progressPostLeft)
        val tvReadStatus: TextView = itemView.findViewById(R.id.tvMsgRead)
        val iconSendStatus: ImageView = itemView.findViewById(R.id.imgMsgSent)
        val userProfileShareLayoutLeft: LinearLayout = itemView.findViewById(R.id.userProfileShareLayoutLeft)
        val userProfileShareIVLeft: CircleImageView = itemView.findViewById(R.id.userProfileShareIVLeft)
        val textViewUserNameProfileShareTVLeft: TextView = itemView.findViewById(R.id.textViewUserNameProfileShareTVLeft)
    }

    /**
     * Media-layout holder with only media, avatar, time and status views. It has no
     * linearRightMain or profile-share views, so the media branch of onBindViewHolder skips those
     * resets.
     */
    class ImageVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTimeRight: TextView = itemView.findViewById(R.id.tvTimeRight)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)

        val rlLeft: ConstraintLayout = itemView.findViewById(R.id.rlLeft)
        val rlRight: ConstraintLayout = itemView.findViewById(R.id.rlRight)
        val relativeMediaLeft: RelativeLayout = itemView.findViewById(R.id.relativeMediaLeft)
        val mediaLeft: ImageView = itemView.findViewById(R.id.mediaLeft)
        val imageViewPlayLeft: ImageView = itemView.findViewById(R.id.imageViewPlayLeft)
        val imageViewDownloadImageLeft: ImageView = itemView.findViewById(R.id.imageViewDownloadImageLeft)
        val progressMediaLeft: ProgressBar = itemView.findViewById(R.id.progressMediaLeft)
        val relativeMediaRight: RelativeLayout = itemView.findViewById(R.id.relativeMediaRight)
        val mediaRight: ImageView = itemView.findViewById(R.id.mediaRight)
        val imageViewPlayRight: ImageView = itemView.findViewById(R.id.imageViewPlayRight)
        val imageViewDownloadImageRight: ImageView = itemView.findViewById(R.id.imageViewDownloadImageRight)
        val progressMediaRight: ProgressBar = itemView.findViewById(R.id.progressMediaRight)
        val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
        val ivProfileRight: ImageView = itemView.findViewById(R.id.ivProfileRight)
        val tvReadStatus: TextView = itemView.findViewById(R.id.tvMsgRead)
        val iconSendStatus: ImageView = itemView.findViewById(R.id.imgMsgSent)

    }
    /**
     * Post-layout holder with post cards for both sides but only the left profile-share views,
     * which hideProfileViewsLeft keeps hidden on friend rows.
     */
    class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val linearRightMain: LinearLayout = itemView.findViewById(R.id.linearRightMain)
        val tvTimeRight: TextView = itemView.findViewById(R.id.tvTimeRight)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)

        val rlLeft: ConstraintLayout = itemView.findViewById(R.id.rlLeft)
        val rlRight: ConstraintLayout = itemView.findViewById(R.id.rlRight)
        val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
        val ivProfileRight: ImageView = itemView.findViewById(R.id.ivProfileRight)
        val relativePostLeft: RelativeLayout = itemView.findViewById(R.id.relativePostLeft)
        val userPostLeft: ImageView = itemView.findViewById(R.id.userPostLeft)
        val textViewUserNameLeft: TextView = itemView.findViewById(R.id.textViewUserNameLeft)
        val linearPostBottomLeft: LinearLayout = itemView.findViewById(R.id.linearPostBottomLeft)
        val textViewPostCaptionLeft: TextView = itemView.findViewById(R.id.textViewPostCaptionLeft)
        val mediaPostLeft: ImageView = itemView.findViewById(R.id.mediaPostLeft)
        val imageViewPlayPostLeft: ImageView = itemView.findViewById(R.id.imageViewPlayPostLeft)
        val progressPostLeft: ProgressBar = itemView.findViewById(R.id.progressPostLeft)
        val relativePostRight: RelativeLayout = itemView.findViewById(R.id.relativePostRight)
        val userPostRight: ImageView = itemView.findViewById(R.id.userPostRight)
        val textViewUserNameRight: TextView = itemView.findViewById(R.id.textViewUserNameRight)
        val textViewPostCaptionRight: TextView = itemView.findViewById(R.id.textViewPostCaptionRight)
        val linearPostBottomRight: LinearLayout = itemView.findViewById(R.id.linearPostBottomRight)
        val mediaPostRight: ImageView = itemView.findViewById(R.id.mediaPostRight)
        val imageViewPlayPostRight: ImageView = itemView.findViewById(R.id.imageViewPlayPostRight)
        val progressPostRight: ProgressBar = itemView.findViewById(R.id.progressPostRight)
        val tvReadStatus: TextView = itemView.findViewById(R.id.tvMsgRead)
        val iconSendStatus: ImageView = itemView.findViewById(R.id.imgMsgSent)
        val userProfileShareLayoutLeft: LinearLayout = itemView.findViewById(R.id.userProfileShareLayoutLeft)
        val userProfileShareIVLeft: CircleImageView = itemView.findViewById(R.id.userProfileShareIVLeft)
        val textViewUserNameProfileShareTVLeft: TextView = itemView.findViewById(R.id.textViewUserNameProfileShareTVLeft)
    }
}
