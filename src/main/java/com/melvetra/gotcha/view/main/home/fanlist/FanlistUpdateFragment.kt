/*
 * Shows a paged feed of gallery posts in a RecyclerView, with pull-to-refresh, loading the next
 * page when the list reaches its bottom, and an empty view when nothing comes back. onRefresh, the
 * scroll listener and the getGallery callbacks work together through the shared fields pageNumber,
 * loading, isNoMoreData and isFirstLoaded, so a page request is only started while no other one is
 * pending. EventBus events switch between list and grid layouts or force a refresh. The adapter
 * calls back through the FanListInterface methods to bind live like and comment counts and each
 * post's top comments. showTopComment renders those comments with truncation, expand and collapse
 * links, highlighted action words, linked mentions and a bold username.
 */
package com.melvetra.gotcha.view.main.home.fanlist

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spannable
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalvitra.socialtextview.SocialTextView
import com.zalvitra.socialtextview.model.LinkedType
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.databinding.FragmentFanlistUpdateBinding
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.model.events.JourneyFdModeChanged
import com.melvetra.gotcha.model.events.JourneyGridChanged
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.logres.LoginActivity
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.home.HomeFragment
import com.melvetra.gotcha.view.main.home.fanlist.live.FanListInterface
import com.melvetra.gotcha.view.main.home.fanlist.live.FanListViewModel

import kotlinx.android.synthetic.main.fragment_fanlist_update.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Response

import java.util.Locale

class FanlistUpdateFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,  FanListInterface {


    /**
     * Holds the posts handed to the adapter; onResume and showTopCommentsRealtime index into it by
     * adapter position.
     */
    private val itemList: MutableList<UserGallery> = ArrayList()
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: AFanlist? = null
    /**
     * Filled from the "from" argument in onViewCreated; getGallery's parameter of the same name
     * shadows it inside that method.
     */
    private var from = ""
    private lateinit var viewModel: FanListViewModel
    /**
     * X coordinate of the last ACTION_DOWN, kept between calls so wasSwipeToRightEvent can compare
     * later MOVE and UP events against it.
     */
    var downX = 0f
    private val TAG = "FanlistUpdateFragment"

    companion object {
        /**
         * Set in onCreateView so other screens can reach the live fragment without holding a
         * reference.
         */
        @JvmStatic
        var instance: FanlistUpdateFragment? = null
    }

    private var binding: FragmentFanlistUpdateBinding? = null
    /**
     * Index of the last page requested, sent as "list_count"; it starts at 0 and rises by one per
     * bottom-of-list load.
     */
    private var pageNumber = 0
    /**
     * Stays false until the first response arrives; it decides whether an empty result switches to
     * the empty view and is mirrored into binding.isFirstOpen.
     */
    private var isFirstLoaded = false
    /**
     * True while a request is in flight, so the scroll listener cannot start a second page request
     * on top of it.
     */
    private var loading = false
    /**
     * Set when the server answers "2" or when a single post is requested; it stops further page
     * loads until onRefresh or onDestroyView clears it.
     */
    private var isNoMoreData = false;

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    fun scrollToTop() {

        // The 100 ms delay lets pending layout work finish before scrolling; Looper.myLooper()!!
        // requires the caller to be on a thread that has a Looper, such as the main thread.
        Handler(Looper.myLooper()!!).postDelayed({
            rvFanList?.smoothScrollToPosition(0);
        }, 100)


    }

    override fun onRefresh() {

        // The state is reset and the adapter emptied before page 0 is requested, so the new page
        // replaces the list instead of being appended; loading is set first so the scroll listener
        // stays idle meanwhile.
        swipeFanlist.isRefreshing = true
        pageNumber = 0
        loading = true
        isNoMoreData = false
        adapter?.clearItems()
        adapter?.notifyDataSetChanged()
        getGallery(pageNumber, "onRefresh")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance, and with it itemList and the paging fields, is kept across
        // configuration changes.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        instance = this
        // A binding that still exists is reused; onDestroyView sets it to null, so a fresh view is
        // inflated after the view is destroyed.
        if (binding == null) binding = FragmentFanlistUpdateBinding.inflate(inflater);
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeFanlist.setOnRefreshListener(this);

        // Posting defers showing the refresh spinner until the layout has been attached.
        swipeFanlist.post {
            swipeFanlist.isRefreshing = true
        }

        viewModel = ViewModelProviders.of(this).get(FanListViewModel::class.java)

        // A missing arguments bundle or "from" key throws here; the exception is caught, and from
        // stays "".
        try { from = (arguments!!.getString("from"))!! } catch (e: Exception) {e.printStackTrace()}

        initView()


        // The first page is only fetched when no posts are held, so a retained instance with data
        // does not reload when its view is rebuilt.
        if(itemList.size <= 0)
            getGallery(pageNumber, "oncreate")

        btnAddFriend.setOnClickListener {

            // Switches the home pager to its fourth page (index 3).
            HomeFragment.globalViewPager?.currentItem = 3

        }

        toggleIntoEmptyViewMode(false)

    }


    /**
     * Shows exactly one of the empty placeholder and the list, never both.
     */
    private fun toggleIntoEmptyViewMode(isToShowEmptyView : Boolean) {

        if(isToShowEmptyView) {
            llEmpty.visibility = View.VISIBLE
            rvFanList.visibility = View.GONE
        }else {
            llEmpty.visibility = View.GONE
            rvFanList.visibility = View.VISIBLE
        }


    }

    private fun initView() {
        layoutManager = LinearLayoutManager(requireContext())

        // The click lambda opens the profile for the tapped post's model through the main
        // activity.
        adapter = AFanlist(activity!!, itemList, this) { model, position ->
            MainActivity.mainActivity?.openProfil(model)
        }

        rvFanList.adapter = adapter
        rvFanList.layoutManager = layoutManager

        rvFanList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once the list cannot move further down, which is
                // the trigger for the next page; loading and isNoMoreData keep this from firing
                // repeatedly while the user is at the bottom.
                if (!recyclerView.canScrollVertically(1))
                    if (!loading && !isNoMoreData) {
                        pageNumber++
                        loading = true
                        getGallery(pageNumber, "scroll")
                    }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Paging state is reset here because the next view starts again from page 0.
        pageNumber = 0
        loading = false
        isNoMoreData = false
        adapter?.clearItems()
        adapter?.notifyDataSetChanged()
        adapter = null
        binding = null

    }



     /**
      * Requests page pageNumberNew with the stored user id, category, location and optional
      * postId. The callback appends results, marks the end of the data, and clears the loading
      * flags. from is "scroll", "onRefresh" or "oncreate", and it controls the bottom progress bar
      * and whether the home filter icon is re-enabled.
      */
     fun getGallery(pageNumberNew: Int, from: String) {

        binding?.isFirstOpen = isFirstLoaded
        // Only bottom-of-list loads show the footer progress bar; refreshes rely on the swipe
        // spinner.
        if (from == "scroll")
            progressBar.visibility = View.VISIBLE else progressBar.visibility = View.GONE

        val hashMap = HashMap<String, String>()

        // Set up with the context before the SPManager getters below read preferences.
        SPManager.SPManager(context)
        hashMap["firebaseId"] = SPManager.getSpUserId()
        hashMap["list_count"] = pageNumberNew.toString()
        hashMap["category"] = MyConstants.journeyFriendsCategoryType
        hashMap["type"] = "all"

        val postId = arguments?.getString("postId");

        // A missing, empty or "0" postId argument is sent as "0"; any other value is passed
        // through and limits the request to that post.
        if (postId.isNullOrEmpty() || postId == "0") {
            hashMap["postId"] = "0"
        } else {
            hashMap["postId"] = postId
        }

        hashMap["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        hashMap["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)

        AppApplication.getApiManager().getUserGallery(Helper.printKeyHash(context!!)!!, hashMap, object : RetroCustomCallBack<UserGalleryData>(context!!) {
            // Set only in onResponseAb from isSuccessful, so it stays false after a failed call or
            // an error status; onComplete relies on that.
            private var received = false

            override fun onFailure(call: Call<UserGalleryData>, t: Throwable) {
                super.onFailure(call, t)

                Log.d(TAG, "onFailure: "+t.localizedMessage)
            }

            override fun onResponse(call: Call<UserGalleryData>, response: Response<UserGalleryData>) {
                super.onResponse(call, response)

                Log.e(TAG, "onResponse: $response")
            }

            override fun onResponseAb(call: Call<UserGalleryData>, response: Response<UserGalleryData>) {
                received = response.isSuccessful

                // The response can arrive after the fragment is detached or its view destroyed,
                // and the synthetic view properties below need an attached view.
                if (!isAdded || view == null)
                    return

                Log.d(TAG, "onResponseAb: jj")

                val galleryDataModel = response.body()

                // getOrNull(0) yields null for a null body, a null list or an empty list, so all
                // of these count as an empty page below.
                val galleryModel = galleryDataModel?.userGallery?.getOrNull(0)

                // The toString of a null reference is "null", so this branch runs when the page
                // brought no first item.
                if (galleryModel.toString() == "null") {

                    // The empty view is shown only if nothing has loaded yet; an empty later page
                    // leaves the existing items on screen.
                    if (!isFirstLoaded) {
                        toggleIntoEmptyViewMode(true)
                        isFirstLoaded = true
                        binding?.isFirstOpen = isFirstLoaded
                    }

                    swipeFanlist.isRefreshing = false;
                }

                if (isAdded) {

                    if (response.body() != null && response.body()?.responseCode != null) {


                        // "1" means the page has data to append, and "2" means there is nothing
                        // more to page through.
                        if (response.body()!!.responseCode == "1") {


                            if (response.body() != null && response.body()!!.userGallery != null) {


                                if (adapter != null)
                                    adapter!!.addItems(response.body()?.userGallery!!)

                                isFirstLoaded = true
                                binding?.isFirstOpen = isFirstLoaded

                                adapter?.notifyDataSetChanged()

                                // Uses the adapter's count after appending, so a successful but
                                // empty first page still shows the empty view.
                                toggleIntoEmptyViewMode(adapter?.itemCount == 0)

                                val postId = arguments?.getString("postId");

                                // a single requested post has no further pages
                                if (!postId.isNullOrEmpty() && postId != "0")
                                    isNoMoreData = true;


                            }
                        } else if (response.body()!!.responseCode == "2") {
                            // Later scroll events stop requesting pages until a refresh clears
                            // this flag.
                            isNoMoreData = true
                        }
                    }

                    swipeFanlist.isRefreshing = false;

                    loading = false

                    binding?.progressBar?.visibility = View.GONE

                    // The home screen's filter icon is re-enabled only once a refresh has been
                    // answered.
                    if (from == "onRefresh") {
                        if (HomeFragment.instance?.binding != null) {
                            HomeFragment.instance?.binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).isClickable = true
                            HomeFragment.instance?.binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).isEnabled = true
                        }
                    }
                }


            }

            override fun onComplete() {
                // Rolls back the page counter after a failed page request, so the next scroll
                // retries the same page. For example, if page 3 fails, pageNumber drops to 2, and
                // the next scroll asks for 3 again. The pageNumber == pageNumberNew check skips
                // this when a refresh has reset the counter in the meantime.
                if (!received && pageNumberNew > 0 && pageNumber == pageNumberNew) pageNumber--

                if (!isAdded)
                    return



                // Runs after both success and failure, so the spinners and the loading flag are
                // cleared either way, as long as the fragment is still added.
                binding?.progressBar?.visibility = View.INVISIBLE

                if (swipeFanlist != null)
                    swipeFanlist.isRefreshing = false

                loading = false

            }

        })


    }


    override fun onStart() {
        super.onStart()
        // Registered from onStart to onStop, so the grid and filter events only arrive while the
        // fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        pageNumber = 0
        loading = false
        isNoMoreData = false
        adapter?.clearItems()
        adapter?.notifyDataSetChanged()
        adapter = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGridChange(filter: JourneyGridChanged) {
        if(adapter!=null) {


            // Flips the mode: true uses a single-column list, false uses a three-column grid.
            adapter!!.isSpan3Selected = !adapter!!.isSpan3Selected
            layoutManager = if (adapter!!.isSpan3Selected) LinearLayoutManager(context) else GridLayoutManager(context, 3)

            rvFanList.layoutManager = layoutManager
            // Setting the adapter again makes the RecyclerView drop its current item views, so
            // rows are rebuilt for the new layout.
            rvFanList.adapter = adapter
            adapter!!.notifyDataSetChanged()

        }
    }

    private fun wasSwipeToRightEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            // Returns true when the pointer is now left of where it went down. For example, a down
            // at x=300 and a move to 250 gives 50 > 0, which is true; a move to 320 gives false.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> if (downX - event.x > 0) return true
        }
        return false
    }

     override fun onResume() {

         super.onResume()

         // Applies a like or unlike made in the comment screen to the stored item, then resets the
         // marker to -1. Only one of the two markers is handled per resume.
         if (MyConstants.likedPositionFromCommentActivity != -1) {
             itemList[MyConstants.likedPositionFromCommentActivity].setLiked("true")
             MyConstants.likedPositionFromCommentActivity = -1;

         } else if (MyConstants.dislikedPositionFromCommentActivity != -1) {
             itemList[MyConstants.dislikedPositionFromCommentActivity].setLiked("false")
             MyConstants.dislikedPositionFromCommentActivity = -1;

         }

         adapter?.notifyDataSetChanged()

     }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFilterChange(filter: JourneyFdModeChanged) {
        onRefresh()
    }

    override fun countTotalLikeCommentRealTime(
        id: String,
        likeTv: TextView,
        itemPosition: Int,
        ivLikeBtn: ImageView,
        tvCommentCount: TextView
    ) {
        Log.e(TAG, "countTotalLikeRealTime: " + id)
        // Observing with the fragment as lifecycle owner stops updates when it is destroyed; each
        // emission rewrites the passed row views.
        viewModel.getTotalLikesCommentsData(id, SPManager.getSpUserId())
            .observe(this, { item ->
                likeTv.text = item?.postComments?.likes
                if (item?.postComments?.isLiked == "true") {
                    ivLikeBtn.setImageResource(R.drawable.like_pink)
                } else {
                    ivLikeBtn.setImageResource(R.drawable.ic_heart_new)
                }
                // The singular "comment" string is used for counts "1" and "0", and the plural for
                // every other value.
                if (item?.postComments?.comments == "1" || item?.postComments?.comments == "0") {
                    tvCommentCount.text =
                        item?.postComments?.comments + " " + context?.resources!!.getString(R.string.comment)
                } else {
                    tvCommentCount.text =
                        item?.postComments?.comments + " " + context?.resources!!.getString(R.string.comments)
                }

            })
    }

    override fun showTopCommentsRealtime(
        position: Int,
        holder: AFanlist.ViewHolder,
        postId: String,
        from: String
    ) {


        // Each emission re-renders the two top-comment slots from itemList[position], not from the
        // emitted data. The second slot is only filled when there are at least two comments, and
        // both are hidden when commentFav is null.
        viewModel.getLiveUserGalleryData(requireContext(), pageNumber, postId)
            .observe(this, { data ->


                if (itemList[position].commentFav != null) {
                    if (itemList[position].commentFav!![0].username != null) {
                        showTopComment(
                            holder.postBestComment1,
                            itemList[position].commentFav!![0],
                            position, from
                        )
                    }
                    if (itemList[position].commentFav!!.size > 1) {
                        if (itemList[position].commentFav!![1].username != null) {
                            showTopComment(
                                holder.postBestComment2,
                                itemList[position].commentFav!![1],
                                position,
                                from
                            )
                        }
                    }
                } else {
                    holder.postBestComment1?.visibility = View.GONE
                    holder.postBestComment2?.visibility = View.GONE
                }

            })
    }


    private fun autoUpdateLikeComment(pageNumberNew: Int, postId: String) {
    }


    private fun showTopComment(
        postBestComment: SocialTextView?,
        topCommentModel: UserGallery.Comment, position: Int, from: String
    ) {

        postBestComment?.visibility = View.VISIBLE

        // Builds "lowercased username + space + comment"; setMentions later bolds the first
        // username.length characters of it.
        var tempText = topCommentModel.username?.lowercase(Locale.getDefault()) + " " + topCommentModel.comment

        // Longer text is cut to its first 90 characters, HTML-escaped, and followed by "..." and
        // the bold "show more" label. For example, 120 characters become 90 + "..." + label; 90 or
        // fewer are shown unchanged as plain text.
        if (tempText.length > 90) {
            val mText = TextUtils.htmlEncode(tempText.substring(0, 90).toString())
            tempText =
                "$mText...<!DOCTYPE html><html><body><b>" + context?.getString(R.string.show_more_action_text) + "</b></body></html>"
            // The flags overload of Html.fromHtml exists from API 24 (N) on; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                postBestComment?.text =
                    Html.fromHtml(tempText, Html.FROM_HTML_MODE_COMPACT)

            } else {
                postBestComment?.text =
                    Html.fromHtml(tempText)

            }

        } else
            postBestComment?.text = tempText


        setMentions(
            postBestComment?.text.toString(),
            postBestComment!!,
            topCommentModel.username!!
        )

        // A "click" caller also refreshes the whole adapter after the comment is redrawn.
        if (from == "click") {
            adapter?.notifyDataSetChanged()
        }
        postBestComment.setLinkClickListener(object : SocialTextView.LinkClickListener {
            override fun onLinkClicked(linkType: LinkedType, matchedText: String) {
                when (linkType) {
                    LinkedType.TEXT -> {
                        // The text after the last show word is taken and trimmed; the remainder is
                        // then compared with the more and less strings to decide whether to expand
                        // or collapse.
                        if (matchedText == context!!.getString(R.string.show_action_text)) {
                            // Rebuilds the displayed string with the username prefix so the text
                            // after the last "show" word can be cut out and compared below.
                            val str = topCommentModel.username?.lowercase(Locale.getDefault()) + " " + postBestComment.text
                            val firstFiveLetters =
                                str.substring(
                                    str.lastIndexOf(context!!.getString(R.string.show_action_text)) + context!!.getString(R.string.show_action_text).length,
                                    str.length
                                ).trim()
                            when (firstFiveLetters) {
                                context!!.getString(R.string.more_action_text) -> {

                                    // Expands to the full comment followed by the "show less"
                                    // label.
                                    postBestComment.text =
                                        topCommentModel.username?.lowercase(Locale.getDefault()) + " " + topCommentModel.comment + " " + context!!.getString(
                                            R.string.show_less_action_text
                                        )

                                }
                                context!!.getString(R.string.less_action_text) -> {
                                    val mfullText =
                                        topCommentModel.username?.lowercase(Locale.getDefault()) + " " + topCommentModel.comment
                                    // Collapsing re-applies the 90-character cut; a comment of 90
                                    // characters or fewer leaves the text as it is.
                                    if (mfullText.length > 90) {
                                        val mText2 = TextUtils.htmlEncode(mfullText.substring(0, 90).toString())
                                        val mDetails =
                                            "$mText2...<!DOCTYPE html><html><body><b>" + context!!.getString(
                                                R.string.show_more_action_text
                                            ) + "</b></body></html>"
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            postBestComment.text =
                                                Html.fromHtml(mDetails, Html.FROM_HTML_MODE_COMPACT)
                                        } else {
                                            postBestComment.text =
                                                Html.fromHtml(mDetails)
                                        }

                                    }

                                }
                            }


                        } else
                            if (matchedText == context!!.getString(R.string.more_action_text)) {
                                postBestComment.text =
                                    topCommentModel.username?.lowercase(Locale.getDefault()) + " " + topCommentModel.comment + " " + context!!.getString(
                                        R.string.show_less_action_text
                                    )
                            } else
                                if (matchedText == context!!.getString(R.string.less_action_text)) {
                                    val mfullText =
                                        topCommentModel.username?.lowercase(Locale.getDefault()) + " " + topCommentModel.comment
                                    if (mfullText.length > 90) {
                                        val mText2 = TextUtils.htmlEncode(mfullText.substring(0, 90).toString())
                                        val mDetails =
                                            "$mText2...<!DOCTYPE html><html><body><b>" + context!!.getString(
                                                R.string.show_more_action_text
                                            ) + "</b></body></html>"
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            postBestComment.text =
                                                Html.fromHtml(mDetails, Html.FROM_HTML_MODE_COMPACT)
                                        } else {
                                            postBestComment.text =
                                                Html.fromHtml(mDetails)
                                        }

                                    }

                                }
                        // The text has just been replaced, so highlights, mentions and the bold
                        // username are applied again to the new text.
                        setMentions(
                            postBestComment.text.toString(),
                            postBestComment,
                            topCommentModel.username!!
                        )

                    }

                    LinkedType.HASHTAG -> {
                    }

                    LinkedType.MENTION -> {
                        // Drops the leading "@" so only the username is looked up.
                        val username = matchedText.substring(1)
                        Log.e("mentioned_username", "onLinkClicked: $username")


                        MainActivity.mainActivity?.getSingleUserProfile(
                            "abcd",
                            matchedText.substring(1),
                            1
                        )
                    }
                    else -> {
                    }
                }
            }
        })
    }


    private fun setMentions(
        str: String,
        textViewComments: SocialTextView,
        username: String
    ) {
        // Splits the text on spaces and dots. Words equal to the show, more or less strings are
        // highlighted, and words starting with "@" become mention links. For example, "ana hi
        // @bo." gives the words "ana", "hi", "@bo" and "", so only "@bo" is linked.
        val mentionsList: MutableList<String> = ArrayList()
        val hashTagText: MutableList<String> = ArrayList()
        for (keyword in str.split(Regex("[ .]")).toTypedArray()) {
            when (keyword) {
                context!!.getString(R.string.show_action_text) -> {
                    Log.e("TAG", "setMentions: $keyword")
                    hashTagText.add(keyword)
                    // Each match passes the whole list gathered so far, so the view ends up with
                    // every match up to this word.
                    textViewComments.setHighlightText(hashTagText)
                }
                context!!.getString(R.string.more_action_text) -> {
                    Log.e("TAG", "setMentions: $keyword")
                    hashTagText.add(keyword)
                    textViewComments.setHighlightText(hashTagText)
                }
                context!!.getString(R.string.less_action_text) -> {
                    Log.e("TAG", "setMentions: $keyword")
                    hashTagText.add(keyword)
                    textViewComments.setHighlightText(hashTagText)
                }
            }
            if (keyword.startsWith("@")) {
                println(keyword)
                mentionsList.add(keyword)
                textViewComments.setLinkedMention(mentionsList)
            }
        }

        //bold username
        val spanText: Spannable = textViewComments.text as Spannable
        // Bolds from index 0 for username.length characters, which covers the username prefix
        // written by showTopComment. This needs the view's text to be a Spannable.
        spanText.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            username.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }


    /**
     * The comment is looked up only in the post at MyConstants.topCommentPosition; a match is
     * removed from its top comments, then index 0 calls removeTopCommentFromList with 1 and a
     * match at 1 calls it with 0.
     */
    fun deleteTopComment(commentId: String) {
        val itemList = adapter!!.itemList
        Log.e(TAG, "deleteTopComment1: $commentId")
        Log.e(TAG, "deleteTopComment2: ${MyConstants.topCommentPosition}")
        // A position of -1 means no post is marked, and a null comment list has nothing to remove.
        if(MyConstants.topCommentPosition != -1 && itemList[MyConstants.topCommentPosition].commentFav != null) {
            Log.e(TAG, "deleteTopComment3: ${itemList[MyConstants.topCommentPosition].commentFav!!.size}")
            for (i in 0..itemList[MyConstants.topCommentPosition].commentFav!!.size - 1) {
                if (itemList[MyConstants.topCommentPosition].commentFav!![i].id == commentId) {
                    // Removes only index i. ifEmpty turns an empty result into null, so commentFav
                    // is either null or non-empty, which the [0] access in showTopCommentsRealtime
                    // depends on.
                    itemList[MyConstants.topCommentPosition].commentFav = itemList[MyConstants.topCommentPosition].commentFav!!.filterIndexed { j, _ -> j != i }.ifEmpty { null }
                    when (i) {
                        0 -> {
                            adapter!!.removeTopCommentFromList(MyConstants.topCommentPosition, 1);
                        }
                        1 -> {
                            adapter!!.removeTopCommentFromList(MyConstants.topCommentPosition, 0);
                        }
                    }
                    // The marker is cleared and the loop stops after the first match, so a
                    // repeated call with the same id does nothing.
                    MyConstants.topCommentPosition = -1
                    break
                }
            }
        }

    }



}
