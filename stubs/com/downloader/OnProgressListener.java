// Stand-in for the PRDownloader library's OnProgressListener, written from the app's callers: told of the bytes downloaded so far (on the main thread).
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
