// Stand-in for the PRDownloader library's Progress, written from the app's callers: bytes downloaded so far and in all (-1 when the server does not say).
package com.downloader;

public class Progress {

    public final long currentBytes;
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
