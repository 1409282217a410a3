/*
 * Drives the launcher activity twice. On the first open it posts three notifications, ids 11 to
 * 13, on the "Super Fast Charger" channel, and sends the user on to QcLoadAdActivity. After
 * ADSPURCHASED is stored true, the second open posts none and goes straight to QcMainActivity,
 * with toMainScreen set both times. The other test opens QcLoadAdActivity offline and checks that
 * it forwards at once according to its extras, toMainScreen winning over toSettingsScreen. It also
 * checks that the ad screen finishes when neither extra is set.
 */
package com.fenledex.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.fenledex.fastcharger.utils.VkConstant;

import org.junit.Test;

/** The splash screen's first-run notifications and next screen, and the ad gate offline. */
public class SplashAndAdGateTest extends AppTest {

    @Test
    public void firstRunPostsThreeNotificationsOnceAndThePurchasePicksTheNextScreen() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        assertEquals(3, shadowOf(notifications).size());
        for (int id = 11; id <= 13; id++) {
            assertEquals("Super Fast Charger", shadowOf(notifications).getNotification(id).getChannelId());
        }
        Intent next = nextActivity(2);
        assertEquals(QcLoadAdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("toMainScreen", false));

        // Emptying the manager first makes the zero count below reflect only what the second open
        // posts.
        notifications.cancelAll();
        VkConstant.saveSharedBoolean(app, VkConstant.ADSPURCHASED, true);
        open(launch);
        assertEquals(0, shadowOf(notifications).size());
        next = nextActivity(2);
        assertEquals(QcMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("toMainScreen", false));
    }

    @Test
    public void offlineTheAdGateOpensItsNextScreenAtOnce() throws Exception {
        setOnline(false);
        QcLoadAdActivity gate = (QcLoadAdActivity) open(new Intent(app, QcLoadAdActivity.class)
                .putExtra("toMainScreen", true).putExtra("toSettingsScreen", true)).get();
        assertEquals(QcMainActivity.class.getName(), nextOpened());
        assertTrue(gate.isFinishing());
        open(new Intent(app, QcLoadAdActivity.class).putExtra("toSettingsScreen", true));
        assertEquals(QcSettingActivity.class.getName(), nextOpened());
        // With neither extra the ad screen opens nothing but still finishes.
        gate = (QcLoadAdActivity) open(new Intent(app, QcLoadAdActivity.class)).get();
        assertNull(nextOpened());
        assertTrue(gate.isFinishing());
    }
}
