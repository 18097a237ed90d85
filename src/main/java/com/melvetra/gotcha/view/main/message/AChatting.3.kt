package com.melvetra.gotcha.view.main.message

import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Build
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.show
import com.melvetra.gotcha.utils.updateUrl
import dbmodel.ChatModel

/**
 * Adapter for chat rows. The holder's class picks the branch in onBindViewHolder, and the item's
 * type picks the binder inside it. Messages whose senderId differs from firebaseId are drawn on
 * the left with friendImage. The user's own messages are drawn on the right with userImage,
 * together with a read/sent indicator.
 */
class AChatting(
    var context: Context?,
    val itemList: List<ChatModel>,
    private val friendImage: String,
    private val userImage: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A single field shared by every row. Each bind replaces it with a fresh drawable, so it only
     * ever refers to the row bound most recently.
     */
    private var loadingAnimation: AnimatedVectorDrawable? = null

    /**
     * Compared with each item's senderId. A match means the message goes on the right side.
     */
    private var firebaseId: String

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is TextViewHolder) {
            // Context.getDrawable(int) needs API 21. Below that the field stays null, and the
            // ?.start() call below is skipped.
            loadingAnimation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context!!.getDrawable(R.drawable.avd_rolling) as AnimatedVectorDrawable
            } else {
                null
            }
            loadingAnimation?.start()

            // The click reports the position captured when this row was bound, not the adapter
            // position at the time of the click.
            holder.itemView.setOnClickListener {
                listener.onClick(holder.itemView, position)
            }
            // The model's fileUrl is overwritten in place on every bind, so a row that is bound
            // again passes the already rewritten value back through updateUrl. updateUrl must give
            // the same result when applied to its own output.
            itemList[position].fileUrl = updateUrl(itemList[position].fileUrl)
            Log.e("CHAT", "onBindViewHolder:" + Gson().toJson(itemList))
            if (itemList[position].senderId != firebaseId) {
                // The placeholder shows while loading, and the error drawable replaces a failed
                // load, so the avatar slot always gets some image.
                Glide.with(context!!).load(updateUrl(friendImage)).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfile)
                holder.tvTime.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                // Both sides are set on every bind. A recycled holder may have last shown the
                // other side, and would otherwise keep both sides or the wrong one visible.
                holder.rlRight.visibility = View.GONE
                holder.rlLeft.visibility = View.VISIBLE
                hideProfileViewsLeft(holder)
                // Only type 0 is filled on this holder. For any other type, the message views keep
                // whatever a previous bind left in them.
                if (itemList[position].type == 0) {
                    bindLeftMessageItem(holder, position)
                }
            } else {
                // Shown before the type check because the file branch below may hide it. A
                // recycled row has to start from the visible state.
                holder.linearRightMain.show()
                Glide.with(context!!).load(updateUrl(userImage)).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfileRight)
                holder.tvTimeRight.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.VISIBLE
                holder.rlLeft.visibility = View.GONE
                hideProfileViews(holder)
                if (itemList[position].type == 0)
                    bindMessageType(holder, position)
                // Read takes precedence over sent. When neither flag is set, both indicators are
                // hidden, so a recycled row never keeps a stale status.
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
            loadingAnimation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context!!.getDrawable(R.drawable.avd_rolling) as AnimatedVectorDrawable
            } else {
                null
            }
            loadingAnimation?.start()
            holder.itemView.setOnClickListener {
                listener.onClick(holder.itemView, position)
            }
            itemList[position].fileUrl = updateUrl(itemList[position].fileUrl)
            Log.e("CHAT", "onBindViewHolder:" + Gson().toJson(itemList))
            if (itemList[position].senderId != firebaseId) {
                Glide.with(context!!).load(updateUrl(friendImage)).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfile)
                holder.tvTime.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.GONE
                holder.rlLeft.visibility = View.VISIBLE
                hideProfileViewsLeft(holder)
                // Only type 3 is bound as audio here. Other types reaching this holder get the
                // profile picture and time but no content.
                if (itemList[position].type == 3)
                    bindLeftAudioItem(holder, position)
            } else {
                holder.linearRightMain.show()
                Glide.with(context!!).load(updateUrl(userImage)).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfileRight)
                holder.tvTimeRight.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.VISIBLE
                holder.rlLeft.visibility = View.GONE
                hideProfileViews(holder)
                // The right side mirrors the left: type 3 only, then the shared read/sent status
                // logic below.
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
            loadingAnimation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context!!.getDrawable(R.drawable.avd_rolling) as AnimatedVectorDrawable
            } else {
                null
            }
            loadingAnimation?.start()
            holder.itemView.setOnClickListener {
                listener.onClick(holder.itemView, position)
            }
            itemList[position].fileUrl = updateUrl(itemList[position].fileUrl)
            Log.e("CHAT", "onBindViewHolder:" + Gson().toJson(itemList))
            if (itemList[position].senderId != firebaseId) {
                Glide.with(context!!).load(updateUrl(friendImage)).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfile)
                holder.tvTime.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.GONE
                holder.rlLeft.visibility = View.VISIBLE
                hideProfileViewsLeft(holder)
                // Types 1 and 2 are bound only by ImageVideoViewHolder, so this holder leaves them
                // untouched.
                if (itemList[position].type == 1 || itemList[position].type == 2) {
                    // image and video items are not bound on this holder
                } else if (itemList[position].type == 4)
                    // Type 4 uses the file binder. Type 7 uses the profile-share binder, and any
                    // remaining type leaves the content views as they were.
                    bindLeftFileItem(holder, position)
                else if (itemList[position].type == 7) {
                    bindProfileShareItemLeft(holder, position)
                }
            } else {
                holder.linearRightMain.show()
                Glide.with(context!!).load(updateUrl(userImage)).apply(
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
            loadingAnimation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context!!.getDrawable(R.drawable.avd_rolling) as AnimatedVectorDrawable
            } else {
                null
            }
            loadingAnimation?.start()
            holder.itemView.setOnClickListener {
                listener.onClick(holder.itemView, position)
            }

            itemList[position].fileUrl = updateUrl(itemList[position].fileUrl)

            Log.e("CHAT", "onBindViewHolder:" + Gson().toJson(itemList))

            if (itemList[position].senderId != firebaseId) {
                Glide.with(context!!).load(updateUrl(friendImage)).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfile)
                holder.tvTime.text =
                    Util.getChatDate(itemList[position].timestamp.toLong(), context)
                holder.rlRight.visibility = View.GONE
                holder.rlLeft.visibility = View.VISIBLE
                hideProfileViewsLeft(holder)
                // Only type 6 is bound here. The profile picture, time and side visibility are
                // still set for any type.
                if (itemList[position].type == 6) {
                    bindLeftPostItem(holder, position)
                }
            } else {
                holder.linearRightMain.show()
                Glide.with(context!!).load(updateUrl(userImage)).apply(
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
            loadingAnimation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context!!.getDrawable(R.drawable.avd_rolling) as AnimatedVectorDrawable
            } else {
                null
            }
            loadingAnimation?.start()
            holder.itemView.setOnClickListener {
                listener.onClick(holder.itemView, position)
            }
            itemList[position].fileUrl = updateUrl(itemList[position].fileUrl)
            Log.e("CHAT", "onBindViewHolder:" + Gson().toJson(itemList))
            if (itemList[position].senderId != firebaseId) {
                Glide.with(context!!).load(updateUrl(friendImage)).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfile)
                holder.tvTime.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.GONE
                holder.rlLeft.visibility = View.VISIBLE
                // Types 1 and 2 share one binder. Type 5 uses the location binder on the same
                // holder.
                if (itemList[position].type == 1 || itemList[position].type == 2)
                    bindLeftVideoImageItem(holder, position)
                else if (itemList[position].type == 5) {
                    bindLeftLocationItem(holder, position)
                }
            } else {
                Glide.with(context!!).load(updateUrl(userImage)).apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                ).into(holder.ivProfileRight)
                holder.tvTimeRight.text = Util.getChatDate(itemList[position].timestamp.toLong(),context)
                holder.rlRight.visibility = View.VISIBLE
                holder.rlLeft.visibility = View.GONE
                // Same type mapping as the left side. The read/sent status is applied after the
                // content is bound.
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

}
