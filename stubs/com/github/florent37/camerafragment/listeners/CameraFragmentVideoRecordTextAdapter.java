// Stand-in for the camerafragment library's CameraFragmentVideoRecordTextAdapter: receives the
// recording's duration and size texts; methods do nothing until overridden. Written from the app's
// callers.
package com.github.florent37.camerafragment.listeners;

public class CameraFragmentVideoRecordTextAdapter {

    public void setRecordSizeText(long size, String text) {
    }

    public void setRecordSizeTextVisible(boolean visible) {
    }

    public void setRecordDurationText(String text) {
    }

    public void setRecordDurationTextVisible(boolean visible) {
    }
}
