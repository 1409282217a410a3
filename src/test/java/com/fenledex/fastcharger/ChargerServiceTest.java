/*
 * Runs QcChargerFasterService from the intent the main screen used to start it, and sends it the
 * broadcasts it listens for. The setup opens the main screen, finds that start request with
 * startedService, then creates and starts the service from it. After that it clears the screens
 * opened so far, so each test sees only what the service opens. It also registers the default
 * notification sound with the media player shadow, which is the source alertFull plays.
 */
package com.fenledex.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The smart feature: QcChargerFasterService as the main screen starts it. */
public class ChargerServiceTest extends AppTest {

    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
    private static final int GOOD = BatteryManager.BATTERY_HEALTH_GOOD;
    private ServiceController<QcChargerFasterService> service;
    private QcStoreInformation store;
    private Vibrator vibrator;

    @Before
    public void startAsTheMainScreenDoes() throws Exception {
        openMain();
        // create runs onCreate, which registers the receiver, so broadcasts sent before this line
        // reach nothing.
        service = Robolectric.buildService(QcChargerFasterService.class, startedService(QcChargerFasterService.class)).create().startCommand(0, 1);
        shadowOf(app).clearNextStartedActivities();
        store = QcStoreInformation.newInstance(app);
        vibrator = app.getSystemService(Vibrator.class);
        // MediaInfo(500, 0) gives the sound a length of 500 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void chargerConnectedOpensTheAppAndTheAirplaneSettingsWhenSet() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(10);
        assertEquals(QcSplashScreenActivity.class.getName(), nextOpened());
        // When the airplane setting is off, only the splash screen opens, so the queue is empty
        // after it.
        assertNull(nextOpened());

        store.setAirplane(true);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(10);
        // The latest screen comes first: the airplane-mode settings over the app.
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(QcSplashScreenActivity.class.getName(), nextOpened());
    }

    @Test
    public void fullBatteryPlaysAtTheStoredVolumeAndVibratesOncePerCharge() {
        store.setVolume(40);
        // Level 100 of scale 100 on AC meets level >= scale while plugged, which is the first full
        // reading of this charge.
        sendBattery(100, AC, GOOD, 300);
        MediaPlayer first = service.get().alertPlayer;
        // alertFull divides the stored 40 by 100, so both channels get 0.4.
        assertEquals(0.4f, shadowOf(first).getLeftVolume(), 0.001f);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        assertTrue(shadowOf(vibrator).isVibrating());
        // Two seconds of looper time let the 1000 ms vibration run out, so the next check can see
        // that no new one began.
        idle(2000);

        // The battery is still plugged and full, but fullAlerted is already set: the same player
        // stays and nothing vibrates.
        sendBattery(100, AC, GOOD, 300);
        assertSame(first, service.get().alertPlayer);
        assertFalse(shadowOf(vibrator).isVibrating());

        // Plug source 0 clears fullAlerted, so the next full reading alerts again with a new
        // player.
        sendBattery(99, 0, GOOD, 300);
        sendBattery(100, AC, GOOD, 300);
        assertNotSame(first, service.get().alertPlayer);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void alertAndVibrateOffDoNeither() {
        // alertFull plays only when the alert is exactly "on", so "off" leaves alertPlayer null,
        // and vibrate false skips the vibration.
        store.setAlert("off");
        store.setVibrate(false);
        sendBattery(100, AC, GOOD, 300);
        assertNull(service.get().alertPlayer);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void onceTheSettingsSwitchStopsItNothingHappens() throws Exception {
        QcSettingActivity settings = (QcSettingActivity) open(new Intent(app, QcSettingActivity.class)).get();
        ((CompoundButton) settings.findViewById(R.id.switch_auto_charger)).performClick();
        // One click on the smart-feature switch must request a stop of this service.
        assertEquals(QcChargerFasterService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // destroy runs onDestroy, which unregisters the receiver, as the stop request would on a
        // phone.
        service.destroy();
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        sendBattery(100, AC, GOOD, 300);
        // With the receiver gone, neither the charger broadcast nor the full battery opens a
        // screen or vibrates.
        assertNull(nextOpened());
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
