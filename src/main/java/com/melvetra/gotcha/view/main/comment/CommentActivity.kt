/*
 * Shows one post (its image or video, caption, like counter and owner menu) together with its
 * paged comment list, and lets the user comment, reply, like, edit, delete, report and share the
 * post to friends. onCreate reads the post from intent extras and wires the views. It then starts
 * the Firebase read of blocked chat ids and the friends request, builds the adapter and asks for
 * comment page 0 through PostCommentsCallback. A reply click in ACommentlist fills the reply
 * fields (isFromReply, parentCommentID, currentUserFirebaseId, currentPosition), which addComments
 * reads once the server accepts the comment and then resets. Likes update the screen first and are
 * confirmed or rolled back when the server answers, with isLikeRequestPending blocking overlapping
 * requests.
 */
package com.melvetra.gotcha.view.main.comment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zalvitra.socialtextview.SocialTextView
import com.zalvitra.socialtextview.model.LinkedType
import com.hendraanggrian.appcompat.widget.Mention
import com.hendraanggrian.appcompat.widget.MentionArrayAdapter
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.PostComment
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.other.DbHelper
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.Helper.printKeyHash
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.message.FullImageActivity
import com.melvetra.gotcha.view.main.message.UserListAdapter
import com.melvetra.gotcha.view.main.profil.EditCaptionActivity
import com.melvetra.gotcha.view.main.profil.GalleryFragment
import com.melvetra.gotcha.view.main.profil.InterfaceDeleteReport
import com.melvetra.gotcha.view.players.VideoPlayerActivity

import dbmodel.ChatModel

import kotlinx.android.synthetic.main.activity_comment.*

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import java.util.regex.Pattern

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentActivity : AppCompatActivity(), InterfaceDeleteReport, CommentListener {
    private var layoutManager: LinearLayoutManager? = null
    var loading = false
    /**
     * Sent to the server as list_count; swipe-to-refresh and onDestroy put it back to 0.
     */
    var pageNumber = 0
    var postId = ""
    var country = ""
    /**
     * Firebase id of the post's owner, compared with SPManager.spUserId to choose between the
     * owner's menu and the one shown to others.
     */
    private var firebaseId = ""
    var userName = ""
    var adapterComment: ACommentlist? = null
    var userProfileImage = ""
    var postType = ""
    var createdDate = ""
    var caption = ""
    var filepath = ""
    /**
     * Like count as a decimal string, holding the last value the server confirmed; each tap parses
     * it with toInt.
     */
    var likes = ""
    /**
     * "true" when the current user likes the post; any other text counts as not liked.
     */
    var isLiked = ""
    private var lastVisibleItem: Int = 0
    private val VISIBLE_THRESHOLD = 3
    var isNoMoreData = false
    var isMyPost = false
    private var totalItemCount: Int = 0
    /**
     * Backs adapterComment, which gets this same list, so inserts made here show up once the
     * adapter is notified.
     */
    private val itemList = ArrayList<PostComment>()
    val itemListChild = ArrayList<PostComment>()
    /**
     * Friends offered in the share dialog; filterByBlocked derives itemListFilteredBlockedFanslist
     * from it.
     */
    var itemListFanslist = ArrayList<UserFriend>()
    private var itemListFilteredBlockedFanslist = ArrayList<UserFriend>()
    lateinit var defaultMentionAdapter: ArrayAdapter<Mention>
    var isFromReply = false
    /**
     * Parent id sent with a reply; set for every reply and cleared after a comment is accepted.
     */
    var parentCommentID = ""
    /**
     * Set only when the reply targets a comment that is itself a reply; getComments clears it.
     */
    var parentCommentId = ""
    /**
     * Firebase id of the author of the comment being replied to, sent as currentUserFirebaseId.
     */
    var currentUserFirebaseId = ""
    /**
     * Index in itemList where an accepted reply is inserted.
     */
    var currentPosition = 0
    /**
     * Assigned in getFirebaseBlockedId, which onCreate calls; sendMessage dereferences it with !!,
     * so that call has to come first.
     */
    var firebaseDatabase: FirebaseDatabase? = null
    val FIREBASE_CHAT_BLOCK_NODE = "chatsBlockedId"
    var FIREBASE_CHAT_NODE = "chats"
    /**
     * setUpScrollingInCommentSection animates only while this is 1, so the scroll runs once per
     * screen; onDestroy puts it back to 1.
     */
    var countScroll = 1
    private val REQUEST_CODE_EDIT_CAPTION = 1
    val TAG = "COMMENT_ACTIVITY"
    /**
     * Index of the post in the calling list, -1 when the extra is absent; copied into MyConstants
     * when the like state changes.
     */
    var position: Int = -1
    var positionTopComment: Int = -1
    var l = 10L
    private var isLikeRequestPending = false
    /**
     * Text form of the Firebase blocked-ids value; null until the single read answers.
     */
    private var blockedUserIds: String? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        defaultMentionAdapter = MentionArrayAdapter(this)
        val view = findViewById<CardView>(R.id.toolbarComments)
        view.setBackgroundResource(R.drawable.toolbar_drawable)


        Helper.showDialog(getString(R.string.please_wait), this@CommentActivity)
        // Runs before any SPManager.spUserId read further down in onCreate, such as in
        // getFirebaseBlockedId and getFriends.
        SPManager.SPManager(this@CommentActivity)


        itemList.clear()
        initClick()
        // Each extra read with !! must be present or onCreate throws. createdDate instead becomes
        // the text "null" when missing, and its later toLong call then throws.
        postId = intent.getStringExtra("postId")!!
        country = intent.getStringExtra("city")!!
        userName = intent.getStringExtra("userName")!!
        userProfileImage = intent.getStringExtra("userProfileImage")!!
        postType = intent.getStringExtra("postType")!!
        createdDate = intent.getStringExtra("createdDate").toString()
        firebaseId = intent.getStringExtra("firebaseId")!!
        caption = intent.getStringExtra("caption")!!
        filepath = intent.getStringExtra("filepath")!!
        position = intent.getIntExtra("position", -1)
        // Both fields read the same "position" extra; the copy is published through
        // MyConstants.topCommentPosition.
        positionTopComment = intent.getIntExtra("position", -1)
        MyConstants.topCommentPosition = positionTopComment

        Log.d(TAG, "onCreate: $filepath")
        // This one username is shown exactly as given; every other name is lowercased.
        if (userName == "Mr.President") {
            val tvUsername = findViewById<TextView>(R.id.tvUsername)
            tvUsername.text = userName
        } else {
            findViewById<TextView>(R.id.tvUsername).text = userName.lowercase()
        }
        likes = intent.getStringExtra("likes")!!
        isLiked = intent.getStringExtra("isLiked")!!

        likesCounter.text = likes
        val floatBtn = findViewById<View>(R.id.floatBtn)
        val bagIcon = findViewById<ImageView>(R.id.bagIcon)

        if (isLiked == "true") {
            bagIcon?.setImageResource(R.drawable.like_pink)
        } else {
            bagIcon?.setImageResource(R.drawable.ic_heart_new)
        }

        // The counter and icon change at once. The likes and isLiked fields change only when the
        // server answers with responseCode "1". Further taps are ignored until the request ends.
        floatBtn?.setOnClickListener {
            if (isLikeRequestPending) return@setOnClickListener
            isLikeRequestPending = true
            // The pre-tap count goes to addRemoveLike, which stores the new value from it: with
            // likes "12" and not liked, a tap shows 13 at once and stores "13" once the server
            // answers with "1".
            val likesCountInt = likes.toInt()

            if (isLiked != "true") {
                likesCounter.text = (likesCountInt + 1).toString()

                bagIcon?.setImageResource(R.drawable.like_pink)
                // One of the two MyConstants positions gets this post's index and the other -1, so
                // a reader sees at most one pending change.
                MyConstants.likedPositionFromCommentActivity=position
                MyConstants.dislikedPositionFromCommentActivity=-1
            } else {
                likesCounter.text = (likesCountInt - 1).toString()

                bagIcon?.setImageResource(R.drawable.ic_heart_new)
                MyConstants.dislikedPositionFromCommentActivity=position
                MyConstants.likedPositionFromCommentActivity=-1

            }

            addRemoveLike(postId, isLiked, likesCountInt)
        }
        // Tracks whether the country panel is open; captured by the flag click listener below.
        var isFlagClicked = false
        val flagIv = findViewById<ImageView>(R.id.flagIv)
        flagIv?.setOnClickListener(View.OnClickListener {
            if (!isFlagClicked) {
                // First tap makes the panel visible and plays the slide-in animation.
                viewType1CountryRl1?.visibility = View.VISIBLE

                val anim: Animation = AnimationUtils.loadAnimation(
                    this@CommentActivity,
                    R.anim.animation_right_in
                )
                viewType1CountryRl1?.animation = anim
                viewType1CountryRl1?.alpha = 1f
                isFlagClicked = true
            } else {
                // Second tap fades the panel while sliding it right by its own width. When that
                // ends it is hidden, its translation goes back to 0 so the next slide-in starts in
                // place, and the flag is reset.
                viewType1CountryRl1?.animate()
                    ?.alpha(0f)
                    ?.setDuration(500)
                    ?.translationX(viewType1CountryRl1.width.toFloat())
                    ?.setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            viewType1CountryRl1?.visibility = View.GONE
                            viewType1CountryRl1?.translationX = 0f
                            isFlagClicked = false
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
            }

        })
        // Both requests are asynchronous and may finish in either order; the share dialog
        // recomputes the blocked filter when it opens.
        getFirebaseBlockedId()
        getFriends(SPManager.spUserId)
        findViewById<ImageView>(R.id.ivDots).setOnClickListener {

            showPopupMore(it)
        }

        // updateUrl is applied to stored paths before Glide loads them, both for the avatar and
        // for the post media.
        Glide.with(this@CommentActivity).load(updateUrl(userProfileImage))
            .into(findViewById<View>(R.id.ivProfile) as PorterShapeImageView)
        Glide.with(this@CommentActivity).load(updateUrl(filepath))
            .into(findViewById<View>(R.id.imageViewPost) as ImageView)

        findViewById<TextView>(R.id.countryNameType1Tv1).text = country

        findViewById<TextView>(R.id.textViewUsername).text = userName


        // When parseDate returns "now" it is shown alone; any other result gets the localized
        // "ago" text added after a space.
        if (Util.parseDate(createdDate.toLong(), this).equals("now", ignoreCase = false)) {
            textViewCity.text = Util.parseDate(createdDate.toLong(), this)
        } else {
            textViewCity.text = Util.parseDate(
                createdDate.toLong(),
                this
            ) + " " + resources.getString(R.string.ago1)
        }
        // postType "0" is an image, so the full-screen icon shows; any other value is treated as
        // video and shows the play icon.
        if (postType == "0") {
            findViewById<ImageView>(R.id.imageViewPlay).visibility = View.GONE
            findViewById<ImageView>(R.id.fullScIv).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.imageViewPlay).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.fullScIv).visibility = View.GONE
        }

        // Tapping the media opens the full image viewer for images (type "3") and the video player
        // for anything else.
        findViewById<View>(R.id.imageViewPost)?.setOnClickListener {
            if (postType == "0") {
                val intent = Intent(this@CommentActivity, FullImageActivity::class.java)
                intent.putExtra("fileImage", filepath)
                intent.putExtra("type", "3")
                startActivity(intent)
            } else {
                val intent = Intent(this@CommentActivity, VideoPlayerActivity::class.java)
                intent.putExtra("videoUrl", filepath)
                startActivity(intent)
            }

        }

        findViewById<ImageView>(R.id.imageViewPlay).setOnClickListener {
            val intent = Intent(this@CommentActivity, VideoPlayerActivity::class.java)
            intent.putExtra("videoUrl", filepath)
            startActivity(intent)
        }

        // initRv runs before getComments, so adapterComment exists before the first page is
        // requested.
        captionTask()
        mentionTask()
        initRv()
        getComments(pageNumber)


        // Refresh empties the adapter and reloads from page 0.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
            adapterComment?.clearItems()
            pageNumber = 0
            getComments(pageNumber)
        }


    }

    /**
     * Captions longer than 90 characters are cut to their first 90 and followed by "..." and the
     * bold show-more text. For example, a 120-character caption shows 90 characters plus the link.
     * The cut part is HTML-escaped because the whole string is then parsed as HTML, so characters
     * such as < or & in the caption stay text.
     */
    private fun captionTask() {
        if (caption.length > 90) {
            val minimizeString: String =
                TextUtils.htmlEncode(caption.substring(0, 90)) + "...<!DOCTYPE html><html><body><b>" + getString(R.string.show_more_action_text) + "</b></body></html>"
            // From API 24 (N) the flags overload of Html.fromHtml is used; older versions take the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textViewCaption?.text = Html.fromHtml(minimizeString, Html.FROM_HTML_MODE_COMPACT)
            } else {
                textViewCaption?.text = Html.fromHtml(minimizeString)
            }
        } else {
            textViewCaption?.text = caption
        }
        // Highlights the show/more/less words and any @mentions in whatever text is now displayed.
        setMentions(textViewCaption?.text.toString(), textViewCaption!!)
        //Social text view listener for text click
        textViewCaption.setLinkClickListener(object : SocialTextView.LinkClickListener {
            @SuppressLint("SetTextI18n")
            override fun onLinkClicked(linkType: LinkedType, matchedText: String) {
                when (linkType) {
                    LinkedType.TEXT -> {
                        if (matchedText == getString(R.string.show_action_text)) {
                            val shownText: String = textViewCaption.text.toString()
                            val linkText: String =
                                shownText.substring(
                                    shownText.lastIndexOf(
                                        getString(R.string.show_action_text)
                                    ) + getString(R.string.show_action_text).length,
                                    shownText.length
                                ).trim()
                            if (linkText == getString(R.string.more_action_text)) {
                                textViewCaption!!.text =
                                    caption + " " + getString(R.string.show_less_action_text)
                            } else if (linkText == getString(R.string.less_action_text) && caption.length > 90) {
                                val minimizeString: String =
                                    TextUtils.htmlEncode(caption.substring(
                                        0,
                                        90
                                    )) + "...<!DOCTYPE html><html><body><b>" + getString(R.string.show_more_action_text) + "</b></body></html>"
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    textViewCaption?.text =
                                        Html.fromHtml(
                                            minimizeString,
                                            Html.FROM_HTML_MODE_COMPACT
                                        )
                                } else {
                                    textViewCaption.text = Html.fromHtml(minimizeString)
                                }
                            }
                        } else if (matchedText == getString(R.string.more_action_text)) {
                            textViewCaption?.text =
                                caption + " " + getString(R.string.show_less_action_text)
                        } else if (matchedText == getString(R.string.less_action_text) && caption.length > 90) {
                            val minimizeString: String =
                                TextUtils.htmlEncode(caption.substring(
                                    0,
                                    90
                                )) + "...<!DOCTYPE html><html><body><b>" + getString(R.string.show_more_action_text) + "</b></body></html>"
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                textViewCaption?.text =
                                    Html.fromHtml(minimizeString, Html.FROM_HTML_MODE_COMPACT)
                            } else {
                                textViewCaption?.text = Html.fromHtml(minimizeString)
                            }
                        }
                        // The text was replaced above, so highlights and mentions are applied
                        // again to the new text.
                        setMentions(textViewCaption.text.toString(), textViewCaption)
                    }

                    LinkedType.MENTION -> {
                        // The leading '@' is dropped and the name passed to MainActivity to open
                        // that profile; nothing happens when MainActivity.mainActivity is null.
                        val mainActivity = MainActivity.mainActivity
                        mainActivity?.getSingleUserProfile("abcd", matchedText.substring(1), 1)
                    }

                    else -> {}
                }
            }
        })
    }

    private fun mentionTask() {
        // The mention suggestions come from MainActivity.instance's adapter, which the safe call
        // passes as null when there is no instance.
        editTextComment?.setMentionAdapter(MainActivity.instance?.mentionableAdapter)
        // Send shows the wait dialog, posts the trimmed text with its mentioned names, and clears
        // the field at once, before the server answers.
        imageViewComment.setOnClickListener {
            Helper.showDialog(
                getString(R.string.please_wait),
                this@CommentActivity
            )
            addComments(postId, editTextComment.text.toString().trim(),
                    getMentionUsers(editTextComment.text.toString().trim()))
            editTextComment!!.setText("")
        }
    }

    private fun getMentionUsers(text: String): List<String> {
        val mentionWords: MutableList<String> = ArrayList()
        // Collects the word following each '@', e.g. "@name" yields "name"
        val p = Pattern.compile("@\\s*(\\w+)")
        val m = p.matcher(text)

        while (m.find()) {
            Log.e("MentionWords", "getMentionUsers: " + m.group(1))
            mentionWords.add(m.group(1)!!)
        }
        return mentionWords
    }

    /**
     * Called from outside this class. After 200 ms it animates nestedScroll's scrollY to rel1's
     * top over 400 ms; rel1.top is read when the delayed block runs, not when it is posted.
     */
    fun setUpScrollingInCommentSection() {

        if (countScroll == 1) {
            nestedScroll.postDelayed({
                val anim = ObjectAnimator.ofInt(
                    nestedScroll, "scrollY",
                    rel1.top
                )
                anim.duration = 400
                anim.start()
            }, 200)

            countScroll += 1


        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("TAG", "onActivityResult: $requestCode" + "result code" + resultCode + "data $data")
        // The displayed caption and the caption field are both replaced, so show more/less,
        // sharing and a later edit use the new text.
        if (requestCode == REQUEST_CODE_EDIT_CAPTION && resultCode == RESULT_OK) {
            // On RESULT_OK the result intent is assumed present. The new caption is shown in full,
            // without the 90-character cut or fresh mention highlighting.
            val data = data!!.getStringExtra("caption")
            textViewCaption.text=data
            if (data != null) caption = data
        }
    }

    /**
     * Loads the post media as a bitmap through Glide and hands it to the system share sheet with a
     * text line. The wait dialog appears when loading starts and closes on failure or after the
     * share attempt.
     */
    private fun showAndroidShareDialog(
        caption: String,
        postID: String,
        postType: String,
        filepath: String
    ) {
        Glide.with(this)
            .asBitmap()
            .load(updateUrl(filepath))
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    Helper.hideDialog()
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    Helper.showDialog(
                        getString(R.string.please_wait),
                        this@CommentActivity
                    )
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    try {
                        // Text sent with the image, e.g. caption "Hi", id "7", type "0" and path p
                        // give "Hi,7,0=====p".
                        val message = "$caption,$postID,$postType=====$filepath"
                        Log.e(GalleryFragment::class.java.simpleName, message)
                        val share = Intent(Intent.ACTION_SEND)
                        // NEW_TASK is set on the share intent, and read permission is granted so
                        // the receiving app can open the image URI from Util.getImageUri.
                        share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        share.putExtra(Intent.EXTRA_TEXT, message)
                        share.putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.parse(Util.getImageUri(this@CommentActivity, resource))
                        )
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        share.type = "image/*"
                        startActivity(share)
                    } catch (e: Exception) {
                        Log.e(TAG, "share failed", e)
                        Helper.toastCustom(
                            this@CommentActivity,
                            getString(R.string.something_went_wrong)
                        )
                    }
                    Helper.hideDialog()
                }
            })
    }

    /**
     * Shows the report reasons menu; the chosen item's title is passed to Util.reportUser as the
     * reason, along with the given details.
     */
    private fun sendReport(
        v: View,
        reportMessage: String
    ) {
        val popup = PopupMenu(this, v)
        val inflater = popup.menuInflater
        inflater.inflate(
            R.menu.menu_report,
            popup.menu
        )
        popup.setOnMenuItemClickListener { item: MenuItem? ->
            Util.reportUser(this@CommentActivity, item?.title.toString(), reportMessage)
            true
        }
        popup.show()
    }

    /**
     * Sends firebaseId and postId to the delete endpoint. Success is judged by the HTTP status
     * alone: it shows a toast and refreshes MainActivity's fan fragment. The wait dialog closes on
     * either outcome.
     */
    private fun detelePost(postID: String?, firebaseId: String?) {
        Helper.showDialog(
            getString(R.string.please_wait),
            this@CommentActivity
        )
        val body = HashMap<String, String>()
        SPManager.SPManager(this@CommentActivity)
        body["firebaseId"] = firebaseId!!
        body["postId"] = postID!!
        AppApplication.apiManager.deletePost(
            printKeyHash(this@CommentActivity)!!,
            body,
            object : Callback<ResponseCodeModel> {
                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>
                ) {
                    if (response.isSuccessful) {
                        Toast.makeText(
                            this@CommentActivity,
                            resources.getString(R.string.delete_success),
                            Toast.LENGTH_LONG
                        ).show()
                        val mainActivity = MainActivity.mainActivity
                        // MainActivity.mainActivity is dereferenced with !!, so a null instance
                        // throws here.
                        mainActivity!!.refresh_fan_fragment()
                    }
                    Helper.hideDialog()
                }

                override fun onFailure(
                    call: Call<ResponseCodeModel>,
                    t: Throwable
                ) {
                    Helper.hideDialog()
                    Helper.toastCustom(
                        this@CommentActivity,
                        getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    /**
     * Opens the caption editor for a result; onActivityResult matches REQUEST_CODE_EDIT_CAPTION to
     * apply the new text.
     */
    private fun showCaption(caption: String, postID: String, filepath: String, firebaseId: String) {
        val i = Intent(this, EditCaptionActivity::class.java)
        i.putExtra("postId", postID)
        i.putExtra("caption", caption)
        i.putExtra("filepath", filepath)
        i.putExtra("firebaseId", firebaseId)
        startActivityForResult(i, REQUEST_CODE_EDIT_CAPTION)
    }

    private fun showPopupMore(
        v: View
    ) {
        val popup = PopupMenu(this@CommentActivity, v)
        val inflater = popup.menuInflater
        Log.e("comment", "showPopupMore:jordan  " + firebaseId + " = " + SPManager.spUserId);
        // Owners get the own-post menu, with its first item retitled to edit; everyone else gets
        // the other menu, with its first item retitled to report.
        if (firebaseId == SPManager.spUserId) {
            inflater.inflate(
                R.menu.menu_gallery_more_own,
                popup.menu
            )
            val menuOwn = popup.menu
            menuOwn.getItem(0).title = getString(R.string.edit)
        } else {
            inflater.inflate(
                R.menu.menu_gallery_more,
                popup.menu
            )
            val menuOthers = popup.menu
            menuOthers.getItem(0).title = getString(R.string.report)
        }
        // Clicks are routed by comparing the item title with localized strings, so each menu item
        // must carry exactly one of these titles to do anything.
        popup.setOnMenuItemClickListener { item: MenuItem? ->
            when {
                item?.title.toString() == getString(R.string.report) -> sendReport(
                    v, "User Id = " + firebaseId +
                            "\nUsername = " + userName + "\nPostId = " + postId
                )

                item?.title.toString() == this@CommentActivity.getString(R.string.edit) -> showCaption(
                    caption,
                    postId,
                    filepath,
                    firebaseId
                )

                item?.title.toString() == this@CommentActivity.getString(R.string.share) -> {
                    // Share opens the friends dialog, which shows its empty state when there are
                    // no friends.
                    showSearchFriendsListDialog(
                        caption,
                        postId,
                        postType,
                        filepath
                    )
                }

                // The delete confirmation cannot be dismissed by back or by tapping outside; only
                // its two buttons close it, and only yes deletes.
                item?.title?.toString() == this@CommentActivity.getString(R.string.deletee) -> {
                    val dialog = Dialog(this)
                    dialog.setContentView(R.layout.dialog_delete_post)
                    dialog.window!!.setBackgroundDrawable(
                        ColorDrawable(Color.TRANSPARENT)
                    )

                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)

                    val noButton = dialog.findViewById<MaterialButton>(R.id.noButton)
                    val yesButton = dialog.findViewById<MaterialButton>(R.id.yesButton)
                    noButton?.setOnClickListener { dialog.dismiss() }
                    yesButton?.setOnClickListener {
                        dialog.dismiss()
                        detelePost(postId, firebaseId)
                    }
                    dialog.show()
                }
            }
            true
        }
        popup.show()
    }

    /**
     * Bottom sheet for sending the post to friends in chat. The search box filters the adapter,
     * linear2 opens the system share sheet instead, and textViewShare sends one chat message to
     * each selected friend.
     */
    private fun showSearchFriendsListDialog(
        caption: String,
        postID: String,
        postType: String,
        filepath: String
    ) {
        val dialog = BottomSheetDialog(this, R.style.Theme_Dialog)
        var adapter: UserListAdapter? = null
        dialog.setContentView(R.layout.dialog_friends)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.show()
        val editText = dialog.findViewById<EditText>(R.id.editTextFriends)!!
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter?.filter?.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        dialog.findViewById<LinearLayout>(R.id.linear2)?.setOnClickListener {
            showAndroidShareDialog(
                caption,
                postID,
                postType,
                filepath
            )
        }
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.rvFanlist)!!
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // A touch on a friend row dismisses the dialog through the ItemTouchListener.
        adapter = UserListAdapter(
            this, 0, ItemTouchListener { _, _ -> dialog.dismiss() },
            null, true
        )
        // The share dialog uses the blocked-filtered list once the blocked ids have loaded, and
        // otherwise the full friends list.
        blockedUserIds?.let { filterByBlocked(it) }
        // Filtering the adapter with "" after setItems shows the whole list at first.
        if (blockedUserIds.isNullOrEmpty()) {
            if (itemListFanslist.isEmpty()) {
                dialog.findViewById<View>(R.id.textView)!!.visibility = View.VISIBLE
                dialog.findViewById<View>(R.id.rvFanlist)!!.visibility = View.GONE
            } else {
                adapter.setItems(itemListFanslist)
                if (adapter.filter != null) {
                    adapter.filter.filter("")
                }
                dialog.findViewById<View>(R.id.textView)!!.visibility = View.GONE
                dialog.findViewById<View>(R.id.rvFanlist)!!.visibility = View.VISIBLE
            }
        } else {
            adapter.setItems(itemListFilteredBlockedFanslist)
            if (adapter.filter != null) {
                adapter.filter.filter("")
            }
            dialog.findViewById<View>(R.id.textView)!!.visibility = View.GONE
            dialog.findViewById<View>(R.id.rvFanlist)!!.visibility = View.VISIBLE
        }
        dialog.findViewById<RecyclerView>(R.id.rvFanlist)!!.adapter = adapter
        // An empty friends list shows the empty-state text in either branch above.
        if (itemListFanslist.isEmpty()) {
            dialog.findViewById<TextView>(R.id.textView)!!.visibility = View.VISIBLE
        }
        dialog.findViewById<TextView>(R.id.textViewShare)!!.setOnClickListener {
            val userFriends = adapter.selectedFriends
            if (!userFriends.isNullOrEmpty()) {
                // Runs once for each selected friend; nothing is sent when none are selected.
                for (i in 0 until 1 * userFriends.size) {
                    val firebaseId = SPManager.spUserId
                    val friendId = userFriends[i].friendId
                    // The chat id joins both user ids, smaller first by string order, so each side
                    // computes the same id: "a1" and "b2" give "a1b2" whichever user sends.
                    val chatId = if (firebaseId!! < friendId!!) {
                        firebaseId + friendId
                    } else {
                        friendId + firebaseId
                    }
                    var fullname = userFriends[i].fullname
                    // The friend's username is used as the chat list name when the full name is
                    // null or empty.
                    if (userFriends[i].fullname == null || userFriends[i].fullname!!.isEmpty()) {
                        fullname = userFriends[i].username
                    }
                    // postType "1" is labeled "video"; every other value is labeled "image".
                    val type = if (postType.equals("1", false)) {
                        "video"
                    } else {
                        "image"
                    }
                    // Shared-post messages are one comma-joined string in this order: username,
                    // profile image, caption, postId, postType, type, country.
                    val message =
                            userName + "," + userProfileImage + "," + caption + "," +
                            postID + "," + postType + "," + type + "," + country
                    // Sent as a media message of type 6 whose fileUrl is the post's media path,
                    // with the current user as sender.
                    sendMessage(
                        message,
                        true,
                        6,
                        filepath,
                        "",
                        chatId,
                        friendId,
                        fullname,
                        firebaseId,
                        userFriends[i].userProfileImage
                    )
                }
            }
            // The dialog closes after the sends, or right away when no friend is selected.
            dialog.dismiss()
        }
    }

    /**
     * One-time read of chatsBlockedId/<current user id> that stores the value's text and filters
     * friends by it. A missing node gives a null value, whose toString is the text "null"; that
     * text is not empty, so filtering still runs against it.
     */
    private fun getFirebaseBlockedId() {
        val chatsBlockDBReference =
            FirebaseDatabase.getInstance().reference.child(FIREBASE_CHAT_BLOCK_NODE)
                .child(
                    SPManager.spUserId!!
                )
        firebaseDatabase = FirebaseDatabase.getInstance()
        chatsBlockDBReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Log.d("onCancelled", "onCancelled")
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.d("onDataChange", "onDataChange")
                blockedUserIds = dataSnapshot.value.toString()
                filterByBlocked(blockedUserIds)
            }
        })
    }

    /**
     * A friend is kept unless its friendId occurs anywhere inside the blocked text, since the test
     * is a substring search. An empty string returns early and leaves the previous filtered list
     * as it was. A null friendId throws.
     */
    private fun filterByBlocked(blockedUserString: String?) {
        if (blockedUserString!!.isEmpty()) return
        itemListFilteredBlockedFanslist = ArrayList()
        for (i in 0 until 1 * itemListFanslist!!.size) {
            if (!blockedUserString.contains(itemListFanslist!![i].friendId!!)) {
                itemListFilteredBlockedFanslist!!.add(itemListFanslist!![i])
            }
        }
    }

    /**
     * Builds a ChatModel stamped with the current epoch milliseconds and writes it to Firebase
     * under chats/<chatId>/<timestamp>, with SendMessageCompletionListener told the outcome. It
     * then saves the model locally, requests a push to the receiver and adds the chat to the local
     * chat list through DbHelper.
     */
    private fun sendMessage(
        message: String?,
        isMediaAvailable: Boolean,
        type: Int,
        fileUrl: String?,
        localFilePath: String?,
        chatId: String?,
        friendId: String?,
        name: String?,
        sender: String,
        userProfileImage: String?
    ) {
        val chatModel = ChatModel()
        // The same millisecond value serves as the timestamp field and as the child key under the
        // chat node.
        val timeStamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
        chatModel.chatId =
            chatId
        chatModel.senderId = sender
        chatModel.receiverId = friendId
        chatModel.timestamp = timeStamp.toString()
        chatModel.fileUrl = fileUrl
        chatModel.message = message
        chatModel.isMediaAvailable = isMediaAvailable
        chatModel.type = type
        val databaseReference = firebaseDatabase?.getReference(FIREBASE_CHAT_NODE)!!
        databaseReference.child(chatId!!).child(timeStamp.toString())
            .setValue(
                chatModel,
                SendMessageCompletionListener(chatModel, this@CommentActivity, chatId, timeStamp)
            )
        chatModel.localFilePath = localFilePath
        chatModel.save()

        //send push notification for chats using api integration
        val hashMap = HashMap<String, String>()
        hashMap["firebaseId"] = friendId!!
        hashMap["message"] = chatModel.message
        hashMap["chatId"] = chatId
        hashMap["senderId"] = chatModel.senderId
        hashMap["receiverId"] = chatModel.receiverId
        hashMap["timestamp"] = chatModel.timestamp
        hashMap["fileUrl"] = chatModel.fileUrl
        hashMap["isMediaAvailable"] = chatModel.isMediaAvailable.toString()
        hashMap["type"] = chatModel.type.toString()
        // The push title is the sender's own stored username, or "" when none is stored.
        hashMap["title"] =
            SPManager.getStringValueFromPref(
                SPManager.SP_USERNAME,
                ""
            )
        // The push is requested only when ApiManager.getApiManager() returns an instance; the
        // local chat list is updated either way.
        if (ApiManager.getApiManager() != null) ApiManager.getApiManager()!!
            .sendPushChat(printKeyHash(this)!!, hashMap, ChatPushCallback())
        DbHelper.addChatList(
            friendId, chatModel.message, chatModel.timestamp, userProfileImage, true,
            name, chatId, chatModel.type
        )
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Clears the paging state, the adapter and the scroll counter when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        pageNumber = 0
        loading = false
        isNoMoreData = false
        adapterComment?.clearItems()
        adapterComment = null
        countScroll = 1
    }

    /**
     * ACommentlist gets the shared itemList, the undo, delete and report views, the post's id,
     * owner name and owner id, and this activity as its listeners, plus the reply callback below.
     */
    private fun initRv() {
        layoutManager = LinearLayoutManager(this)
        adapterComment = ACommentlist(
            this,
            itemList,
            undoLayout,
            undo,
            ivDelete,
            ivReport,
            postId,
            userName,
            firebaseId,
            this,
            object : ACommentlist.ReplyClickListener {
                override fun onReplyClick(item: PostComment, position: Int, username: String) {

                    isFromReply = true
                    currentUserFirebaseId = (item.firebaseId)!!

                    // A parentCommentId of "0" marks a top-level comment. The reply goes right
                    // after the last existing reply to it. For example, replying to the comment at
                    // position 3 whose replies sit at 4 and 5 gives currentPosition 6. With no
                    // replies found, the sentinel -1 is left and the reply goes at position + 1,
                    // here 4.
                    if (item.parentCommentId.equals("0")) {
                        // For a top-level comment, its own id becomes the parent of the reply.
                        parentCommentID = item.id!!
                        //logic for new comment after the last comment
                        var currentPositionTemp = -1
                        for (i in 0 until itemList.size) {
                            if (itemList[i].parentCommentId == item.id) {
                                currentPositionTemp = i
                            }
                        }
                        currentPosition =
                            if (currentPositionTemp == -1) position + 1 else currentPositionTemp + 1
                    } else {
                        //logic for new comment after the last comment
                        var currentPositionTemp = -1
                        for (i in 0 until itemList.size) {
                            if (itemList[i].parentCommentId == item.parentCommentId) {
                                currentPositionTemp = i
                            }
                        }
                        currentPosition =
                            if (currentPositionTemp == -1) position + 1 else currentPositionTemp + 1
                        // For a reply to a reply, the new comment joins the same parent as the
                        // comment that was tapped, so threads stay one level deep.
                        parentCommentID = item.parentCommentId!!
                        parentCommentId = parentCommentID
                    }

                    // The input is prefilled with "@username ", the cursor moved to the end, and
                    // the keyboard shown.
                    editTextComment.setText("@$username ")
                    editTextComment.setSelection(editTextComment.text.length)
                    editTextComment.requestFocus()
                    val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(editTextComment, InputMethodManager.SHOW_IMPLICIT)
                }
            },
            this
        )
        recyclerView.adapter = adapterComment
        recyclerView.layoutManager = layoutManager
        recyclerView.isNestedScrollingEnabled = false

    }

    /**
     * Requests one page of comments for this post for the current user; PostCommentsCallback
     * handles the answer.
     */
    fun getComments(pageNumberNew: Int) {
        parentCommentId = ""
        val body: HashMap<String, String> =
            HashMap()
        SPManager.SPManager(this)
        body["firebaseId"] = SPManager.spUserId!!
        body["list_count"] = pageNumberNew.toString()
        body["postId"] = postId


        AppApplication.apiManager.getPostComments(
            printKeyHash(this@CommentActivity)!!,
            body,
            PostCommentsCallback(this@CommentActivity)
        )
    }

    /**
     * Posts a comment or reply for the current user. Mentioned names are joined with commas and
     * the trailing comma is removed, so ann and bob give "ann,bob". The field is sent only when
     * the list is non-empty, which also keeps substring(0, length - 1) from getting -1. Reply
     * fields are added only when isFromReply is set.
     */
    private fun addComments(postId: String, comment: String, mentionedUserList: List<String>) {
        val hashMap = HashMap<String, Any>()

        val stringBuilder = StringBuilder()
        for (mentionUserName in mentionedUserList) {
            stringBuilder.append(mentionUserName).append(",")
        }

        hashMap["firebaseId"] = SPManager.spUserId!!
        hashMap["comment"] = comment
        hashMap["postId"] = postId

        if (mentionedUserList.isNotEmpty()) {
            hashMap["mention_username"] = stringBuilder.substring(0, stringBuilder.length - 1)
        }
        if (isFromReply) {
            hashMap["parentCommentId"] = parentCommentID
            hashMap["currentUserFirebaseId"] = currentUserFirebaseId
        }

        Log.e(
            "CommentTest",
            "addComments: " + SPManager.spUserId + " , " + firebaseId + " " + postId + " , " + parentCommentID + " , " + currentUserFirebaseId
        )

        AppApplication.apiManager.addUserComments(
            printKeyHash(this@CommentActivity)!!,
            hashMap,
            object : Callback<ResponseCodeModel?> {
                override fun onResponse(
                    call: Call<ResponseCodeModel?>,
                    response: Response<ResponseCodeModel?>
                ) {
                    if (response.isSuccessful) {


                        // A new top-level comment goes to index 0 with parent "0"; a reply goes to
                        // currentPosition under parentCommentID.
                        var currentPositionTemp = 0
                        var parentCommentIDTemp = "0"
                        if (isFromReply) {
                            currentPositionTemp = currentPosition
                            parentCommentIDTemp = parentCommentID
                        }
                        // The server's responseMsg becomes the new comment's id, and the local
                        // clock gives its time.
                        itemList.add(
                            currentPositionTemp, PostComment(
                                response.body()?.responseMsg,
                                postId, comment,
                                System.currentTimeMillis().toString(),
                                SPManager.spUserId,
                                SPManager.getStringValueFromPref(
                                    SPManager.SP_USERNAME, ""
                                ),
                                SPManager.getStringValueFromPref(
                                    SPManager.SP_USER_IMAGE, ""
                                ),
                                parentCommentIDTemp, "0", "0"
                            )
                        )
                        // Reply state is cleared so the next send is top-level unless another
                        // reply is tapped.
                        parentCommentID = ""
                        currentPosition = 0
                        currentUserFirebaseId = ""

                        if (isFromReply) {
                            adapterComment?.notifyDataSetChanged()
                        }
                        isFromReply = false
                        // Every row is rebound: the rows' listeners hold their bound positions.
                        adapterComment?.notifyDataSetChanged()
                    }
                    Helper.hideDialog()
                }

                override fun onFailure(
                    call: Call<ResponseCodeModel?>,
                    t: Throwable
                ) {
                    Helper.hideDialog()
                }
            })
    }

    /**
     * Asks for the user's friends with FriendsCallback; no request is made when
     * ApiManager.getApiManager() returns null.
     */
    private fun getFriends(firebaseId: String?) {
        val params = HashMap<String, String>()
        params["firebaseId"] = firebaseId!!
        if (ApiManager.getApiManager() != null) ApiManager.getApiManager()!!
            .getFriends(printKeyHash(this)!!, params, FriendsCallback(this))
    }

    private fun addRemoveLike(postId: String?, liked: String, count: Int) {
        val hashMap = HashMap<String, String>()
        hashMap["firebaseId"] = SPManager.spUserId!!
        hashMap["postId"] = postId!!
        Log.e(TAG, "addRemoveLike: $postId")
        AppApplication.apiManager.addRemoveLike(
            printKeyHash(this@CommentActivity)!!, hashMap,
            object : Callback<ResponseCodeModel> {
                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>
                ) {
                    isLikeRequestPending = false
                    // Unless the server answers with code "1", the counter and icon go back to the
                    // stored values, undoing the change made at tap time.
                    if (!response.isSuccessful || response.body()?.responseCode != "1") showStoredLike()
                    if (response.isSuccessful && response.body() != null) {
                        val model = response.body()
                        if (model!!.responseCode
                                .equals("1", ignoreCase = false)
                        ) {
                            // The stored values come from the pre-tap count: liked with count 5
                            // gives likes "4" and isLiked "false". At count 0, likes stays as it
                            // was, so it never goes below zero.
                            if (!liked.equals("true", ignoreCase = false)) {
                                likes = (count + 1).toString()
                                isLiked = "true"
                            } else {
                                if (count > 0) likes = (count - 1).toString()
                                isLiked = "false"
                            }
                        }
                    }
                }

                override fun onFailure(
                    call: Call<ResponseCodeModel>,
                    t: Throwable
                ) {
                    isLikeRequestPending = false
                    showStoredLike()
                    Helper
                        .toastCustom(
                            this@CommentActivity,
                            getString(R.string.something_went_wrong)
                        )
                }
            })
    }

    // Redraws the counter and heart icon from the stored likes and isLiked values.
    private fun showStoredLike() {
        likesCounter.text = likes
        findViewById<ImageView>(R.id.bagIcon)?.setImageResource(
            if (isLiked == "true") R.drawable.like_pink else R.drawable.ic_heart_new
        )
    }

    override fun onCommentDelete(commentId: String) {
    }

    /**
     * The heading reads "delete a comment" while the text is exactly "delete", and falls back to
     * the comments title otherwise.
     */
    override fun sendDeleteText(text: String) {
        if (text.equals("delete", ignoreCase = false)) {
            findViewById<TextView>(R.id.heading).text =
                getString(R.string.delete_a_comment)
        } else {
            findViewById<TextView>(R.id.heading).text =
                getString(R.string.comments)
        }
    }

    /**
     * The heading reads "report a comment" only for the exact text "report".
     */
    override fun sendReportText(text: String) {
        if (text.equals("report", ignoreCase = false)) {
            findViewById<TextView>(R.id.heading).text =
                getString(R.string.report_a_comment)
        } else {
            findViewById<TextView>(R.id.heading).text =
                getString(R.string.comments)
        }
    }

    /**
     * The text is ignored; the heading always returns to the comments title.
     */
    override fun normalText(text: String) {
        findViewById<TextView>(R.id.heading).text =
            getString(R.string.comments)
    }

    private fun setMentions(text: String, textViewComments: SocialTextView) {
        val keywordsMention = ArrayList<String>()
        val keywords = ArrayList<String>()
        val words = text.split(Regex("[ .]")).toTypedArray()
        for (i in words) {
            if (i == getString(R.string.show_action_text) || i == getString(R.string.more_action_text) || i == getString(
                    R.string.less_action_text
                )
            ) {
                Log.e("TAG", "setMentions: $i")
                keywords.add(i)
                textViewComments.setHighlightText(keywords)
            }
        }

        val p = Pattern.compile("@\\s*(\\w+)")
        val m = p.matcher(text)
        while (m.find()) {
            Log.e("MentionWords", "setMentions: " + "@" + m.group(1))
            keywordsMention.add("@" + m.group(1))
            textViewComments.setLinkedMention(keywordsMention)
        }
    }


}
