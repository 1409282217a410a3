package com.fenledex.fastcharger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whole numbers kept in one preferences file, such as the stored rating "whats_rate".
 */
public class LoginPreferenceManager {

    private static final String PREFERENCES = "LOGIN_PREFERENCES";

    public static void SaveIntgData(Context context, String key, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        sharedPref.edit().putInt(key, value).apply();
    }

    /**
     * 0 when the key was never set.
     */
    public static int GetIntgData(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getInt(key, 0);
    }
}
