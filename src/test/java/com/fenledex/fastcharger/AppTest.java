package com.fenledex.fastcharger;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the tests share: the app from the manifest, screens reached as the app reaches them, and
 * battery broadcasts.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    QcFastChargerApplication app;

    @Before
    public void freshStore() throws Exception {
        app = (QcFastChargerApplication) RuntimeEnvironment.getApplication();
        // QcStoreInformation keeps the first context it is given, and Robolectric keeps statics
        // between tests: let it take this test's context.
        Field instance = QcStoreInformation.class.getDeclaredField("qcStoreInformation");
        instance.setAccessible(true);
        instance.set(null, null);
        QcSplashScreenActivity.SLEEP_TIME = 0;
    }

    /** Runs the main looper for up to the given looper time until the app starts an activity. */
    Intent nextActivity(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }

    /** Builds and shows the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> open(Intent intent) throws ClassNotFoundException {
        assertNotNull("no screen was opened", intent);
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    void sendBattery(int level, int plugged, int health, int temperature) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
