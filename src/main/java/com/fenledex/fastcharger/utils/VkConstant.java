package com.fenledex.fastcharger.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Shared flags of the app, kept in one preferences file.
 */
public class VkConstant {

    /**
     * Set once the remove-ads purchase is completed or found.
     */
    public static final String ADSPURCHASED = "ADSPURCHASED";

    private static final String PREFERENCES = "VK_PREFERENCES";

    public static void saveSharedBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(key, value).apply();
    }

    /**
     * False when the key was never set.
     */
    public static boolean getSharedBoolean(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, false);
    }

    /**
     * True when an su binary or a superuser app is found in the usual places.
     */
    public static boolean isRooted(Context context) {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
