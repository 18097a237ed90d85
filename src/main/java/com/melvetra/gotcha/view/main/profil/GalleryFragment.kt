/*
 * Shows one user's posts as a two-column grid, loaded page by page from the API, with photo and
 * video tabs that filter the grid through the adapter's filter. getGallery appends each page to
 * itemList, hands the adapter a copy, recounts photos and videos, reapplies the selected tab, and
 * then installs the scroll listener that asks for the next page. pageNumber, loading and
 * isNoMoreData are shared by getGallery, onRefresh and onDestroyView, and must be reset together.
 * Posts can be liked, captioned, deleted, reported or shared. Sharing into chat needs the viewer's
 * friends from getFriends, which can be narrowed by the blocked ids read from Firebase;
 * sendMessage then writes each message to Firebase and the local store and sends a push.
 */
package com.melvetra.gotcha.view.main.profil

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.MGallery
import com.melvetra.gotcha.model.PushChatModel
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.UserFriendsData
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.other.DbHelper
import com.melvetra.gotcha.view.customviews.GridSpacingItemDecoration
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.customviews.RoundRectCornerImageView
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.comment.CommentActivity
import com.melvetra.gotcha.view.main.message.UserListAdapter
import com.melvetra.gotcha.view.players.VideoPlayerActivity
import com.squareup.picasso.Picasso
import dbmodel.ChatModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

class GalleryFragment : Fragment(), ProfilView.gallery, SwipeRefreshLayout.OnRefreshListener {
    lateinit var a: TextView
    lateinit var b: TextView
    /**
     * Every post loaded so far, in page order, across all pages. Positions passed to deletePost,
     * addRemoveLike, showPopupMore and the share dialogs index into this list. It is cleared by
     * onRefresh and onCreateView but not by onDestroyView.
     */
    private val itemList: MutableList<UserGallery> = arrayListOf()
    /**
     * Built in onCreateView only when a context is present.
     */
    private var presenter: ProfilPresenter.gallery? = null
    /**
     * Set when the server answers responseCode "2". Once true, the scroll listener requests no
     * further pages until onRefresh or onDestroyView clears it.
     */
    private var isNoMoreData: Boolean = false
    private var adapter: AGalleryAll? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * True from the moment the scroll listener queues a page request until onComplete of that
     * request. It keeps a second bottom-of-scroll event from asking for the same page twice.
     */
    private var loading: Boolean = false
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    /**
     * Last size reported by the adapter's listsize callback.
     */
    var gallery_item_count: Int = 0
    private val VISIBLE_THRESHOLD = 3
    /**
     * Sent to the server as list_count. It starts at 0 and goes up by one each time the scroll
     * listener asks for more.
     */
    private var pageNumber: Int = 0
    /**
     * "0" selects photos and "1" selects videos. getGallery reapplies it after every page so new
     * items respect the chosen tab.
     */
    private var selectedFilter: String = "0"
    /**
     * Null until getFirebaseBlockedId stores the instance. sendMessage writes to Firebase only
     * when it is set.
     */
    var firebaseDatabase: FirebaseDatabase? = null
    /**
     * Id of the profile being shown, taken from the arguments. Comparing it with
     * SPManager.getSpUserId() decides whether owner controls (add, edit, delete) appear.
     */
    var firebaseId: String = ""
    private var friendsId: Array<String>? = null
    var username: String = ""
    var fullname: String = ""
    private var friendName: Array<String>? = null
    var userProfileImage: String = ""
    var viewHead: View? = null;
    private var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * The viewer's friends, replaced wholesale by getFriends on success. An empty list means the
     * chat-share dialog shows its empty-state text.
     */
    private var itemListFanslist: MutableList<UserFriend>? = arrayListOf()
    /**
     * Friends whose friendId does not occur in blockedUserIds. It is rebuilt by filterByBlocked.
     */
    private var itemListFilteredBlockedFanslist: MutableList<UserFriend>? = arrayListOf()
    /**
     * Raw text of the Firebase blocked-ids node. It is null until the first read completes.
     */
    private var blockedUserIds: String? = null
    val FIREBASE_CHAT_BLOCK_NODE = "chatsBlockedId"
    var FIREBASE_CHAT_NODE = "chats"

    /**
     * Reloads from page 0. Adapter and list are emptied before the request so the fresh first page
     * is not appended after stale items. adapter!! requires the view to exist, since onDestroyView
     * nulls it.
     */
    override fun onRefresh() {
        swipeRefresh?.isRefreshing = true
        pageNumber = 0
        loading = false
        isNoMoreData = false
        adapter!!.clearItems()
        itemList.clear()
        getGallery(pageNumber, firebaseId)
    }

    override fun onSuccess(gallery: List<MGallery>) {}
    /**
     * Hides the spinner and shows the empty-gallery title.
     */
    override fun onNullGallery() {
        viewHead?.findViewById<ProgressBar>(R.id.pgPolish)?.visibility = View.GONE
        viewHead?.findViewById<TextView>(R.id.tvTitleNull)?.visibility = View.VISIBLE
    }

    /**
     * Shows the same empty state as onNullGallery and also reports a connection failure when a
     * context is present.
     */
    override fun onFailure() {
        viewHead?.findViewById<ProgressBar>(R.id.pgPolish)?.visibility = View.GONE
        viewHead?.findViewById<TextView>(R.id.tvTitleNull)?.visibility = View.VISIBLE
        context?.let { Helper.onFailureConn(it) }
    }

    /**
     * The arguments must carry firebaseId, username, fullname and userProfileImage; a missing key
     * throws because of the !!. SPManager is initialised before any getSpUserId call. initRv runs
     * before getGallery so the first response finds an adapter. The empty ivMore listener set here
     * is replaced in onViewCreated, which runs after this method returns.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_gallery, container, false)
        a = view.findViewById(R.id.tvPhotos)
        b = view.findViewById(R.id.tvVideos)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)

        view.findViewById<CardView>(R.id.topLayoutGallery).setBackgroundResource(R.drawable.toolbar_drawable)

        swipeRefresh?.setOnRefreshListener(this)
        firebaseId = arguments?.getString("firebaseId")!!
        username = arguments?.getString("username")!!
        fullname = arguments?.getString("fullname")!!
        userProfileImage = arguments?.getString("userProfileImage")!!

        viewHead = view

        SPManager.SPManager(context)
        itemList.clear()
        presenter = context?.let { ProfilPresenter.gallery(this, it) }
        initEvent(view)
        initClick(view)
        initRv(view)
        setUpLoadMoreListener(view)
        getFriends(SPManager.getSpUserId())
        getGallery(pageNumber, firebaseId)

        view.findViewById<ImageView>(R.id.ivMore).setOnClickListener {  }

        return view
    }

    /**
     * Builds the grid and its adapter. Tapping a cell opens CommentActivity with the post's
     * fields; every field used there is force-unwrapped, so a post with a null city, caption or
     * other field throws on tap.
     */
    private fun initRv(view: View) {
        layoutManager = GridLayoutManager(context, 2)
        adapter = AGalleryAll(object : AGalleryAll.AGalleryClickListener {
            override fun onClickListener(userGallery: UserGallery, position: Int) {
                showCommentDialog(
                    userGallery.id!!,userGallery.city!!, userGallery.username!!, userGallery.userProfileImage!!,
                    userGallery.type!!, userGallery.createdDate!!, userGallery.caption!!, userGallery.filepath!!, userGallery.likes!!, userGallery.isLiked!!
                )
            }
            // Records the size the adapter reports; the type branch does nothing else.
            override fun listsize(size: Int, type: String) {
                gallery_item_count = size
                Log.e("size", "listsize: gallery $size==>$type")
                when (type) {
                    "0"->{
                    }
                }


            }
        })
        // Two columns with 10 spacing. The final true also pads the outer edges, going by the
        // GridSpacingItemDecoration arguments.
        view.findViewById<RecyclerView>(R.id.rv_gallery)
                .addItemDecoration(GridSpacingItemDecoration(2,10, true))
        view.findViewById<RecyclerView>(R.id.rv_gallery).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rv_gallery).layoutManager = layoutManager
        // With nested scrolling off, the RecyclerView does not scroll by itself and the
        // surrounding NestedScrollView scrolls the grid. getGallery's load-more listener watches
        // that outer view.
        view.findViewById<RecyclerView>(R.id.rv_gallery).isNestedScrollingEnabled = false
    }

    /**
     * Full-screen detail dialog for one post, with play, like, caption, comment, delete and more
     * actions. If friends are already loaded, it first starts the blocked-id read so a later chat
     * share can drop blocked friends. The header uses the profile owner's image and username held
     * by the fragment, not the post's own fields.
     */
    private fun showDialogGallery(userGallery: UserGallery, position: Int) {
        if (itemListFanslist != null && itemListFanslist!!.isNotEmpty()) {
            getFirebaseBlockedId()
        }

        val dialog = Dialog(context!!, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_detail_gallery)

        val ivImageDialog = dialog.findViewById(R.id.ivImageDialog) as ImageView
        val ivPlayVideo = dialog.findViewById(R.id.ivPlayVideo) as ImageView
        val ivUserIcon = dialog.findViewById(R.id.ivUserIcon) as ImageView
        val imageViewMore = dialog.findViewById(R.id.imageViewMore) as ImageView
        val imageViewDelete = dialog.findViewById(R.id.imageViewDelete) as ImageView
        val tvUserName = dialog.findViewById(R.id.tvUserName) as TextView?
        val tvCaption = dialog.findViewById(R.id.tvCaption) as TextView
        val imageViewCaption = dialog.findViewById(R.id.imageViewCaption) as ImageView
        val lnComment = dialog.findViewById(R.id.lnComment) as LinearLayout
        val TvLikeCount = dialog.findViewById(R.id.tvLikeCount) as TextView
        val TvCommentCount = dialog.findViewById(R.id.tvCommntCount) as TextView
        val ivSticker = dialog.findViewById(R.id.ivSticker) as ImageView
        val imageViewLike = dialog.findViewById(R.id.imageViewLike) as ImageView

        ivSticker.setOnClickListener {
            Helper.toastCustom(context!!, getString(R.string.coming_soon))
        }

        Glide.with(activity!!)
                .load(updateUrl(userProfileImage))
                .apply(RequestOptions().error(R.drawable.ic_user_round))
                .into(ivUserIcon)

        tvUserName?.text = username

        tvCaption.text = userGallery.caption
        val text = tvCaption.text
        // lines() splits only on line breaks, so a caption gets the collapsible "more" link only
        // when it contains an explicit newline, not when it merely wraps.
        if (text != null && text.lines().size > 1) {
            val moreText = getString(R.string.more_text)
            makeTextViewResizable(tvCaption, 0, moreText, true)
        }

        TvLikeCount.text = userGallery.likes.toString()+" "+context!!.resources.getString(R.string.likes)
        TvCommentCount.text = userGallery.comments.toString()+" "+context!!.resources.getString(R.string.comments)
        // Type "1" is a video. It is cropped to fill and gets a play button, while photos are
        // stretched to the view.
        if (userGallery.type == "1") {
            ivImageDialog.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            ivImageDialog.scaleType = ImageView.ScaleType.FIT_XY
        }
        val url = userGallery.filepath
        // A null filepath is passed to Glide as null, so the error icon shows. The giphy drawable
        // is the thumbnail while the real image loads.
        Glide.with(context!!).load(if (url != null) updateUrl(url) else null)
                .apply(RequestOptions().error(R.drawable.ic_app_icon))
                .thumbnail(Glide.with(context!!).load(R.drawable.giphy))
                .into(ivImageDialog)
        // Only the profile owner sees delete. Confirming closes the detail dialog first, then
        // calls deletePost with this post's position.
        if (firebaseId == SPManager.getSpUserId()) {
            imageViewDelete.visibility = View.VISIBLE
            imageViewDelete.setOnClickListener {
                dialog.dismiss()
                val builder = AlertDialog.Builder(context, R.style.custom_alert_dialog).apply {
                    setTitle(getString(R.string.attention))
                    setCancelable(false)
                    setMessage(getString(R.string.message_post_delete))
                    setNegativeButton(getString(R.string.no)) { arg0: DialogInterface, arg1: Int -> }
                    setPositiveButton(getString(R.string.yes)) { arg0: DialogInterface, arg1: Int ->
                        deletePost(position, userGallery.id!!, firebaseId)
                        arg0.dismiss()
                    }
                }
                val alert = builder.create()
                alert.show()
            }
        } else {
            imageViewDelete.visibility = View.INVISIBLE
        }
        imageViewMore.setOnClickListener {
            showPopupMore(it, position, tvCaption)
        }
        if (userGallery.type == "1") {
            ivPlayVideo.visibility = View.VISIBLE
        } else {
            ivPlayVideo.visibility = View.GONE
        }

        // The player gets the raw filepath, without the updateUrl step used for the image.
        ivPlayVideo.setOnClickListener { v ->
            val intent =Intent(context,VideoPlayerActivity::class.java)
            intent.putExtra("videoUrl",userGallery.filepath)
            context?.startActivity(intent)

        }
        tvCaption.setOnClickListener {
            dialog.dismiss()
            showCommentDialog(
                userGallery.id!!, userGallery.city!!, userGallery.username!!,
                userGallery.userProfileImage!!, userGallery.type!!, userGallery.createdDate!!, userGallery.caption!!,
                userGallery.filepath!!,userGallery.likes!!,userGallery.isLiked!!
            )
        }
        // isLiked is a string, and only the exact text "true" counts as liked.
        if (userGallery.isLiked=="true"){
            imageViewLike.setImageResource(R.drawable.like_pink)
        }else{
            imageViewLike.setImageResource(R.drawable.like)
        }
        // Updates the count text and icon at once, working from the post's stored values, and then
        // asks the server. For example, likes "5" and isLiked "true" shows "4 likes", and
        // addRemoveLike(id, "true", pos, 5) stores likes "4" and isLiked "false" only if the
        // server answers code "1". The userGallery object itself is not changed here, so a second
        // tap in the same dialog starts from the same values.
        imageViewLike.setOnClickListener {
            val likes_count = userGallery.likes!!.toInt()
            if (userGallery.isLiked=="true"){
                TvLikeCount.text=(likes_count?.minus(1)).toString() + " likes"
                imageViewLike.setImageResource(R.drawable.like)
            }else{
                TvLikeCount.text=(likes_count?.plus(1)).toString() + " likes"
                imageViewLike.setImageResource(R.drawable.like_pink)
            }
            addRemoveLike(userGallery.id, userGallery.isLiked, position, likes_count!!)
        }
        imageViewCaption.setOnClickListener {
            dialog.dismiss()
            showCommentDialog(
                userGallery.id!!,userGallery.city!!, userGallery.username!!, userGallery.userProfileImage!!,
                userGallery.type!!, userGallery.createdDate!!, userGallery.caption!!, userGallery.filepath!!,userGallery.likes!!,userGallery.isLiked!!
            )
        }
        lnComment.setOnClickListener {
            dialog.dismiss()
            showCommentDialog(
                userGallery.id!!, userGallery.city!!, userGallery.username!!,
                userGallery.userProfileImage!!, userGallery.type!!, userGallery.createdDate!!, userGallery.caption!!,
                userGallery.filepath!!, userGallery.likes!!, userGallery.isLiked!!
            )
        }

        val window: Window? = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Passes one post to CommentActivity as string extras. firebaseId here is the profile owner's
     * id held by the fragment, not a field of the post.
     */
    private fun showCommentDialog(postId: String,city:String, userName: String, userprofileImage: String,postType: String,createdDate: String,caption: String,filepath: String,likes: String,isLiked: String){
        val intent = Intent(activity as Context, CommentActivity::class.java)
        intent.putExtra("postId",postId)
        intent.putExtra("city",city)
        intent.putExtra("userName",userName)
        intent.putExtra("userProfileImage",userprofileImage)
        intent.putExtra("postType",postType)
        intent.putExtra("createdDate",createdDate)
        intent.putExtra("caption",caption)
        intent.putExtra("filepath",filepath)
        intent.putExtra("firebaseId",firebaseId)
        intent.putExtra("likes",likes)
        intent.putExtra("isLiked",isLiked)
        startActivity(intent)
    }
    /**
     * Returns a copy of strSpanned with a ClickableSpan over the first occurrence of spanableText,
     * or an unspanned copy if the text does not contain it. On click, the span restores the full
     * text saved in tv.tag and calls makeTextViewResizable again. viewMore true expands (maxLine
     * -1); false collapses (maxLine 0).
     */
    internal fun addClickablePartTextViewResizable(strSpanned: Spanned, tv: TextView, maxLine: Int, spanableText: String, viewMore: Boolean): SpannableStringBuilder {
        val str = strSpanned.toString()
        val ssb = SpannableStringBuilder(strSpanned)
        if (str.contains(spanableText)) ssb.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {

                if (viewMore) {
                    // Reassigning the same layout params requests a new layout, which makes the
                    // global-layout listener that makeTextViewResizable registers fire again.
                    tv.layoutParams = tv.layoutParams
                    tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
                    tv.invalidate()
                    makeTextViewResizable(tv, -1, "Less Text", false)
                } else {
                    tv.layoutParams = tv.layoutParams
                    tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
                    tv.invalidate()
                    makeTextViewResizable(tv, 0, "More Text", true)
                }

            }
        }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length, 0)
        return ssb
    }
    /**
     * Rewrites the TextView's text after the next layout pass, because line ends are only known
     * once the view is laid out. tv.tag keeps the original text from the first call only, so later
     * expand and collapse calls always restore from that same text. Each call registers one
     * listener, which removes itself on its first run.
     */
    fun makeTextViewResizable(tv: TextView, maxLine: Int, expandText: String, viewMore: Boolean) {
        if (tv.tag == null) {
            tv.tag = tv.text
        }
        val vto = tv.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val obs = tv.viewTreeObserver
                obs.removeGlobalOnLayoutListener(this)
                // Collapsed form. It cuts the text near the end of the last laid-out line and
                // appends expandText. With a last line ending at 11 and a 4-character expandText,
                // it keeps 8 characters, adds a space and expandText (13 characters), then
                // first_part drops the last 6 characters, leaving 7, and expandText is appended to
                // that.
                if (maxLine == 0) {
                    val lineEndIndex = tv.layout.getLineEnd(0.coerceAtLeast(tv.layout.lineCount - 1))
                    val text = tv.text.subSequence(0, lineEndIndex - expandText.length + 1).toString() + " " + expandText
                    val first_part = text.substring(0, text.length - (expandText.length + 2).toInt())
                    val instance = SpannableString.valueOf("$first_part$expandText")
                    instance.setSpan(ForegroundColorSpan(Color.parseColor("#80000000")), (text.length - expandText.length).toInt(), text.length, 0)
                    tv.text = addClickablePartTextViewResizable(SpannableString(instance), tv, maxLine, expandText, viewMore)
                    // LinkMovementMethod is what lets the ClickableSpan receive taps.
                    tv.movementMethod = LinkMovementMethod.getInstance()
                    tv.setText(tv.text, TextView.BufferType.SPANNABLE)
                } else if (maxLine > 0 && tv.lineCount >= maxLine) {
                    val lineEndIndex = tv.layout.getLineEnd(maxLine - 1)
                    var text = tv.text.subSequence(0, lineEndIndex - expandText.length + 1).toString() + " " + expandText
                    text = text.substring(text.length - 1)
                    tv.text = text
                    tv.movementMethod = LinkMovementMethod.getInstance()
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.text.toString()), tv, lineEndIndex, expandText,
                            viewMore), TextView.BufferType.SPANNABLE)
                } else {
                     // Expanded form: the whole restored text becomes one clickable span, passed
                     // viewMore true.
                     tv.text = addClickablePartTextViewResizable(Html.fromHtml(tv.text.toString()), tv, maxLine, tv.text.toString(), true)
                    tv.movementMethod = LinkMovementMethod.getInstance()
                    tv.setText(tv.text, TextView.BufferType.SPANNABLE)
                }

            }
        })

    }
    /**
     * Loads the owner's avatar with Picasso only when an image path was given. Otherwise the
     * layout's own image stays.
     */
    private fun initEvent(view: View) {
        if (userProfileImage.isEmpty().not()){
            Picasso.get().load(updateUrl(userProfileImage))
                    .placeholder(R.drawable.ic_user_round)
                    .error(R.drawable.ic_user_round).fit().centerInside().into(view.findViewById<RoundRectCornerImageView>(R.id.ivProfile))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Photos tab: sets the filter to "0", runs the adapter filter, highlights this tab and
        // greys the videos tab. The videos handler below mirrors it with "1".
        view.findViewById<ConstraintLayout>(R.id.layoutPhotos).setOnClickListener {
            selectedFilter = "0"
            adapter?.filter?.filter("0");
            val s = view?.findViewById<RecyclerView>(R.id.rv_gallery)?.adapter
            val ts = s?.itemCount!!
            Log.e("galleryfragment", "onViewCreated:gallery $ts")
            view.findViewById<ConstraintLayout>(R.id.layoutPhotos).setBackgroundResource(R.drawable.drawable_gallery_imgs_bg)
            view.findViewById<TextView>(R.id.tvPhotos).setTextColor(ContextCompat.getColor(context!!, R.color.white))
            view.findViewById<ImageView>(R.id.ivPhotos).setColorFilter(ContextCompat.getColor(context!!, R.color.colorWhite))
            view.findViewById<ConstraintLayout>(R.id.layoutVideos).setBackgroundResource(R.drawable.drawable_gallery_imgs_bg_unselected)
            view.findViewById<TextView>(R.id.tvVideos).setTextColor(ContextCompat.getColor(context!!, R.color.gotcha_grey_background))
            view.findViewById<ImageView>(R.id.ivVideos).setColorFilter(ContextCompat.getColor(context!!, R.color.gotcha_grey_background))
        }
        view.findViewById<ConstraintLayout>(R.id.layoutVideos).setOnClickListener {
            selectedFilter = "1"
            adapter?.filter?.filter("1");
            view.findViewById<ConstraintLayout>(R.id.layoutVideos).setBackgroundResource(R.drawable.drawable_gallery_imgs_bg)
            view.findViewById<TextView>(R.id.tvVideos).setTextColor(ContextCompat.getColor(context!!, R.color.white))
            view.findViewById<ImageView>(R.id.ivVideos).setColorFilter(ContextCompat.getColor(context!!, R.color.colorWhite))
            view.findViewById<ConstraintLayout>(R.id.layoutPhotos).setBackgroundResource(R.drawable.drawable_gallery_imgs_bg_unselected)
            view.findViewById<TextView>(R.id.tvPhotos).setTextColor(ContextCompat.getColor(context!!, R.color.gotcha_grey_background))
            view.findViewById<ImageView>(R.id.ivPhotos).setColorFilter(ContextCompat.getColor(context!!, R.color.gotcha_grey_background))
        }
        // Replaces the empty ivMore listener set in onCreateView with a report menu. The report
        // text carries the profile's id and username.
        view?.findViewById<ImageView>(R.id.ivMore)!!.setOnClickListener {
            val message="User Id = $firebaseId\nUsername = $username"
            showPopup(it,message)
        }
        
    }

    /**
     * Back pops the fragment through MainActivity. On another user's profile, add is hidden and
     * the report button shows; on the viewer's own profile, add leads to showContentDialog and the
     * report button is removed from the layout.
     */
    private fun initClick(view: View) {
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            val mainActivity = MainActivity.getMainActivity()
            mainActivity?.backFragment()
        }
        if (firebaseId != SPManager.getSpUserId()) {
            view.findViewById<ImageView>(R.id.addImage).visibility = View.INVISIBLE
            view.findViewById<ImageView>(R.id.ivMore).visibility = View.VISIBLE

        } else {
            view.findViewById<ImageView>(R.id.addImage).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.ivMore).visibility = View.GONE
            view.findViewById<ImageView>(R.id.addImage).setOnClickListener {
                showContentDialog()
            }
        }
    }

    /**
     * Resets paging and the tab so a recreated view starts at page 0 on photos. The adapter is
     * dropped with the view; itemList is kept until onCreateView clears it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pageNumber = 0
        loading = false
        isNoMoreData = false
        selectedFilter = "0"

        adapter?.clearItems()
        adapter = null
    }

    /**
     * Requests one page of the user's posts. The firebaseId parameter shadows the field, and
     * pageNumberNew is sent as list_count. Responses are handled only while the fragment is added.
     * Code "1" with a gallery appends the page; code "2" marks the end of the data.
     */
    fun getGallery(pageNumberNew: Int, firebaseId: String) {
        val params = HashMap<String, String>()
        params["firebaseId"] = firebaseId
        params["appUserId"] = SPManager.getSpUserId()
        params["list_count"] = pageNumberNew.toString()
        params["type"] = "user"
        val apiManger: ApiManager =
                AppApplication.getApiManager()!!
        apiManger.getUserGallery(
                Helper.printKeyHash(context!!)!!, params,
                object : RetroCustomCallBack<UserGalleryData>(context!!) {
                    override fun onResponseAb(call: Call<UserGalleryData>, response: Response<UserGalleryData>) {

                        if (isAdded) {
                            swipeRefresh?.isRefreshing = false
                            if (response.body()!!.responseCode == "1") {
                                if (response.body() != null) {
                                    if (response.body()!!.userGallery != null) {
                                        if (pageNumber == 0) {
                                            val s = response.body()!!.responseMsg?.replace("Successful.", "")
                                            s?.split(":")
                                        }
                                        viewHead?.findViewById<RelativeLayout>(R.id.polishGallery)?.visibility = View.GONE

                                        // Each page is added to the pages before it; the
                                        // adapter gets a copy, which its filter empties and refills.
                                        itemList.addAll(response.body()!!.userGallery!!)
                                        // The adapter receives a fresh copy, so filtering inside
                                        // the adapter never changes itemList.
                                        adapter?.setItems(ArrayList(itemList));

                                        // Photo and video totals count the pages loaded so far:
                                        // type "0" is a photo and type "1" is a video. Any other
                                        // type counts as neither.
                                        var counterPhoto = 0
                                        var counterVideo = 0

                                        for (i in itemList) {
                                            if (i.type == "0") {
                                                counterPhoto++
                                            } else if (i.type == "1") {
                                                counterVideo++
                                            }
                                        }
                                        // These TextViews are the tab labels, so the tabs show
                                        // counts. For example, a first page with 3 photos and 1
                                        // video, then a second page with 2 photos, gives "5" and
                                        // "1".
                                        viewHead?.findViewById<TextView>(R.id.tvPhotos)?.text = counterPhoto.toString()
                                        viewHead?.findViewById<TextView>(R.id.tvVideos)?.text = counterVideo.toString()
                                        // Reapplies the selected tab's filter after new items
                                        // arrive.
                                        adapter?.filter?.filter(selectedFilter);
                                        viewHead?.findViewById<RecyclerView>(R.id.rv_gallery)?.adapter?.notifyDataSetChanged()

                                        // Loads the next page once the scroll view reaches its bottom
                                        view?.findViewById<NestedScrollView>(R.id.nestedScroll)?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                                            if (view != null) {
                                                // diff is how far the content's bottom lies below
                                                // the visible bottom of the scroll view. It is 0
                                                // only when scrolled exactly to the end.
                                                val view_bottom = view?.findViewById<NestedScrollView>(R.id.nestedScroll)?.getChildAt(view?.findViewById<NestedScrollView>(R.id.nestedScroll)!!.childCount - 1)?.bottom
                                                val diff: Int = view_bottom!! - (view?.findViewById<NestedScrollView>(R.id.nestedScroll)!!.height + view?.findViewById<NestedScrollView>(R.id.nestedScroll)!!.scrollY)
                                                if (!loading && diff == 0) {
                                                        if (isNoMoreData.not()) {
                                                            // The page number is advanced before the request and
                                                            // loading is set right after the request is queued.
                                                            // onComplete clears loading once the reply has been
                                                            // handled.
                                                            pageNumber++
                                                            getGallery(pageNumber, this@GalleryFragment.firebaseId)
                                                            loading = true
                                                        }
                                                }
                                            }
                                        })
                                    }
                                }

                            } else if (response.body()!!.responseCode == "2") {
                                isNoMoreData = true
                            }
                            Helper.hideDialog()

                        }
                    }

                    // Runs after each reply and always stops the refresh spinner. The try catches
                    // the NullPointerException from view!! when the view is already gone, and in
                    // that case loading stays as it was.
                    override fun onComplete() {
                        if (isAdded) {
                            Helper.hideDialog()
                            swipeRefresh?.isRefreshing = false
                            try {
                                view!!.findViewById<ProgressBar>(R.id.pgPolish).visibility = View.INVISIBLE
                                loading = false
                            } catch (e: Exception) {

                            }
                        }
                    }
                })
    }

    /**
     * Asks the server to delete the post. On an HTTP success it removes the entry at position from
     * itemList and notifies the adapter; on failure it shows a toast if the fragment still has a
     * context.
     */
    private fun deletePost(position: Int, postId: String, firebaseId: String) {
        val params = HashMap<String, String>()
        SPManager.SPManager(context)
        params["firebaseId"] = firebaseId
        params["postId"] = postId

        val apiManger = AppApplication.getApiManager()
        apiManger?.deletePost(
                Helper.printKeyHash(context!!)!!, params,
                object : Callback<ResponseCodeModel> {
                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        if (context != null) {
                            Helper.toastCustom(context!!, context!!.getString(R.string.something_went_wrong))
                        }
                    }

                    override fun onResponse(call: Call<ResponseCodeModel>, response: Response<ResponseCodeModel>) {
                        if (response.isSuccessful) {
                            itemList.removeAt(position)
                            if (adapter != null) {
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                })
    }

    /**
     * First menu: choosing any item opens the reason menu in sendReport, carrying the same message
     * text.
     */
    private fun showPopup(v: View, message: String) {
        val menu = context?.let { PopupMenu(it, v) }
        menu?.getMenuInflater()!!.inflate(R.menu.menu_report_main, menu.menu)
        menu.setOnMenuItemClickListener {
            sendReport(v,message)
            true;
        }
        menu.show()
    }
    /**
     * The chosen item's title is passed to Util.reportUser as the reason, together with the
     * message.
     */
    private fun sendReport(v: View, message:String) {
        val menu = context?.let { PopupMenu(it, v) }
        menu?.getMenuInflater()!!.inflate(R.menu.menu_report, menu.menu)
        menu.setOnMenuItemClickListener { item ->
            Util.reportUser(activity,item?.title.toString(),message)
            true
        }
        menu.show()
    }
    /**
     * More menu for one post. Item 0 is retitled "edit" for the owner and "report" otherwise.
     * Clicks are dispatched by comparing the item's title with those string resources, so the
     * titles and resources must stay in step.
     */
    private fun showPopupMore(v: View, position: Int, view: TextView) {
        val menu = context?.let { PopupMenu(it, v) }
        menu?.getMenuInflater()!!.inflate(R.menu.menu_gallery_more, menu.menu)
        val menuItem = menu.menu

        if(firebaseId == SPManager.getSpUserId())
            menuItem.getItem(0).title = getString(R.string.edit)
        else
            menuItem.getItem(0).title = getString(R.string.report)

        menu.setOnMenuItemClickListener { item ->
            if (item?.title.toString() == getString(R.string.report)) {
                // The report for a single post adds its post id to the user id and username.
                val message="User Id = $firebaseId\nUsername = $username"+"\nPostId = "+itemList[position].id
                sendReport(v,message)
            }else if (item?.title.toString()==getString(R.string.edit)) {
                showCaption(itemList[position].caption!!, itemList[position].id, itemList[position].firebaseId, position, view)
            }else if (item?.title.toString()==getString(R.string.share)) {
                val dialog = Dialog(context!!, R.style.Theme_Dialog)
                dialog.setContentView(R.layout.dialog_share)
                val sendInChat = dialog.findViewById(R.id.buttonChat) as Button
                val android_share = dialog.findViewById(R.id.buttonOther) as Button

                sendInChat.setOnClickListener {
                    dialog.dismiss()
                    // Chat share does nothing beyond closing the dialog until getFriends has
                    // loaded at least one friend.
                    if (itemListFanslist != null && itemListFanslist!!.isNotEmpty()) {
                        showSearchFriendsListDialog(itemList[position].caption!!, itemList[position].id!!,
                                itemList[position].type!!, itemList[position].filepath!!, position)
                    }
                }

                android_share.setOnClickListener {
                    dialog.dismiss()
                    showAndroidShareDialog(itemList[position].caption!!, itemList[position].id!!,
                            itemList[position].type!!, itemList[position].filepath!!, position)
                }

                dialog.show()
            }
            true
        }

        menu.show()
    }

    /**
     * Downloads the post image as a bitmap and then opens the system share sheet with the image
     * and a text of the form caption,postId,postType=====filepath. The progress dialog is shown
     * when loading starts and hidden on load failure or after the share attempt. Any exception
     * while building the share intent is swallowed.
     */
    private fun showAndroidShareDialog(caption: String, postId: String, postType: String, filepath: String, position: Int) {
        val dynamicImage = itemList[position].filepath
        Glide.with(context!!).asBitmap().load(if (dynamicImage != null) updateUrl(dynamicImage) else null).into(object : SimpleTarget<Bitmap?>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                Helper.hideDialog()
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                Helper.showDialog(getString(R.string.please_wait), context!!)
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                try {
                    val message: String = caption + "," + postId + "," + postType + "=====" + filepath
                    Log.e(GalleryFragment::class.java.simpleName, message)
                    val share = Intent(Intent.ACTION_SEND)
                    share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    share.putExtra(Intent.EXTRA_TEXT, message)
                    // The bitmap is turned into a content URI by Util.getImageUri; read permission
                    // is granted on the intent so the receiving app can open it.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(Util.getImageUri(context, resource)))
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    share.type = "image/*"
                    activity?.startActivity(share)
                } catch (e: java.lang.Exception) {}
                Helper.hideDialog()
            }
        })
    }

    /**
     * Caption editor prefilled with the current caption. Save hides the dialog rather than
     * dismissing it, then sends the edited text to updateCaption with the post id s.
     */
    private fun showCaption(caption: String, s: String?, firebaseId: String?, position: Int, textView: TextView) {
        val dialog = context?.let { Dialog(it, R.style.Theme_Dialog) }
        dialog?.setContentView(R.layout.dialog_save_city)
        dialog?.show()
        dialog?.findViewById<TextView>(R.id.btnSaveQuote)?.setOnClickListener {
            dialog.hide()
            val etQuote = dialog.findViewById(R.id.etQuote) as EditText
            updateCaption(etQuote.text.toString(), s, firebaseId, position, textView)
        }
        dialog?.findViewById<EditText>(R.id.etQuote)?.setText(caption)
    }

    /**
     * Toggles the viewer's like on the server; firebaseId here is the viewer, not the profile
     * owner. On code "1" the local entry flips. When it was not liked, count + 1 is stored. When
     * it was liked, count - 1 is stored, but only if count was above 0, so 0 stays at 0 while
     * isLiked still becomes "false".
     */
    private fun addRemoveLike(postId: String?, liked: String?, position: Int, count: Int) {
        val params = HashMap<String, String>()
        params["firebaseId"] = SPManager.getSpUserId()
        params["postId"] = postId!!

        val apiManger = AppApplication.getApiManager()
        apiManger.addRemoveLike(Helper.printKeyHash(context!!)!!, params, object : Callback<ResponseCodeModel?> {
            override fun onFailure(call: Call<ResponseCodeModel?>, t: Throwable) {
                context?.let { Helper.toastCustom(it, it.getString(R.string.something_went_wrong)) }
            }

            override fun onResponse(call: Call<ResponseCodeModel?>, response: Response<ResponseCodeModel?>) {
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()!!.responseCode == "1") {
                        if (liked!="true") {
                            itemList[position]?.likes = (count + 1).toString()
                            itemList[position].isLiked = "true"
                        } else {
                            if (count > 0) {
                                itemList[position]?.likes = (count - 1).toString()
                            }
                            itemList[position].isLiked = "false"
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * Sends the new caption with a progress dialog shown. After an HTTP success, itemList and the
     * open detail TextView get the new caption only while the adapter exists, and the server
     * message is toasted.
     */
    private fun updateCaption(caption: String, s: String?, firebaseId: String?, position: Int, textView: TextView) {
        val params = HashMap<String, String>()
        params["firebaseId"] = firebaseId!!
        params["id"] = s!!
        params["caption"] = caption


        val apiManger = AppApplication.getApiManager()
        Helper.showDialog(getString(R.string.message_updating_caption), activity!!)
        apiManger.updateCaption(Helper.printKeyHash(activity!!)!!, params, object : Callback<ResponseCodeModel> {
            override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                Helper.hideDialog()
                Helper.toastCustom(activity!!, getString(R.string.something_went_wrong))
            }

            override fun onResponse(call: Call<ResponseCodeModel>, response: Response<ResponseCodeModel>) {
                Helper.hideDialog()
                if (response.isSuccessful) {
                    if (adapter != null) {
                        itemList[position]?.caption = caption
                        adapter?.notifyDataSetChanged()
                        textView.text = itemList[position].caption
                    }

                    Helper.toastCustom(activity!!, response.body()?.responseMsg!!)
                }
            }
        })
    }

    /**
     * Friend picker for sharing a post into chat. The search box drives the adapter's filter, and
     * tapping a row closes the dialog. The share button sends one chat message per selected friend
     * and then closes the dialog.
     */
    private fun showSearchFriendsListDialog(caption: String, postId: String, postType: String, filepath: String, position: Int) {
        val dialog = Dialog(context!!, R.style.Theme_Dialog)
        var adapterSearch: UserListAdapter? = null
        dialog.setContentView(R.layout.dialog_friends)
        val window: Window? = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        dialog.findViewById<EditText>(R.id.editTextFriends).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapterSearch!!.filter?.filter(s)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        val friendsRV = dialog.findViewById(R.id.rvFanlist) as RecyclerView
        friendsRV.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val itemTouchListener = object : ItemTouchListener {
            override fun onClick(view: View?, position: Int) {
                dialog.dismiss()
            }
        }
        adapterSearch = UserListAdapter(context!!, 0, itemTouchListener, null, true)
        // The list with blocked users removed is used once the blocked ids have loaded, and the
        // full friend list before that. If that is empty, the empty-state text shows instead.
        blockedUserIds?.let { filterByBlocked(it) }
        // A non-empty blockedUserIds means the blocked-filtered list is used; otherwise the full
        // friend list is used. An empty or missing friend list shows the empty-state text instead.
        if (blockedUserIds.isNullOrEmpty()) {
            if (itemListFanslist == null || itemListFanslist!!.isEmpty()) {
                dialog.findViewById<TextView>(R.id.textView).visibility = View.VISIBLE
                dialog.findViewById<RecyclerView>(R.id.rvFanlist).visibility = View.GONE
            } else {
                adapterSearch.setItems(itemListFanslist!!)
                // Filtering with an empty query makes the adapter show the whole list that was
                // just set.
                adapterSearch.getFilter()?.filter("")
                dialog.findViewById<TextView>(R.id.textView).visibility = View.GONE
                dialog.findViewById<RecyclerView>(R.id.rvFanlist).visibility = View.VISIBLE
            }
        } else {
            adapterSearch.setItems(itemListFilteredBlockedFanslist!!)
            adapterSearch.getFilter()?.filter("")
            dialog.findViewById<TextView>(R.id.textView).visibility = View.GONE
            dialog.findViewById<RecyclerView>(R.id.rvFanlist).visibility = View.VISIBLE
        }
        dialog.findViewById<RecyclerView>(R.id.rvFanlist).adapter = adapterSearch
        if (itemListFanslist?.size == 0) {
            dialog.findViewById<TextView>(R.id.textView).visibility = View.VISIBLE
        }
        dialog.findViewById<TextView>(R.id.textViewShare).setOnClickListener {
            val friends = adapterSearch.getSelectedFriends()
            if (friends != null && friends.isNotEmpty()) {
                val count = friends.size
                var i = 0
                while (i < count) {
                    val friendId = SPManager.getSpUserId()
                    val selectedFriendId = friends[i].friendId!!
                    // Both ids are joined with the smaller one first by string order, so both
                    // sides get the same chat id. For example, "abc" and "xyz" give "abcxyz"
                    // whichever of them sends.
                    val chatId = if (friendId.compareTo(selectedFriendId) < 0) friendId + selectedFriendId else selectedFriendId + friendId
                    var fullName = friends[i].fullname
                    // A friend with no full name is addressed by username.
                    if (friends[i].fullname == null || friends[i].fullname!!.isEmpty()) {
                        fullName = friends[i].username
                    }
                    // Comma-joined payload: the post owner's username, the owner's profile image,
                    // the caption, the post id and the post type. It is sent as message type 6,
                    // with the post's filepath as the file URL and no local file.
                    val message=itemList[position].username+','+itemList[position].userProfileImage+','+caption+','+postId+','+postType
                    sendMessage(message,true, 6, filepath, "", chatId, selectedFriendId, fullName, friendId, friends[i].userProfileImage!!)
                    i++
                }
            }
            dialog.dismiss()
        }
    }

    /**
     * Reads chats blocked ids under the viewer's id once. The reference comes from the instance
     * held before this call, and the instance is then stored for sendMessage and later calls. The
     * result is saved as raw text and applied to the friend list straight away.
     */
    private fun getFirebaseBlockedId() {
        var reference: DatabaseReference? = null
        if (firebaseDatabase?.reference != null) {
            reference = firebaseDatabase?.reference!!.child(FIREBASE_CHAT_BLOCK_NODE).child(SPManager.getSpUserId())
        }
        firebaseDatabase = FirebaseDatabase.getInstance()
        reference?.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Log.d("onCancelled", "onCancelled")
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                Log.d("onDataChange", "onDataChange")
                // toString on a null snapshot value gives the text "null", so a missing node still
                // yields a non-empty string.
                val value: String = snapshot.value.toString();
                blockedUserIds = value
                filterByBlocked(value)
            }
        })
    }

    /**
     * Rebuilds the filtered friend list, keeping each friend whose friendId does not occur
     * anywhere in the raw blocked text. For example, with the text "id1,id2" and friends id1 and
     * id3, only id3 is kept. An empty value leaves the previous filtered list untouched.
     */
    private fun filterByBlocked(value: String) {
        if (value.isNotEmpty()) {
            itemListFilteredBlockedFanslist = arrayListOf()
            val count = itemListFanslist?.size!!
            if (count > 0) {
                var i = 0
                while (i < count) {
                    if (!value.contains(itemListFanslist!![i].friendId!!)) {
                        itemListFilteredBlockedFanslist!!.add(itemListFanslist!![i])
                    }
                    i++
                }
            }
        }
    }

    /**
     * Delivers one chat message in three ways: a Firebase write, local storage through bean.save
     * and DbHelper.addChatList, and a push request through sendPushChat. The UTC millisecond
     * timestamp is both the message time and its Firebase child key, so two messages in the same
     * chat in the same millisecond share a key.
     */
    private fun sendMessage(message: String, isMediaAvailable: Boolean, type: Int, fileUrl: String?, localFilePath: String, chatId: String, friendId: String, name: String?, sender: String, userProfileImage: String) {
        val bean = ChatModel()
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val timeStamp = calendar.timeInMillis
        bean.chatId = chatId
        bean.senderId = sender
        bean.receiverId = friendId
        bean.timestamp = timeStamp.toString()
        bean.fileUrl = fileUrl
        bean.message = message
        bean.isMediaAvailable = isMediaAvailable
        bean.type = type

        // With no Firebase instance, the remote write is skipped while the local save and the push
        // still happen. The completion result of the write is ignored.
        var reference: DatabaseReference? = null
        if (firebaseDatabase != null) {
            reference = firebaseDatabase?.getReference(FIREBASE_CHAT_NODE)!!.child(chatId)
        }
        reference?.child(timeStamp.toString())?.setValue(bean) { databaseError: DatabaseError?, databaseReference: DatabaseReference? ->
        }
        // localFilePath is set only after the Firebase write has been issued.
        bean.localFilePath = localFilePath
        bean.save()


        val params = HashMap<String, String>()

        params["firebaseId"] = friendId
        params["message"] = bean.message
        params["chatId"] = chatId
        params["senderId"] = bean.senderId
        params["receiverId"] = bean.receiverId
        params["timestamp"] = bean.timestamp
        params["fileUrl"] = bean.fileUrl
        params["isMediaAvailable"] = bean.isMediaAvailable.toString()
        params["type"] = bean.type.toString()
        // The push title is the viewer's username from preferences, defaulting to empty text.
        params["title"] = SPManager.getStringValueFromPref(SPManager.getSP_USERNAME(),"")!!


        val apiManger = ApiManager.getApiManager()
        apiManger?.sendPushChat(Helper.printKeyHash(context!!)!!, params, object : Callback<PushChatModel?> {
            override fun onFailure(call: Call<PushChatModel?>, t: Throwable) {}
            override fun onResponse(call: Call<PushChatModel?>, response: Response<PushChatModel?>) {}
        })


        DbHelper.addChatList(friendId, bean.message, bean.timestamp, userProfileImage, true, name, chatId, bean.type)
    }

    /**
     * Shows the posting notice until the user leaves its checkbox ticked. The box's state is saved
     * when the button is pressed, and the add-post screen opens either way.
     */
    private fun showContentDialog() {
        if (SPManager.getBoolean(SPManager.getSP_USER_POST_CONTENT_MESSAGE(), false).not()) {
            val dialog = Dialog(context!!, R.style.Theme_Dialog)
            dialog.setContentView(R.layout.dialog_content)

            dialog.findViewById<Button>(R.id.button).setOnClickListener {
                dialog.dismiss()
                SPManager.saveSPBoolean(SPManager.getSP_USER_POST_CONTENT_MESSAGE(), dialog.findViewById<CheckBox>(R.id.checkbox).isChecked)
                startActivity(Intent(context, AddGalleryActivity::class.java))
            }

            val window: Window? = dialog.window
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
        } else {
            startActivity(Intent(context, AddGalleryActivity::class.java))
        }
    }

    /**
     * Loads the viewer's own friends for chat sharing. On code "1" with a non-null list,
     * itemListFanslist is replaced. Any exception while reading the reply is swallowed and the
     * progress dialog is hidden.
     */
    private fun getFriends(spUserId: String) {
        val params = HashMap<String, String>()
        params["firebaseId"] = spUserId

        val apiManger = ApiManager.getApiManager()
        apiManger?.getFriends(Helper.printKeyHash(context!!)!!, params, object : RetroCustomCallBack<UserFriendsData?>(context!!) {
            override fun onResponseAb(call: Call<UserFriendsData?>, response: Response<UserFriendsData?>) {
                try {
                    if (response.body()!!.responseCode == "1") {
                        if (response.body() != null) {
                            if (response.body()!!.userFriends != null) {
                                itemListFanslist = arrayListOf()
                                itemListFanslist?.addAll(response.body()!!.userFriends!!)
                            }
                        }
                    } else if (response.body()!!.responseCode == "2") {
                    }
                } catch (e: Exception) {
                }
                Helper.hideDialog()
            }

            override fun onComplete() {
            }
        })
    }

    private fun setUpLoadMoreListener(view: View) {
    }
}
