// Stand-in for the camerafragment library's CameraFragmentControlsAdapter: told when the controls
// are to be locked, unlocked, shown or hidden; methods do nothing until overridden. Written from the
// app's callers.
package com.github.florent37.camerafragment.listeners;

public class CameraFragmentControlsAdapter {

    public void lockControls() {
    }

    public void unLockControls() {
    }

    public void allowCameraSwitching(boolean allow) {
    }

    public void allowRecord(boolean allow) {
    }

    public void setMediaActionSwitchVisible(boolean visible) {
    }
}
