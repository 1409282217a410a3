package com.fenledex.fastcharger;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.fenledex.fastcharger.utils.VkConstant;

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
        // Nor does it reset the process lifecycle, which counts this test's screens as a new
        // process would.
        Object process = ProcessLifecycleOwner.get();
        String[] counts = {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"};
        Object[] fresh = {0, 0, true, true};
        for (int i = 0; i < counts.length; i++) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(counts[i]);
            field.setAccessible(true);
            field.set(process, fresh[i]);
        }
        QcSplashScreenActivity.SLEEP_TIME = 0;
        QcHomeActivity.isCharging = false;
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void setOnline(boolean online) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(online ? manager.getActiveNetworkInfo() : null);
    }

    /** The main screen, opened as the splash screen and the ad gate open it. */
    ActivityController<QcMainActivity> openMain() throws ClassNotFoundException {
        return open(new Intent(app, QcMainActivity.class));
    }

    /** The settings screen, opened from the battery info page's icon once paid. */
    ActivityController<QcSettingActivity> openSettings() throws Exception {
        VkConstant.saveSharedBoolean(app, VkConstant.ADSPURCHASED, true);
        openMain().get().findViewById(R.id.setting).performClick();
        return open(nextActivity(1));
    }

    /** Page 0 (home) or 1 (battery info) of the main screen's pager. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T page(ActivityController<QcMainActivity> main, int index) {
        return (T) main.get().getSupportFragmentManager().getFragments().get(index);
    }

    /** The app's latest request to start the given service, or null. */
    Intent startedService(Class<?> service) {
        Intent found = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(service.getName())) {
                found = started;
            }
        }
        return found;
    }

    /** The next screen the app opened: its class name, or its address for a link. */
    String nextOpened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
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
