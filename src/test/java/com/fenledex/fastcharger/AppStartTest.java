package com.fenledex.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.List;

/**
 * The app from its launcher intent, followed as a phone would: splash, ad gate, main screen.
 * The README's start command runs this class and reads the screens it prints.
 */
public class AppStartTest extends AppTest {

    @Test
    public void startReachesTheMainScreenWithBothPages() throws Exception {
        QcSplashScreenActivity.SLEEP_TIME = 2;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(open(launch).get());
        assertTrue(screen instanceof QcSplashScreenActivity);
        screen = show(open(nextActivity(15)).get());
        assertTrue(screen instanceof QcLoadAdActivity);
        screen = show(open(nextActivity(120)).get());
        assertTrue(screen instanceof QcMainActivity);
        ViewPager pager = screen.findViewById(R.id.vpPager);
        assertEquals(2, pager.getAdapter().getCount());
        List<Fragment> pages = ((QcMainActivity) screen).getSupportFragmentManager().getFragments();
        for (Fragment page : pages) {
            System.out.println("  page: " + page.getClass().getSimpleName());
        }
        assertTrue(pages.get(0) instanceof QcHomeActivity && pages.get(1) instanceof QcInforBatteryActivity);
    }

    private Activity show(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        return screen;
    }
}
