// Stand-in for the AppUpdater library's AppUpdaterUtils, written from the app's callers. There is
// no app store here: the newest version "in the store" is the system property
// appupdater.latestVersion, by default the app's own version (so no update). start() compares the
// two (dotted numbers, e.g. 1.10 > 1.9) and tells the listener on the main thread.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        Handler handler = new Handler(Looper.getMainLooper());
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            installed = null;
        }
        if (installed == null) {
            handler.post(() -> listener.onFailed(AppUpdaterError.APP_VERSION_UNKNOWN));
            return;
        }
        String latest = System.getProperty("appupdater.latestVersion", installed);
        boolean available = compare(latest, installed) > 0;
        handler.post(() -> listener.onSuccess(new Update(latest), available));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The leading digits of a version part ("3-beta" gives 3), 0 if none. */
    private static int number(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}
