// Stand-in for the camerafragment library's CameraFragmentApi (the camera fragment's controls),
// written from the app's callers: only the members they call.
package com.github.florent37.camerafragment;

import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener;

public interface CameraFragmentApi {

    void toggleFlashMode();

    void switchCameraTypeFrontBack();

    void switchActionPhotoVideo();

    void takePhotoOrCaptureVideo(CameraFragmentResultListener callback, String directoryPath, String fileName);

    void openSettingDialog();
}
