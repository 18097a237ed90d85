// Stand-in for the PRDownloader library's Status, written from the app's callers: a download's state; UNKNOWN for an id with no download (or a failed one).
package com.downloader;

public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    UNKNOWN
}
