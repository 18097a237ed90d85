// Stand-in for the AudioWife library's AudioWife, written from the app's callers: plays one audio
// uri through android.media.MediaPlayer with the controls it is handed: the play view starts (and
// gives way to the pause view), the pause view pauses, the seek bar shows and moves the position,
// the run-time and total-time views show them as m:ss.
package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

/**
 * In this stub, callers create AudioWife with new. The library's AudioWife is a single shared
 * instance reached through AudioWife.getInstance().
 */
public class AudioWife {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateProgress = this::updateProgress;
    private MediaPlayer player;
    private boolean prepared;
    private View playView;
    private View pauseView;
    private SeekBar seekBar;
    private TextView runtimeView;
    private TextView totalTimeView;

    public AudioWife init(Context context, Uri uri) {
        player = new MediaPlayer();
        player.setOnPreparedListener(mediaPlayer -> {
            prepared = true;
            showProgress();
        });
        player.setOnCompletionListener(mediaPlayer -> {
            handler.removeCallbacks(updateProgress);
            mediaPlayer.seekTo(0);
            showPlaying(false);
            showProgress();
        });
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Log.e("AudioWife", "cannot play " + uri, e);
        }
        return this;
    }

    public AudioWife setPlayView(View playView) {
        this.playView = playView;
        playView.setOnClickListener(view -> {
            if (prepared) {
                player.start();
                showPlaying(true);
                updateProgress();
            }
        });
        showPlaying(player.isPlaying());
        return this;
    }

    public AudioWife setPauseView(View pauseView) {
        this.pauseView = pauseView;
        pauseView.setOnClickListener(view -> {
            if (prepared && player.isPlaying()) {
                player.pause();
                handler.removeCallbacks(updateProgress);
                showPlaying(false);
            }
        });
        showPlaying(player.isPlaying());
        return this;
    }

    public AudioWife setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && prepared) {
                    player.seekTo(progress);
                    showProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        showProgress();
        return this;
    }

    public AudioWife setRuntimeView(TextView runtimeView) {
        this.runtimeView = runtimeView;
        showProgress();
        return this;
    }

    public AudioWife setTotalTimeView(TextView totalTimeView) {
        this.totalTimeView = totalTimeView;
        showProgress();
        return this;
    }

    /** Stops the progress updates and frees the player. */
    public void release() {
        handler.removeCallbacks(updateProgress);
        player.release();
    }

    private void updateProgress() {
        showProgress();
        if (player.isPlaying()) {
            handler.postDelayed(updateProgress, 200);
        }
    }

    private void showPlaying(boolean playing) {
        if (playView != null) {
            playView.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseView != null) {
            pauseView.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    private void showProgress() {
        if (!prepared) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (seekBar != null) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
        if (runtimeView != null) {
            runtimeView.setText(time(position));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time(duration));
        }
    }

    private static String time(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
