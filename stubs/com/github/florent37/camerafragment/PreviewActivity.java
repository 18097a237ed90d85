// Stand-in for the camerafragment library's PreviewActivity, written from the app's callers: plays
// the recorded video; "Use" returns RESULT_OK, "Retake" (or back) RESULT_CANCELED. Needs its
// <activity> entry in the app's manifest.
package com.github.florent37.camerafragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.VideoView;

public class PreviewActivity extends Activity {

    private static final String EXTRA_VIDEO_PATH = "video_path";

    public static Intent newIntentVideo(Context context, String filePath) {
        return new Intent(context, PreviewActivity.class).putExtra(EXTRA_VIDEO_PATH, filePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        VideoView videoView = new VideoView(this);
        layout.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        Button retake = new Button(this);
        retake.setText("Retake");
        retake.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button use = new Button(this);
        use.setText("Use");
        use.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
        buttons.addView(retake, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(use, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(buttons);
        setContentView(layout);

        videoView.setOnPreparedListener(player -> player.setLooping(true));
        videoView.setVideoPath(getIntent().getStringExtra(EXTRA_VIDEO_PATH));
        videoView.start();
    }
}
