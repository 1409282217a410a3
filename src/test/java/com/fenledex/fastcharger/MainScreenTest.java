/*
 * Checks the main screen's pager and the services it starts, the remove-ads purchase through the
 * billing client that the app's billing manager holds, and the rating dialog shown on back.
 * Purchase outcomes are produced through Store calls on that client, and waitFor polls until the
 * app's handling of them shows. Each test opens its own main screen on top of the reset state from
 * AppTest.
 */
package com.fenledex.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.fenledex.fastcharger.utils.VkConstant;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The main screen: its pages and services, the remove-ads purchase and the rating dialog. */
public class MainScreenTest extends AppTest {

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds of wall time, then asserts once
     * more, so a timeout fails with the condition still false.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /**
     * A new menu is built on each call, so each check sees what onCreateOptionsMenu adds at that
     * moment.
     */
    private static Menu optionsMenu(QcMainActivity main) {
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void twoPagesWithTheIndicatorAndTheChargerServiceOnlyWhileTheSmartFeatureIsOn() throws Exception {
        QcMainActivity main = openMain().get();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vpPager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.indicator)).getChildCount());
        assertNotNull(startedService(QcNotificationService.class));
        assertNotNull(startedService(QcChargerFasterService.class));

        // Cleared first, so that startedService finds only the requests made by the second main
        // screen.
        shadowOf(app).clearStartedServices();
        QcStoreInformation.newInstance(app).setSmartFeature(false);
        openMain();
        assertNotNull(startedService(QcNotificationService.class));
        assertNull(startedService(QcChargerFasterService.class));
    }

    @Test
    public void removeAdsPurchaseIsAcknowledgedStoredAndSkipsTheAdGateAndTheMenuNextTime() throws Exception {
        QcMainActivity main = openMain().get();
        String sku = main.getString(R.string.purchaseSku);
        assertNotNull(optionsMenu(main).findItem(R.id.action_add));
        assertFalse(app.billingManager.isPurchased(sku));
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_add));
        // A cancelled purchase must leave the ADSPURCHASED flag unset.
        Store.cancel(app.billingManager.getBillingClient());
        assertFalse(VkConstant.getSharedBoolean(app, VkConstant.ADSPURCHASED));

        Purchase purchase = Store.buy(app.billingManager.getBillingClient(), sku);
        // The stored flag and the acknowledgement each arrive on their own time, so the test waits
        // for each of them.
        waitFor(() -> VkConstant.getSharedBoolean(app, VkConstant.ADSPURCHASED));
        waitFor(purchase::isAcknowledged);
        assertTrue(app.billingManager.isPurchased(sku));
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // After the purchase, a new launch must reach the main screen within 2 seconds of looper
        // time, with the ad gate skipped.
        assertEquals(QcMainActivity.class.getName(), nextActivity(2).getComponent().getClassName());
        assertNull(optionsMenu(openMain().get()).findItem(R.id.action_add));

        app.billingManager.consumeProduct(sku);
        // The product is consumed and the test waits until isPurchased turns false.
        waitFor(() -> !app.billingManager.isPurchased(sku));
    }

    @Test
    public void backUnratedAndOnlineAsksForARatingUntilFourStarsOpenTheStorePage() throws Exception {
        QcMainActivity main = openMain().get();
        // Online and with no stored rating, back shows the dialog instead of closing the screen.
        main.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertFalse(main.isFinishing());
        rating.findViewById(R.id.instll).performClick();
        assertEquals(main.getString(R.string.messages_app_ad_link), nextOpened());

        // Four stars open the app's store page, store 100 under whats_rate and close the dialog,
        // so a second back then finishes the screen.
        rating.findViewById(R.id.star_4).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(), nextOpened());
        assertEquals(100, LoginPreferenceManager.GetIntgData(app, "whats_rate"));
        assertFalse(rating.isShowing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineBackClosesWithoutTheRatingDialog() throws Exception {
        setOnline(false);
        QcMainActivity main = openMain().get();
        main.onBackPressed();
        // Offline, back finishes the screen at once and no dialog is ever created.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
    }
}
