// Stand-in for the PRDownloader library's OnDownloadListener, written from the app's callers: told when a download completes or fails (on the main thread).
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
