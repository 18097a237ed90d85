// Stand-in for the MediaPicker library's video picking activity, written from what the app's
// callers ask of it: asks the gallery for a video, copies it (on a background thread) to
// <directory>/VID_<time><extension> and returns RESULT_OK with the path in a string list under
// VideoPicker.EXTRA_VIDEO_PATH; RESULT_CANCELED when nothing is picked or the copy fails. Needs its
// <activity> entry in the app's manifest.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class VideoPickerActivity extends Activity {

    private static final String TAG = "VideoPicker";
    private static final int PICK_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_VIDEO) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri video = data.getData();
        File file = new File(getIntent().getStringExtra(VideoPicker.EXTRA_DIRECTORY),
                "VID_" + System.currentTimeMillis() + getIntent().getStringExtra(VideoPicker.EXTRA_EXTENSION));
        boolean debug = getIntent().getBooleanExtra(VideoPicker.EXTRA_DEBUG, false);
        new Thread(() -> {
            try {
                file.getParentFile().mkdirs();
                try (InputStream in = getContentResolver().openInputStream(video);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[64 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                if (debug) {
                    Log.d(TAG, "picked " + video + ", copied to " + file);
                }
                ArrayList<String> paths = new ArrayList<>();
                paths.add(file.getAbsolutePath());
                runOnUiThread(() -> {
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH, paths));
                    finish();
                });
            } catch (IOException e) {
                Log.e(TAG, "cannot copy " + video + " to " + file, e);
                runOnUiThread(() -> {
                    setResult(RESULT_CANCELED);
                    finish();
                });
            }
        }).start();
    }
}
