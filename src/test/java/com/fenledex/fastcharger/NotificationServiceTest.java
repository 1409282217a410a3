/*
 * Checks the ongoing battery notification that QcNotificationService posts under id 1 once the
 * main screen has started it. shownNotification reads that notification from Robolectric's
 * notification manager shadow. It asserts the notification is ongoing and that tapping it targets
 * QcMainActivity, then inflates its layout so text() can read labels by view id. The one test
 * sends battery broadcasts, then destroys the service to see the notification go. It then
 * recreates the service with the same start intent after storing a different temperature setting.
 */
package com.fenledex.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** QcNotificationService, as the main screen starts it. */
public class NotificationServiceTest extends AppTest {

    private View shownNotification() {
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(QcMainActivity.class.getName(), tap.getComponent().getClassName());
        // Applying the RemoteViews builds a real view tree, the only way to read the text and
        // image the service set; the null parent leaves it unattached.
        return notification.contentView.apply(app, null);
    }

    private static String text(View shown, int id) {
        return ((TextView) shown.findViewById(id)).getText().toString();
    }

    @Test
    public void ongoingNotificationShowsLevelTemperatureAndHealthOpensTheMainScreenAndGoesWithTheService() throws Exception {
        openMain();
        Intent start = startedService(QcNotificationService.class);
        ServiceController<QcNotificationService> service = Robolectric.buildService(QcNotificationService.class, start).create();
        // The temperature 357 is expected as 35°C, not 36, so the tenths are dropped rather than
        // rounded; a level of 57 is expected to pick the b60 image.
        sendBattery(57, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_HEALTH_GOOD, 357);
        View shown = shownNotification();
        assertEquals("57%", text(shown, R.id.percent_battery));
        assertEquals("35\u00B0C - Good", text(shown, R.id.sum_information));
        ImageView image = shown.findViewById(R.id.image_battery);
        assertEquals(R.drawable.b60, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Health 99 matches none of the BatteryManager health constants, so the label falls back
        // to Unknown.
        sendBattery(96, BatteryManager.BATTERY_PLUGGED_AC, 99, 357);
        assertEquals("35\u00B0C - Unknown", text(shownNotification(), R.id.sum_information));

        service.destroy();
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
        // After setTemp(0) the recreated service shows Fahrenheit: 35 × 1.8 + 32 = 95.0, so the
        // conversion starts from the whole-degree 35, not from 35.7 (which would give 96.26).
        QcStoreInformation.newInstance(app).setTemp(0);
        // No new broadcast is sent here, yet 96% from the last one is expected, and a level of 96
        // is expected to pick b100.
        Robolectric.buildService(QcNotificationService.class, start).create();
        shown = shownNotification();
        assertEquals("96%", text(shown, R.id.percent_battery));
        assertEquals("95.0\u00B0F - Unknown", text(shown, R.id.sum_information));
        image = shown.findViewById(R.id.image_battery);
        assertEquals(R.drawable.b100, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
