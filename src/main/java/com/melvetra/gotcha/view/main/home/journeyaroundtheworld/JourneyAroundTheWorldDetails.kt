/*
 * Shows a paged list of gallery items fetched from the API for the postId, type and country passed
 * in the intent. When type is "video", it auto-plays the row the list settles on. onCreate reads
 * the extras and calls getGallery, whose callback appends items to the adapter and clears the
 * loading flag. The scroll listener asks for the next page at the bottom of the list and, once
 * scrolling stops, calls playVideo, which hands the chosen row to playCurrentVideo. One exoPlayer
 * field is shared by all these paths and released before each new player, on pause and on destroy,
 * while the companion's JourneyPlayPosition remembers the playing row.
 */
package com.melvetra.gotcha.view.main.home.journeyaroundtheworld

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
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
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.databinding.ActivityDetailsJourneyAroundTheWorldDetailsBinding
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.main.home.fanlist.AFanlist
import com.melvetra.gotcha.view.main.home.fanlist.live.FanListInterface
import com.melvetra.gotcha.view.main.home.fanlist.live.FanListViewModel
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.adapter.AJourneyDetails

import retrofit2.Call
import retrofit2.Response

/**
 * Acts as its own swipe-refresh listener and as the FanListInterface the adapter calls back for
 * live like and comment counts.
 */
class JourneyAroundTheWorldDetails : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, FanListInterface {
    /**
     * Zero-based page index sent to the API; onRefresh sets it back to 0, and the scroll listener
     * adds 1 before each further request.
     */
    private var pageNumber = 0
    var adapter: AJourneyDetails? = null
    /**
     * Set before each request and cleared in both callback methods, so the scroll listener never
     * starts a second page while one is still pending.
     */
    var loading: Boolean = false
    private var layoutManager: LinearLayoutManager? = null;
    /**
     * Becomes true when the server answers responseCode "2"; only onRefresh turns paging back on.
     */
    var isNoMoreData: Boolean = false
    /**
     * Mirrored into binding.isFirstOpen and set true once the first non-null gallery list arrives.
     */
    var isFirstLoaded: Boolean = false
    var exoPlayer: SimpleExoPlayer? = null
    var binding: ActivityDetailsJourneyAroundTheWorldDetailsBinding? = null
    /**
     * Handed to the adapter when it is built; playVideo, restartVideoPlayer and onResume index it
     * by adapter position.
     */
    private val itemList = mutableListOf<UserGallery>()
    var postId = ""
    var type = ""
    var country = ""
    private val TAG = "JOURNEY_DETAILS"

    /**
     * Resets paging and playback before reloading page 0. The player is released and
     * JourneyPlayPosition zeroed so the next idle scroll does not take the old row as still
     * playing. Setting loading first stops the scroll listener from firing its own request while
     * the cleared, unscrollable list reports that it is at the bottom.
     */
    override fun onRefresh() {
        binding?.swipeFanlist?.isRefreshing = true
        pageNumber = 0
        releasePlayer()
        JourneyPlayPosition = 0
        loading = true
        isNoMoreData = false;
        adapter?.clearItems()
        adapter?.notifyDataSetChanged()
        getGallery(pageNumber, "refresh")

    }

    /**
     * instance lets other code reach the live activity. JourneyPlayPosition is the adapter
     * position of the row that is playing, or was last chosen to play, and being in the companion
     * it is shared by every instance.
     */
    companion object {
        var instance : JourneyAroundTheWorldDetails? = null
        // Callers use the getter form too.
        @JvmName("instanceOf") fun getInstance() = instance
        var JourneyPlayPosition: Int = 0
    }
    private lateinit var viewModel: FanListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_details_journey_around_the_world_details
        )
        setContentView(binding?.root)
        instance = this
        // SPManager is set up here, before getGallery reads SPManager.spUserId.
        SPManager.SPManager(this)
        // A missing extra is null, and toString() on it in Kotlin yields the text "null", which is
        // then sent to the API as is.
        postId = intent.getStringExtra("postId").toString()
        type = intent.getStringExtra("type").toString()
        country = intent.getStringExtra("country").toString()
        // Used only by countTotalLikeCommentRealTime.
        viewModel = ViewModelProviders.of(this).get(FanListViewModel::class.java)
        binding?.swipeFanlist?.setOnRefreshListener(this)
        initView()
        getGallery(pageNumber, "oncreate")
    }

    private fun initView() {
        layoutManager = LinearLayoutManager(this)
        adapter = AJourneyDetails(this, itemList, type, this,
            {_,_-> },)

        binding?.rvFanList?.adapter = adapter
        binding?.rvFanList?.layoutManager = layoutManager
        binding?.rvFanList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Pages only when the list cannot scroll further down, no request is pending and
                // the server has not reported the end. Example: page 0 shown and the user reaches
                // the bottom; pageNumber becomes 1 and loading true, so later onScrolled calls do
                // nothing until the callback clears loading.
                if (!recyclerView.canScrollVertically(1) && !loading && !isNoMoreData) {
                    pageNumber += 1
                    loading = true
                    getGallery(pageNumber, "scroll")
                }
                // Swipe-to-refresh is enabled only when item 0 is the first visible row and its
                // top sits at 0, that is, the list is at its very top. An empty list throws here,
                // and the catch keeps that from reaching the paging above.
                try {
                    val manager = recyclerView.layoutManager as LinearLayoutManager?
                    val firstVisible = manager?.findFirstVisibleItemPosition()
                    binding?.swipeFanlist?.isEnabled = !(manager?.findViewByPosition(firstVisible!!)!!
                        .top != 0 || firstVisible != 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Video rows are chosen only after scrolling stops, and at the bottom of the
                    // list the last item is forced.
                    if (type == "video") {
                        if (!recyclerView.canScrollVertically(1)) {
                            playVideo(true)
                        } else {
                            playVideo(false)
                        }
                    }
                }

            }
        })
    }

    /**
     * The from tag only decides whether the bottom progress bar shows, which it does for "scroll".
     * The request carries the user id, page and filters, plus Helper.printKeyHash as its first
     * argument.
     */
    fun getGallery(pageNumberNew: Int, from: String) {
        binding?.isFirstOpen=isFirstLoaded
        if (from == "scroll") {
            binding?.progressBar?.visibility = View.VISIBLE
        }
        Log.e(TAG, "getGalleryApiData: " + SPManager.spUserId + " , " + pageNumberNew + " , " + type + " , "+ postId +", "+country )
        val param = HashMap<String, String>()
        param["firebaseId"] = SPManager.spUserId
        param["pageNumber"] = pageNumberNew.toString()
        param["type"] = type
        param["postId"] = postId
        param["country"] = country
        Log.d(TAG, "getGallery: ${SPManager.spUserId}\n" +
                "$pageNumberNew\n" +
                "$type\n" +
                "$postId\n" +
                country)
        AppApplication.apiManager.getUserGalleryJourneyAroundTheWorld(
            Helper.printKeyHash(this)!!,
            param,
            object : RetroCustomCallBack<UserGalleryData>(this@JourneyAroundTheWorldDetails) {
                override fun onResponseAb(
                    call: Call<UserGalleryData>,
                    response: Response<UserGalleryData>
                ) {
                    val responseData = response.body()
                    if (responseData != null) {
                        if (responseData.responseCode != null) {
                            // "1" appends the page, "2" marks the end of the data, and any other
                            // code or a null body leaves the list as it was.
                            if (responseData.responseCode == "1") {
                                if (responseData.userGallery != null) {
                                    // add new data
                                    adapter?.addItems(responseData.userGallery!!)
                                    isFirstLoaded = true
                                    binding?.isFirstOpen=isFirstLoaded
                                    adapter?.notifyDataSetChanged()
                                }
                            } else if (responseData.responseCode == "2") isNoMoreData = true
                        }
                    }
                    // Runs for every response, so a failed or empty page still ends the refresh
                    // spinner and lets paging continue.
                    binding?.swipeFanlist?.isRefreshing = false
                    loading = false
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }

                // Repeats the cleanup of onResponseAb so the spinners and loading flag are cleared
                // on this path too.
                override fun onComplete() {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    binding?.swipeFanlist?.isRefreshing = false
                    loading = false

                }
            })
    }
    /**
     * Picks which row to play. Example: rows 3 to 5 visible; endPosition is clamped to 4, which
     * differs from 3, so 4 plays. Only row 3 visible gives 3. At the end of the list the last item
     * is used.
     */
    private fun playVideo(isEndOfList: Boolean) {
        val newPosition: Int
        if (!isEndOfList) {
            val startPosition = layoutManager!!.findFirstVisibleItemPosition()
            var endPosition = layoutManager!!.findLastVisibleItemPosition()

            // if there is more than 2 list-items on the screen, set the difference to be 1
            if (endPosition - startPosition > 1) {
                endPosition = startPosition + 1
            }

            // something is wrong. return.
            if (startPosition < 0 || endPosition < 0) {
                return
            }

            // if there is more than 1 list-item on the screen
            newPosition = if (startPosition != endPosition) {
                endPosition
            } else {
                startPosition
            }
        } else {
            newPosition = itemList.size - 1
        }

        // if the position has changed
        if (newPosition == JourneyPlayPosition && exoPlayer != null) return
        // Stored before the holder lookup, so it changes even when the row turns out not to be
        // playable.
        JourneyPlayPosition = newPosition
        // find which item is visible
        if (itemList.size > 0) {
            // Null when the row is not laid out or is not a VideoViewHolder; either case ends the
            // method without playing.
            val playerView =
                (findViewById<View>(R.id.rvFanList) as RecyclerView).findViewHolderForAdapterPosition(
                    JourneyPlayPosition
                ) as? AJourneyDetails.VideoViewHolder ?: return
            val userGallery = itemList[JourneyPlayPosition]
            if (!(userGallery.filepath).isNullOrEmpty()) {
                playCurrentVideo(
                    playerView.exoPlayerView,
                    userGallery.filepath,
                    playerView.imgMuteUnmute,
                    playerView.adapterPosition,
                    playerView.thumImage,
                    playerView.imgPlay
                )
            }
        }
    }
    /**
     * Rebuilds playback for JourneyPlayPosition after onPause released the player. It calls
     * playCurrentVideo directly rather than working out the row from the visible items again. A
     * row that is not a video holder, or has scrolled off screen, is skipped through the caught
     * exceptions.
     */
    private fun restartVideoPlayer() {
        try {
            if (itemList.size > 0 && (findViewById<View>(R.id.rvFanList) as RecyclerView).findViewHolderForAdapterPosition(
                    JourneyPlayPosition
                ) != null
            ) {
                val playerView =
                    (findViewById<View>(R.id.rvFanList) as RecyclerView).findViewHolderForAdapterPosition(
                        JourneyPlayPosition
                    ) as AJourneyDetails.VideoViewHolder?
                val userGallery = itemList[JourneyPlayPosition]
                if (!(userGallery.filepath).isNullOrEmpty()) {
                    playCurrentVideo(
                        playerView!!.exoPlayerView,
                        userGallery.filepath,
                        playerView.imgMuteUnmute,
                        playerView.adapterPosition,
                        playerView.thumImage,
                        playerView.imgPlay
                    )
                }
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }
    /**
     * Swaps the row's thumbnail and play icon for the player view and starts a new, muted player,
     * releasing the old one first so only one plays. isMute is local to this call, and the mute
     * listener captures it, so each bound row starts muted.
     */
    fun playCurrentVideo(
        playerView: PlayerView, videoPath: String?, imgMute: ImageView,
        position: Int, imgThumb: ImageView, imgPlay: ImageView
    ) {
        var isMute = true
        try {
            imgThumb.visibility = View.GONE
            imgPlay.visibility = View.GONE
            playerView.visibility = View.VISIBLE
            imgMute.setImageResource(R.drawable.ic_audio_off)
            releasePlayer()
            val player = SimpleExoPlayer.Builder(this).build()
            exoPlayer=player
            playerView.player = player
            player.playWhenReady = true
            player.volume = 0f
            // The callers have already checked that the path is not empty, and any exception here
            // is caught below, leaving the row showing the player view.
            preparePlayer(videoPath!!, "default", player)
            player.addListener(object : Player.EventListener {
                override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}
                override fun onTracksChanged(
                    trackGroups: TrackGroupArray,
                    trackSelections: TrackSelectionArray
                ) {
                }

                override fun onLoadingChanged(isLoading: Boolean) {}
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    // Seeking back to 0 while playWhenReady is still true makes the clip loop.
                    if (playbackState == Player.STATE_ENDED) {
                        exoPlayer!!.seekTo(0)
                    }
                }

                override fun onRepeatModeChanged(repeatMode: Int) {}
                override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
                override fun onPlayerError(error: ExoPlaybackException) {}
                override fun onPositionDiscontinuity(reason: Int) {}
                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
                override fun onSeekProcessed() {}
            })
            // Switches volume between 0f and 1f and swaps the icon to match; setting it again
            // replaces the listener from an earlier call.
            imgMute.setOnClickListener {
                Log.e(TAG, "isMute: $isMute")
                if (isMute) {
                    player.volume = 1f
                    isMute = false
                    imgMute.setImageResource(R.drawable.ic_audio_on)
                } else {
                    player.volume = 0f
                    isMute = true
                    imgMute.setImageResource(R.drawable.ic_audio_off)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.d(TAG, "bind: " + e.localizedMessage)
        }
    }


    /**
     * "dash" builds a DASH source, and every other type builds a progressive one.
     */
    private fun buildMediaSource(
        uri: Uri,
        type: String,
        dataSourceFactory: DataSource.Factory
    ): MediaSource {
        return if (type == "dash") {
            DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        }
    }

    /**
     * Plays the URL through an extractor source built on a data source factory whose user agent
     * comes from Util.getUserAgent with "video". The two false flags ask ExoPlayer not to reset
     * position or state, and a freshly built player has none to keep.
     */
    private fun preparePlayer(videoUrl: String, type: String, player: SimpleExoPlayer) {
        val uri = Uri.parse(videoUrl)
        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "video"))
        buildMediaSource(uri, type, dataSourceFactory)
        val mediaSource =
            ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl))
        player.prepare(mediaSource, false, false)
    }


    /**
     * Nulling the field matters: playVideo and onResume treat null as "no player", and both then
     * rebuild one.
     */
    fun releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer!!.release()
            exoPlayer = null
        }
    }


    /**
     * Unlike releasePlayer, stop(true) resets playback but keeps the player object and the field.
     */
    fun onPausePlayer() {
        if (exoPlayer != null) {
            exoPlayer!!.stop(true)
        }
    }
    /**
     * The player is freed on every pause. onRestart or onResume rebuilds it through
     * restartVideoPlayer.
     */
    override fun onPause() {
        super.onPause()
        releasePlayer()
    }

    /**
     * After a restart the order is onRestart, then onStart, then onResume. Once this has built a
     * player, onResume sees a non-null exoPlayer and does not rebuild it.
     */
    override fun onRestart() {
        super.onRestart()
        if (adapter != null) {
            restartVideoPlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        // The identity check keeps a newer instance that has already replaced this one from being
        // cleared.
        if (instance === this) instance = null
    }



    override fun onResume() {
        super.onResume()
        if (adapter != null && exoPlayer == null) {
            restartVideoPlayer()
        }
        // -1 means nothing is pending from the comment screen. A pending like is applied before a
        // pending dislike, and only one is handled per resume, so a dislike left pending waits for
        // the next one.
        if (MyConstants.likedPositionFromCommentActivity != -1) {
            itemList[MyConstants.likedPositionFromCommentActivity].liked = "true"
            MyConstants.likedPositionFromCommentActivity = -1
        } else if (MyConstants.dislikedPositionFromCommentActivity != -1) {
            itemList[MyConstants.dislikedPositionFromCommentActivity].liked = "false"
            MyConstants.dislikedPositionFromCommentActivity = -1
        }
        // Rebinds every row so the changed liked flags show.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Adds an observer on the view model's live data for this post and user, tied to the
     * activity's lifecycle, that writes the like count, the heart icon and the comment label into
     * the given views.
     */
    override fun countTotalLikeCommentRealTime(
        id: String,
        likeTv: TextView,
        itemPosition: Int,
        ivLikeBtn: ImageView,
        tvCommentCount: TextView
    ) {
        viewModel.getTotalLikesCommentsData(id, SPManager.spUserId).observe(this) { model ->
            val s = model?.postComments?.likes
            likeTv.text = s
            if (model?.postComments?.isLiked == "true") {
                ivLikeBtn.setImageResource(R.drawable.like_pink)
            } else {
                ivLikeBtn.setImageResource(R.drawable.ic_heart_new)
            }
            val sCmt = model?.postComments?.comments
            // The count is compared as text: "0" and "1" take the singular comment string, and any
            // other value, such as "2", takes the plural.
            val suffix = if (sCmt == "1" || sCmt == "0") {
                " " + resources.getString(R.string.comment)
            } else {
                " " + resources.getString(R.string.comments)
            }
            tvCommentCount.text = sCmt + suffix
        }
    }

    override fun showTopCommentsRealtime(
        position: Int,
        holder: AFanlist.ViewHolder,
        postId: String,
        from: String
    ) {
        TODO("Not yet implemented")
    }
}
