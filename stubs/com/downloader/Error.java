// Stand-in for the PRDownloader library's Error, written from the app's callers: a failed download, with its cause.
package com.downloader;

public class Error {

    private final Exception cause;

    Error(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "download failed: " + cause;
    }
}
