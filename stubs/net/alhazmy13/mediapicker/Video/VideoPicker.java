// Stand-in for the MediaPicker library's VideoPicker, written from the app's callers: its Builder
// starts VideoPickerActivity (request code VIDEO_PICKER_REQUEST_CODE), which lets the user pick a
// video from the gallery, copies it into the chosen directory with the chosen extension and returns
// its path in a string list under EXTRA_VIDEO_PATH.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

public class VideoPicker {

    public static final int VIDEO_PICKER_REQUEST_CODE = 53213;
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    static final String EXTRA_DIRECTORY = "picker_directory";
    static final String EXTRA_EXTENSION = "picker_extension";
    static final String EXTRA_DEBUG = "picker_debug";

    public enum Mode {
        GALLERY
    }

    public enum Directory {
        /** mediapicker/videos in the external storage. */
        DEFAULT;

        File getFolder() {
            return new File(Environment.getExternalStorageDirectory(), "mediapicker/videos");
        }
    }

    public enum Extension {
        MP4(".mp4");

        final String value;

        Extension(String value) {
            this.value = value;
        }
    }

    public static class Builder {

        private final Activity activity;
        private Directory directory = Directory.DEFAULT;
        private Extension extension = Extension.MP4;
        private boolean debug;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** GALLERY is the only mode: the video is picked from the gallery. */
        public Builder mode(Mode mode) {
            return this;
        }

        public Builder directory(Directory directory) {
            this.directory = directory;
            return this;
        }

        public Builder extension(Extension extension) {
            this.extension = extension;
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            this.debug = debug;
            return this;
        }

        public void build() {
            Intent intent = new Intent(activity, VideoPickerActivity.class)
                    .putExtra(EXTRA_DIRECTORY, directory.getFolder().getAbsolutePath())
                    .putExtra(EXTRA_EXTENSION, extension.value)
                    .putExtra(EXTRA_DEBUG, debug);
            activity.startActivityForResult(intent, VIDEO_PICKER_REQUEST_CODE);
        }
    }
}
