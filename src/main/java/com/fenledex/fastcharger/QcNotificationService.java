/*
 * Keeps an ongoing notification showing battery level, temperature and health, refreshed on every
 * battery-changed broadcast. onCreate reads the temperature unit once and registers the receiver.
 * The receiver formats the text and stores the level in batteryLevel, which setupNotification
 * reads to pick the icon. Notification id 1 is reused, so each update replaces the last one, and
 * onDestroy cancels it.
 */
package com.fenledex.fastcharger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.widget.RemoteViews;

public class QcNotificationService extends Service {

    public BroadcastReceiver notificationInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Codes with no text of their own, such as unknown (1), show as unknown.
            String health = getString(R.string.battery_unknown);
            // A missing extra gives 0, which matches none of the health constants and so stays
            // unknown.
            int healthCode = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // The extra is in tenths of a degree Celsius, and integer division truncates: 315
            // becomes 31.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            if (healthCode == BatteryManager.BATTERY_HEALTH_GOOD) {
                health = getString(R.string.good);
            }
            if (healthCode == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                health = getString(R.string.over_heat);
            }
            if (healthCode == BatteryManager.BATTERY_HEALTH_DEAD) {
                health = getString(R.string.battery_dead);
            }
            if (healthCode == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                health = getString(R.string.over_voltage);
            }
            if (healthCode == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                health = getString(R.string.battery_failure);
            }
            if (healthCode == BatteryManager.BATTERY_HEALTH_COLD) {
                health = getString(R.string.battery_cool);
            }
            String temper;
            // mode 1 shows Celsius, anything else Fahrenheit
            if (mode == 1){
                temper = temperature + "°C";
            }else{
                // Float arithmetic: 31 gives 87.8°F.
                temper = convertCelciusToFahrenheit(temperature) + "°F";
            }
            // Produces texts such as "87%" and "31°C - Good".
            setupNotification(batteryLevel + "%", temper + " - " + health);
        }
    };

    /**
     * Read only in onCreate, so a changed unit setting applies only after the service is
     * recreated.
     */
    int mode;
    /**
     * Must be set by the receiver before setupNotification runs, since the icon comes from this
     * field and not from the text argument.
     */
    int batteryLevel;
    public void setupNotification(String percentText, String temperatureText){
        RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.qc_notification_layout);
        contentView.setImageViewResource(R.id.image_battery, batteryLevelSet(batteryLevel));
        contentView.setTextViewText(R.id.percent_battery, percentText);
        contentView.setTextViewText(R.id.sum_information, temperatureText);

        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext());
        Intent notificationIntent = new Intent(getApplicationContext(), QcMainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT keeps a single PendingIntent across updates.
        // SINGLE_TOP reuses the activity if it is already on top.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(contentIntent).setSmallIcon(R.mipmap.ic_launcher)
          .setTicker(getString(R.string.app_name))
          .setContent(contentView);

        Notification notification = notificationBuilder.build();
        // Makes the notification ongoing, so the user cannot swipe it away.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id 1 is cancelled in onDestroy.
        mNotificationManager.notify(1, notification);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        QcStoreInformation storeInformation = QcStoreInformation.newInstance(getBaseContext());
        mode = storeInformation.getTemp();

        // The battery-changed broadcast is sticky, so registering delivers the last value at once
        // and the notification appears immediately.
        registerReceiver(this.notificationInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(notificationInfoReceiver);
        // The ongoing notification cannot be cleared by the user, so it goes with the service.
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills the service it recreates it, running onCreate again and
        // re-registering.
        return START_STICKY;
    }

    /**
     * Bounds are inclusive upper limits: 71–85 gives b80, 86–95 gives b90, and 96 or more keeps
     * b100. For example, 87 gives b90.
     */
    public int batteryLevelSet(int percentBattery) {
        int resourceIdImage = R.drawable.b100;
        if (percentBattery <= 10) {
            resourceIdImage = R.drawable.b10;

        } else if (percentBattery <= 20) {
            resourceIdImage = R.drawable.b20;
        } else if (percentBattery <= 30) {
            resourceIdImage = R.drawable.b30;
        } else if (percentBattery <= 40) {
            resourceIdImage = R.drawable.b40;
        } else if (percentBattery <= 50) {
            resourceIdImage = R.drawable.b50;
        } else if (percentBattery <= 60) {
            resourceIdImage = R.drawable.b60;
        } else if (percentBattery <= 70) {
            resourceIdImage = R.drawable.b70;
        } else if (percentBattery <= 85) {
            resourceIdImage = R.drawable.b80;
        } else if (percentBattery <= 95) {
            resourceIdImage = R.drawable.b90;
        }
        return resourceIdImage;
    }

    public float convertCelciusToFahrenheit(float celcius)
    {
        // Uses float maths, so fractional results are kept, e.g. 31 gives 87.8.
        return ((9 * celcius) / 5) + 32;
    }
}
