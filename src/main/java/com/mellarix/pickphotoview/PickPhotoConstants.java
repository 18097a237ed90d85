/*
 * Keeps shared picker settings in public static fields and reads or writes single strings in the
 * private SharedPreferences file "PickPhotoConstants". Each helper reopens that file and stores
 * the handle in the static sp field.
 */
package com.mellarix.pickphotoview;

import android.content.Context;
import android.content.SharedPreferences;

public class PickPhotoConstants {

    public static String LANG = "en";

    public static String PHOTO_KEY = "PickPhoto";

    public static String PROFILE_PHOTO_KEY = "PickProfilePhoto";

    public static String photoPath = "";

    public static String firstPhotoPath = "";

    public static String from = "";

    public static SharedPreferences sp;
    public static SharedPreferences.Editor spEditor;

    /**
     * Writes are asynchronous through apply, so an immediate read in this process still sees the
     * new value in memory.
     */
    public static void saveSPString(Context context, String key, String value) {
        sp = context.getSharedPreferences("PickPhotoConstants", 0);
        spEditor = sp.edit();
        spEditor.putString(key, value);
        spEditor.apply();
    }

    /**
     * Returns defValue when the key has never been saved.
     */
    public static String getStringValueFromPref(Context context, String key, String defValue) {
        sp = context.getSharedPreferences("PickPhotoConstants", 0);
        spEditor = sp.edit();
        return sp.getString(key, defValue);
    }

}
