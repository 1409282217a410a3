/*
 * Keeps the app's settings in SharedPreferences through one shared instance, with each setting in
 * its own preferences file under its own key. Setters use apply, which updates the in-memory
 * values at once and writes to disk in the background, so a getter called right after sees the new
 * value. When nothing is stored, getters fall back to defaults: alert "on", temp 1, volume 100,
 * vibrate and smart feature true, airplane false.
 */
package com.fenledex.fastcharger;

import android.content.Context;
import android.content.SharedPreferences;

public class QcStoreInformation {


    /**
     * Created on the first newInstance call and returned unchanged by every later call.
     */
    private static QcStoreInformation qcStoreInformation = null;
    /**
     * Holds only the context from that first call; the contexts later callers pass are ignored,
     * and every read and write goes through this one.
     */
    private static Context activity;

    public static QcStoreInformation newInstance(Context context) {
        if (qcStoreInformation != null) {
            return qcStoreInformation;
        }
        qcStoreInformation = new QcStoreInformation();
        activity = context;
        return qcStoreInformation;
    }


    public void setAlert(String on) {

        SharedPreferences sharedPref = activity.getSharedPreferences("ALERT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("ISO", on);
        editor.apply();

    }

    /**
     * Returns the stored string unchanged; the settings screen treats only "on" as enabled.
     */
    public String getAlert() {
        SharedPreferences sharedPref = activity.getSharedPreferences("ALERT", Context.MODE_PRIVATE);
        return sharedPref.getString("ISO", "on");
    }

    public void setTemp(int mode) {

        SharedPreferences sharedPref = activity.getSharedPreferences("TEMPP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("TEMP", mode);
        editor.apply();

    }

    public int getTemp() {
        SharedPreferences sharedPref = activity.getSharedPreferences("TEMPP", Context.MODE_PRIVATE);
        return sharedPref.getInt("TEMP", 1);
    }

    public void setVolume(int volume) {

        SharedPreferences sharedPref = activity.getSharedPreferences("VOLUME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("VOL", volume);
        editor.apply();

    }

    public int getVolume() {
        SharedPreferences sharedPref = activity.getSharedPreferences("VOLUME", Context.MODE_PRIVATE);
        return sharedPref.getInt("VOL", 100);
    }

    public void setVibrate(boolean vib) {

        SharedPreferences sharedPref = activity.getSharedPreferences("VIBRATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("VIB", vib);
        editor.apply();

    }

    public boolean getVibrate() {
        SharedPreferences sharedPref = activity.getSharedPreferences("VIBRATE", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("VIB", true);
    }

    public void setSmartFeature(boolean smartFeature) {

        SharedPreferences sharedPref = activity.getSharedPreferences("SMART", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SMA", smartFeature);
        editor.apply();

    }

    public boolean getSmartFeature() {
        SharedPreferences sharedPref = activity.getSharedPreferences("SMART", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("SMA", true);
    }

    public void setAirplane(boolean airplane) {

        SharedPreferences sharedPref = activity.getSharedPreferences("AIRPLANE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("AIR", airplane);
        editor.apply();

    }

    public boolean getAirplane() {
        SharedPreferences sharedPref = activity.getSharedPreferences("AIRPLANE", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("AIR", false);
    }

}
