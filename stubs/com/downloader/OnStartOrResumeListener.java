// Stand-in for the PRDownloader library's OnStartOrResumeListener, written from the app's callers: told when a download starts or resumes (on the main thread).
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
