// Stand-in for Firebase Authentication (com.google.firebase.auth.ActionCodeSettings): where an
// emailed sign-in link leads.
package com.google.firebase.auth;

public class ActionCodeSettings {
    final String url;

    private ActionCodeSettings(String url) {
        this.url = url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Only the link's URL matters here: no mail and no app store can be reached. */
    public static class Builder {
        private String url;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHandleCodeInApp(boolean handleCodeInApp) {
            return this;
        }

        public Builder setIOSBundleId(String bundleId) {
            return this;
        }

        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable, String minimumVersion) {
            return this;
        }

        public ActionCodeSettings build() {
            return new ActionCodeSettings(url);
        }
    }
}
