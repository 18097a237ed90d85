// Stand-in for the PRDownloader library's OnCancelListener, written from the app's callers. The app never cancels a download, so the stand-in has no cancel and never calls it.
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
