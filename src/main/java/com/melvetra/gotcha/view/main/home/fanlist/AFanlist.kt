/*
 * Shows a feed of UserGallery posts in a RecyclerView and handles every action on a row. For each
 * post it shows the media, the owner, the age of the post, a caption and up to two top comments,
 * with the caption and comments cut at 90 characters and a show more or less toggle. Building the
 * adapter starts two background loads: the friend list from the API and the block list from
 * Firebase. These fill private fields that the share sheet reads later. Bound rows send like,
 * comment, caption, delete and share requests, and on success change itemList and notify the
 * adapter.
 */
package com.melvetra.gotcha.view.main.home.fanlist

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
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
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.zalvitra.socialtextview.SocialTextView
import com.zalvitra.socialtextview.model.LinkedType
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
import com.melvetra.gotcha.view.main.message.ChattingActivity
import com.melvetra.gotcha.view.main.message.FullImageActivity
import com.melvetra.gotcha.view.main.message.UserListAdapter
import com.melvetra.gotcha.view.main.profil.EditCaptionActivity
import com.melvetra.gotcha.view.main.profil.postlike.PostLikeActivity
import com.melvetra.gotcha.view.players.VideoPlayerActivity
import com.squareup.picasso.Picasso

import dbmodel.ChatModel

import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Matcher
import java.util.regex.Pattern

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * context is a var because onCreateViewHolder replaces it with the parent's context, and every
 * later getString, dialog and startActivity call here uses that value. itemList is changed in
 * place by likes, comments, caption edits, deletes, addItems and clearItems. Any holder of this
 * list sees those changes.
 */
class AFanlist(private var context: Context,val itemList: MutableList<UserGallery>, fanListInterface: FanListInterface, val listener: (UserGallery, Int) -> Unit) :
    RecyclerView.Adapter<AFanlist.ViewHolder>() {
    var animation: Animation? = null
    var firebaseId: String? = null
    var totalLike: String? = null
    /**
     * Read only in onCreateViewHolder. Changing it affects only views inflated afterwards, and
     * holders that already exist keep their layout until they are recreated.
     */
    var isSpan3Selected = true

    /**
     * Holds the friends whose friendId does not occur in the block-list text. filterByBlocked
     * rebuilds it, and the share sheet shows it whenever blockedUserIds is non-empty.
     */
    private var itemListFilteredBlockedFanslist: MutableList<UserFriend> = ArrayList()
    /**
     * Empty until getFriends gets a responseCode "1" reply with a non-null friend list. That reply
     * replaces this list with a new one.
     */
    private var itemListFanslist: MutableList<UserFriend> = ArrayList()
    /**
     * Holds the raw toString of the Firebase block snapshot. It stays null until that single read
     * answers, and a null or empty value makes the share sheet use the unfiltered friend list.
     */
    private var blockedUserIds: String? = null
    // Posts with a like request in flight; further like taps on them are ignored until it ends.
    private val pendingLikePostIds: MutableSet<String?> = HashSet()
    var likeList: List<String> = ArrayList()
    var mentionRules: List<String> = ArrayList()
    private var mentionColorRules: List<Pair<String, Int>> = ArrayList()
    /**
     * Receives the post id and the counter views in each bind, so that it can keep the like and
     * comment counts up to date outside this adapter.
     */
    private var fanListInterface: FanListInterface

    /**
     * Both loads run asynchronously and can finish in either order. The block filter therefore
     * runs again each time the share sheet opens, so friends that arrive after the block list are
     * still filtered.
     */
    init {
        this.fanListInterface = fanListInterface
        getFriends(context,SPManager.getSpUserId())
        getFirebaseBlockedId()
    }

    /**
     * Each view is looked up once per holder and is nullable, because findViewById returns null
     * when the inflated layout lacks that id. Bind code uses ?. for most views, but the caption,
     * the like counter, the like icon and the comment counter are dereferenced with !! and must
     * exist.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView? = itemView.findViewById(R.id.vNavigationItemCount)
        val cardUser: CardView? = itemView.findViewById(R.id.cvProfile)

        val ivDots: ImageView? = itemView.findViewById(R.id.ivDots)
        val ivImageGal: ImageView? = itemView.findViewById(R.id.ivImage)
        val tvUsername: TextView? = itemView.findViewById(R.id.tvUsername)
        val textViewCity: TextView? = itemView.findViewById(R.id.textViewCity)
        val tvCaption: SocialTextView? = itemView.findViewById(R.id.tvCaption)
        val clTranslate: ConstraintLayout? = itemView.findViewById(R.id.clTranslate)
        val comment: LinearLayout? = itemView.findViewById(R.id.comment)
        val heart: LinearLayout? = itemView.findViewById(R.id.heart)
        val tvComment: TextView? = itemView.findViewById(R.id.totalCommentsTV)
        val ivLikeBtn: ImageView? = itemView.findViewById(R.id.bagIcon)

        val floatBtn: View? = itemView.findViewById(R.id.floatBtn)
        val imageViewPlay: ImageView? = itemView.findViewById(R.id.imageViewPlay)


        val postBestComment1: SocialTextView? = itemView.findViewById(R.id.postBestComment1)
        val postBestComment2: SocialTextView? = itemView.findViewById(R.id.postBestComment2)



        val commentProfileTop: ImageView? = itemView.findViewById(R.id.commentProfileTop)
        val send: LinearLayout? = itemView.findViewById(R.id.send)
        val editTextComment: SocialAutoCompleteTextView? = itemView.findViewById(R.id.editTextComment2)
        val imageViewCommentSend: ImageView? = itemView.findViewById(R.id.imageViewCommentSend)


        val flagIv: ImageView? = itemView.findViewById(R.id.flagIv)
        val fullScreenIv: ImageView? = itemView.findViewById(R.id.fullScreenIv)
        val countryNameType1Tv1: TextView? = itemView.findViewById(R.id.countryNameType1Tv1)
        val viewType1CountryRl1: RelativeLayout? = itemView.findViewById(R.id.viewType1CountryRl1)

        val tvLikesCounter: TextView? = itemView.findViewById(R.id.tvLikesCounter)


    }

    /**
     * Every bind installs fresh listeners whose closures capture this position. A recycled holder
     * therefore acts on the post it was last bound to. The helper calls at the top fill the
     * counts, pictures, top comments, comment box and caption before the per-row handlers are set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        countTotalLikeComment(position, holder)
        setPostOwnerProfilePic(holder, position)
        setMyProfilePicInCommentSection(holder)
        topCommentsTask(position, holder, "")
        mentiontask(holder, position)
        sendComment(holder, position)
        loveBtnTask(holder, position)
        // tvCaption is dereferenced with !! here, so the inflated layout must contain it.
        captionTask(position, holder, holder.tvCaption!!)



        holder.editTextComment?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // keep the list from taking over scroll gestures inside the comment box
                holder.editTextComment?.parent?.requestDisallowInterceptTouchEvent(true)
                // Returning false leaves the event to the EditText itself, so the field still gets
                // focus and the cursor moves as usual.
                return false
            }
        })


        // A username equal to this exact literal is shown as stored. Every other username is
        // lowercased with the default locale, and a null username leaves the view's previous text.
        if(itemList[position].username.equals("Mr.President")){
            holder.tvUsername?.text = itemList[position].username!!
        }else
            if (itemList[position].username != null) {
                holder.tvUsername?.text = itemList[position].username!!.lowercase(Locale.getDefault())
            }
        // createdDate holds a number that is converted with toLong and handed to Util.parseDate.
        // When the result is "now" it is shown by itself; any other result gets the ago1 string
        // appended after a space.
        val createdDateStr: String? = itemList[position].createdDate
        if (createdDateStr != null) {
            val timeStr = Util.parseDate(createdDateStr.toLong(), context)
            if (timeStr.equals("now")) {
                holder.textViewCity?.text = timeStr
            } else {
                holder.textViewCity?.text =
                    timeStr + " " + context.resources.getString(R.string.ago1)
            }
        }
        // Posts of type "1" load their image through Glide, and all other types load through
        // Picasso, which falls back to the app icon on error. A null or empty filepath shows the
        // app icon directly.
        if (holder.ivImageGal != null) {
            if (itemList[position].filepath != null && itemList[position].filepath!!.isNotEmpty()) {
                if (itemList[position].type == "1") {
                    Glide.with(context).load(itemList[position].filepath?.updateUrl())
                        .into(holder.ivImageGal!!)
                } else {
                    Picasso.get().load(itemList[position].filepath?.updateUrl())
                        .error(R.drawable.ic_app_icon)
                        .into(holder.ivImageGal)
                }
            } else Picasso.get().load(R.drawable.ic_app_icon)
                .into(holder.ivImageGal)
        }

        // Sends the post's file URL to FullImageActivity with type "3". This button is only
        // visible for posts that are not of type "1".
        holder.fullScreenIv?.setOnClickListener {
            val intent = Intent(context, FullImageActivity::class.java)
            intent!!.putExtra("fileImage", itemList[position].filepath?.updateUrl())
            intent.putExtra("type", "3")
            context.startActivity(intent)
        }
        holder.countryNameType1Tv1?.text = itemList[position].country
        // isVisible is local to this bind and is shared only by this holder's flag clicks, so each
        // rebind starts with the country panel treated as hidden.
        var isVisible = false
        holder.flagIv?.setOnClickListener {
            if (!isVisible) {
                holder.viewType1CountryRl1?.visibility = View.VISIBLE


                // On the showing path the panel becomes visible at alpha 1 and is given the
                // right-in animation.
                val animation =
                    AnimationUtils.loadAnimation(context, R.anim.animation_right_in)
                holder.viewType1CountryRl1?.animation = animation
                holder.viewType1CountryRl1?.alpha = 1.0f
                isVisible = true
            } else {
                // On the hiding path the panel fades to alpha 0 over 500 ms while it slides right
                // by its own width. At the end it is set to GONE and its translation is reset.
                // Because x already includes the slide, a panel at left 0 and width 200 gets 200 -
                // 200 = 0.
                holder.viewType1CountryRl1?.animate()?.alpha(0f)?.setDuration(500)?.translationX(
                    holder.viewType1CountryRl1!!.width.toFloat()
                )?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        holder.viewType1CountryRl1!!.visibility = View.GONE
                        holder.viewType1CountryRl1!!.translationX = holder.viewType1CountryRl1!!.x - holder.viewType1CountryRl1!!.width
                        isVisible = false
                    }
                })
            }
        }

        // Type "1" shows the play button and hides the full-screen button. Every other type does
        // the reverse, so only one of the two handlers can be reached.
        if (itemList[position].type == "1") {
            holder.imageViewPlay?.visibility = View.VISIBLE
            holder.fullScreenIv?.visibility = View.GONE
        } else {
            holder.imageViewPlay?.visibility = View.GONE
            holder.fullScreenIv?.visibility = View.VISIBLE
        }


        // Every field passed here is dereferenced with !!, so a post missing any of them throws on
        // tap. The likes value is read from the counter text, which may already show a local or
        // live count rather than the model's value.
        holder.comment?.setOnClickListener {
            goToCommentActivity(
                itemList[position].id!!,
                itemList[position].country!!,
                itemList[position].username!!,
                itemList[position].userProfileImage!!,
                itemList[position].type!!,
                itemList[position].createdDate!!,
                itemList[position].caption!!,
                itemList[position].filepath!!.updateUrl()!!,
                holder.tvLikesCounter?.text.toString(),
                itemList[position].isLiked!!,
                itemList[position].firebaseId!!,
                position
            )
        }

        // Passes the like count from the model, not from the on-screen counter.
        holder.heart?.setOnClickListener {
            val intent = Intent(context, PostLikeActivity::class.java)
            intent.putExtra("postId", itemList[position].id!!)
            intent.putExtra("TotalLikes", itemList[position].likes)
            context!!.startActivity(intent)
        }

        // The menu contents depend on whether this post's firebaseId matches the signed-in user.
        // See showPopupMore.
        holder.ivDots?.setOnClickListener { view ->

            showPopupMore(
                view,
                position, itemList[position].firebaseId

            )
        }


        // Updates the view before the request is sent. With likes "10" and not liked, the counter
        // shows 11 and the pink icon at once. The model only becomes "11" and "true" after a
        // responseCode "1" reply; any other reply rebinds the row from the model.
        holder.floatBtn?.setOnClickListener {
            if (itemList[position].id in pendingLikePostIds) return@setOnClickListener
            // likes must be a numeric string, since toInt throws on anything else.
            val totalLikes: Int = itemList[position].likes!!.toInt()

            if (!itemList[position].isLiked.equals("true")) {
                holder.tvLikesCounter?.text = (totalLikes + 1).toString()
                holder.ivLikeBtn?.setImageResource(R.drawable.like_pink)
            } else {
                holder.tvLikesCounter?.text = (totalLikes - 1).toString()
                holder.ivLikeBtn?.setImageResource(R.drawable.ic_heart_new)
            }
            addRemoveLike(
                itemList[position].id,
                itemList[position].isLiked,
                position,
                totalLikes
            )


        }

        // Opens the owner's profile through the MainActivity held in a static field. If that field
        // is null, the tap does nothing.
        holder.cardUser?.setOnClickListener {
            MainActivity.mainActivity?.openProfil(itemList[position])
        }

        // The file URL is dereferenced with !!, so a video post needs a filepath.
        holder.imageViewPlay?.setOnClickListener {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent!!.putExtra("videoUrl", itemList[position].filepath?.updateUrl()!!)
            context.startActivity(intent)
        }

    }

    /**
     * A count of "0" or "1" takes the singular comment string and any other count takes the
     * plural. For example "1" gives "1 " plus the singular word, and "5" gives "5 " plus the
     * plural word.
     */
    private fun countTotalComments(holder: ViewHolder, position: Int) {

        holder.tvComment?.text = itemList[position].comments +
        if (itemList[position].comments == "1" || itemList[position].comments == "0")
            " ${context.resources.getString(R.string.comment)}"
        else
            " ${context.resources.getString(R.string.comments)}"

    }

    /**
     * The wait dialog shown here is closed only by addComments' callbacks. The box is cleared
     * right after the request is queued, so the typed text is gone before the server answers.
     */
    private fun sendComment(holder: ViewHolder, position: Int) {
        holder.imageViewCommentSend?.setOnClickListener {
            if (holder.editTextComment?.text.toString().isNotEmpty()) {
                Helper.showDialog(context.getString(R.string.please_wait), context)

                // Mentions are read from the same trimmed text, without their '@', and sent
                // alongside the comment.
                val postId = itemList[position].id!!
                addComments(
                    holder,
                    position,
                    postId, holder.editTextComment?.text.toString().trim(),
                    getMentionUsers(holder.editTextComment?.text.toString().trim())
                )
                holder.editTextComment?.setText("")


            }


        }
    }

    /**
     * A null or empty caption hides both the caption and the translate bar. A non-empty caption
     * shows only the caption view here.
     */
    private fun captionTask(
        position: Int,
        holder: ViewHolder,
        tvCaption: SocialTextView
    ) {
        val caption = itemList[position].caption
        if(caption == null || caption.isEmpty()){
            holder.tvCaption?.hide()
            holder.clTranslate?.hide()
        }else {
            holder.tvCaption?.show()
            showCaption(holder.tvCaption, itemList[position].caption!!)

        }
    }

    /**
     * All three views and the like icon are required with !!. What is written into them, and when,
     * is decided by the FanListInterface implementation.
     */
    private fun countTotalLikeComment(
        position: Int,
        holder: ViewHolder
    ) {
        Log.e("LIKE", "countTotalLike: ${itemList[position].likes}")

        fanListInterface.countTotalLikeCommentRealTime(
            itemList[position].id!!,
            holder.tvLikesCounter!!,
            position, holder.ivLikeBtn!!, holder.tvComment!!
        )
    }

    /**
     * Loads the owner's avatar fitted and centred, with the round user drawable as both
     * placeholder and error image. A missing or empty URL shows that drawable directly.
     */
    private fun setPostOwnerProfilePic(
        holder: ViewHolder,
        position: Int
    ) {
        if (holder.ivImage != null) {
            val profileImg = itemList[position].userProfileImage
            if (profileImg != null && profileImg.isNotEmpty()) {
                Picasso.get().load(profileImg.updateUrl()).fit().placeholder(R.drawable.ic_user_round)
                    .error(R.drawable.ic_user_round)
                    .centerInside()
                    .into(holder.ivImage)
            } else Picasso.get().load(R.drawable.ic_user_round).fit()
                .centerInside().into(holder.ivImage)
        }

    }

    /**
     * Reads the signed-in user's image from preferences. When it is empty nothing is loaded, so
     * the view keeps whatever image it already had.
     */
    private fun setMyProfilePicInCommentSection(
        holder: ViewHolder,
    ) {
        val myProfile_image = SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE, "")
        if (myProfile_image.isNotEmpty()) {
            Picasso.get().load(myProfile_image.updateUrl()).fit().placeholder(R.drawable.ic_user_round)
                .error(R.drawable.ic_user_round)
                .centerInside()
                .into(holder.commentProfileTop)
        }

    }

    /**
     * Both slots are hidden first so that a recycled row never keeps another post's comments.
     * Comment index 1 fills the second slot and index 0 fills the first, each only when its
     * username is non-null.
     */
    private fun topCommentsTask(
        position: Int,
        holder: ViewHolder, from: String
    ) {
        Log.e("TAG", "deleteTopComment: ${Gson().toJson(itemList[position].commentFav)}")
        holder.postBestComment1?.visibility = View.GONE
        holder.postBestComment2?.visibility = View.GONE
        if (itemList[position].commentFav != null) {

            if (itemList[position].commentFav!!.size > 1) {
                if (itemList[position].commentFav!![1].username != null) {
                    showTopComment(holder.postBestComment2, itemList[position].commentFav!![1])
                }
                Log.d("BANGLA", "topCommentsTask: if")
            }
            if (itemList[position].commentFav!![0].username != null) {
                showTopComment(holder.postBestComment1, itemList[position].commentFav!![0])
                Log.d("BANGLA", "topCommentsTask: if 2")
            }
        } else {
            holder.postBestComment1?.visibility = View.GONE
            holder.postBestComment2?.visibility = View.GONE
        }
    }

    /**
     * Every row's comment box shares the one mention adapter held by MainActivity. If no instance
     * exists, null is passed.
     */
    private fun mentiontask(
        holder: ViewHolder,
        position: Int
    ) {
        holder.editTextComment?.setMentionAdapter(MainActivity.getInstance()?.mentionableAdapter)
    }

    /**
     * Unlike floatBtn, this tap changes nothing on screen right away. The row updates only after
     * addRemoveLike gets its reply.
     */
    private fun loveBtnTask(
        holder: ViewHolder,
        position: Int
    ) {
        holder.ivLikeBtn?.setOnClickListener {
            if (itemList[position].id in pendingLikePostIds) return@setOnClickListener
            val totalLikes: Int = itemList[position].likes!!.toInt()
            addRemoveLike(
                itemList[position].id,
                itemList[position].isLiked,
                position,
                totalLikes
            )
        }
    }

    /**
     * Joins the lowercased username and the comment with a space. Above 90 characters the first 90
     * are HTML-escaped, followed by "..." and the bold show-more label, and the whole is parsed as
     * HTML. For a 100-character join, 90 characters remain visible. On API 24 and later the
     * compact flag is passed, and older versions use the single-argument call.
     */
    private fun showNewTopComment(tv: SocialTextView, username: String, comment: String) {
        tv.visibility = View.VISIBLE
        if (("${username.lowercase(Locale.getDefault())} ${comment}").length > 90) {
            val html =
                "<!DOCTYPE html><html><body><b>${context.getString(R.string.show_more_action_text)}</b></body></html>"
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                tv.text =
                    Html.fromHtml(
                        "${
                            TextUtils.htmlEncode(("${username.lowercase(Locale.getDefault())} ${comment}").substring(
                                0,
                                90
                            ))
                        }..." + html, Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                tv.text =
                    Html.fromHtml(
                        "${
                            TextUtils.htmlEncode(("${username.lowercase(Locale.getDefault())} ${comment}").substring(
                                0,
                                90
                            ))
                        }..." + html
                    )
            }
        } else {

            tv.text = "${
                (username.lowercase(Locale.getDefault()))
            } ${comment}"

        }
        // The displayed text, which may be the truncated form, is scanned for link words, and its
        // first username.length characters are made bold.
        val caption: CharSequence = tv.text
        setMentions(caption.toString(), tv, username)

        // A mention link strips its leading '@' and opens that user's profile through
        // MainActivity. A text link toggles between the full and the cut text.
        tv.setLinkClickListener(object : SocialTextView.LinkClickListener {
            override fun onLinkClicked(linkType: LinkedType, matchedText: String) {
                when (linkType) {
                    LinkedType.MENTION -> {
                        val captionNew: String = matchedText.substring(1)
                        Log.e("mentioned_username", "onLinkClicked: $captionNew")
                        MainActivity.mainActivity
                            ?.getSingleUserProfile(
                                "abcd",
                                matchedText.substring(1),
                                1
                            )
                    }
                    LinkedType.TEXT -> {
                        if (matchedText == context.getString(R.string.show_action_text)) {
                            // Rebuilds the name followed by the shown text and takes whatever
                            // comes after the last show word. If that is the more word, the full
                            // text is shown with the show-less label. If it is the less word, the
                            // text is cut again, but only when it exceeds 90 characters.
                            val activityString = "${
                                (username.lowercase(Locale.getDefault()))
                            } ${tv.text}"
                            val indexData: Int =
                                activityString.lastIndexOf(context.getString(R.string.show_action_text))
                            val secondhalf: String = activityString.substring(
                                indexData + context.getString(R.string.show_action_text).length,
                                activityString.length
                            ).trim()
                            if (secondhalf == context.getString(R.string.more_action_text)) {
                                tv.text = "${
                                    (username.lowercase(Locale.getDefault()))
                                } ${comment} ${context.getString(R.string.show_less_action_text)}"
                            } else {
                                if (secondhalf == context.getString(R.string.less_action_text)) {
                                    if (("${username.lowercase(Locale.getDefault())} ${comment}").length > 90) {
                                        val html =
                                            "<!DOCTYPE html><html><body><b>${context.getString(R.string.show_more_action_text)}</b></body></html>"
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                            tv.text =
                                                Html.fromHtml(
                                                    "${
                                                        TextUtils.htmlEncode(("${username.lowercase(Locale.getDefault())} ${comment}").substring(
                                                            0,
                                                            90
                                                        ))
                                                    }..." + html, Html.FROM_HTML_MODE_COMPACT
                                                )
                                        } else {
                                            tv.text =
                                                Html.fromHtml(
                                                    "${
                                                        TextUtils.htmlEncode(("${username.lowercase(Locale.getDefault())} ${comment}").substring(
                                                            0,
                                                            90
                                                        ))
                                                    }..." + html
                                                )
                                        }
                                    }
                                }
                            }
                        } else if (matchedText == context.getString(R.string.more_action_text)) {
                            // A tap on the more word alone expands the text the same way a tap on
                            // the show word followed by more does.
                            tv.text = "${
                                (username.lowercase(Locale.getDefault()))
                            } ${comment} ${context.getString(R.string.show_less_action_text)}"
                        } else if (matchedText == context.getString(R.string.less_action_text)) {
                            // A tap on the less word cuts the text back to 90 characters only when
                            // the joined text is longer than 90. Otherwise the text is left as it
                            // is.
                            if (("${username.lowercase(Locale.getDefault())} ${comment}").length > 90) {
                                val html =
                                    "<!DOCTYPE html><html><body><b>${context.getString(R.string.show_more_action_text)}</b></body></html>"
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    tv.text =
                                        Html.fromHtml(
                                            "${
                                                TextUtils.htmlEncode(("${username.lowercase(Locale.getDefault())} ${comment}").substring(
                                                    0,
                                                    90
                                                ))
                                            }..." + html, Html.FROM_HTML_MODE_COMPACT
                                        )
                                } else {
                                    tv.text =
                                        Html.fromHtml(
                                            "${
                                                TextUtils.htmlEncode(("${username.lowercase(Locale.getDefault())} ${comment}").substring(
                                                    0,
                                                    90
                                                ))
                                            }..." + html
                                        )
                                }
                            }
                        }
                        // Setting new text drops the earlier bold span and link words, so they are
                        // applied again to whatever text is now shown.
                        val captionNew: CharSequence = tv.text
                        setMentions(captionNew.toString(), tv, username)
                    }
                    else -> {}
                }
            }
        })

    }

    /**
     * Works like showNewTopComment but takes the name and text from a Comment. The username must
     * be non-null, because it is dereferenced with !! for the bold span. topCommentsTask checks
     * this before calling.
     */
    private fun showTopComment(postBestComment: SocialTextView?, topCommentModel: UserGallery.Comment) {
        postBestComment?.visibility = View.VISIBLE
        // A null comment field is interpolated as text into the joined string and counts toward
        // the 90-character limit.
        if (("${topCommentModel.username?.lowercase(Locale.getDefault())} ${topCommentModel.comment}").length > 90) {
            val html =
                "<!DOCTYPE html><html><body><b>${context.getString(R.string.show_more_action_text)}</b></body></html>"
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                postBestComment?.text =
                    Html.fromHtml(
                        "${
                            TextUtils.htmlEncode(("${topCommentModel.username?.lowercase(Locale.getDefault())} ${topCommentModel.comment}").substring(
                                0,
                                90
                            ))
                        }..." + html, Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                postBestComment?.text =
                    Html.fromHtml(
                        "${
                            TextUtils.htmlEncode(("${topCommentModel.username?.lowercase(Locale.getDefault())} ${topCommentModel.comment}").substring(
                                0,
                                90
                            ))
                        }..." + html
                    )
            }
        } else {

            postBestComment?.text = "${
                (topCommentModel.username?.lowercase(Locale.getDefault()))
            } ${topCommentModel.comment}"

        }
        val caption: CharSequence = postBestComment?.text!!
        setMentions(caption.toString(), postBestComment, topCommentModel.username!!)

        postBestComment.setLinkClickListener(object : SocialTextView.LinkClickListener {
            override fun onLinkClicked(linkType: LinkedType, matchedText: String) {
                when (linkType) {
                    LinkedType.MENTION -> {
                        val captionNew: String = matchedText.substring(1)
                        Log.e("mentioned_username", "onLinkClicked: $captionNew")
                        MainActivity.mainActivity
                            ?.getSingleUserProfile(
                                "abcd",
                                matchedText.substring(1),
                                1
                            )
                    }
                    LinkedType.TEXT -> {
                        if (matchedText == context.getString(R.string.show_action_text)) {
                            val activityString = "${
                                (topCommentModel.username?.lowercase(Locale.getDefault()))
                            } ${postBestComment.text}"
                            val indexData: Int =
                                activityString.lastIndexOf(context.getString(R.string.show_action_text))
                            val secondhalf: String = activityString.substring(
                                indexData + context.getString(R.string.show_action_text).length,
                                activityString.length
                            ).trim()
                            if (secondhalf == context.getString(R.string.more_action_text)) {
                                postBestComment.text = "${
                                    (topCommentModel.username?.lowercase(Locale.getDefault()))
                                } ${topCommentModel.comment} ${context.getString(R.string.show_less_action_text)}"
                            } else {
                                if (secondhalf == context.getString(R.string.less_action_text)) {
                                    if (("${topCommentModel.username?.lowercase(Locale.getDefault())} ${topCommentModel.comment}").length > 90) {
                                        val html =
                                            "<!DOCTYPE html><html><body><b>${context.getString(R.string.show_more_action_text)}</b></body></html>"
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                            postBestComment.text =
                                                Html.fromHtml(
                                                    "${
                                                        TextUtils.htmlEncode(("${topCommentModel.username?.lowercase(Locale.getDefault())} ${topCommentModel.comment}").substring(
                                                            0,
                                                            90
                                                        ))
                                                    }..." + html, Html.FROM_HTML_MODE_COMPACT
                                                )
                                        } else {
                                            postBestComment.text =
                                                Html.fromHtml(
                                                    "${
                                                        TextUtils.htmlEncode(("${topCommentModel.username?.lowercase(Locale.getDefault())} ${topCommentModel.comment}").substring(
                                                            0,
                                                            90
                                                        ))
                                                    }..." + html
                                                )
                                        }
                                    }
                                }
                            }
                        } else if (matchedText == context.getString(R.string.more_action_text)) {
                            postBestComment.text = "${
                                (topCommentModel.username?.lowercase(Locale.getDefault()))
                            } ${topCommentModel.comment} ${context.getString(R.string.show_less_action_text)}"
                        } else if (matchedText == context.getString(R.string.less_action_text)) {
                            if (("${topCommentModel.username?.lowercase(Locale.getDefault())} ${topCommentModel.comment}").length > 90) {
                                val html =
                                    "<!DOCTYPE html><html><body><b>${context.getString(R.string.show_more_action_text)}</b></body></html>"
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    postBestComment.text =
                                        Html.fromHtml(
                                            "${
                                                TextUtils.htmlEncode(("${topCommentModel.username?.lowercase(Locale.getDefault())} ${topCommentModel.comment}").substring(
                                                    0,
                                                    90
                                                ))
                                            }..." + html, Html.FROM_HTML_MODE_COMPACT
                                        )
                                } else {
                                    postBestComment.text =
                                        Html.fromHtml(
                                            "${
                                                TextUtils.htmlEncode(("${topCommentModel.username?.lowercase(Locale.getDefault())} ${topCommentModel.comment}").substring(
                                                    0,
                                                    90
                                                ))
                                            }..." + html
                                        )
                                }
                            }
                        }
                        val captionNew: CharSequence = postBestComment.text
                        setMentions(captionNew.toString(), postBestComment, topCommentModel.username!!)
                    }
                    else -> {}
                }
            }
        })
    }


    /**
     * Applies the same 90-character cut as the comments, but to the caption alone and with no bold
     * name. captionTv must be non-null, since setMentions receives it with !!.
     */
    private fun showCaption(captionTv: SocialTextView?, caption: String) {
        captionTv?.visibility = View.VISIBLE
        if (caption.length > 90) {
            val html = "<!DOCTYPE html><html><body><b>${context.getString(R.string.show_more_action_text)}</b></body></html>"
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                captionTv?.setText(
                    Html.fromHtml(
                        "${TextUtils.htmlEncode(caption.substring(0, 90))}..." + html, Html.FROM_HTML_MODE_COMPACT))
            } else captionTv?.setText(Html.fromHtml("${TextUtils.htmlEncode(caption.substring(0, 90))}..." + html))
        } else {
            captionTv?.setText(caption)
        }

        val captionText = captionTv?.text.toString()
        setMentions(captionText, captionTv!!)

        captionTv.setLinkClickListener(object : SocialTextView.LinkClickListener{
            override fun onLinkClicked(linkType: LinkedType, matchedText: String) {
                when (linkType) {
                    LinkedType.MENTION -> {

                        MainActivity.mainActivity?.getSingleUserProfile("abcd", matchedText.substring(1), 1)
                    }
                    LinkedType.TEXT -> {
                        if (matchedText == context.getString(R.string.show_action_text)) {
                            // The label is looked up in the text currently displayed, after its
                            // last show word.
                            val shownText = captionTv.text.toString()
                            val indexData = shownText
                                .lastIndexOf(context.getString(R.string.show_action_text))
                            val secondhalf = shownText.substring(indexData + context.getString(R.string.show_action_text).length, shownText.length).trim()
                            if (secondhalf == context.getString(R.string.more_action_text)) {
                                // Expanding appends the show-less label to the full caption, so
                                // the next show tap finds the less word after it.
                                captionTv.text =
                                    "$caption ${context.getString(R.string.show_less_action_text)}"
                            } else if (secondhalf == context.getString(R.string.less_action_text)) {
                                // Collapsing happens only for captions longer than 90 characters.
                                // A shorter caption keeps its expanded text.
                                if (caption.length > 90) {
                                    val html = "<!DOCTYPE html><html><body><b>${context.getString(R.string.show_more_action_text)}</b></body></html>"
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                        captionTv.text = Html.fromHtml("${TextUtils.htmlEncode(caption.substring(0, 90))}..." + html, Html.FROM_HTML_MODE_COMPACT)
                                    } else captionTv.text = Html.fromHtml("${TextUtils.htmlEncode(caption.substring(0, 90))}..." + html)
                                }
                            }
                        } else if (matchedText == context.getString(R.string.more_action_text)) {
                            captionTv.text = "$caption ${context.getString(R.string.show_less_action_text)}"
                        } else if (matchedText == context.getString(R.string.less_action_text)) {
                            if (caption.length > 90) {
                                val html = "<!DOCTYPE html><html><body><b>${context.getString(R.string.show_more_action_text)}</b></body></html>"
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    captionTv.text = Html.fromHtml("${TextUtils.htmlEncode(caption.substring(0, 90))}..." + html, Html.FROM_HTML_MODE_COMPACT)
                                } else captionTv.text = Html.fromHtml("${TextUtils.htmlEncode(caption.substring(0, 90))}..." + html)
                            }
                        }
                        // The link words are applied again because the text object was replaced
                        // above.
                        setMentions(captionTv.text.toString(), captionTv)
                    }
                    else -> {}
                }
            }

        })
    }


    /**
     * Sends the comment with the user id from preferences and the post id. Mentions are joined
     * with commas, so ["ann", "bo"] becomes "ann,bo" once the trailing comma is cut. The
     * mention_username key is sent only when at least one mention was found.
     */
    private fun addComments(
        holder: ViewHolder,
        position: Int,
        postId: String,
        comment: String,
        mentionedUserList: List<String>
    ) {

        val map: HashMap<String, Any> = HashMap()
        SPManager.SPManager(context)
        map["firebaseId"] = SPManager.getSpUserId()
        map["comment"] = comment
        map["postId"] = postId

        val builder = StringBuilder()
        for (s in mentionedUserList) {
            builder.append(s)
            builder.append(",")
        }
        if (mentionedUserList.isNotEmpty()) {
            val commaSeparatedString: String =
                builder.substring(0, builder.length - 1)
            map["mention_username"] = commaSeparatedString
        }

        // The value from Helper.printKeyHash is the first argument here, as it is for every API
        // call in this adapter.
        AppApplication.apiManager?.addUserComments(
            Helper.printKeyHash(context)!!,
            map,
            object : Callback<ResponseCodeModel> {
                // On failure, as on an error status, only the wait dialog is closed. The typed text
                // has already been cleared.
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    Helper.hideDialog()
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>
                ) {
                    // On success the stored count goes up by one, for example "4" to "5", and the
                    // label is rebuilt. The server's responseMsg is used as the new comment's id
                    // and must be non-null, and the new comment is placed into the top slots.
                    if (response.isSuccessful) {
                        itemList[position].comments =
                            (itemList[position].comments?.toInt()?.plus(1)).toString()
                        countTotalComments(holder, position)
                        Log.e("TAG", "teette1: ${response.body()!!.result}")

                        Log.e("TAG", "deleteTopComment: ${response.body()!!.responseMsg}")
                        Log.e("TAG", "deleteTopComment: ${Gson().toJson(response.body())}")

                        showTopCommentsRealtime(
                            position,
                            comment, holder,
                            response.body()!!.responseMsg!!
                        )
                        Toast.makeText(
                            context,
                            context.getString(R.string.toast_coment_send_successfully),
                            Toast.LENGTH_SHORT
                        ).show()
                        Helper.hideDialog()

                    } else Helper.hideDialog()
                }
            })
    }

    /**
     * With no stored top comments, the user's own comment becomes the first and only one. With
     * exactly one, the existing comment stays in slot 1 and the new one is added to slot 2. With
     * two or more, nothing changes on screen.
     */
    private fun showTopCommentsRealtime(
        position: Int,
        comment: String,
        holder: ViewHolder,
        commentId: String
    ) {
        if (itemList[position].commentFav == null) {
            itemList[position].commentFav =
                listOf<UserGallery.Comment>(UserGallery.Comment().apply {
                    // The name comes from preferences, so the new top comment carries the
                    // signed-in user's username.
                    username = SPManager.getStringValueFromPref(SPManager.SP_USERNAME)
                    this.comment = comment
                    this.id = commentId
                })

            showNewTopComment(
                holder?.postBestComment1!!,
                SPManager.getStringValueFromPref(SPManager.SP_USERNAME), comment
            )
        } else if (itemList[position].commentFav!!.size == 1) {
            showNewTopComment(
                holder.postBestComment1!!,
                itemList[position].commentFav!![0].username!!,
                itemList[position].commentFav!![0].comment!!
            )
            itemList[position].commentFav = itemList[position].commentFav!!.toMutableList().apply {
                add(UserGallery.Comment().apply {
                    username = SPManager.getStringValueFromPref(SPManager.SP_USERNAME)
                    this.comment = comment
                    this.id = commentId
                })
            }
            showNewTopComment(
                holder.postBestComment2!!,
                SPManager.getStringValueFromPref(SPManager.SP_USERNAME), comment
            )
        }
    }


    /**
     * Shows the report reasons. The chosen title and the post details are handed to
     * Util.reportUser.
     */
    private fun sendReport(v: View, message: String) {
        val popupMenu = PopupMenu(v.context, v)
        val inflater: MenuInflater = popupMenu.menuInflater
        inflater.inflate(R.menu.menu_report, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { item ->
            Util.reportUser(v.context, item?.title.toString(), message)

            true
        }
        popupMenu.show()
    }

    /**
     * Opens a dialog with the current caption filled in. Saving hides the dialog and sends the
     * edited text through updateCaption.
     */
    private fun showCaption(
        context: Context,
        caption: String?,
        postId: String?,
        firebaseId: String?,
        position: Int
    ) {
        val dialog = Dialog(context, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_save_city)
        dialog.show()


        dialog.findViewById<TextView>(R.id.btnSaveQuote).setOnClickListener {


            dialog.hide()


            updateCaption(
                context, dialog.findViewById<EditText>(R.id.etQuote).text.toString(),
                postId, firebaseId, position
            )
        }
        dialog.findViewById<EditText>(R.id.etQuote).setText(caption)
    }

    /**
     * firebaseId and postId are required with !!. On success the caption is stored in itemList and
     * the row is rebound. A failure closes the dialog and shows a toast, while an unsuccessful
     * status only closes the dialog.
     */
    private fun updateCaption(
        context: Context,
       captionUpdated: String,
        postId: String?,
        firebaseId: String?,
        position: Int
    ) {


        val map: HashMap<String, Any> = HashMap()
        map["firebaseId"] = firebaseId!!
        map["id"] = postId!!
        map["caption"] = captionUpdated

        val message = context.getString(R.string.message_updating_caption)

        Helper.showDialog(message, context)


       AppApplication.apiManager?.updateCaption(Helper.printKeyHash(context)!!, map, object : Callback<ResponseCodeModel> {
           override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
               Helper.hideDialog()
               Helper.toastCustom(context, context.getString(R.string.something_went_wrong))
           }

           override fun onResponse(
               call: Call<ResponseCodeModel>,
               response: Response<ResponseCodeModel>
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
     * The signed-in user's own posts get the own-post menu with the first item renamed to edit.
     * Other posts get the normal menu with the first item renamed to report.
     */
    private fun showPopupMore(v: View, position: Int, firebaseId: String?) {
        val popupMenu = PopupMenu(v.context, v)
        val inflater: MenuInflater = popupMenu.menuInflater


        Log.e("adapter", "showPopupMore: fanlist $firebaseId     == >   ${SPManager.getSpUserId()}")
        if (firebaseId == SPManager.getSpUserId()) {
            inflater.inflate(
                R.menu.menu_gallery_more_own, popupMenu.menu)
            popupMenu.menu.getItem(0).title = context.getString(R.string.edit)
        } else {
            inflater.inflate(R.menu.menu_gallery_more, popupMenu.menu)
            popupMenu.menu.getItem(0).title = context.getString(R.string.report)
        }





        // These values are read when the menu opens, and a null caption becomes an empty string.
        // Taps are matched by comparing item titles with string resources, so the menu titles must
        // equal those strings.
        val userName = itemList[position].username
        val postId = itemList[position].id
        val caption = itemList[position].caption ?: ""
        popupMenu.setOnMenuItemClickListener { item ->
            if (item?.title.toString() == v.context.getString(R.string.report)) {
                // The report text has three lines, for example "User Id = X", "Username = Y" and
                // "PostId = Z".
                val message =
                    "User Id = " + firebaseId + "\nUsername = " + userName + "\nPostId = " + postId
                Log.e("detail", "showpopup: adapter$message")
                sendReport(v, message)
            } else {
                if (item?.title.toString() == v.context.getString(R.string.edit)) {
                    openEditCaption(caption, itemList[position].id, itemList[position].filepath?.updateUrl(), firebaseId)
                } else {
                    if (item?.title.toString() == v.context.getString(R.string.share)) {
                        // Sharing requires the post's id, type and file path to be non-null.
                        if (itemList.isNotEmpty()) showSearchFriendsListDialog(
                            v.context,
                            position,
                            caption,
                            itemList[position].id!!,
                            itemList[position].type!!,
                            itemList[position].filepath?.updateUrl()!!
                        )
                    }else

                    if (item?.title.toString() == context!!.getString(R.string.deletee)){
                        // Popup Delete Post
                        val deletePostDialog = Dialog(context)
                        // The dialog cannot be dismissed by back or by an outside tap. Only the
                        // two buttons close it, and only the yes button deletes.
                        deletePostDialog.setContentView(R.layout.dialog_delete_post)
                        val window = deletePostDialog.window!!
                        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        deletePostDialog.setCanceledOnTouchOutside(false)
                        deletePostDialog.setCancelable(false)

                        val noButton = deletePostDialog.findViewById<MaterialButton>(R.id.noButton)
                        val yesButton = deletePostDialog.findViewById<MaterialButton>(R.id.yesButton)
                        noButton.setOnClickListener {
                            deletePostDialog.dismiss()
                        }
                        yesButton.setOnClickListener {
                            deletePostDialog.dismiss()
                            detelePost(postId!!, firebaseId!! ,position)
                        }
                        deletePostDialog.show()
                    }

                }
            }
            true
        }
        popupMenu.show()
    }




    /**
     * Sends the post id, caption, file URL and firebaseId to EditCaptionActivity, plus
     * "from_fanlist" set to "yes". The edit result is not handled here.
     */
    private fun openEditCaption(caption: String?, postId: String?, filepath: String?, firebaseId: String?) {
        val intent = Intent(context, EditCaptionActivity::class.java)

        intent!!.putExtra("postId", postId)
        intent.putExtra("caption", caption)
        intent.putExtra("filepath", filepath?.updateUrl())
        intent.putExtra("firebaseId", firebaseId)
        intent.putExtra("from_fanlist", "yes")
        context.startActivity(intent)
    }


    /**
     * On success the row at position is removed and every row is rebound. The toast shows the
     * server's responseMsg, which must be non-null. Any other outcome shows the generic error
     * toast.
     */
    private fun detelePost(postId: String, firebaseId: String, position: Int) {
        Helper.showDialog(context.getString(R.string.please_wait), context)
        val map: HashMap<String, String> = HashMap()
        SPManager.SPManager(context)
        map["firebaseId"] = firebaseId
        map["postId"] = postId
        AppApplication.apiManager?.deletePost(
            Helper.printKeyHash(context)!!,
            map,
            object : Callback<ResponseCodeModel?> {
                override fun onFailure(call: Call<ResponseCodeModel?>, t: Throwable) {
                    Helper.hideDialog()
                    Helper.toastCustom(context, context.getString(R.string.something_went_wrong))
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel?>,
                    response: Response<ResponseCodeModel?>
                ) {
                    if (response.isSuccessful) {
                        itemList.removeAt(position)
                        notifyDataSetChanged()
                        val responseMsg = response.body()?.responseMsg!!
                        Helper.toastCustom(context, responseMsg)
                        Helper.hideDialog()
                    } else {
                        Helper.hideDialog()
                        Helper.toastCustom(context, context.getString(R.string.something_went_wrong))
                    }
                }
            })
    }



    /**
     * Lets the user pick friends to receive the post in chat, or share it outside the app. The
     * block-filtered friend list is used once the block list has loaded; otherwise the full list is
     * used, and an empty-state text is shown when the friend list is empty.
     */
    private fun showSearchFriendsListDialog(
        context: Context?,
        position: Int,
        caption: String,
        postId: String,
        postType: String,
        filepath: String ) {
        val bottomSheetDialog = BottomSheetDialog(context!!, R.style.Theme_Dialog)
        // The text watcher uses adapter, which is assigned further down in this method. Typing
        // cannot reach afterTextChanged until this method has returned on the main thread.
        lateinit var adapter: UserListAdapter
        bottomSheetDialog.setContentView(R.layout.dialog_friends)

        val window = bottomSheetDialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        bottomSheetDialog.show()

        bottomSheetDialog.findViewById<EditText>(R.id.editTextFriends)!!.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    adapter.filter.filter(s)
                }
            }
        )
        // Starts the system share flow for the post at position, using the model's raw file path.
        bottomSheetDialog.findViewById<LinearLayout>(R.id.linear2)!!.setOnClickListener {
            showAndroidShareDialog(
                context,
                caption, itemList[position].id!!,
                itemList[position].type!!,
                itemList[position].filepath!!
            )
        }
        bottomSheetDialog.findViewById<RecyclerView>(R.id.rvFanlist)!!
            .setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        // Any touch on a friend item closes the sheet.
        val itemListener = ItemTouchListener { _, _ -> bottomSheetDialog.dismiss() }
        adapter = UserListAdapter(context, 0, itemListener, null,  true)
        // Filters again now, so friends that loaded after the block snapshot are excluded as well.
        blockedUserIds?.let { filterByBlocked(it) }
        if (blockedUserIds.isNullOrEmpty()) {
            if (itemListFanslist.isEmpty()) {
                bottomSheetDialog.findViewById<TextView>(R.id.textView)!!.visibility = View.VISIBLE
                bottomSheetDialog.findViewById<RecyclerView>(R.id.rvFanlist)!!.visibility = View.GONE
            } else {
                adapter.setItems(itemListFanslist)
                adapter.filter.filter("")
                bottomSheetDialog.findViewById<TextView>(R.id.textView)!!.visibility = View.GONE
                bottomSheetDialog.findViewById<RecyclerView>(R.id.rvFanlist)!!.visibility =
                    View.VISIBLE
            }
        } else {
            adapter.setItems(itemListFilteredBlockedFanslist)
            adapter.filter.filter("")
            bottomSheetDialog.findViewById<TextView>(R.id.textView)!!.visibility = View.GONE
            bottomSheetDialog.findViewById<RecyclerView>(R.id.rvFanlist)!!.visibility = View.VISIBLE
        }

        bottomSheetDialog.findViewById<RecyclerView>(R.id.rvFanlist)!!.adapter = adapter
        // An empty full friend list shows the empty text, even when the filtered branch above hid
        // it.
        if (itemListFanslist.size == 0) bottomSheetDialog.findViewById<TextView>(R.id.textView)!!
            .visibility = View.VISIBLE
        bottomSheetDialog.findViewById<TextView>(R.id.textViewShare)!!
            .setOnClickListener {
                // Each selected friend gets one chat message. The chat id joins the two user ids
                // in string order, so both sides get the same id. For example, "b7" and "a3" give
                // "a3b7".
                val userFriends: MutableList<UserFriend>? =
                    adapter.getSelectedFriends() as MutableList<UserFriend>?
                if (userFriends != null) if (userFriends.isNotEmpty()) {
                    val size = userFriends.size
                    if (size > 0) {
                        for (i in 0 until size) {
                            val myId = SPManager.getSpUserId()
                            val friendId = userFriends[i].friendId!!
                            val chatId = if (myId < friendId) myId + friendId else friendId + myId
                            // Falls back to the username when the friend has no full name.
                            var name = userFriends[i].fullname
                            if (name.isNullOrEmpty()) {
                                name = userFriends[i].username
                            }

                            var postTypeNew = itemList[position].type

                            // Type "0" is sent as "image" and "1" as "video". Any other type is
                            // passed through unchanged.
                            if(postTypeNew == "0") postTypeNew =  "image"
                            else if(postTypeNew == "1")  postTypeNew =  "video"

                            // The fields are joined with commas in this order: owner username,
                            // owner image, caption, post id, type, type word, country. An example
                            // is "ann,img,hi,42,0,image,Peru".
                            val message: String = "${itemList[position].username},${itemList[position].userProfileImage},$caption,$postId,$postType,$postTypeNew,${itemList[position]!!.country}"
                            val filePath = userFriends[i].userProfileImage
                            // Type 6 with media set marks a shared post. The post's file URL
                            // becomes fileUrl, and the friend's profile image and name go to the
                            // local chat list.
                            sendMessage(
                                context,
                                message,
                                true,
                                6,
                                filepath,
                                "",
                                chatId,
                                friendId,
                                name,
                                myId,
                                filePath
                            )
                        }
                    }
                }
                // The sheet closes even when no friend was selected.
                bottomSheetDialog.dismiss()
            }
    }

    /**
     * Reads the block node under the signed-in user's id once. An absent node has a null value,
     * whose toString is "null", so blockedUserIds is then non-empty.
     */
    private fun getFirebaseBlockedId() {
        val database = FirebaseDatabase.getInstance()
        val userBlockedNode =
            database.reference.child(MainActivity.FIREBASE_CHAT_BLOCK_NODE).child(SPManager.getSpUserId())
        userBlockedNode?.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.d("onDataChange", "onDataChange")
                val messages: String = dataSnapshot.value.toString()
                blockedUserIds = messages
                // Filters right away with whatever friends have loaded so far.
                filterByBlocked(messages)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.d("onCancelled", "onCancelled")
            }
        })
    }

    /**
     * A friend is dropped when its friendId occurs anywhere in the raw block text. For example, a
     * text containing "a3" drops friend "a3". friendId is dereferenced with !!.
     */
    private fun filterByBlocked(messages: String) {
        // An empty snapshot text leaves the filtered list as it was. The share dialog filters again
        // when it opens, so friends loaded after the snapshot are filtered too.
        if (messages.isNotEmpty()) {
            itemListFilteredBlockedFanslist = ArrayList()
            for (i in itemListFanslist) {
                val friendId = i.friendId!!
                if (!messages.contains(friendId)) {
                    itemListFilteredBlockedFanslist.add(i)
                }
            }
        }
    }

    /**
     * Builds one ChatModel keyed by the current millisecond, saves it locally with localFilePath,
     * writes it to Firebase under the chat node, chat id and timestamp, then sends a push request
     * and updates the local chat list.
     */
    private fun sendMessage(
        context: Context?,
        message: String,
        isMediaAvailable: Boolean,
        type: Int,
        fileUrl: String?,
        localFilePath: String,
        chatId: String,
        receiverId: String,
        userDisplayName: String?,
        spUserId: String,
        userProfileImage: String?
    ) {
        val chatModel = ChatModel()
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val currentTimeMillis = cal.getTimeInMillis()
        chatModel.chatId = chatId
        chatModel.senderId = spUserId
        chatModel.receiverId = receiverId
        chatModel.timestamp = currentTimeMillis.toString()
        chatModel.fileUrl = fileUrl
        chatModel.message = message
        chatModel.isMediaAvailable = isMediaAvailable
        chatModel.type = type
        val firebaseDatabase =
            FirebaseDatabase.getInstance()
        val databaseReference: DatabaseReference =
            firebaseDatabase.getReference(MainActivity.FIREBASE_CHAT_NODE)

        // When the first write completes without error, the model is marked sent, written again to
        // the same key, saved locally again, and any open chat screen is refreshed.
        databaseReference.child(chatId).child(currentTimeMillis.toString()).setValue(
            chatModel
        ) { error: DatabaseError?, _: DatabaseReference ->
            if (error == null) {
                chatModel.isSent = true
                firebaseDatabase.getReference(MainActivity.FIREBASE_CHAT_NODE).child(chatId)
                    .child(currentTimeMillis.toString()).setValue(chatModel)
                ChattingActivity.adapter?.notifyDataSetChanged()
                chatModel.save()
            }
        }
        chatModel.localFilePath = localFilePath
        chatModel.save()

        // The push request goes to the receiver's firebaseId, with the sender's username from
        // preferences as title. Both its reply and its failure are ignored.
        val postData: HashMap<String, String> = HashMap()
        postData["firebaseId"] = receiverId

        postData["message"] = chatModel.message
        postData["chatId"] = chatId
        postData["senderId"] = chatModel.senderId
        postData["receiverId"] = chatModel.receiverId
        postData["timestamp"] = chatModel.timestamp
        postData["fileUrl"] = chatModel.fileUrl
        postData["isMediaAvailable"] = chatModel.isMediaAvailable.toString()
        postData["type"] = chatModel.type.toString()
        postData["title"] = SPManager.getStringValueFromPref(SPManager.SP_USERNAME, "")
        val apiManager: ApiManager? = ApiManager.apiManager
        apiManager?.sendPushChat(
            Helper.printKeyHash(context)!!,
            postData,
            object : Callback<ResponseCodeModel> {
                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>
                ) {
                }

                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                }
            })
        DbHelper.addChatList(
            receiverId,
            chatModel.message,
            chatModel.timestamp,
            userProfileImage,
            true,
            userDisplayName,
            chatId,
            chatModel.type
        )
    }
    /**
     * Loads the post image as a bitmap through Glide and inserts it into MediaStore under a name
     * ending in the current time. It then shares that URI together with the caption and a text
     * line through the system chooser. If loading fails, a toast appears and no share sheet opens.
     */
    private fun showAndroidShareDialog(
        context: Context,
        caption: String?,
        postId: String,
        postType: String,
        filepath: String) {

        Glide.with(context)
            .asBitmap()
            .load(filepath.updateUrl())
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    icon: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    val times = System.currentTimeMillis().toString()
                    val text = "$caption\nhttps://play.google.com/store/apps/details?id=com.melvetra.gotcha&hl=en"

                    val bytes = ByteArrayOutputStream()
                    icon.compress(Bitmap.CompressFormat.PNG, 100, bytes as OutputStream)
                    val path = MediaStore.Images.Media.insertImage(
                        context.contentResolver,
                        icon,
                        "profilePic$times",
                        null
                    )
                    val uri = Uri.parse(path)
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.putExtra(Intent.EXTRA_TEXT, text)
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)))
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    Toast.makeText(context, context.resources.getString(R.string.image_load_failed_please_check_internet), Toast.LENGTH_SHORT).show()
                    super.onLoadFailed(errorDrawable)
                }
            })



    }



    /**
     * The layout depends on isSpan3Selected at the moment the view is created. Storing
     * parent.context makes later dialogs and launches use the list's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(
                if (isSpan3Selected) R.layout.item_update_fanlist
                else R.layout.item_journey_2column, parent, false
            )

        context = parent.context
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Notifies only the appended range. Adding 5 posts to 10 notifies from position 10 with a
     * count of 5.
     */
    internal fun addItems(items: List<UserGallery>) {
        itemList.addAll(items)
        notifyItemRangeInserted(itemList.size - items.size, items.size)
    }

    /**
     * No notify is sent here, so the caller must notify before the list is laid out again.
     */
    internal fun clearItems() {
        itemList.clear()
    }

    /**
     * Sends a toggle request. The local state flips only when the server answers with responseCode
     * "1", and then every row is rebound; otherwise the row is redrawn from the model.
     */
    private fun addRemoveLike(postId:String?, isLiked: String?, position: Int, totalLikes: Int) {
        // Added before the request and removed in both callbacks, which keeps taps on this post
        // ignored until an answer arrives.
        pendingLikePostIds.add(postId)
        val map: HashMap<String, String> = HashMap()
        map["firebaseId"] = SPManager.getSpUserId()
        map["postId"] = postId!!
        AppApplication.apiManager?.addRemoveLike(
            Helper.printKeyHash(context)!!,
            map,
            object : Callback<ResponseCodeModel?> {
                override fun onFailure(call: Call<ResponseCodeModel?>, t: Throwable) {
                    pendingLikePostIds.remove(postId)
                    notifyItemChanged(position)
                    Helper.toastCustom(context, context.getString(R.string.something_went_wrong))
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel?>,
                    response: Response<ResponseCodeModel?>
                ) {
                    pendingLikePostIds.remove(postId)
                    // An unsuccessful status or any code other than "1" rebinds this row from the
                    // unchanged model, which undoes the optimistic counter set by floatBtn.
                    if (!response.isSuccessful || response.body()?.responseCode != "1") notifyItemChanged(position)
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body()!!.responseCode.equals("1")) {
                            if (itemList.size > 0) {
                                if (!isLiked.equals("true")) {
                                    itemList[position].likes = (totalLikes + 1).toString()
                                    itemList[position].isLiked = "true"
                                } else {
                                    // The count never goes below zero. Unliking with totalLikes 0
                                    // leaves likes at "0" and sets isLiked to "false".
                                    if (totalLikes > 0) itemList[position].likes =
                                        (totalLikes - 1).toString()
                                    itemList[position].isLiked = "false"
                                }
                            }
                            // Every row is rebound after a confirmed toggle, not just this one.
                            notifyDataSetChanged()


                        }
                    }
                }
            })
    }

    /**
     * Sends the post's fields and its adapter position to CommentActivity as string extras, with
     * position as an Int.
     */
    private fun goToCommentActivity(
        postId: String, city: String, userName: String, userprofileImage: String,
        postType: String, createdDate: String, caption: String, filepath: String,
        likes: String, isLiked: String, firebaseId: String, position: Int
    ) {
        val intent = Intent(context, CommentActivity::class.java)

        intent!!.putExtra("postId", postId)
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
    }



    /**
     * Only a responseCode "1" reply with a non-null friend list replaces itemListFanslist. Any
     * exception in handling the reply is caught and dropped. The wait dialog is hidden in every
     * case.
     */
    private fun getFriends(context: Context?, firebaseId: String) {
        val map: HashMap<String, Any> = HashMap()
        map["firebaseId"] = firebaseId
        val apiManager = ApiManager.apiManager
        apiManager?.getFriends(Helper.printKeyHash(context)!!, map, object : RetroCustomCallBack<UserFriendsData>(context) {
            override fun onResponseAb(
                call: Call<UserFriendsData>,
                response: Response<UserFriendsData>
            ) {
                try {
                    if (response.body()!!.responseCode.equals("1")) {
                        if (response.body() != null && response.body()!!.userFriends != null) {
                            itemListFanslist = ArrayList<UserFriend>()
                            itemListFanslist.addAll(response.body()!!.userFriends!!)
                        }
                    } else {
                        if (response.body()!!.responseCode.equals("2")) {
                        }
                    }
                } catch (e: Exception) {
                }
                Helper.hideDialog()
            }

            override fun onComplete() {
            }
        })
    }





    private fun setMentions(text: String, textViewComments: SocialTextView, username: String) {
        val mentionWords: MutableList<String> = ArrayList()
        val highLightWords: MutableList<String> = ArrayList()

        for (s in text.split("[ .]".toRegex()).toTypedArray()) {
            if (s == context.getString(R.string.show_action_text) || s == context.getString(R.string.more_action_text) || s == context.getString(
                    R.string.less_action_text
                )
            ) {
                Log.e("TAG", "setMentions: $s")
                highLightWords.add(s);
                textViewComments.setHighlightText(highLightWords);
            }

            if (s.isNotEmpty()) if (s[0] == '@') {
                println(s)
                mentionWords.add(s)
                textViewComments.setLinkedMention(mentionWords)
            }
        }
        // the username at the start of the text is shown in bold
        (textViewComments.text as Spannable).setSpan(StyleSpan(Typeface.BOLD), 0, username.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }


    private fun setMentions(text: String, textViewComments: SocialTextView) {
        val mentionWords: MutableList<String> = java.util.ArrayList()
        val highlightWords: MutableList<String> = java.util.ArrayList()

        for (s in text.split("[ \\.]".toRegex()).toTypedArray()) {
            if (s == context.getString(R.string.show_action_text) || s == context.getString(R.string.more_action_text) || s == context.getString(
                    R.string.less_action_text
                )
            ) {
                Log.e("TAG", "setMentions: $s")
                highlightWords.add(s);
                textViewComments.setHighlightText(highlightWords);
            }

        }

        val r: Pattern = Pattern.compile("@\\s*(\\w+)")
        val matcher: Matcher = r.matcher(text)
        while (matcher.find()) {
            Log.e("MentionWords", "setMentions: @" + matcher.group(1))
            mentionWords.add("@"+matcher.group(1));
            textViewComments.setLinkedMention(mentionWords)
        }

    }
    private fun getMentionUsers(text: String): List<String> {
        val mentionWords: MutableList<String> = java.util.ArrayList()
        var matcher: Matcher? = null
        val r: Pattern = Pattern.compile("@\\s*(\\w+)")
        matcher = r.matcher(text)
        while (matcher.find()) {
            Log.e("MentionWords", "getMentionUsers: " + matcher.group(1))
            mentionWords.add(matcher.group(1))
        }

        return mentionWords
    }


    /**
     * Ignores both arguments and rebinds every row from itemList.
     */
    fun removeTopCommentFromList(position: Int, parentPosition: Int) {
       notifyDataSetChanged()
    }

}
