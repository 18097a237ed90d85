// Stand-in for the camerafragment library's Configuration and its Builder, written from the app's
// callers. The stand-in camera uses the video duration (the recording limit, in milliseconds); the
// camera and media quality codes are kept as given, as it has no real camera to apply them to.
package com.github.florent37.camerafragment.configuration;

import java.io.Serializable;

public class Configuration implements Serializable {

    private int camera;
    private int videoDuration;
    private int mediaQuality;

    public int getVideoDuration() {
        return videoDuration;
    }

    public static class Builder {

        private final Configuration configuration = new Configuration();

        public Builder setCamera(int camera) {
            configuration.camera = camera;
            return this;
        }

        public Builder setVideoDuration(int videoDuration) {
            configuration.videoDuration = videoDuration;
            return this;
        }

        public Builder setMediaQuality(int mediaQuality) {
            configuration.mediaQuality = mediaQuality;
            return this;
        }

        public Configuration build() {
            return configuration;
        }
    }
}
