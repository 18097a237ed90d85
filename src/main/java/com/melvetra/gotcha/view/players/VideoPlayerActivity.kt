/*
 * Plays one video full screen with ExoPlayer, taken from the "videoUrl" intent extra. onCreate
 * reads and resolves the URL into videoUrl. Each onStart builds a fresh player around it and
 * starts playback, and onStop releases that player, so every visible period gets its own player
 * instance. onCreate must run before onStart, because initializePlayer and preparePlayer both read
 * videoUrl. A listener seeks back near the start whenever playback reaches the end.
 */
package com.melvetra.gotcha.view.players

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.melvetra.gotcha.databinding.ActivityVideoPlayerBinding
import com.melvetra.gotcha.utils.updateUrl

class VideoPlayerActivity : Activity() {

    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private var videoUrl: String = ""
    private lateinit var binding: ActivityVideoPlayerBinding

    private lateinit var mediaDataSourceFactory: DataSource.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)  //will hide the title
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        ) //will hide the status bar at the top

        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The !! throws if the launching intent has no "videoUrl" string extra, so every caller
        // must supply it.
        val url = intent.getStringExtra("videoUrl")!!

        // A null result from updateUrl fails here as well, before any player exists.
        videoUrl = updateUrl(url)!!
        Log.d("BANGLADESH", "onCreate: $videoUrl")

    }

   
    private fun initializePlayer() {
        val trackSelector = DefaultTrackSelector(this)

            val builder = DefaultLoadControl.Builder()
            // In order, these are the minimum buffer (25 s) and maximum buffer (50 s). They are
            // followed by the media needed before playback first starts (1.5 s) and before it
            // resumes after a rebuffer (2 s).
            builder.setBufferDurationsMs(
                25000,
                50000,
                1500,
                2000
            )



        // The L suffix keeps the size arguments in Long arithmetic, giving 104,857,600 and
        // 5,242,880.
        val mediaSource = ExtractorMediaSource(
            Uri.parse(videoUrl), CacheDataSourceFactory(this, 100L * 1024 * 1024, 5L * 1024 * 1024), DefaultExtractorsFactory(), null, null
        )


        // The player takes the track selector and the load control configured above.
        simpleExoPlayer = SimpleExoPlayer.Builder(this)
            .setTrackSelector(trackSelector)
            .setLoadControl(builder.build())
            .build()

        binding.playerView.player = simpleExoPlayer
        // With playWhenReady set, playback begins on its own once prepare in preparePlayer has
        // buffered enough.
        simpleExoPlayer.playWhenReady = true

        simpleExoPlayer.volume = 100f

        preparePlayer(videoUrl, "default",simpleExoPlayer)


        simpleExoPlayer.addListener(object : Player.EventListener {

            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray
            ) {
            }

            override fun onSeekProcessed() {}


            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                // STATE_ENDED is followed by a seek to 100 ms while playWhenReady stays true, so
                // the video plays again from there and loops.
                if (playbackState == Player.STATE_ENDED) {
                    simpleExoPlayer.seekTo(100L)
                }

            }

            override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

            override fun onPositionDiscontinuity(reason: Int) {

            }

            override fun onPlayerError(error: ExoPlaybackException) {


            }

            override fun onLoadingChanged(isLoading: Boolean) {

            }

            override fun onRepeatModeChanged(repeatMode: Int) {}

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

        })

    }


    /**
     * Only the exact string "dash" selects a DASH source; any other value, such as "default",
     * yields a progressive source.
     */
    private fun buildMediaSource(uri: Uri, type: String, dataSourceFactory: DataSource.Factory): MediaSource {
        return if (type == "dash") 
            DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        else 
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        


    }

    /**
     * The item is built with the "application/mp4" MIME type. setMediaItem replaces whatever the
     * player held, and prepare starts loading it.
     */
    private fun preparePlayer(videoUrl: String, type: String,player:SimpleExoPlayer) {
        val videoUri = Uri.parse(videoUrl)
        val mediaDataSourceFactory = DefaultDataSourceFactory(this,  Util.getUserAgent(this, "video"))
        val mediaSource = MediaItem.Builder()
            .setUri(videoUri)
            .setMimeType("application/mp4")
            .build()
        player.playWhenReady = true

        player.setMediaItem(mediaSource)
        player.prepare()
    }

    /**
     * simpleExoPlayer is lateinit, so calling this before onStart has built a player throws
     * UninitializedPropertyAccessException.
     */
    private fun releasePlayer() {
        simpleExoPlayer.release()

    }
    override fun onStart() {
        super.onStart()
        // This pairs with releasePlayer in onStop: each return to the foreground rebuilds the
        // player from videoUrl.
        initializePlayer()
    }



    override fun onStop() {
        super.onStop()
        releasePlayer()


    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    override fun onBackPressed() {
        releasePlayer()
        super.onBackPressed()
    }




}
