// Stand-in for the PRDownloader library's OnPauseListener, written from the app's callers: told when a download has paused (on the main thread).
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
