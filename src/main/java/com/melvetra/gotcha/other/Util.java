package com.melvetra.gotcha.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.melvetra.gotcha.R;
import com.melvetra.gotcha.model.RingtoneModel;
import com.melvetra.gotcha.view.main.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Sign-in helpers (an instance per screen) and shared checks, dates, mail and device helpers.
 */
public class Util {

    private final String appToken;
    private final FirebaseAuth firebaseAuth;

    public Util(Context context) {
        appToken = Helper.INSTANCE.printKeyHash(context);
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /** The app's key hash, the header of calls made before sign-in. */
    public String getAppToken() {
        return appToken;
    }

    public FirebaseAuth getFirebaseAuth() {
        return firebaseAuth;
    }

    public void toast(Context context, String message) {
        Helper.INSTANCE.toastCustom(context, message);
    }

    /** The backend answers "1" for success. */
    public static boolean checkResponseIsSuccess(String responseCode) {
        return "1".equals(responseCode);
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** 5 to 15 lowercase letters or digits, at least one of them a letter. */
    public static boolean isValidUsername(String username) {
        return username.matches("(?=.*[a-z])[a-z0-9]{5,15}");
    }

    /** Age in whole years on a birth date; month is zero-based as in Calendar. */
    public static int getAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        if (today.get(Calendar.MONTH) < month
                || (today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /** The sign-in provider of the account ("google.com", "facebook.com", ...). */
    public static String getProvider(List<? extends UserInfo> providerData) {
        for (UserInfo info : providerData) {
            if (!"firebase".equals(info.getProviderId())) {
                return info.getProviderId();
            }
        }
        return "";
    }

    /** Opens a mail to the app's support address with the report. */
    public static void reportUser(Context context, String title, String message) {
        feedback(context, title, message);
    }

    public static void feedback(Context context, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, subject));
    }

    /** Once the app has left the foreground, the user shows as offline. */
    public static void minimizeApp(Activity activity) {
        if (!Helper.INSTANCE.appInForeground(activity)) {
            MainActivity.Companion.changeOnlineStatus(SPManager.INSTANCE.getSpUserId(), false);
        }
    }

    public static boolean isGpsEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void displayLocationSettingsRequest(Activity activity) {
        new AlertMapGps(activity, activity).gpsDisabled();
    }

    // Users already announced as nearby in this run of the app.
    private static final Set<String> gotchaList = new HashSet<>();

    public static boolean getGotchaList(String firebaseId) {
        return gotchaList.contains(firebaseId);
    }

    public static void addGotchaList(String firebaseId) {
        gotchaList.add(firebaseId);
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** How long ago a time (epoch millis) was: "now" under a minute, else minutes, hours or days. */
    public static String parseDate(long time, Context context) {
        long diff = System.currentTimeMillis() - time;
        if (diff < DateUtils.MINUTE_IN_MILLIS) {
            return "now";
        } else if (diff < DateUtils.HOUR_IN_MILLIS) {
            return context.getString(R.string.time_minutes, diff / DateUtils.MINUTE_IN_MILLIS);
        } else if (diff < DateUtils.DAY_IN_MILLIS) {
            return context.getString(R.string.time_hours, diff / DateUtils.HOUR_IN_MILLIS);
        }
        return context.getString(R.string.time_days, diff / DateUtils.DAY_IN_MILLIS);
    }

    public static String getChatDate(long time, Context context) {
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public static String parseDateForVisitor(long time, Context context) {
        return DateUtils.getRelativeTimeSpanString(time).toString();
    }

    public static String parseDateForLastSeenProfile(long time, Activity activity) {
        return DateUtils.getRelativeTimeSpanString(activity, time, true).toString();
    }

    public static long countNubmerOfDays(long time) {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - time);
    }

    /** The extension with its dot (".pdf"), or "" when the name has none. */
    public static String fileExt(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot);
    }

    /** Saves the picture to the device's images and returns its content URI. */
    public static String getImageUri(Context context, Bitmap bitmap) {
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                String.valueOf(System.currentTimeMillis()), null);
    }

    public static String getCity(Context context, double latitude, double longitude) {
        return Helper.INSTANCE.getCityProfileOnly(context, new LatLng(latitude, longitude));
    }

    /** Plays the default notification sound. */
    public static void audioPlayer(Activity activity) {
        Ringtone ringtone = RingtoneManager.getRingtone(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /** The notification sounds on the device, by title and URI. */
    public static List<RingtoneModel> listRingtones(Context context) {
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        List<RingtoneModel> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new RingtoneModel(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                    manager.getRingtoneUri(cursor.getPosition())));
        }
        return list;
    }
}
