// Stand-in for the AppUpdater library's Update, written from the app's callers: the newest version
// the (stand-in) app store offers.
package com.github.javiersantos.appupdater.objects;

public class Update {

    private final String latestVersion;

    public Update(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
