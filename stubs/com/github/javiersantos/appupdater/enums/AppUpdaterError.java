// Stand-in for the AppUpdater library's AppUpdaterError, written from the app's callers: why the
// update check failed.
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    /** The app's own version could not be read. */
    APP_VERSION_UNKNOWN
}
