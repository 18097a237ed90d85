// Stand-in for the PRDownloader library's PRDownloaderConfig, written from the app's callers. The
// stand-in keeps downloads' states in memory only, so a state does not outlive the process: the
// database setting is accepted and has nothing to switch.
package com.downloader;

public class PRDownloaderConfig {

    private PRDownloaderConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
