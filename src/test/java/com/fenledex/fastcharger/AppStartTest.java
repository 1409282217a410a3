/*
 * Follows the launch intent through the screens the app opens on its own, printing each one, and
 * checks how the preloaded interstitial hands its closing to a listener. Each step waits with
 * nextActivity, which runs the main looper until the app starts an activity, and then builds that
 * screen with open, as the system would. Before each test, the shared setup in AppTest resets the
 * store and the process lifecycle.
 */
package com.fenledex.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The app from its launcher intent, followed as a phone would: splash, ad gate, main screen.
 * The README's start command runs this class and reads the screens it prints.
 */
public class AppStartTest extends AppTest {

    @Test
    public void startReachesTheMainScreenWithBothPages() throws Exception {
        // The shared setup sets this static to 0 before every test, and here it is raised to 2 for
        // this run of the splash screen.
        QcSplashScreenActivity.SLEEP_TIME = 2;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(open(launch).get());
        assertTrue(screen instanceof QcSplashScreenActivity);
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(app.billingManager.getBillingClient().isReady());
        assertEquals(app.getString(R.string.purchaseSku), app.billingManager.getListSkuDetails().get(0).getSku());
        // nextActivity(15) allows up to 150 steps of 100 ms of looper time for the splash screen
        // to open the ad gate.
        screen = show(open(nextActivity(15)).get());
        assertTrue(screen instanceof QcLoadAdActivity);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Up to 1200 steps of looper time for the ad gate to hand over to the main screen, and by
        // then the loading dialog it showed must be closed.
        screen = show(open(nextActivity(120)).get());
        assertTrue(screen instanceof QcMainActivity);
        assertFalse(loading.isShowing());
        ViewPager pager = screen.findViewById(R.id.vpPager);
        assertEquals(2, pager.getAdapter().getCount());
        List<Fragment> pages = ((QcMainActivity) screen).getSupportFragmentManager().getFragments();
        for (Fragment page : pages) {
            System.out.println("  page: " + page.getClass().getSimpleName());
        }
        // The order is checked as well: home is first and battery info second, which is the order
        // the page helper in AppTest relies on with indexes 0 and 1.
        assertTrue(pages.get(0) instanceof QcHomeActivity && pages.get(1) instanceof QcInforBatteryActivity);
    }

    @Test
    public void preloadedInterstitialHandsEachDismissalToTheListenerOnceItIsSet() {
        // A one-element array is used because the lambda below can change a captured local only
        // through an object.
        int[] dismissed = {0};
        app.loadAd();
        assertFalse(app.isAdLoaded());
        // This closing happens while no listener is set, so it must not be counted; only the
        // closing after setloadAdListener brings the count to 1.
        app.showFullScreenAd();
        app.interstitialGoogleAd.getAdListener().onAdClosed();
        app.setloadAdListener(() -> dismissed[0]++);
        app.interstitialGoogleAd.getAdListener().onAdClosed();
        assertEquals(1, dismissed[0]);
    }

    /**
     * Returns the screen unchanged, so it can wrap each open call in place.
     */
    private Activity show(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        return screen;
    }
}
