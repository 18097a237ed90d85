// Stand-in for the camerafragment library's CameraFragmentResultListener (told of a taken photo or
// a recorded video and its file path), written from the app's callers.
package com.github.florent37.camerafragment.listeners;

public interface CameraFragmentResultListener {

    void onVideoRecorded(String filePath);

    void onPhotoTaken(byte[] bytes, String filePath);
}
