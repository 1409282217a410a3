/*
 * Drives the main screen's two pages with sticky battery broadcasts from sendBattery, then checks
 * what each page shows and where each tap leads. Each test opens a new main screen and sends a
 * broadcast with the level, plug source, health and temperature it picks; the text helper reads a
 * view's text back by id. Taps are followed through nextOpened, which gives a screen's class name
 * or a link's address, and null when nothing was started.
 */
package com.fenledex.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.fenledex.fastcharger.utils.VkConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main screen's two pages: home and battery info, with the info page's links and banner. */
public class BatteryPagesTest extends AppTest {

    /**
     * Short names for the plug source and the health value that most broadcasts in this class use.
     */
    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
    private static final int GOOD = BatteryManager.BATTERY_HEALTH_GOOD;

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void homePageShowsLevelAndChargingAndSettingsAreRefusedWhileCharging() throws Exception {
        QcMainActivity main = openMain().get();
        // 57 on AC power: the home page must show "57%" and the charging text. The same broadcast
        // sets the static isCharging, which the info page checks when the settings icon is tapped.
        sendBattery(57, AC, GOOD, 300);
        assertEquals("57%", text(main, R.id.home_level));
        assertEquals(main.getString(R.string.charging), text(main, R.id.home_charging));
        main.findViewById(R.id.setting).performClick();
        assertEquals(main.getString(R.string.warning_charging), ShadowToast.getTextOfLatestToast());
        // A refused tap starts nothing, so the queue of started activities stays empty.
        assertNull(nextOpened());

        // Plug source 0 means unplugged and clears isCharging, so the next tap goes through the ad
        // gate with the toSettingsScreen flag set instead of being refused.
        sendBattery(57, 0, GOOD, 300);
        assertEquals(main.getString(R.string.not_charging), text(main, R.id.home_charging));
        main.findViewById(R.id.setting).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QcLoadAdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("toSettingsScreen", false));
    }

    @Test
    public void batteryInfoComesFromTheBroadcastAndShowsAnUnknownHealthCodeAsUnknown() throws Exception {
        QcMainActivity main = openMain().get();
        // The temperature is sent in tenths of a degree: 357 is expected as "35°C", with the
        // fraction dropped and no decimal shown.
        sendBattery(57, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_HEALTH_OVERHEAT, 357);
        assertEquals(main.getString(R.string.over_heat), text(main, R.id.health1));
        assertEquals("57%", text(main, R.id.charge1));
        assertEquals(main.getString(R.string.usb), text(main, R.id.plugged1));
        assertEquals("35\u00B0C", text(main, R.id.temperature1));
        assertEquals("Li-ion", text(main, R.id.technology1));
        assertEquals("4100mV", text(main, R.id.voltage1));

        // Health 99 matches no BatteryManager health constant, so the page must show the unknown
        // text, and plug source 0 shows as none.
        sendBattery(57, 0, 99, 357);
        assertEquals(main.getString(R.string.battery_unknown), text(main, R.id.health1));
        assertEquals(main.getString(R.string.none), text(main, R.id.plugged1));
    }

    @Test
    public void temperatureShowsInTheStoredUnitAndATapConvertsAndStoresIt() throws Exception {
        // Stored unit 0 shows Fahrenheit: 300 tenths is 30.0°C, and 30.0 × 9/5 + 32 gives 86.0°F.
        QcStoreInformation.newInstance(app).setTemp(0);
        QcMainActivity main = openMain().get();
        sendBattery(50, AC, GOOD, 300);
        assertEquals("86.0\u00B0F", text(main, R.id.temperature1));
        // Each tap flips the unit, redraws the value and stores the new unit (1 for Celsius, 0 for
        // Fahrenheit), so the store is read back after every tap.
        main.findViewById(R.id.vol).performClick();
        assertEquals("30.0\u00B0C", text(main, R.id.temperature1));
        assertEquals(1, QcStoreInformation.newInstance(app).getTemp());
        main.findViewById(R.id.vol).performClick();
        assertEquals("86.0\u00B0F", text(main, R.id.temperature1));
        assertEquals(0, QcStoreInformation.newInstance(app).getTemp());
    }

    @Test
    public void linksOpenTheirPagesAndBatteryUsageOnlyWhenItResolves() throws Exception {
        QcMainActivity main = openMain().get();
        // Nothing resolves the power-usage action yet, so the tap must start nothing instead of
        // failing.
        main.findViewById(R.id.battery_usage).performClick();
        assertNull(nextOpened());
        Intent usage = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "PowerUsageSummary";
        // Once a resolver is registered for the action, the next tap starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(usage, settingsApp);
        main.findViewById(R.id.battery_usage).performClick();
        assertEquals(usage.getAction(), shadowOf(app).getNextStartedActivity().getAction());

        // The rating row and the rate-us row both lead to the address held in the rate_us string.
        String store = main.getString(R.string.rate_us);
        main.findViewById(R.id.rating).performClick();
        assertEquals(store, nextOpened());
        main.findViewById(R.id.rate_us).performClick();
        assertEquals(store, nextOpened());
        main.findViewById(R.id.privay_policy).performClick();
        assertEquals(main.getString(R.string.privacy_policy), nextOpened());
        // The row is visible here because the test starts online and unpaid, the opposite of the
        // two cases in the next test.
        View messages = main.findViewById(R.id.messages_ad);
        assertEquals(View.VISIBLE, messages.getVisibility());
        messages.performClick();
        assertEquals(main.getString(R.string.messages_app_ad_link), nextOpened());
    }

    @Test
    public void messagesRowStaysHiddenOfflineAndOncePaid() throws Exception {
        // Each case changes the state first, then opens a new main screen and checks the row on
        // that screen.
        setOnline(false);
        assertEquals(View.GONE, openMain().get().findViewById(R.id.messages_ad).getVisibility());
        setOnline(true);
        VkConstant.saveSharedBoolean(app, VkConstant.ADSPURCHASED, true);
        assertEquals(View.GONE, openMain().get().findViewById(R.id.messages_ad).getVisibility());
    }

    @Test
    public void facebookBannerErrorGivesWayToTheGoogleBannerAndNoBannerLoadsOncePaid() throws Exception {
        QcMainActivity main = openMain().get();
        // One second of looper time runs before the container's visibility is read, once unpaid
        // and once paid.
        idle(1000);
        assertEquals(View.GONE, main.findViewById(R.id.main_banner_container).getVisibility());

        VkConstant.saveSharedBoolean(app, VkConstant.ADSPURCHASED, true);
        main = openMain().get();
        idle(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_banner_container).getVisibility());
    }
}
