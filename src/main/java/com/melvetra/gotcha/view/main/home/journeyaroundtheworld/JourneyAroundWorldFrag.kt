/*
 * Shows a paged, scrolling feed from the web API and autoplays muted video in some of its rows.
 * Each successful response becomes eight MainItem rows, keyed 1 to 8, appended to arrayList, which
 * the adapter renders. Pull-to-refresh and a JourneyAtwModeChanged event restart from page 0.
 * Reaching the bottom of the list requests the next page. When scrolling stops, playVideo picks
 * one row and plays it through the single exoPlayer. That player is released before each new clip
 * and on stop, view destruction and user clicks. The fetch path, the scroll listener and the
 * player share pageNumber, isLoading, requestGeneration and the companion playPosition.
 */
package com.melvetra.gotcha.view.main.home.journeyaroundtheworld

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.melvetra.gotcha.AtwInterface
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.databinding.FragmentJourneyAroundWorldBinding
import com.melvetra.gotcha.model.events.JourneyAtwModeChanged
import com.melvetra.gotcha.other.api.ApiClient
import com.melvetra.gotcha.other.api.WebApi
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.home.HomeFragment
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.adapter.JourneyAroundWorldAdapter
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.ContentItemFive
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.ContentItemSeven
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.ContentItemThree
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.JourneyAtw
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.MainItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JourneyAroundWorldFrag : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    AtwInterface {
    /**
     * Kept across view recreation: onCreateView inflates only when this is null and otherwise
     * returns the existing root again.
     */
    private var binding: FragmentJourneyAroundWorldBinding? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Index of the most recently requested page. The scroll listener advances it, a failed later
     * page rolls it back, and a refresh resets it to 0.
     */
    private var pageNumber = 0
    var arrayList: ArrayList<MainItem> = ArrayList()
    lateinit var adapter: JourneyAroundWorldAdapter
    /**
     * True while a request is in flight. The scroll listener asks for another page only when this
     * is false, so one page loads at a time.
     */
    var isLoading = true
    var count = 1
    var type: String = MyConstants.journeyAtwTopRecentType
    /**
     * Stays false until the first response or failure arrives. While false, handleFirstLoading
     * keeps the full-screen progress bar visible.
     */
    var isLoadedFrist = false
    /**
     * At most one player exists at a time: playCurrentVideo releases the previous one before
     * building another.
     */
    var exoPlayer: SimpleExoPlayer? = null
    /**
     * Bumped on every page-0 request. Callbacks capture the value current when they were issued
     * and ignore their result if it has changed. Example: page 2 is requested at generation 1,
     * then a refresh moves it to 2, so the late page-2 response is dropped instead of appended to
     * the fresh list.
     */
    private var requestGeneration = 0
    /**
     * The listener currently attached to the list, kept so setUpScrollRecyclerView can remove it
     * before adding a new one and listeners never stack up.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment object, with its fields and binding, alive across configuration
        // changes; this is why onCreateView may find binding already set.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View?
        if (binding == null) {
            binding = FragmentJourneyAroundWorldBinding.inflate(inflater)
        }
        view = binding?.root
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Published through the companion so other classes can reach the live fragment; onDestroy
        // clears it only if it still points here.
        instance = this
        isLoadedFrist = false
        isLoading = true
        val swipeRefresh = this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh?.setOnRefreshListener(this)
        // Must run before the fetch below, because getNewJourneyAroundWorld calls
        // notifyDataSetChanged on the lateinit adapter created here.
        initRecyclerView()
        handleFirstLoading()
        getNewJourneyAroundWorld(pageNumber, MyConstants.journeyAtwTopRecentType, "onCreate")
        setUpScrollRecyclerView()
    }

    /**
     * Shows the first-load spinner until isLoadedFrist is set by a callback, then hides it.
     */
    fun handleFirstLoading() {
        val firstProgress = view?.findViewById<ProgressBar>(R.id.firstProgress)
        if (!isLoadedFrist) {
            firstProgress?.visibility = View.VISIBLE
        } else {

            firstProgress?.visibility = View.GONE
        }
    }

    /**
     * Fetches one page and appends its rows. The tag s controls the extra UI: "scroll" shows the
     * bottom progress bar, "onRefresh" hides it and re-enables the home filter icon once the call
     * finishes, and any other tag such as "onCreate" leaves both alone.
     */
    fun getNewJourneyAroundWorld(pageNo: Int, typeStr: String, s: String) {
        isLoading = true
        if (s.equals("scroll")) {
            view!!.findViewById<ProgressBar>(R.id.atwProgress).visibility = View.VISIBLE
        } else if (s == "onRefresh") {
            binding!!.atwProgress.visibility = View.GONE
        }
        // Page 0 starts a new generation and empties the list, so responses from earlier pages can
        // no longer land in it.
        if (pageNo == 0) {
            requestGeneration++
            arrayList.clear()
            adapter.notifyDataSetChanged()
        }
        val generation = requestGeneration
        val api: WebApi = ApiClient.getInstance().api

        api.getJourneyAtw(Integer.toString(pageNo), typeStr)
            .enqueue(object : Callback<JourneyAtw> {
                override fun onResponse(
                    call: Call<JourneyAtw>,
                    response: Response<JourneyAtw>
                ) {
                    // Drop a response that belongs to a generation replaced by a later page-0
                    // request.
                    if (generation != requestGeneration) return
                    if (response.isSuccessful) {
                        // Rows are appended after the current end. Example: with 8 rows already
                        // shown, insertIndex is 8 and the adapter is told about 8 new rows at
                        // positions 8 to 15.
                        val insertIndex: Int
                        insertIndex = arrayList.size
                        var mainItem = MainItem()
                        // Each content_item_N list becomes one row with key N. playVideo and
                        // restartVideoPlayer rely on keys 3, 5 and 7 to choose the holder type and
                        // the video entry.
                        mainItem.contentList =
                            response.body()?.data?.content_item_one as ArrayList<Any>
                        mainItem.key = 1
                        arrayList.add(mainItem)

                        mainItem = MainItem()
                        mainItem.contentList =
                            response.body()?.data?.content_item_two as ArrayList<Any>
                        mainItem.key = 2
                        arrayList.add(mainItem)

                        mainItem = MainItem()
                        mainItem.contentList =
                            response.body()?.data?.content_item_three as ArrayList<Any>
                        mainItem.key = 3
                        arrayList.add(mainItem)

                        mainItem = MainItem()
                        mainItem.contentList =
                            response.body()?.data?.content_item_four as ArrayList<Any>
                        mainItem.key = 4
                        arrayList.add(mainItem)

                        mainItem = MainItem()
                        mainItem.contentList =
                            response.body()?.data?.content_item_five as ArrayList<Any>
                        mainItem.key = 5
                        arrayList.add(mainItem)

                        mainItem = MainItem()
                        mainItem.contentList =
                            response.body()?.data?.content_item_six as ArrayList<Any>
                        mainItem.key = 6
                        arrayList.add(mainItem)

                        mainItem = MainItem()
                        mainItem.contentList =
                            response.body()?.data?.content_item_seven as ArrayList<Any>
                        mainItem.key = 7
                        arrayList.add(mainItem)

                        mainItem = MainItem()
                        mainItem.contentList =
                            response.body()?.data?.content_item_eight as ArrayList<Any>
                        mainItem.key = 8
                        arrayList.add(mainItem)

                        adapter.notifyItemRangeInserted(insertIndex, arrayList.size - insertIndex)
                    } else if (pageNo > 0) {
                        pageNumber = pageNo - 1
                    }
                        // Any response clears isLoading, and isLoading gates paging
                        // in the scroll listener.
                        isLoading = false
                        val swipeRefresh =
                            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                        swipeRefresh?.isRefreshing = false
                        binding!!.atwProgress.visibility = View.GONE
                        // The home filter icon is re-enabled only when a refresh completes,
                        // whatever its outcome.
                        if (s == "onRefresh") {
                            if (HomeFragment.instance?.binding != null) {
                                HomeFragment.instance?.binding!!.findViewById<ImageView>(R.id.atwFilterIcon).isClickable =
                                    true
                                HomeFragment.instance?.binding!!.findViewById<ImageView>(R.id.atwFilterIcon).isEnabled =
                                    true
                            }
                        }
                    // Any completed response, successful or not, ends the first-load state.
                    isLoadedFrist = true
                    handleFirstLoading()
                }

                // Mirrors the response path for network errors: rolls back the page, clears
                // isLoading, stops both spinners and re-enables the filter icon after a refresh.
                override fun onFailure(call: Call<JourneyAtw>, t: Throwable) {
                    if (generation != requestGeneration) return
                    if (pageNo > 0) pageNumber = pageNo - 1
                    isLoading = false
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
                    binding?.atwProgress?.visibility = View.GONE
                    if (s == "onRefresh") {
                        HomeFragment.instance?.binding?.findViewById<ImageView>(R.id.atwFilterIcon)?.let {
                            it.isClickable = true
                            it.isEnabled = true
                        }
                    }
                    isLoadedFrist = true
                    handleFirstLoading()
                }
            })
    }


    /**
     * Starts from an empty list and page 0, then builds the adapter with the host activity, that
     * list and this fragment as the AtwInterface click callback. It needs an attached activity.
     */
    private fun initRecyclerView() {
        pageNumber = 0
        arrayList = ArrayList()
        layoutManager = LinearLayoutManager(context)
        binding!!.myJourneyATW.setLayoutManager(layoutManager)
        adapter =
            activity?.let { JourneyAroundWorldAdapter(it, arrayList, this) }!!
        view!!.findViewById<RecyclerView>(R.id.myJourneyATW).adapter = adapter
    }


    /**
     * Removes any earlier listener first, so calling this again replaces paging and autoplay
     * behaviour instead of doubling it.
     */
    private fun setUpScrollRecyclerView() {
        scrollListener?.let { binding!!.myJourneyATW.removeOnScrollListener(it) }
        binding!!.myJourneyATW.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the bottom has been reached.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!isLoading) {
                        // Incremented before the request. getNewJourneyAroundWorld sets isLoading
                        // right away, so further onScrolled calls at the bottom are ignored until
                        // its callback runs.
                        pageNumber++
                        getNewJourneyAroundWorld(
                            pageNumber,
                            MyConstants.journeyAtwTopRecentType,
                            "scroll"
                        )
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Autoplay is chosen only when scrolling comes to rest: the last row at the
                // bottom, otherwise a visible row.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        playVideo(true)
                    } else {
                        playVideo(false)
                    }
                }
            }
        }.also { scrollListener = it })
    }

    /**
     * Chooses a row and starts its video if it is a key 3, 5 or 7 row. Mid-list, the window of
     * visible rows is clamped to two and the second is taken. Example: rows 4 to 6 are visible, so
     * the end is clamped to 5 and row 5 is chosen. If only row 4 is visible, start equals end and
     * row 4 is chosen. At the end of the list, the last row is chosen.
     */
    fun playVideo(isEndOfList: Boolean) {
        val targetPosition: Int
        if (!isEndOfList) {
            val startPosition = layoutManager!!.findFirstVisibleItemPosition()
            var endPosition = layoutManager!!.findLastVisibleItemPosition()

            // if there is more than one list-item on the screen
            if (endPosition - startPosition > 1) {
                endPosition = startPosition + 1
            }

            // something is wrong. return.
            if (startPosition < 0 || endPosition < 0) {
                return
            }

            // if there is more than 1 list-item on the screen
            targetPosition = if (startPosition != endPosition) {
                endPosition
            } else {
                startPosition
            }
        } else {
            targetPosition = arrayList.size - 1
        }

        // video is already playing so return
        if (targetPosition == playPosition) {
            return
        }

        // set the position of the list-item that is to be played
        playPosition = targetPosition

        // The holder lookup and the casts below assume the chosen row is laid out and that its key
        // matches the holder type the adapter created for it.
        if (arrayList.size > 0) {
            val viewHolder =
                view?.findViewById<RecyclerView>(R.id.myJourneyATW)
                    ?.findViewHolderForAdapterPosition(playPosition)!!

            var mainItem = arrayList[playPosition]
            // The video entry sits at index 2 for key 3 and key 7 rows and at index 0 for key 5
            // rows. The thumbnail and play icon are hidden even when the path turns out to be
            // empty.
            if (mainItem.key == 3) {
                val url = mainItem.contentList!!
                val holder: JourneyAroundWorldAdapter.View3ViewHolder =
                    viewHolder as JourneyAroundWorldAdapter.View3ViewHolder

                holder.thumImage.visibility = View.GONE
                holder.imgPlay.visibility = View.GONE
                holder.exoPlayerView3.visibility = View.VISIBLE
                val isVideoPath = url[2] as ContentItemThree
                if (isVideoPath.filepath.isNotEmpty()) {
                    playCurrentVideo(holder.exoPlayerView3, (url[2] as ContentItemThree).filepath)
                }
            } else if (mainItem.key == 5) {
                val url = mainItem.contentList!!
                val holder: JourneyAroundWorldAdapter.View5ViewHolder =
                    viewHolder as JourneyAroundWorldAdapter.View5ViewHolder

                holder.thumImage.visibility = View.GONE
                holder.imgPlay.visibility = View.GONE
                holder.exoPlayerView5.visibility = View.VISIBLE
                val isVideoPath = url[0] as ContentItemFive
                if (isVideoPath.filepath.isNotEmpty()) {
                    playCurrentVideo(holder.exoPlayerView5, (url[0] as ContentItemFive).filepath)
                }
            } else if (mainItem.key == 7) {
                val url = mainItem.contentList!!
                val holder: JourneyAroundWorldAdapter.View7ViewHolder =
                    viewHolder as JourneyAroundWorldAdapter.View7ViewHolder

                holder.thumImage.visibility = View.GONE
                holder.imgPlay.visibility = View.GONE
                holder.exoPlayerView7.visibility = View.VISIBLE
                val isVideoPath = url[2] as ContentItemSeven
                if (isVideoPath.filepath.isNotEmpty()) {
                    playCurrentVideo(holder.exoPlayerView7, (url[2] as ContentItemSeven).filepath)
                }
            }
        }
    }

    /**
     * Replays the row already at playPosition without choosing a new target. Any exception, for
     * example a missing holder or a failed cast, is caught and printed.
     */
    fun restartVideoPlayer() {
        try {
            if (arrayList.size > 0) {
                val viewHolder =
                    view?.findViewById<RecyclerView>(R.id.myJourneyATW)
                        ?.findViewHolderForAdapterPosition(playPosition)!!

                var mainItem = arrayList[playPosition]
                if (mainItem.key == 3) {
                    val url = mainItem.contentList!!
                    val holder: JourneyAroundWorldAdapter.View3ViewHolder =
                        viewHolder as JourneyAroundWorldAdapter.View3ViewHolder

                    holder.thumImage.visibility = View.GONE
                    holder.imgPlay.visibility = View.GONE
                    holder.exoPlayerView3.visibility = View.VISIBLE
                    val isVideoPath = url[2] as ContentItemThree
                    if (isVideoPath.filepath.isNotEmpty()) {
                        playCurrentVideo(
                            holder.exoPlayerView3,
                            (url[2] as ContentItemThree).filepath
                        )
                    }
                } else if (mainItem.key == 5) {
                    val url = mainItem.contentList!!
                    val holder: JourneyAroundWorldAdapter.View5ViewHolder =
                        viewHolder as JourneyAroundWorldAdapter.View5ViewHolder

                    holder.thumImage.visibility = View.GONE
                    holder.imgPlay.visibility = View.GONE
                    holder.exoPlayerView5.visibility = View.VISIBLE
                    val isVideoPath = url[0] as ContentItemFive
                    if (isVideoPath.filepath.isNotEmpty()) {
                        playCurrentVideo(
                            holder.exoPlayerView5,
                            (url[0] as ContentItemFive).filepath
                        )
                    }
                } else if (mainItem.key == 7) {
                    val url = mainItem.contentList!!
                    val holder: JourneyAroundWorldAdapter.View7ViewHolder =
                        viewHolder as JourneyAroundWorldAdapter.View7ViewHolder

                    holder.thumImage.visibility = View.GONE
                    holder.imgPlay.visibility = View.GONE
                    holder.exoPlayerView7.visibility = View.VISIBLE
                    val isVideoPath = url[2] as ContentItemSeven
                    if (isVideoPath.filepath.isNotEmpty()) {
                        playCurrentVideo(
                            holder.exoPlayerView7,
                            (url[2] as ContentItemSeven).filepath
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onRefresh() {
        onCustomRefresh()
    }

    /**
     * Resets paging and the play position and requests page 0 tagged "onRefresh". That request
     * bumps the generation, which discards any page still in flight.
     */
    private fun onCustomRefresh() {
        isLoading = true
        // Shared flag in MyConstants, set on every refresh; this file only writes it.
        MyConstants.addDataFirstTime = true

        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = true
        pageNumber = 0
        playPosition = 0
        getNewJourneyAroundWorld(0, MyConstants.journeyAtwTopRecentType, "onRefresh")
    }

    /**
     * Releases any current player, builds a new one bound to the given view and starts playback
     * muted. Exceptions, including a missing activity or a null path, are caught and printed.
     */
    private fun playCurrentVideo(playerView: PlayerView, videoPath: String?) {

        try {
            Log.d("BANGLADESH", "playCurrentVideo: $videoPath")

            releasePlayer()
            exoPlayer = SimpleExoPlayer.Builder(activity!!).build()

            //  Bind the player to the view.
            playerView.player = exoPlayer

            exoPlayer!!.playWhenReady = true
            exoPlayer!!.volume = 0f
            preparePlayer(videoPath!!, "default", exoPlayer!!)

            exoPlayer!!.addListener(object : com.google.android.exoplayer2.Player.EventListener {
                override fun onTracksChanged(
                    trackGroups: TrackGroupArray,
                    trackSelections: TrackSelectionArray
                ) {

                }

                override fun onLoadingChanged(isLoading: Boolean) {

                }

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                    // When a clip ends, seeking back to 0 with playWhenReady still true starts it
                    // again, so clips loop.
                    if (playbackState == com.google.android.exoplayer2.Player.STATE_ENDED) exoPlayer!!.seekTo(
                        0
                    )


                }

                override fun onRepeatModeChanged(repeatMode: Int) {

                }

                override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

                }

                override fun onPlayerError(error: ExoPlaybackException) {

                }

                override fun onPositionDiscontinuity(reason: Int) {

                }

                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

                }

                override fun onSeekProcessed() {

                }

                override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Build the media source from the URI for the video.
     *
     * @param uri:       The URI pointing to the video.
     * @param keyString: "dash" for DASH, anything else for a progressive source.
     * @return: The media source created by the matching factory.
     */
    private fun buildMediaSource(
        uri: Uri,
        keyString: String,
        mediaDataSourceFactory: DataSource.Factory
    ): MediaSource {
        // Only the exact string "dash" selects a DASH source; every other key, including the
        // "default" passed in by preparePlayer, gets a progressive source.
        return if (keyString == "dash") {
            //DASH
            DashMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(uri)
        } else {
            //Default.
            ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(uri)
        }
    }


    /**
     * This is the function to prepare the player with the source.
     */
    private fun preparePlayer(videoUrl: String, keyString: String, player: SimpleExoPlayer) {
        // Builds a data source factory whose user agent is derived from the activity and the label
        // "video". Preparing with both reset flags false keeps the player's position and state.
        val uri = Uri.parse(videoUrl)
        val mediaDataSourceFactory = DefaultDataSourceFactory(
            activity!!, Util.getUserAgent(
                activity!!,
                "video"
            )
        )
        var mediaSource = buildMediaSource(uri, keyString, mediaDataSourceFactory)
        mediaSource = ExtractorMediaSource.Factory(mediaDataSourceFactory)
            .createMediaSource(Uri.parse(videoUrl))

        //Prepare the player with the source.
        player.prepare(mediaSource, false, false)
    }

    /**
     * Hands the click to MainActivity, then releases the player so a clip doesn't keep running
     * behind the next screen.
     */
    override fun onUserClick(id: String?, type: String?, country: String) {
        val mainActivity = MainActivity.mainActivity
        mainActivity?.onUserClickMain(id, type, country)



        releasePlayer()
    }

    /**
     * Unregisters from the EventBus registration made in onStart, so filter events reach this
     * fragment only while it is started.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        releasePlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Identity check, so destroying an older fragment does not clear a newer one that has
        // already taken its place.
        if (instance === this) instance = null
    }

    /**
     * Release Exo Player.
     */
    fun releasePlayer() {
        // Nulls the field after release so repeated calls, from stop, view destruction or clicks,
        // do nothing.
        if (exoPlayer != null) {
            exoPlayer!!.release()
            exoPlayer = null
        }
    }

    fun onVideoDestroy() {
        releasePlayer()
    }

    private fun onPausePlayer() {
        if (exoPlayer != null) {
            exoPlayer!!.stop(true)
        }
    }

    /**
     * Waits 100 ms before smooth-scrolling to the top. It uses the calling thread's looper, so it
     * must be called on a thread that has one, such as the main thread.
     */
    fun scrollRecyclerView() {
        val handler = Handler(Looper.myLooper()!!)
        handler.postDelayed({
            binding?.myJourneyATW?.smoothScrollToPosition(0)
        }, 100)
    }


    companion object {
        /**
         * Lives in the companion, so it is shared by every instance and survives view recreation.
         * playVideo skips replaying when the target equals it, and a refresh resets it to 0.
         */
        var playPosition = 0

        @JvmStatic
        var instance: JourneyAroundWorldFrag? = null
        // Callers use the getter form too.
        @JvmName("instanceOf") fun getInstance() = instance
    }

    /**
     * Delivered on the main thread. Any filter change triggers the same full reload as
     * pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFilterChange(filter: JourneyAtwModeChanged) {
        onRefresh()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }
}
