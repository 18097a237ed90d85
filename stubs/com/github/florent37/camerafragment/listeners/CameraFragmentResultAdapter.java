// Stand-in for the camerafragment library's CameraFragmentResultAdapter: a result listener whose
// methods do nothing until overridden. Written from the app's callers.
package com.github.florent37.camerafragment.listeners;

public class CameraFragmentResultAdapter implements CameraFragmentResultListener {

    @Override
    public void onVideoRecorded(String filePath) {
    }

    @Override
    public void onPhotoTaken(byte[] bytes, String filePath) {
    }
}
