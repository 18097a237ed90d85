/*
 * Turns a list of UserGallery posts into RecyclerView rows and wires up each row's likes,
 * comments, top comments, caption, country badge, menu and sharing. Every row is an image row or
 * every row is a video row, depending on contentType. Binding reads itemList and starts requests
 * through AppApplication.apiManager or ApiManager. Their callbacks write results back into
 * itemList and notify the adapter, so that list is the state the rows and the network share.
 * Construction starts loading the user's friends and the Firebase block list, which the
 * share-to-friends sheet reads later. Video rows coordinate playback with
 * JourneyAroundTheWorldDetails through its static JourneyPlayPosition.
 */
package com.melvetra.gotcha.view.main.home.journeyaroundtheworld.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zalvitra.socialtextview.SocialTextView
import com.zalvitra.socialtextview.model.LinkedType
import com.hendraanggrian.appcompat.widget.Mention
import com.hendraanggrian.appcompat.widget.MentionArrayAdapter
import com.hendraanggrian.appcompat.widget.SocialAutoCompleteTextView
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.show
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.UserFriendsData
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.other.DbHelper
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.logres.LoginActivity
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.comment.CommentActivity
import com.melvetra.gotcha.view.main.home.fanlist.live.FanListInterface
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.JourneyAroundTheWorldDetails
import com.melvetra.gotcha.view.main.message.ChattingActivity
import com.melvetra.gotcha.view.main.message.FullImageActivity
import com.melvetra.gotcha.view.main.message.UserListAdapter
import com.melvetra.gotcha.view.main.profil.EditCaptionActivity
import com.melvetra.gotcha.view.main.profil.postlike.PostLikeActivity
import com.melvetra.gotcha.view.players.VideoPlayerActivity

import dbmodel.ChatModel

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * context is replaced by the parent's context each time onCreateViewHolder runs. itemList is
 * changed in place by likes, new comments, caption edits and deletions, so any caller holding the
 * same list instance sees those changes. contentType must be "image" or "video" for
 * onBindViewHolder to bind anything.
 */
@Suppress("UNCHECKED_CAST")
class AJourneyDetails(
    @field:SuppressLint("StaticFieldLeak") @param:SuppressLint("StaticFieldLeak")
    private var context: Context,
    val itemList: MutableList<UserGallery>,
    val contentType: String,
    private var fanListInterface: FanListInterface,
    val listener: (userModel: UserGallery, position: Int) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // MULTIPLE VIEW TYPE
    private val CONTENT_TYPE_IMAGE = 1
    /**
     * The value getItemViewType returns for non-image content. onCreateViewHolder checks only for
     * CONTENT_TYPE_IMAGE, so any other value inflates the video layout.
     */
    private var CONTENT_TYPE_VIDEO = 0

    private val defaultMentionAdapter: ArrayAdapter<Mention> = MentionArrayAdapter(context)

    /**
     * Both loads are asynchronous. Their callbacks assign itemListFanslist and blockedUserIds,
     * which are declared further down, and Kotlin runs those initializers after this block in text
     * order. The loaded values therefore survive only because the answers arrive after
     * construction has finished.
     */
    init {
        getFriends(context, SPManager.spUserId)
        getFirebaseBlockedId()
    }

    /**
     * The branch is chosen from contentType rather than from the holder's class. The casts succeed
     * because getItemViewType derives the view type from the same field. Every click listener set
     * here captures the bound position and reads itemList[position] at click time, not at bind
     * time.
     */
    @SuppressLint("SuspiciousIndentation", "SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (contentType == "image") {
            val holder = holder as ViewHolder
            // Hands the counter, like icon and comment label views to the interface so it can
            // update them live for this post id.
            fanListInterface.countTotalLikeCommentRealTime(
                itemList[position].id!!, holder.tvLikesCounter!!, position,
                holder.ivLikeBtn!!, holder.tvComment!!
            )

            // ivImage holds the poster's profile picture, even though its name suggests the post
            // image. A round user icon is shown while the image loads and when it fails.
            Glide.with(context).load(itemList.get(position).userProfileImage?.updateUrl())
                .apply(
                    RequestOptions()
                        .error(R.drawable.ic_user_round)
                        .placeholder(R.drawable.ic_user_round)
                        .centerInside()
                ).into(holder.ivImage!!)

            // Reads the logged-in user's own image, with an empty default, for the small avatar
            // beside the comment box.
            val profileImage =
                SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE, "")


            Glide.with(context).load(profileImage.updateUrl())
                .apply(RequestOptions().centerInside())
                .into(holder.commentProfileTop!!)

            // Shows or hides the two top-comment slots from the item's commentFav list.
            topCommentsTask(position, holder)

            // keeps the parent list from taking over touches on the comment box
            holder.editTextComment?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    holder.editTextComment?.parent?.requestDisallowInterceptTouchEvent(true)
                    return false
                }
            })

            // Mention suggestions in the comment box come from MainActivity's shared adapter, or
            // from none when no MainActivity instance exists.
            holder.editTextComment?.setMentionAdapter(MainActivity.getInstance()?.mentionableAdapter)

            // The emptiness check uses the untrimmed text, while the text that is sent and scanned
            // for mentions is trimmed.
            holder.send?.setOnClickListener {
                if (holder.editTextComment?.text.toString().length > 0) {
                    // The please-wait dialog is closed by addComments' callbacks, on failure and
                    // on any response.
                    Helper.showDialog(context.getString(R.string.please_wait), context)
                    addComments(
                        holder,
                        position,
                        itemList[position].id!!,
                        holder.editTextComment?.text.toString().trim(),
                        getMentionUsers(holder.editTextComment?.text.toString().trim())
                    )
                    // The box is cleared as soon as the request has started, before its answer
                    // arrives.
                    holder.editTextComment?.setText("")
                }
            }

            // One exact username is shown as stored and every other username is lowercased. A null
            // username leaves whatever text the recycled view held before.
            if (itemList[position].username == "Mr.President") {
                holder.tvUsername?.setText(itemList[position].username!!)
            } else if (itemList[position].username != null) {
                holder.tvUsername?.setText(itemList[position].username!!.toLowerCase())
            }
            // An empty caption hides both the caption and the translate area. A non-empty caption
            // shows only the caption; the translate area keeps whatever visibility it already had.
            if (itemList[position].caption.isNullOrEmpty()) {
                holder.tvCaption?.hide()
                holder.clTranslate?.hide()
            } else {
                holder.tvCaption?.show()

                showCaption(holder.tvCaption, itemList[position].caption!!)
            }

            // The comment count string gets the singular label when it is "0" or "1" and the
            // plural label otherwise. For example, "12" becomes "12 " plus the plural string.
            holder.tvComment?.setText(itemList[position].comments + if(itemList[position].comments != "1" && itemList[position].comments != "0")" " + context.resources.getString(R.string.comments) else " " + context.resources.getString(R.string.comment))
            holder.tvLikesCounter?.setText(itemList[position].likes)

            // createdDate holds a number as text. When Util.parseDate returns "now", that word is
            // shown on its own; any other result gets the ago1 string appended. textViewCity shows
            // this relative time, not a city.
            if (itemList[position].createdDate != null) {
                val time = Util.parseDate(itemList[position].createdDate!!.toLong(), context)
                if (time == "now") {
                    holder.textViewCity?.setText(time)
                } else {
                    holder.textViewCity?.setText(time + " " +context.resources.getString(R.string.ago1))
                }
            } else holder.textViewCity?.setText("")
            // The post image goes into ivImageGal. DATA disk caching keeps the downloaded source
            // bytes, so the same file is not fetched again when the row is rebound.
            Glide.with(context).load(itemList[position].filepath?.updateUrl())
                .apply(
                    RequestOptions()
                        .error(R.drawable.ic_app_icon)
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                ).into(holder.ivImageGal!!)

            // Opens the post image full screen with the fixed type "3", passed as a string extra.
            holder.fullScreenIv?.setOnClickListener {
                val intent = Intent(context, FullImageActivity::class.java)
                intent.putExtra("fileImage", itemList[position].filepath?.updateUrl())
                intent.putExtra("type", "3")
                context.startActivity(intent)
            }

            // A null country throws here. An empty one is shown as the fixed "Unknown Location"
            // text.
            var countryName = itemList[position].country!!
            if (countryName.isEmpty()) {
                countryName = "Unknown Location"
            }
            holder.countryNameType1Tv1?.setText(countryName)
            // The flag is local to this bind, so every rebind starts with the badge treated as
            // hidden. Both branches of the flag listener share this one variable through the
            // closure.
            var isVisible = false

            // The first tap shows the badge with a slide-in animation. The next tap fades it and
            // slides it right by its own width over 500 ms, then hides it.
            holder.flagIv?.setOnClickListener {
                if (!isVisible) {
                    holder.viewType1CountryRl1?.visibility = View.VISIBLE
                    val transition: Animation =
                        AnimationUtils.loadAnimation(context, R.anim.animation_right_in)
                    holder.viewType1CountryRl1?.animation = transition
                    holder.viewType1CountryRl1?.alpha = 1f
                    isVisible = true
                } else {
                    // translationX is computed once, when the tap happens, from the badge's
                    // current width.
                    holder.viewType1CountryRl1?.animate()
                        ?.alpha(0f)
                        ?.setDuration(500)
                        ?.translationX(holder.viewType1CountryRl1!!.width.toFloat())
                        ?.setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                holder.viewType1CountryRl1?.visibility = View.GONE
                                // View.x already includes the width-sized translation at this
                                // point, so x minus width is the badge's left edge. That value
                                // becomes the new translationX before the badge is shown again.
                                holder.viewType1CountryRl1?.setTranslationX(holder.viewType1CountryRl1!!.x - holder.viewType1CountryRl1!!.width.toFloat())
                                isVisible = false
                            }
                        })
                }
            }
            // isLiked is stored as text. Only the exact string "true" counts as liked; null or any
            // other value shows the empty heart.
            if (itemList[position].isLiked == "true") {
                holder.ivLikeBtn?.setImageResource(R.drawable.like_pink)
            } else {
                holder.ivLikeBtn?.setImageResource(R.drawable.ic_heart_new)
            }
            // A post of type "1" gets a play icon over its image, and tapping it opens the video
            // player.
            if (itemList[position].type == "1") {
                holder.imageViewPlay?.visibility = View.VISIBLE
            } else {
                holder.imageViewPlay?.visibility = View.GONE
            }
            // Every field passed is forced non-null, so a post missing any of them throws on tap.
            // likes is read from the displayed counter, so an optimistic like that has not been
            // confirmed yet is passed on as well.
            holder.comment?.setOnClickListener {
                goToCommentActivity(
                    itemList[position].id!!,
                    itemList[position].country!!,
                    itemList[position].username!!,
                    itemList[position].userProfileImage!!.updateUrl()!!,
                    itemList[position].type!!,
                    itemList[position].createdDate!!,
                    itemList[position].caption!!,
                    itemList[position].filepath!!.updateUrl()!!,
                    holder.tvLikesCounter!!.text.toString(),
                    itemList[position].isLiked!!,
                    itemList[position].firebaseId!!,
                    position
                )
            }
            // Opens the list of users who liked this post, passing the stored like count rather
            // than the displayed one.
            holder.heart?.setOnClickListener {
                val intent = Intent(context, PostLikeActivity::class.java)
                intent.putExtra("postId", itemList[position].id!!)
                intent.putExtra("TotalLikes", itemList[position].likes)
                context.startActivity(intent)
            }
            // Updates the counter and icon before the server answers. For example, 7 likes while
            // not liked shows 8 at once. itemList is only updated when addRemoveLike succeeds, so
            // after a failure the row keeps the optimistic numbers until it is bound again.
            holder.ivLikeBtn?.setOnClickListener {
                val count = itemList[position].likes!!.toInt()
                if (itemList[position].isLiked != "true") {
                    holder.tvLikesCounter?.setText("" + (count + 1))
                    holder.ivLikeBtn?.setImageResource(R.drawable.like_pink)
                } else {
                    holder.tvLikesCounter?.setText("" + (count - 1))
                    holder.ivLikeBtn?.setImageResource(R.drawable.ic_heart_new)
                }
                // Passes the state as it was before the tap, which addRemoveLike uses to decide
                // between like and unlike.
                addRemoveLike(itemList[position].id, itemList[position].isLiked, position, count)
            }
            // Opens the per-post menu, which offers different items for the user's own posts.
            holder.ivDots?.setOnClickListener { v ->
                showPopupMore(
                    v,
                    position,
                    itemList[position].firebaseId
                )
            }

            // floatBtn repeats the like toggle of ivLikeBtn, so both views drive the same like
            // state.
            holder.floatBtn?.setOnClickListener {
                val count = itemList[position].likes!!.toInt()
                if (itemList[position].isLiked != "true") {
                    holder.tvLikesCounter?.setText("" + (count + 1))
                    holder.ivLikeBtn?.setImageResource(R.drawable.like_pink)
                } else {
                    holder.tvLikesCounter?.setText("" + (count - 1))
                    holder.ivLikeBtn?.setImageResource(R.drawable.ic_heart_new)
                }
                addRemoveLike(itemList[position].id, itemList[position].isLiked, position, count)
            }
            // Opens the poster's profile through MainActivity's getSingleUserProfile, passing the
            // post's firebaseId with an empty second argument.
            holder.cardUser?.setOnClickListener {
                MainActivity.getMainActivity()?.getSingleUserProfile(
                    itemList[position].firebaseId!!,
                    "", 1
                )
            }
            // Starts the player activity first and then releases the screen's inline player.
            holder.imageViewPlay?.setOnClickListener {
                val intent = Intent(context, VideoPlayerActivity::class.java)
                intent.putExtra(
                    "videoUrl", itemList[position].filepath?.updateUrl()
                )

                context.startActivity(intent)
                JourneyAroundTheWorldDetails.getInstance()?.releasePlayer()
            }
        } else if (contentType == "video") {
            // The video branch repeats the image branch's bindings on VideoViewHolder's views and
            // adds inline playback control at the end.
            val holder = holder as VideoViewHolder
            fanListInterface.countTotalLikeCommentRealTime(
                itemList[position].id!!, holder.tvLikesCounter!!, position,
                holder.ivLikeBtn!!, holder.tvComment!!
            )
            // Unlike the image branch, the profile picture here also uses DATA disk caching.
            Glide.with(context).load(itemList.get(position).userProfileImage?.updateUrl())
                .apply(
                    RequestOptions()
                        .error(R.drawable.ic_user_round)
                        .placeholder(R.drawable.ic_user_round)
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                ).into(holder.ivImage!!)

            val profileImage1 =
                SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE, "")


            Glide.with(context).load(profileImage1.updateUrl())
                .apply(RequestOptions().centerInside())
                .into(holder.commentProfileTop!!)

            // Top comments use the VideoViewHolder overload, which follows the same rules as the
            // image one.
            topCommentsTask(position, holder)

            // keeps the parent list from taking over touches on the comment box
            holder.editTextComment?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    holder.editTextComment?.parent?.requestDisallowInterceptTouchEvent(true)
                    return false
                }
            })

            holder.editTextComment?.setMentionAdapter(MainActivity.getInstance()?.mentionableAdapter)

            // Same send flow as in the image branch, using the addComments overload for
            // VideoViewHolder.
            holder.send?.setOnClickListener {
                if (holder.editTextComment?.text.toString().length > 0) {
                    Helper.showDialog(context.getString(R.string.please_wait), context)
                    addComments(
                        holder,
                        position,
                        itemList[position].id!!,
                        holder.editTextComment?.text.toString().trim(),
                        getMentionUsers(holder.editTextComment?.text.toString().trim())
                    )
                    holder.editTextComment?.setText("")
                }
            }

            if (itemList[position].username == "Mr.President") {
                holder.tvUsername?.setText(itemList[position].username!!)
            } else if (itemList[position].username != null) {
                // Lowercases with Locale.ROOT, so the result does not depend on the device
                // language.
                holder.tvUsername?.setText(itemList[position].username!!.toLowerCase(Locale.ROOT))
            }
            if (itemList[position].caption.isNullOrEmpty()) {
                holder.tvCaption?.hide()
                holder.clTranslate?.hide()
            } else {
                holder.tvCaption?.show()

                showCaption(holder.tvCaption, itemList[position].caption!!)
            }
            holder.tvComment?.setText(itemList[position].comments + if(itemList[position].comments != "1" && itemList[position].comments != "0")" " + context.resources.getString(R.string.comments) else " " + context.resources.getString(R.string.comment))
            holder.tvLikesCounter?.setText(itemList[position].likes)

            if (itemList[position].createdDate != null) {
                val time = Util.parseDate(itemList[position].createdDate!!.toLong(), context)
                if (time == "now") {
                    holder.textViewCity?.setText(time)
                } else {
                    holder.textViewCity?.setText(time + " " + context.resources.getString(R.string.ago1))
                }
            } else holder.textViewCity?.setText("")
            // Glide is given the video file URL itself to draw the thumbnail frame into thumImage.
            Glide.with(context).load(itemList[position].filepath?.updateUrl())
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                ).into(holder.thumImage)
            // Shows the country as stored, with no fallback for an empty value.
            holder.countryNameType1Tv1?.setText(itemList[position].country)


            // Same flag toggle as in the image branch, with its own per-bind visibility flag.
            var isVisible = false

            holder.flagIv?.setOnClickListener {
                if (!isVisible) {
                    holder.viewType1CountryRl1?.visibility = View.VISIBLE
                    val transition: Animation =
                        AnimationUtils.loadAnimation(context, R.anim.animation_right_in)
                    holder.viewType1CountryRl1?.animation = transition
                    holder.viewType1CountryRl1?.alpha = 1f
                    isVisible = true
                } else {
                    holder.viewType1CountryRl1?.animate()
                        ?.alpha(0f)
                        ?.setDuration(500)
                        ?.translationX(holder.viewType1CountryRl1!!.width.toFloat())
                        ?.setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                holder.viewType1CountryRl1?.visibility = View.GONE
                                holder.viewType1CountryRl1?.setTranslationX(holder.viewType1CountryRl1!!.x - holder.viewType1CountryRl1!!.width.toFloat())
                                isVisible = false
                            }
                        })
                }
            }

            if (itemList[position].isLiked == "true") {
                holder.ivLikeBtn?.setImageResource(R.drawable.like_pink)
            } else {
                holder.ivLikeBtn?.setImageResource(R.drawable.ic_heart_new)
            }

            holder.comment?.setOnClickListener {
                goToCommentActivity(
                    itemList[position].id!!,
                    itemList[position].country!!,
                    itemList[position].username!!,
                    itemList[position].userProfileImage!!.updateUrl()!!,
                    itemList[position].type!!,
                    itemList[position].createdDate!!,
                    itemList[position].caption!!,
                    itemList[position].filepath!!.updateUrl()!!,
                    holder.tvLikesCounter!!.text.toString(),
                    itemList[position].isLiked!!,
                    itemList[position].firebaseId!!,
                    position
                )
            }
            holder.heart?.setOnClickListener {
                val intent = Intent(context, PostLikeActivity::class.java)
                intent.putExtra("postId", itemList[position].id!!)
                intent.putExtra("TotalLikes", itemList[position].likes)
                context.startActivity(intent)
            }
            // Same optimistic like toggle as in the image branch.
            holder.ivLikeBtn?.setOnClickListener {
                val count = itemList[position].likes!!.toInt()
                if (itemList[position].isLiked != "true") {
                    holder.tvLikesCounter?.setText("" + (count + 1))
                    holder.ivLikeBtn?.setImageResource(R.drawable.like_pink)
                } else {
                    holder.tvLikesCounter?.setText("" + (count - 1))
                    holder.ivLikeBtn?.setImageResource(R.drawable.ic_heart_new)
                }
                addRemoveLike(itemList[position].id, itemList[position].isLiked, position, count)
            }
            holder.ivDots?.setOnClickListener { v ->
                showPopupMore(
                    v,
                    position,
                    itemList[position].firebaseId
                )
            }
            holder.floatBtn?.setOnClickListener {
                val count = itemList[position].likes!!.toInt()
                if (itemList[position].isLiked != "true") {
                    holder.tvLikesCounter?.setText("" + (count + 1))
                    holder.ivLikeBtn?.setImageResource(R.drawable.like_pink)
                } else {
                    holder.tvLikesCounter?.setText("" + (count - 1))
                    holder.ivLikeBtn?.setImageResource(R.drawable.ic_heart_new)
                }
                addRemoveLike(itemList[position].id, itemList[position].isLiked, position, count)
            }
            holder.cardUser?.setOnClickListener {
                MainActivity.getMainActivity()?.getSingleUserProfile(
                    itemList[position].firebaseId!!,
                    "", 1
                )
            }
            // Releases the inline player before the full-screen player activity starts, which is
            // the reverse of the image branch's order.
            holder.imgFullScreen.setOnClickListener {
                JourneyAroundTheWorldDetails.getInstance()?.releasePlayer()
                val intent =
                    Intent(context, VideoPlayerActivity::class.java).putExtra(
                        "videoUrl",
                        itemList[position].filepath?.updateUrl()
                    )
                context.startActivity(intent)
            }
            // Binding row 0 always makes it the playing row: JourneyPlayPosition is reset to 0 and
            // playback of its file starts in this holder's player view.
            if (position == 0) {
                JourneyAroundTheWorldDetails.JourneyPlayPosition = 0
                JourneyAroundTheWorldDetails.getInstance()?.playCurrentVideo(
                    holder.exoPlayerView, itemList[position].filepath?.updateUrl(),
                    holder.imgMuteUnmute,
                    holder.adapterPosition, holder.thumImage, holder.imgPlay
                )
            }
            // Only the row whose position equals JourneyPlayPosition shows the player. Every other
            // row shows its thumbnail and play icon, which also resets recycled holders that were
            // playing before.
            if (JourneyAroundTheWorldDetails.JourneyPlayPosition != position) {
                holder.exoPlayerView.visibility = View.GONE
                holder.thumImage.visibility = View.VISIBLE
                holder.imgPlay.visibility = View.VISIBLE
            } else {
                holder.exoPlayerView.visibility = View.VISIBLE
                holder.thumImage.visibility = View.GONE
                holder.imgPlay.visibility = View.GONE
            }
        }
    }

    /**
     * Renders one top comment as the lowercased username, a space and the comment, then sets up
     * the mention and show-more/show-less taps. When the username is null, the text begins with
     * the word null.
     */
    private fun showTopComment(
        postBestComment: SocialTextView?,
        topCommentModel: UserGallery.Comment
    ) {
        postBestComment?.setVisibility(View.VISIBLE)

        val text = topCommentModel.username?.toLowerCase() + " " + topCommentModel.comment
        // Long texts are cut to 90 characters, for example a 130-character text keeps its first
        // 90. The cut part is HTML-escaped so user text is not read as markup, and is followed by
        // "..." and the bold show-more label.
        if (text.length > 90) {
            var caption = TextUtils.htmlEncode(text.substring(0, 90))
            caption =
                caption + "...<!DOCTYPE html><html><body><b>" + context.getString(R.string.show_more_action_text) + "</b></body></html>"
            // Html.fromHtml takes a mode flag only from API 24 (N) on; older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                postBestComment?.setText(
                    Html.fromHtml(
                        caption,
                        Html.FROM_HTML_MODE_COMPACT
                    )
                )
            } else {
                postBestComment?.setText(Html.fromHtml(caption))
            }
        } else {
            postBestComment?.setText(text)
        }
        // Only done when a username exists, because the highlighting bolds the first
        // username.length characters.
        if (!topCommentModel.username.isNullOrEmpty()) {
            setMentionsForTopComments(
                postBestComment?.text.toString(),
                postBestComment!!,
                topCommentModel.username!!
            )
        }

        // The listener is set on every bind, so it always captures the comment model for the
        // current row.
        postBestComment?.setLinkClickListener(object : SocialTextView.LinkClickListener {
            override fun onLinkClicked(linkType: LinkedType, matchedText: String) {
                when (linkType) {
                    LinkedType.MENTION -> {
                        val username: String = matchedText.substring(1) // strip the '@'
                        Log.e("mentioned_username", "onLinkClicked: $username")
                        // Does nothing when no MainActivity instance is available.
                        if (MainActivity.getMainActivity() == null) return
                        MainActivity.getMainActivity()!!
                            .getSingleUserProfile("abcd", matchedText.substring(1), 1)
                    }

                    LinkedType.TEXT -> {
                        // Tapping the show text decides the direction from the word that follows
                        // the last occurrence of show_action_text in the displayed text.
                        if (matchedText == context.getString(R.string.show_action_text)) {
                            val text =
                                topCommentModel.username?.toLowerCase() + " " + postBestComment!!.text
                            // The tail after the last show_action_text, trimmed, is the label's
                            // second word.
                            val tail =
                                text.substring(text.lastIndexOf(context.getString(R.string.show_action_text)) + context.getString(R.string.show_action_text).length,
                                    text.length).trim()
                            // Expands to the full text followed by the show-less label. This is
                            // set as plain text, which clears any spans that were there.
                            if (tail == context.getString(R.string.more_action_text)) {
                                postBestComment!!.text =
                                    topCommentModel.username?.toLowerCase() + " " + topCommentModel.comment + " " + context.getString(
                                        R.string.show_less_action_text)
                            } else if (tail == context.getString(R.string.less_action_text)) {
                                // Collapses again only when the full text is longer than 90
                                // characters. Shorter texts keep the expanded text as it is.
                                val fullComment = topCommentModel.username?.toLowerCase() + " " + topCommentModel.comment
                                if (fullComment.length > 90) {
                                    var caption = TextUtils.htmlEncode(fullComment.substring(0, 90))
                                    caption =
                                        caption + "...<!DOCTYPE html><html><body><b>" + context.getString(
                                            R.string.show_more_action_text) + "</b></body></html>"
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        postBestComment?.setText(Html.fromHtml(caption,
                                            Html.FROM_HTML_MODE_COMPACT))
                                    } else {
                                        postBestComment?.setText(Html.fromHtml(caption))
                                    }
                                }
                            }
                        } else if (matchedText == context.getString(R.string.more_action_text)) {
                            postBestComment!!.text =
                                topCommentModel.username?.toLowerCase() + " " + topCommentModel.comment + " " + context.getString(
                                    R.string.show_less_action_text)
                        } else if (matchedText == context.getString(R.string.less_action_text)) {
                            val fullComment = topCommentModel.username?.toLowerCase() + " " + topCommentModel.comment
                            if (fullComment.length > 90) {
                                var caption = TextUtils.htmlEncode(fullComment.substring(0, 90))
                                caption =
                                    caption + "...<!DOCTYPE html><html><body><b>" + context.getString(
                                        R.string.show_more_action_text) + "</b></body></html>"
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    postBestComment?.setText(Html.fromHtml(caption,
                                        Html.FROM_HTML_MODE_COMPACT))
                                } else {
                                    postBestComment?.setText(Html.fromHtml(caption))
                                }
                            }
                        }
                        // setText clears the earlier spans, so the highlights, mention links and
                        // bold username are applied again after every toggle.
                        setMentionsForTopComments(
                            postBestComment!!.text.toString(),
                            postBestComment,
                            topCommentModel.username!!
                        )
                    }
                    else -> {}

                }
            }
        })
    }

    /**
     * Posts a new comment for the image row. The request carries the user id, the comment text,
     * the post id and, when there are mentions, their names joined by commas. For example,
     * ["sam","lee"] becomes "sam,lee", because the final comma is cut off.
     */
    private fun addComments(
        holder: ViewHolder,
        position: Int,
        postId: String,
        comment: String,
        mentionedUserList: List<String>
    ) {
        val param = HashMap<String, Any>()
        SPManager.SPManager(context)
        param["firebaseId"] = SPManager.spUserId!!
        param["comment"] = comment
        param["postId"] = postId
        val str = StringBuilder()
        for (s in mentionedUserList) {
            str.append(s).append(",")
        }
        // With no mentions the mention_username key is left out of the request entirely.
        if (mentionedUserList.isNotEmpty()) {
            val user1 = str.substring(0, str.length - 1)

            param["mention_username"] = user1
        }

        AppApplication.apiManager.addUserComments(Helper.printKeyHash(context)!!,
            param,
            object : Callback<ResponseCodeModel> {
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    // Only the dialog is closed; the user gets no failure message.
                    Helper?.hideDialog()
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>,
                ) {
                    Helper?.hideDialog()
                    // A response that is not successful only closes the dialog.
                    if (response.isSuccessful) {
                        Toast.makeText(context, context?.getString(R.string.toast_coment_send_successfully),
                            Toast.LENGTH_SHORT).show()
                        // The count is stored as text, so it is parsed, increased and written
                        // back, for example "4" becomes "5". A non-numeric count throws here.
                        itemList?.get(position)?.comments =
                            (itemList?.get(position)?.comments?.toInt()?.plus(1)).toString()
                        // Refreshes the singular or plural label from the new count.
                        countTotalComments(holder, position)
                        // Exceptions from showing the new comment are printed and dropped, so the
                        // comment post itself still counts as done.
                        try {
                            showTopCommentsRealtime(position, comment, holder)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            })
    }

    /**
     * Same request and success handling as the image-row overload, but updates VideoViewHolder's
     * views.
     */
    private fun addComments(
        holder: VideoViewHolder,
        position: Int,
        postId: String,
        comment: String,
        mentionedUserList: List<String>
    ) {
        val param = HashMap<String, Any>()
        SPManager.SPManager(context)
        param["firebaseId"] = SPManager.spUserId!!
        param["comment"] = comment
        param["postId"] = postId
        val str = StringBuilder()
        for (s in mentionedUserList) {
            str.append(s).append(",")
        }
        if (mentionedUserList.isNotEmpty()) {
            val user1 = str.substring(0, str.length - 1)

            param["mention_username"] = user1
        }

        AppApplication.apiManager.addUserComments(Helper.printKeyHash(context)!!,
            param,
            object : Callback<ResponseCodeModel> {
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    Helper?.hideDialog()
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>,
                ) {
                    Helper?.hideDialog()
                    if (response.isSuccessful) {
                        Toast.makeText(context, context?.getString(R.string.toast_coment_send_successfully),
                            Toast.LENGTH_SHORT).show()
                        itemList?.get(position)?.comments =
                            (itemList?.get(position)?.comments?.toInt()?.plus(1)).toString()
                        countTotalComments(holder, position)
                        try {
                            showTopCommentsRealtime(position, comment, holder)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Adds the user's new comment to the top-comment slots only while fewer than two are stored.
     * With none, it fills slot 1. With one, it fills slot 2 and redraws slot 1 from entry 0. With
     * two or more, nothing changes.
     */
    private fun showTopCommentsRealtime(position: Int, comment: String, holder: ViewHolder) {
        if (itemList[position].commentFav == null) {
            itemList[position].commentFav = arrayListOf(UserGallery.Comment().also {
                it.username = SPManager.getStringValueFromPref(SPManager.SP_USERNAME); it.comment = comment })

            showNewTopComment(holder.postBestComment1!!,
                SPManager.getStringValueFromPref(SPManager.SP_USERNAME),
                comment)
        } else if (itemList[position].commentFav!!.size < 2) {
            // For example, a list holding one comment grows to two, and both slots are then shown.
            itemList[position].commentFav!!.add(UserGallery.Comment().also {
                it.username = SPManager.getStringValueFromPref(SPManager.SP_USERNAME); it.comment = comment })

            showNewTopComment(
                holder.postBestComment2!!,
                SPManager.getStringValueFromPref(SPManager.SP_USERNAME),
                comment
            )

            showNewTopComment(
                holder.postBestComment1!!,
                itemList[position].commentFav?.get(0)?.username!!,
                itemList[position].commentFav?.get(0)?.comment!!
            )
            holder.postBestComment1!!.setVisibility(View.VISIBLE)
            holder.postBestComment2!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Same slot rules as the ViewHolder overload, applied to VideoViewHolder's views.
     */
    private fun showTopCommentsRealtime(
        position: Int,
        comment: String,
        holder: VideoViewHolder
    ) {
        if (itemList[position].commentFav == null) {
            itemList[position].commentFav = arrayListOf(UserGallery.Comment().also {
                it.username = SPManager.getStringValueFromPref(SPManager.SP_USERNAME); it.comment = comment })

            showNewTopComment(holder.postBestComment1!!,
                SPManager.getStringValueFromPref(SPManager.SP_USERNAME),
                comment)
        } else if (itemList[position].commentFav!!.size < 2) {
            itemList[position].commentFav!!.add(UserGallery.Comment().also {
                it.username = SPManager.getStringValueFromPref(SPManager.SP_USERNAME); it.comment = comment })

            showNewTopComment(
                holder.postBestComment2!!,
                SPManager.getStringValueFromPref(SPManager.SP_USERNAME),
                comment
            )

            showNewTopComment(
                holder.postBestComment1!!,
                itemList[position].commentFav?.get(0)?.username!!,
                itemList[position].commentFav?.get(0)?.comment!!
            )
            holder.postBestComment1!!.setVisibility(View.VISIBLE)
            holder.postBestComment2!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Draws a comment from a username and text instead of a comment model, with the same
     * 90-character truncation, highlighting and expand/collapse taps as showTopComment. username
     * must be non-null.
     */
    private fun showNewTopComment(
        tv: SocialTextView,
        username: String?,
        comment: String?,
    ) {
        tv.setVisibility(View.VISIBLE)

        val text = username!!.toLowerCase() + " " + comment
        if (text.length > 90) {
            var caption = TextUtils.htmlEncode(text.substring(0, 90))
            caption =
                caption + "...<!DOCTYPE html><html><body><b>" + context.getString(R.string.show_more_action_text) + "</b></body></html>"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(
                    Html.fromHtml(
                        caption,
                        Html.FROM_HTML_MODE_COMPACT
                    )
                )
            } else {
                tv.setText(Html.fromHtml(caption))
            }
        } else {
            tv.setText(text)
        }
        // Highlights the action words, links the mentions and bolds the username at the start of
        // the text.
        setMentionsForTopComments(tv.text.toString(), tv, username!!)
        tv.setLinkClickListener(object : SocialTextView.LinkClickListener {
            override fun onLinkClicked(linkType: LinkedType, matchedText: String) {
                when (linkType) {
                    LinkedType.MENTION -> {
                        val username: String = matchedText.substring(1) // strip the '@'
                        Log.e("mentioned_username", "onLinkClicked: $username")
                        if (MainActivity.getMainActivity() == null) return
                        MainActivity.getMainActivity()!!
                            .getSingleUserProfile("abcd", matchedText.substring(1), 1)
                    }

                    LinkedType.TEXT -> {
                        if (matchedText == context.getString(R.string.show_action_text)) {
                            // Rebuilds the lookup text from the captured username plus the
                            // displayed text, then reads the word after the last show_action_text
                            // to choose expand or collapse.
                            val text = username.toLowerCase() + " " + tv!!.text
                            val tail =
                                text.substring(text.lastIndexOf(context.getString(R.string.show_action_text)) + context.getString(R.string.show_action_text).length,
                                    text.length).trim()
                            if (tail == context.getString(R.string.more_action_text)) {
                                tv!!.text =
                                    username.toLowerCase() + " " + comment + " " + context.getString(
                                        R.string.show_less_action_text)
                            } else if (tail == context.getString(R.string.less_action_text)) {
                                val fullComment = username.toLowerCase() + " " + comment
                                if (fullComment.length > 90) {
                                    var caption = TextUtils.htmlEncode(fullComment.substring(0, 90))
                                    caption =
                                        caption + "...<!DOCTYPE html><html><body><b>" + context.getString(
                                            R.string.show_more_action_text) + "</b></body></html>"
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        tv!!.setText(Html.fromHtml(caption,
                                            Html.FROM_HTML_MODE_COMPACT))
                                    } else {
                                        tv!!.setText(Html.fromHtml(caption))
                                    }
                                }
                            }
                        } else if (matchedText == context.getString(R.string.more_action_text)) {
                            tv!!.text =
                                username.toLowerCase() + " " + comment + " " + context.getString(
                                    R.string.show_less_action_text)
                        } else if (matchedText == context.getString(R.string.less_action_text)) {
                            val fullComment = username.toLowerCase() + " " + comment
                            if (fullComment.length > 90) {
                                var caption = TextUtils.htmlEncode(fullComment.substring(0, 90))
                                caption =
                                    caption + "...<!DOCTYPE html><html><body><b>" + context.getString(
                                        R.string.show_more_action_text) + "</b></body></html>"
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tv!!.setText(Html.fromHtml(caption,
                                        Html.FROM_HTML_MODE_COMPACT))
                                } else {
                                    tv!!.setText(Html.fromHtml(caption))
                                }
                            }
                        }
                        // The spans are applied again after every toggle, because setting new text
                        // clears them.
                        setMentionsForTopComments(tv!!.text.toString(), tv, username)
                    }

                    else -> {}

                }
            }
        })
    }

    /**
     * Recomputes the comment label from itemList, using the same singular rule for "0" and "1" as
     * in binding.
     */
    private fun countTotalComments(holder: ViewHolder, position: Int) {
        holder.tvComment?.setText(itemList[position].comments + if(itemList[position].comments != "1" && itemList[position].comments != "0")" " + context.resources.getString(R.string.comments) else " " + context.resources.getString(R.string.comment))
    }

    private fun countTotalComments(holder: VideoViewHolder, position: Int) {
        holder.tvComment?.setText(itemList[position].comments + if(itemList[position].comments != "1" && itemList[position].comments != "0")" " + context.resources.getString(R.string.comments) else " " + context.resources.getString(R.string.comment))
    }

    /**
     * Shows the report-reason menu anchored on v. The chosen item's title and the prepared message
     * are passed to Util.reportUser, and the click is always reported as handled.
     */
    private fun sendReport(v: View?, message: String?) {
        val popup = PopupMenu(v!!.context, v)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_report, popup.menu)
        popup.setOnMenuItemClickListener { item: MenuItem? ->
            Util.reportUser(v.context, item?.title.toString(), message)
            true
        }
        popup.show()
    }

    /**
     * Opens a dialog for editing the caption, prefilled with caption1. Saving hides the dialog and
     * sends the edited text to updateCaption, with s as the post id.
     */
    private fun showCaption(
        context1: Context,
        caption1: String,
        s: String?,
        firebaseId: String?,
        position: Int,
    ) {
        val dialog = Dialog(context1, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_save_city)
        dialog.show()
        val save = dialog.findViewById<TextView>(R.id.btnSaveQuote)
        save.setOnClickListener {
            dialog.hide()
            updateCaption(context1, dialog.findViewById<EditText>(R.id.etQuote).text.toString(), s, firebaseId, position)
        }
        dialog.findViewById<EditText>(R.id.etQuote).setText(caption1)
    }

    var firebaseId: String? = null
    var totalLike: String? = null
    /**
     * Holds the friends left after filterByBlocked removes blocked ids; it is rebuilt on each
     * non-empty filter call.
     */
    private var itemListFilteredBlockedFanslist: MutableList<UserFriend> = mutableListOf<UserFriend>()
    /**
     * Filled by getFriends when the server answers with code "1"; it stays empty until then.
     */
    private var itemListFanslist: MutableList<UserFriend> = mutableListOf<UserFriend>()
    /**
     * Holds the raw Firebase block value as text. It is null until that answer arrives, which the
     * share sheet uses to decide which list to show.
     */
    private var blockedUserIds: String? = null

    /**
     * Sends the new caption for post s by user firebaseId. On success it stores the caption in
     * itemList and rebinds only that row. On failure it shows the generic error message.
     */
    private fun updateCaption(
        context: Context,
        captionUpdated: String,
        s: String?,
        firebaseId: String?,
        position: Int,
    ) {
        val param = HashMap<String, String>()
        // Throws when either id is null.
        param["firebaseId"] = firebaseId!!
        param["id"] = s!!
        param["caption"] = captionUpdated
        Helper.showDialog(context.getString(R.string.message_updating_caption), context)
        AppApplication.apiManager.updateCaption(Helper.printKeyHash(context)!!,
            param,
            object : Callback<ResponseCodeModel> {
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    Helper.hideDialog()
                    Helper.toastCustom(context, context.getString(R.string.something_went_wrong))
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>,
                ) {
                    Helper.hideDialog()
                    if (response.isSuccessful) {
                        itemList[position].caption = captionUpdated
                        notifyItemChanged(position)
                    }
                }
            })
    }


    /**
     * Shows the post menu. The user's own posts get the own-post menu, whose first item is
     * retitled edit; other posts get a menu whose first item is retitled report.
     */
    private fun showPopupMore(v: View, position: Int, firebaseId: String?) {
        val popup = PopupMenu(v.context, v)
        val inflater = popup.menuInflater
        if (firebaseId == SPManager.spUserId) {
            inflater.inflate(R.menu.menu_gallery_more_own, popup.menu)
            popup.menu.getItem(0).setTitle(context.getString(R.string.edit))
        } else {
            inflater.inflate(R.menu.menu_gallery_more, popup.menu)
            popup.menu.getItem(0).setTitle(context.getString(R.string.report))
        }
        // Values are read now, when the menu opens, and the item callbacks use them. A null
        // caption becomes an empty string.
        val userNameR = itemList[position].username
        val postIdR = itemList[position].id
        var caption = ""
        if (itemList[position].caption != null) {
            caption = itemList[position].caption!!
        }
        val finalCaption: String = caption
        // Items are told apart by their titles, so a title matching none of these branches does
        // nothing. The click is always reported as handled.
        popup.setOnMenuItemClickListener { item: MenuItem? ->

            val title = item?.title.toString()

            when (title) {
                v.context.getString(R.string.report) -> {
                    // Builds a plain multi-line report text holding the poster's id, username and
                    // post id.
                    val message =
                        "User Id = $firebaseId" + "\n" + "Username = $userNameR" + "\n" + "PostId = $postIdR"
                    Log.e("detail", "showpopup: adapter$message")
                    sendReport(v, message)
                }
                v.context.getString(R.string.edit) -> {

                    // The edit screen gets the current caption, the post id, the file URL and the
                    // poster id.
                    openEditCaption(
                        finalCaption, itemList[position].id, itemList[position].filepath?.updateUrl(),
                        firebaseId
                    )

                }
                v.context.getString(R.string.share) -> {
                    // Opens the share-to-friends sheet only when the list is not empty.
                    if (itemList.isNotEmpty()) {
                        showSearchFriendsListDialog(
                            v.context, position, finalCaption,
                            itemList[position].id!!, itemList[position].type!!,
                            itemList[position].filepath!!.updateUrl()!!
                        )
                    }

                }
                // Asks for confirmation first. The dialog cannot be dismissed by tapping outside
                // it or by going back, so the user must choose yes or no.
                context.getString(R.string.deletee) -> {
                    val dialog = Dialog(
                        context
                    )
                    dialog.setContentView(R.layout.dialog_delete_post)
                    val window = dialog.window!!
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)


                    val yes = dialog.findViewById<MaterialButton>(R.id.yesButton)
                    val no = dialog.findViewById<MaterialButton>(R.id.noButton)
                    no.setOnClickListener {
                        dialog.dismiss()
                    }
                    // The dialog is closed before the delete request starts; deletePost shows its
                    // own progress dialog.
                    yes.setOnClickListener {
                        dialog.dismiss()

                        deletePost(
                            postIdR!!,
                            firebaseId!!,
                            position
                        )

                    }
                    dialog.show()
                }
            }
            true
        }
        popup.show()
    }

    /**
     * Starts the caption editor and marks the request as coming from the fan list through the
     * from_fanlist extra.
     */
    private fun openEditCaption(caption: String, postId: String?, filepath: String?, firebaseId: String?) {
        val i = Intent(context, EditCaptionActivity::class.java)
        i.putExtra("postId", postId)
        i.putExtra("caption", caption)
        i.putExtra("filepath", filepath)
        i.putExtra("firebaseId", firebaseId)
        i.putExtra("from_fanlist", "yes")
        context!!.startActivity(i)
    }

    /**
     * Deletes the post on the server. On success it removes the item at the captured position and
     * rebinds every row, then shows the server's message. On failure or on a response that is not
     * successful, it shows the generic error.
     */
    private fun deletePost(postId: String, firebaseId: String, position: Int) {
        Helper?.showDialog(context.getString(R.string.please_wait), context)
        val param: HashMap<String, String> = HashMap()
        SPManager.SPManager(context)
        param.put("firebaseId", firebaseId)
        param.put("postId", postId)
        AppApplication.apiManager.deletePost(
            Helper.printKeyHash(context)!!,
            param, object : Callback<ResponseCodeModel> {
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    Helper.hideDialog()
                    Helper.toastCustom(context, context.getString(R.string.something_went_wrong))
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>, response: Response<ResponseCodeModel>
                ) {
                    if (response.isSuccessful) {
                        // Positions after the removed item shift down by one, so the later row
                        // listeners, which captured their old positions, are replaced by the full
                        // rebind that follows.
                        itemList.removeAt(position)
                        notifyDataSetChanged()
                        Helper.toastCustom(context, response.body()?.responseMsg!!)
                        Helper.hideDialog()
                    } else {
                        Helper.hideDialog()
                        Helper.toastCustom(context, context.getString(R.string.something_went_wrong))
                    }
                }

            })
    }

    /**
     * Opens a bottom sheet to share the post with friends in chat, or through the system share
     * menu. It shows the friends list without blocked users when the block list has loaded and is
     * not empty, and the full list otherwise.
     */
    @SuppressLint("ResourceAsColor")
    private fun showSearchFriendsListDialog(
        context1: Context, position: Int, caption: String, postId: String, postType: String,
        filepath: String,
    ) {
        val dialog = BottomSheetDialog(context1, R.style.Theme_Dialog)
        var adapter: UserListAdapter? = null
        dialog.setContentView(R.layout.dialog_friends)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        // Every change in the search field filters the friends adapter by the typed text.
        dialog.findViewById<EditText>(R.id.editTextFriends)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter?.filter?.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Goes to the system share flow with the stored file path, which showAndroidShareDialog
        // then converts with updateUrl.
        dialog.findViewById<LinearLayout>(R.id.linear2)!!.setOnClickListener {
            showAndroidShareDialog(context1, caption, itemList[position].id!!,
                itemList[position].type!!, itemList[position].filepath!!)
        }
        dialog.findViewById<RecyclerView>(R.id.rvFanlist)!!.setLayoutManager(
            LinearLayoutManager(context1, LinearLayoutManager.VERTICAL, false))

        // Tapping a friend row closes the sheet through this listener.
        adapter = UserListAdapter(context1, 0, ItemTouchListener { v, pos ->
            dialog.dismiss()
        }, null, true)
        // The friends list without blocked users is used once the blocked ids have loaded. The
        // full list is used before that, and the empty message when both are empty.
        blockedUserIds?.let { filterByBlocked(it) }
        // When both lists are empty, only the empty message is shown.
        if (itemListFilteredBlockedFanslist.isEmpty() && itemListFanslist.isEmpty()) {
            dialog.findViewById<TextView>(R.id.textView)!!.visibility = View.VISIBLE
            dialog.findViewById<RecyclerView>(R.id.rvFanlist)!!.visibility = View.GONE
        } else if (blockedUserIds.isNullOrEmpty()) {
            adapter!!.setItems(itemListFanslist)
            // Filtering with an empty string makes the adapter publish its full item list.
            adapter!!.filter?.filter("")
            dialog.findViewById<TextView>(R.id.textView)!!.visibility = View.GONE
            dialog.findViewById<RecyclerView>(R.id.rvFanlist)!!.visibility = View.VISIBLE
        } else {
            adapter!!.setItems(itemListFilteredBlockedFanslist)
            adapter!!.filter.filter("")
            dialog.findViewById<TextView>(R.id.textView)!!.visibility = View.GONE
            dialog.findViewById<RecyclerView>(R.id.rvFanlist)!!.visibility = View.VISIBLE
        }
        dialog.findViewById<RecyclerView>(R.id.rvFanlist)!!.setAdapter(adapter)
        // Whenever the full friends list is empty, the empty message is shown, whichever branch
        // ran above.
        if (itemListFanslist.size == 0) {
            dialog.findViewById<TextView>(R.id.textView)!!.visibility = View.VISIBLE
        }
        // Sends one chat message to each selected friend and then closes the sheet. When nothing
        // is selected, the sheet just closes.
        dialog.findViewById<TextView>(R.id.textViewShare)!!.setOnClickListener {
            val selectedFriends = adapter!!.getSelectedFriends()
            if (!selectedFriends.isNullOrEmpty()) {
                val itemCount = selectedFriends?.size
                if (itemCount!! > 0) {
                    var i = 0
                    // i is increased before use, so the loop reads indices 0 to itemCount - 1. For
                    // example, with 3 friends it sends to entries 0, 1 and 2.
                    do {
                        i++
                        val senderId = SPManager.spUserId
                        val receiverId = selectedFriends[i - 1].friendId
                        val chatId = when {
                            // Joins the two ids in string order, so both users build the same chat
                            // id. For example, sender "b7" and receiver "a3" both give "a3b7".
                            senderId!! < receiverId!! -> senderId + receiverId
                            else -> receiverId + senderId
                        }
                        // The friend's full name is used when present; a null or empty full name
                        // falls back to the username.
                        val receiverName = when (selectedFriends[i - 1].fullname) {
                            null, "" -> {
                                selectedFriends[i - 1].username
                            }

                            else -> {
                                selectedFriends[i - 1].fullname
                            }
                        }
                        // Packs the post into one comma-separated text in this order: username,
                        // profile image, caption, post id, post type, contentType, country.
                        val messageText = itemList[position].username + "," +
                                itemList[position].userProfileImage + "," + caption + "," + postId + "," + postType + "," + contentType + "," + itemList[position].country
                        // Sent as a media message of type 6 with the post's file URL and no local
                        // file.
                        sendMessage(context1,
                            messageText,
                            true,
                            6,
                            filepath,
                            "",
                            chatId,
                            receiverId,
                            receiverName,
                            senderId,
                            selectedFriends[i - 1].userProfileImage)
                    } while (i < itemCount)
                }
            }
            dialog.dismiss()
        }
    }

    /**
     * Reads the user's block node in Firebase once. Its whole value, converted to text, becomes
     * blockedUserIds, and the friends list is filtered against it.
     */
    private fun getFirebaseBlockedId() {
        val blockedIdsRef = FirebaseDatabase.getInstance()
            .reference.child(MainActivity.FIREBASE_CHAT_BLOCK_NODE)
            .child(SPManager.spUserId!!)
        blockedIdsRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.d("onDataChange", "onDataChange")
                // When the node holds no data, the value is null and Kotlin's toString gives the
                // text null. That text is non-empty, so the filter still runs.
                val blockedFanslist = dataSnapshot.value.toString()
                blockedUserIds = blockedFanslist
                filterByBlocked(blockedFanslist)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.d("onCancelled", "onCancelled")
            }
        })


    }

    /**
     * Matches friend ids against the block value as text, not against a parsed list of ids.
     */
    private fun filterByBlocked(blockedFanslist: String?) {
        // The filtered list is rebuilt only for a non-empty string. It reads itemListFanslist as
        // it stands when called: when the Firebase answer arrives and again when the share dialog
        // opens, so friends returned later by getFriends are filtered too.
        if (blockedFanslist!!.length > 0) {
            itemListFilteredBlockedFanslist = ArrayList<UserFriend>()
            var i = 0
            val size = itemListFanslist.size
            if (size > 0) {
                // The do-while runs only after the size check, so it visits each friend exactly
                // once, at indices 0 to size - 1.
                do {
                    i++
                    if (!blockedFanslist.contains(itemListFanslist[i - 1].friendId!!)) {
                        itemListFilteredBlockedFanslist.add(itemListFanslist[i - 1])
                    }
                } while (i < size)
            }
        }
    }

    /**
     * Writes one chat message to Firebase, stores it locally, asks the server to send a push
     * notification, and updates the local chat list entry. The Firebase write finishes later; the
     * other steps run right away.
     */
    private fun sendMessage(
        context1: Context,
        messageText: String,
        isMediaAvailable: Boolean,
        type: Int,
        fileUrl: String,
        localFilePath: String?,
        chatId: String?,
        friendId: String?,
        name: String?,
        sender: String?,
        userProfileImage: String,
    ) {
        val model = ChatModel()
        // timeInMillis is epoch milliseconds whatever the time zone. It serves both as the message
        // timestamp and as the message's child key under the chat id.
        val timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
        model.chatId = chatId
        model.senderId = sender
        model.receiverId = friendId
        model.timestamp = timestamp.toString()
        model.fileUrl = fileUrl.updateUrl()
        model.message = messageText
        model.isMediaAvailable = isMediaAvailable
        model.type = type
        val firebaseRef = FirebaseDatabase.getInstance()
        val chatModelDbRef = firebaseRef.getReference(MainActivity.FIREBASE_CHAT_NODE)

        // After a successful write, the model is marked sent, written again under the same key,
        // the open chat screen's list is refreshed, and the model is saved again.
        chatModelDbRef.child(chatId!!).child(timestamp.toString()).setValue(model,
            DatabaseReference.CompletionListener { databaseError, _ ->
                if (databaseError == null) {
                    model.isSent = true
                    firebaseRef.getReference(MainActivity.FIREBASE_CHAT_NODE).child(chatId)
                        .child(timestamp.toString())
                        .setValue(model)
                    ChattingActivity.adapter?.notifyDataSetChanged()
                    model.save()
                }
            })
        // This save happens before the Firebase write completes, so the first stored copy is not
        // yet marked sent.
        model.localFilePath = localFilePath
        model.save()
        // The push request repeats the message fields as strings, with the sender's username as
        // the title and the friend's id as the target.
        val param = HashMap<String, String>()
        param["firebaseId"] = friendId!!
        param["message"] = model.message
        param["chatId"] = chatId
        param["senderId"] = model.senderId
        param["receiverId"] = model.receiverId
        param["timestamp"] = model.timestamp
        param["fileUrl"] = model.fileUrl.updateUrl()!!

        param["isMediaAvailable"] = model.isMediaAvailable.toString()
        param["type"] = model.type.toString()
        param["title"] = SPManager.getStringValueFromPref(SPManager.SP_USERNAME, "")
        // Both callbacks are empty, so the push request's outcome is ignored.
        ApiManager.getApiManager()?.sendPushChat(Helper.printKeyHash(context1)!!,
            param, object : Callback<ResponseCodeModel> {
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>,
                ) {
                }
            })
        // Records the message as the latest entry of this chat in the local chat list, with the
        // friend's name and image.
        DbHelper.addChatList(friendId,
            model.message,
            model.timestamp,
            userProfileImage.updateUrl(),
            true,
            name,
            chatId,
            model.type)
    }

    /**
     * Opens the system share chooser with the caption and a post link built from the content_url
     * string and the post id. The file is first loaded as a bitmap, and the chooser only opens
     * once that load is ready.
     */
    private fun showAndroidShareDialog(
        context: Context, caption: String, postId: String, postType: String, filepath: String,
    ) {
        Glide.with(context)
            .asBitmap()
            .load(filepath.updateUrl())
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?,
                ) {
                    // The intent is plain text only; the loaded bitmap is not attached.
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = "text/plain"
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        caption + "\n" + context.getString(R.string.content_url) + postId
                    )
                    intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.share))
                    context.startActivity(Intent.createChooser(intent, "Share via"))
                }
            })
    }

    /**
     * Inflates the image row layout for view type 1 and the video row layout for any other type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == CONTENT_TYPE_IMAGE) {
            val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_update_fanlist, parent, false)
            // Replaces the adapter's context with the RecyclerView's context, which later Glide
            // loads, dialogs and activity starts use.
            context = parent.context
            ViewHolder(root)
        } else {
            val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_update_video_list, parent, false)

            context = parent.context
            VideoViewHolder(root)
        }

    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * The id is the row position, so it changes when items are inserted or removed before that
     * row.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every row gets the same type, because the choice depends only on contentType.
     */
    override fun getItemViewType(position: Int): Int {
        return if (contentType == "image") {
            CONTENT_TYPE_IMAGE
        } else {
            CONTENT_TYPE_VIDEO
        }
    }

    /**
     * Holds the views of an image row. Views missing from the layout come back as null, which the
     * safe calls in binding tolerate, while the forced calls do not.
     */
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Shows the poster's profile picture; binding loads userProfileImage into it.
         */
        val ivImage = itemView.findViewById<ImageView>(R.id.vNavigationItemCount)
        val cardUser = itemView.findViewById<CardView>(R.id.cvProfile)
        val ivDots = itemView.findViewById<ImageView>(R.id.ivDots)
        /**
         * Shows the post image itself, loaded from filepath.
         */
        val ivImageGal = itemView.findViewById<ImageView>(R.id.ivImage)
        val tvUsername = itemView.findViewById<TextView>(R.id.tvUsername)
        /**
         * Shows the post's relative creation time.
         */
        val textViewCity = itemView.findViewById<TextView>(R.id.textViewCity)
        val tvCaption = itemView.findViewById<SocialTextView>(R.id.tvCaption)
        val clTranslate = itemView.findViewById<ConstraintLayout>(R.id.clTranslate)
        val comment = itemView.findViewById<LinearLayout>(R.id.comment)
        val heart = itemView.findViewById<LinearLayout>(R.id.heart)
        val tvComment = itemView.findViewById<TextView>(R.id.totalCommentsTV)
        /**
         * This is the like heart icon; binding swaps its drawable between liked and not liked.
         */
        val ivLikeBtn = itemView.findViewById<ImageView>(R.id.bagIcon)
        /**
         * A second like button that runs the same toggle as ivLikeBtn.
         */
        val floatBtn = itemView.findViewById<View>(R.id.floatBtn)
        val imageViewPlay = itemView.findViewById<ImageView>(R.id.imageViewPlay)
        val postBestComment1 = itemView.findViewById<SocialTextView>(R.id.postBestComment1)
        val postBestComment2 = itemView.findViewById<SocialTextView>(R.id.postBestComment2)

        val commentProfileTop = itemView.findViewById<ImageView>(R.id.commentProfileTop)
        val send = itemView.findViewById<LinearLayout>(R.id.send)
        val editTextComment = itemView.findViewById<SocialAutoCompleteTextView>(R.id.editTextComment2)

        val flagIv = itemView.findViewById<ImageView>(R.id.flagIv)
        val fullScreenIv = itemView.findViewById<ImageView>(R.id.fullScreenIv)
        val countryNameType1Tv1: TextView? = itemView.findViewById(R.id.countryNameType1Tv1)
        val viewType1CountryRl1: RelativeLayout? =
            itemView.findViewById(R.id.viewType1CountryRl1)

        val tvLikesCounter = itemView.findViewById<TextView>(R.id.tvLikesCounter)


    }

    /**
     * Holds the views of a video row, including the inline player and its thumbnail, play, mute
     * and full-screen controls.
     */
    class VideoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Shows the poster's profile picture in the video layout.
         */
        val ivImage = itemView.findViewById<ImageView>(R.id.imgPlayer)
        val cardUser = itemView.findViewById<CardView>(R.id.cvProfile)
        val ivDots = itemView.findViewById<ImageView>(R.id.ivDots)
        /**
         * Shown only in the row whose position equals JourneyPlayPosition; every other row shows
         * thumImage and imgPlay instead.
         */
        var exoPlayerView: PlayerView = itemView.findViewById(R.id.exo_playerView)
        var thumImage: ImageView = itemView.findViewById(R.id.thumImage)
        var imgPlay: ImageView = itemView.findViewById(R.id.playIcon)
        var imgMuteUnmute: ImageView = itemView.findViewById(R.id.muteUnmuteIv)
        var imgFullScreen: ImageView = itemView.findViewById(R.id.fullScIv)

        val tvUsername = itemView.findViewById<TextView>(R.id.tvUsername)
        val textViewCity = itemView.findViewById<TextView>(R.id.textViewCity)
        val tvCaption = itemView.findViewById<SocialTextView>(R.id.tvCaption)
        val clTranslate = itemView.findViewById<ConstraintLayout>(R.id.clTranslate)
        val comment = itemView.findViewById<LinearLayout>(R.id.comment)
        val heart = itemView.findViewById<LinearLayout>(R.id.heart)
        val tvComment = itemView.findViewById<TextView>(R.id.totalCommentsTV)
        val ivLikeBtn = itemView.findViewById<ImageView>(R.id.bagIcon)
        val floatBtn = itemView.findViewById<View>(R.id.floatBtn)
        val postBestComment1 = itemView.findViewById<SocialTextView>(R.id.postBestComment1)
        val postBestComment2 = itemView.findViewById<SocialTextView>(R.id.postBestComment2)

        val commentProfileTop = itemView.findViewById<ImageView>(R.id.commentProfileTop)
        val send = itemView.findViewById<LinearLayout>(R.id.send)
        val editTextComment =
            itemView.findViewById<SocialAutoCompleteTextView>(R.id.editTextComment2)


        val flagIv = itemView.findViewById<ImageView>(R.id.flagIv)
        val countryNameType1Tv1: TextView? = itemView.findViewById(R.id.countryNameType1Tv1)
        val viewType1CountryRl1: RelativeLayout? =
            itemView.findViewById(R.id.viewType1CountryRl1)

        /**
         * The like counter has a different view id in the video layout than in the image layout.
         */
        val tvLikesCounter = itemView.findViewById<TextView>(R.id.likesCounterTv)


    }

    /**
     * Appends the items and signals them as one range, e.g. 10 existing plus 5 new gives positions
     * 10 to 14.
     */
    internal fun addItems(items: List<UserGallery>) {
        itemList.addAll(items)
        notifyItemRangeInserted(itemList.size - items.size, items.size)
    }

    internal fun clearItems() {
        itemList.clear()
    }

    var isSpan3Selected = true

    /**
     * Toggles the like on the server. With response code "1", it updates itemList from the state
     * and count as they were before the tap, then rebinds every row. For example, count 7 and
     * liked "true" gives likes "6" and isLiked "false".
     */
    private fun addRemoveLike(postId: String?, liked: String?, position: Int, count: Int) {
        val param = HashMap<String, String>()
        param["firebaseId"] = SPManager.spUserId.toString()
        param["postId"] = postId!!
        AppApplication.apiManager.addRemoveLike(Helper.printKeyHash(context)!!, param,
            object : Callback<ResponseCodeModel> {
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    // On failure only an error message appears; itemList is untouched.
                    Helper.toastCustom(context, context.getString(R.string.something_went_wrong))
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>,
                ) {
                    if (response.isSuccessful) {
                        if (response.body() != null) {


                            if (response.body()!!.responseCode == "1") {

                                // The update is skipped when the list has been emptied while the
                                // request was in flight.
                                if (itemList.size > 0) {
                                    if (liked != "true") {
                                        itemList[position].likes = "" + (count + 1)
                                        itemList[position].isLiked = "true"
                                    } else {
                                        // The count only goes down when it is above 0, so an
                                        // unlike at 0 leaves it at "0".
                                        if (count > 0) {
                                            itemList[position].likes = "" + (count - 1)
                                        }
                                        itemList[position].isLiked = "false"
                                    }
                                }
                                // A full rebind, which also resets the optimistic counter and icon
                                // to the stored values.
                                notifyDataSetChanged()


                            }
                        }

                    }
                }
            })
    }


    /**
     * Opens the comment screen with the post's details and its position as extras, then releases
     * MainActivity's player.
     */
    private fun goToCommentActivity(
        postId: String, city: String, userName: String, userprofileImage: String,
        postType: String, createdDate: String, caption: String, filepath: String, likes: String,
        isLiked: String, firebaseId: String, position: Int,
    ) {
        val intent = Intent(context, CommentActivity::class.java)
        intent.putExtra("postId", postId)
        intent.putExtra("city", city)
        intent.putExtra("userName", userName)
        intent.putExtra("userProfileImage", userprofileImage)
        intent.putExtra("postType", postType)
        intent.putExtra("createdDate", createdDate)
        intent.putExtra("caption", caption)
        intent.putExtra("filepath", filepath)
        intent.putExtra("firebaseId", firebaseId)
        intent.putExtra("likes", likes)
        intent.putExtra("isLiked", isLiked)
        intent.putExtra("position", position)
        context.startActivity(intent)
        MainActivity.getMainActivity()?.releasePlayer()
    }

    /**
     * Loads the friends of firebaseId. A response with code "1" and a friends list replaces
     * itemListFanslist with a new list holding those friends. The progress dialog is hidden after
     * every response.
     */
    private fun getFriends(context1: Context, firebaseId: String) {
        val param = HashMap<String, String>()
        param.put("firebaseId", firebaseId)
        ApiManager.getApiManager()
            ?.getFriends(Helper.printKeyHash(context1)!!,
                param, object : RetroCustomCallBack<UserFriendsData?>(context1) {
                    override fun onResponseAb(
                        call: Call<UserFriendsData?>,
                        response: Response<UserFriendsData?>,
                    ) {
                        // Exceptions while reading the response, including a missing body, are
                        // caught and dropped, leaving the friends list unchanged.
                        try {
                            if (response.body()!!.responseCode == "1") {
                                if (response.body() != null && response.body()!!
                                        .userFriends != null
                                ) {
                                    itemListFanslist = mutableListOf<UserFriend>()
                                    itemListFanslist.addAll(response.body()!!.userFriends!!)
                                }
                            } else if (response.body()!!
                                    .responseCode == "2"
                            ) {
                            }
                        } catch (e: Exception) {
                        }
                        Helper.hideDialog()
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Renders a caption with the same 90-character truncation and show-more/show-less taps as the
     * top comments, without a username prefix or bold text. A null text view throws once
     * setMentions is reached.
     */
    private fun showCaption(text: SocialTextView?, caption: String) {

        text?.setVisibility(View.VISIBLE)


        // For example, a 200-character caption shows its first 90 characters escaped, then "..."
        // and the bold show-more label.
        if (caption.length > 90) {
            var textCaption = TextUtils.htmlEncode(caption.substring(0, 90))
            textCaption =
                textCaption + "...<!DOCTYPE html><html><body><b>" + context.getString(R.string.show_more_action_text) + "</b></body></html>"
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                text?.setText(Html.fromHtml(textCaption,
                    Html.FROM_HTML_MODE_COMPACT))
            } else {
                text?.setText(Html.fromHtml(textCaption))
            }
        } else {
            text?.setText(caption)
        }
        // Highlights the action words and links the mentions in whatever text is now displayed.
        setMentions(text?.text.toString(), text!!)

        text.setLinkClickListener(object : SocialTextView.LinkClickListener {
            override fun onLinkClicked(linkType: LinkedType, matchedText: String) {
                when (linkType) {
                    LinkedType.MENTION -> {
                        // A mention tap opens that user's profile and then applies the caption
                        // spans again.
                        MainActivity.getMainActivity()
                            ?.getSingleUserProfile("abcd", matchedText.substring(1), 1
                            )
                        setMentions(text.text.toString(), text)
                    }

                    LinkedType.TEXT -> {
                        if (matchedText == context.getString(R.string.show_action_text)) {
                            // Reads the word after the last show_action_text in the displayed text
                            // to choose between expanding and collapsing.
                            val shownText = text.text.toString()
                            val tail =
                                shownText.substring(
                                    shownText.lastIndexOf(context.getString(R.string.show_action_text)) + context.getString(R.string.show_action_text).length,
                                    shownText.length
                                ).trim()
                            if (tail == context.getString(R.string.more_action_text)) {
                                text.text =
                                    caption + " " + context.getString(R.string.show_less_action_text)
                            } else if (tail == context.getString(R.string.less_action_text)) {
                                // This caption is the parameter; the new local variable below
                                // shadows it only inside this block.
                                if (caption.length > 90) {
                                    var caption = TextUtils.htmlEncode(caption.substring(0, 90))
                                    caption =
                                        caption + "...<!DOCTYPE html><html><body><b>" + context.getString(
                                            R.string.show_more_action_text) + "</b></body></html>"
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        text.setText(
                                            Html.fromHtml(caption,
                                                Html.FROM_HTML_MODE_COMPACT))
                                    } else {
                                        text.setText(Html.fromHtml(caption))
                                    }
                                }
                            }
                        } else if (matchedText == context.getString(R.string.more_action_text)) {
                            text.text =
                                caption + " " + context.getString(R.string.show_less_action_text)
                        } else if (matchedText == context.getString(R.string.less_action_text)) {
                            if (caption.length > 90) {
                                var caption = TextUtils.htmlEncode(caption.substring(0, 90))
                                caption =
                                    caption + "...<!DOCTYPE html><html><body><b>" + context.getString(
                                        R.string.show_more_action_text) + "</b></body></html>"
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    text.setText(Html.fromHtml(caption,
                                        Html.FROM_HTML_MODE_COMPACT))
                                } else {
                                    text.setText(Html.fromHtml(caption))
                                }
                            }
                        }
                        setMentions(text.text.toString(), text)

                    }
                    else -> {

                    }

                }
            }
        })

    }

    private fun setMentions(text: String, textViewComments: SocialTextView) {

        val mentionedList = ArrayList<String>()
        val textList = ArrayList<String>()
        // Splits on spaces and periods only, so an action word followed by a comma or another
        // punctuation mark does not match.
        val words = text.split("[ .]".toRegex()).toTypedArray()
        for (i in words.indices) {
            if (words[i] == context.getString(R.string.show_action_text) || words[i] == context.getString(
                    R.string.more_action_text) || words[i] == context.getString(
                    R.string.less_action_text)) {
                Log.e("TAG", "setMentions: " + words[i])
                textList.add(words[i])
                // The growing list is passed on each match, so the last call carries every
                // highlighted word.
                textViewComments.setHighlightText(textList)
            }
        }

        // Allows whitespace after @ and links the rebuilt form without it. For example, "hi @
        // anna." links "@anna".
        val p = Pattern.compile("@\\s*(\\w+)")
        val m = p.matcher(text)
        while (m.find()) { // each match becomes a linked mention
            Log.e("MentionWords", "setMentions: @" + m.group(1))
            mentionedList.add("@" + m.group(1))
            textViewComments.setLinkedMention(mentionedList)
        }
    }

    /**
     * With no commentFav, both slots are hidden. Otherwise slot 1 shows the first entry, and slot
     * 2 shows the second when there is one and is hidden when there is not.
     */
    private fun topCommentsTask(position: Int, holder: ViewHolder) {
        if (itemList[position].commentFav != null) {
            holder.postBestComment2?.setVisibility(View.GONE)

            if (itemList[position].commentFav!!.get(0).username != null) {
                showTopComment(holder.postBestComment1, itemList[position].commentFav!!.get(0))
            }

            if (itemList[position].commentFav!!.size > 1) {
                if (itemList[position].commentFav!!.get(0).username != null) {
                    showTopComment(holder.postBestComment2, itemList[position].commentFav!!.get(1))
                }
            }
        } else {
            holder.postBestComment1?.setVisibility(View.GONE)
            holder.postBestComment2?.setVisibility(View.GONE)
        }
    }

    /**
     * Applies the same slot rules as the ViewHolder overload to VideoViewHolder's comment slots.
     */
    private fun topCommentsTask(position: Int, holder: VideoViewHolder) {
        if (itemList[position].commentFav != null) {
            holder.postBestComment2?.setVisibility(View.GONE)

            if (itemList[position].commentFav!!.get(0).username != null) {
                showTopComment(holder.postBestComment1, itemList[position].commentFav!!.get(0))
            }

            if (itemList[position].commentFav!!.size > 1) {
                if (itemList[position].commentFav!!.get(0).username != null) {
                    showTopComment(holder.postBestComment2, itemList[position].commentFav!!.get(1))
                }
            }
        } else {
            holder.postBestComment1?.setVisibility(View.GONE)
            holder.postBestComment2?.setVisibility(View.GONE)
        }
    }

    /**
     * Does what setMentions does and also bolds the first username.length characters, which cover
     * the username the displayed text begins with.
     */
    private fun setMentionsForTopComments(
        text: String,
        textViewComments: SocialTextView,
        username: String,
    ) {

        val mentionedList = ArrayList<String>()
        val textList = ArrayList<String>()
        // Splits on spaces and periods, as setMentions does, before looking for action words.
        val words = text.split("[ .]".toRegex()).toTypedArray()
        for (i in words.indices) {
            if (words[i] == context.getString(R.string.show_action_text) || words[i] == context.getString(
                    R.string.more_action_text) || words[i] == context.getString(
                    R.string.less_action_text)) {
                Log.e("TAG", "setMentions: " + words[i])
                textList.add(words[i])
                textViewComments.setHighlightText(textList)
            }
        }

        val p = Pattern.compile("@\\s*(\\w+)")
        val m = p.matcher(text)
        while (m.find()) { // each match becomes a linked mention
            Log.e("MentionWords", "setMentions: @" + m.group(1))
            mentionedList.add("@" + m.group(1))
            textViewComments.setLinkedMention(mentionedList)
        }

        //by default bold 0 to length of string
        val spannableString = textViewComments.text as Spannable
        // Casting the displayed text to Spannable works only when the view holds spannable text.
        spannableString.setSpan(StyleSpan(Typeface.BOLD),
            0,
            username.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    }

    /**
     * Highlights action words like the other overload, but finds mentions as split words that
     * start with @, keeping any trailing characters that are not spaces or periods, and adds no
     * bold span.
     */
    private fun setMentionsForTopComments(text: String, textViewComments: SocialTextView) {

        val mentionedList = ArrayList<String>()
        val textList = ArrayList<String>()
        val words = text.split("[ .]".toRegex()).toTypedArray()
        for (i in words.indices) {
            if (words[i] == context.getString(R.string.show_action_text) || words[i] == context.getString(
                    R.string.more_action_text) || words[i] == context.getString(
                    R.string.less_action_text)) {
                textList.add(words[i])
                textViewComments.setHighlightText(textList)
            }
            if (words[i].isNotEmpty() && words[i][0] == '@') {
                println(words[i])
                mentionedList.add(words[i])
                textViewComments.setLinkedMention(mentionedList)

            }
        }


    }

    private fun getMentionUsers(message: String): List<String> {

        val mentionedList = ArrayList<String>()
        val words = message.split("[ .]".toRegex()).toTypedArray()
        for (i in words.indices) {
            if (words[i].isNotEmpty() && words[i][0] == '@') {
                val mentionedusername = words[i].substring(1, words[i].length)
                mentionedList.add(mentionedusername)
            }

        }
        return mentionedList
    }
}
