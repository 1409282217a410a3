/*
 * Shows a fullscreen splash and, on the first launch of a device that VkConstant.isRooted does not
 * flag, posts three promotional notifications. It then opens the next screen from a background
 * thread. IntentLauncher waits SLEEP_TIME seconds and, if the splash is still alive, starts
 * QcLoadAdActivity when ADSPURCHASED is false or QcMainActivity when it is true. Both get the
 * toMainScreen extra, and the splash then finishes. The notification channel is created before any
 * notification is posted.
 */
package com.fenledex.fastcharger;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fenledex.fastcharger.utils.VkConstant;

public class QcSplashScreenActivity extends Activity {

    /**
     * Delay in seconds; run multiplies it by 1000, so the value 2 waits 2000 ms.
     */
    public static long SLEEP_TIME = 2;

    /**
     * The same id names the channel in createNotificationChannel and is passed to every builder,
     * which ties the notifications to that channel on API 26 and up.
     */
    private static final String CHANNEL_ID = "Super Fast Charger";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.qc_activity_splashscreen);
        SharedPreferences sharedPref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // A missing key reads as true, so the first launch posts the notifications. On a rooted
        // result the flag is never cleared, and the check repeats on every launch.
        boolean isFirstRun = sharedPref.getBoolean("isFirstRun", true);
        if (!VkConstant.isRooted(this)) {
            if (isFirstRun) {
                // commit writes synchronously, so the cleared flag is stored before the
                // notifications go out.
                sharedPref.edit().putBoolean("isFirstRun", false).commit();
                fireNotification();
            }
        }

        IntentLauncher launcher = new IntentLauncher();
        launcher.start();
    }

    /**
     * The ids 11, 12 and 13 differ, so the three notifications appear side by side instead of
     * replacing one another.
     */
    private void fireNotification(){
        createNotificationChannel();
        String urlFreeWifi = getString(R.string.notification_url);
        startNotification(11, getString(R.string.notification_title), getString(R.string.notification_des),
                new Intent(Intent.ACTION_VIEW, Uri.parse(urlFreeWifi)));
        String urlWifiTether = getString(R.string.notification_url1);
        startNotification(12, getString(R.string.notification_title1), getString(R.string.notification_des1),
                new Intent(Intent.ACTION_VIEW, Uri.parse(urlWifiTether)));
        String urlPdfReader = getString(R.string.notification_url2);
        startNotification(13, getString(R.string.notification_title2), getString(R.string.notification_des2),
                new Intent(Intent.ACTION_VIEW, Uri.parse(urlPdfReader)));
    }

    private void startNotification(int notification_id, String title, String text, Intent browserIntent) {
        // All three calls share request code 0, but their intents carry different URIs, so the
        // system keeps them as separate PendingIntents; two identical URLs would share one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, browserIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notification_id, builder.build());
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The wait runs off the main thread so the splash layout stays on screen meanwhile;
     * startActivity and finish are called from this thread.
     */
    private class IntentLauncher extends Thread {
        @Override
        public void run() {
            // If the sleep is interrupted, the exception is swallowed and the launch goes ahead
            // early.
            try {
                // Sleeping
                Thread.sleep(SLEEP_TIME * 1000);
            } catch (Exception e) {
            }
            // A splash screen that was left (back) or recreated (rotation) opens nothing; the
            // recreated one runs its own launcher.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            if (!VkConstant.getSharedBoolean(QcSplashScreenActivity.this, VkConstant.ADSPURCHASED)) {
                startActivity(new Intent(QcSplashScreenActivity.this, QcLoadAdActivity.class)
                        .putExtra("toMainScreen", true));
                finish();
            } else {

                startActivity(new Intent(QcSplashScreenActivity.this, QcMainActivity.class)
                        .putExtra("toMainScreen", true));
                finish();
            }
        }
    }
}
