package com.fenledex.fastcharger;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * The smart feature, running while it is on: opens the app when the charger is connected (and the
 * system's airplane-mode settings over it when that setting is on), and once per charge, when the
 * battery is full, plays the notification sound at the stored volume and vibrates, as set.
 */
public class QcChargerFasterService extends Service {

    /**
     * Set when the full-battery alert has run, cleared by an unplug, so it runs once per charge.
     */
    boolean fullAlerted;
    MediaPlayer alertPlayer;

    public BroadcastReceiver chargerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            QcStoreInformation storeInformation = QcStoreInformation.newInstance(getBaseContext());
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                // Opens the app as its launcher does.
                startActivity(new Intent(getApplicationContext(), QcSplashScreenActivity.class)
                        .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // An app may not switch airplane mode itself, so its settings screen is opened.
                if (storeInformation.getAirplane()) {
                    startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return;
            }
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
                fullAlerted = false;
            } else if (level >= scale && !fullAlerted) {
                fullAlerted = true;
                alertFull(storeInformation);
            }
        }
    };

    private void alertFull(QcStoreInformation storeInformation) {
        if (storeInformation.getAlert().equals("on")) {
            try {
                releasePlayer();
                alertPlayer = new MediaPlayer();
                alertPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                alertPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                alertPlayer.prepare();
                float volume = storeInformation.getVolume() / 100f;
                alertPlayer.setVolume(volume, volume);
                alertPlayer.start();
            } catch (Exception e) {
                // No playable notification sound: the vibration below still runs.
                releasePlayer();
            }
        }
        if (storeInformation.getVibrate()) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
        }
    }

    private void releasePlayer() {
        if (alertPlayer != null) {
            alertPlayer.release();
            alertPlayer = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(chargerReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(chargerReceiver);
        releasePlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
