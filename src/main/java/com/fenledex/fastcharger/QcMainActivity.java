/*
 * Shows a swipeable two-page screen with a dot indicator, starts the background services, and
 * offers a purchase menu item and a rating prompt on back. onCreate stores the purchase flag in
 * shared preferences before the menu is built, both through the application's purchase listener
 * and through a direct billing check, so that onCreateOptionsMenu can hide the purchase item. On
 * back, the rating dialog appears while "whats_rate" is not 100 and QcConnectivity reports a
 * connection. Only a 4 or 5 star choice stores that 100.
 */
package com.fenledex.fastcharger;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.fenledex.fastcharger.utils.Debug;
import com.fenledex.fastcharger.utils.VkConstant;
import com.onesignal.OneSignal;

import me.relex.circleindicator.CircleIndicator;

public class QcMainActivity extends AppCompatActivity {

    private final String TAG = QcMainActivity.class.getSimpleName();
    ViewPager vpPager;
    FragmentPagerAdapter adapterViewPager;
    /**
     * Assigned in onCreate. callPurchase reads it through this static field, so it must not run
     * before onCreate.
     */
    public static QcFastChargerApplication qcFastChargerApplication;
    public static QcMainActivity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        qcFastChargerApplication = (QcFastChargerApplication) getApplicationContext();
        // Each onCreate replaces the application's listener with one bound to this instance, which
        // it uses as the context for saving the flag.
        qcFastChargerApplication.onPurchaseListner = new QcFastChargerApplication.OnPurchaseComplete() {

            @Override
            public void onPurchaseComplete() {
                VkConstant.saveSharedBoolean(QcMainActivity.this,VkConstant.ADSPURCHASED,true);
            }
        };
        // Records a purchase the billing manager already reports, independently of the listener
        // firing.
        if (qcFastChargerApplication.billingManager.isPurchased(getString(R.string.purchaseSku))) {
            VkConstant.saveSharedBoolean(this,VkConstant.ADSPURCHASED,true);
        }
        // The purchase checks above touch only preferences and the application object, not views,
        // so they can run before super.onCreate.
        super.onCreate(savedInstanceState);
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        setContentView(R.layout.qc_activity_main);

        FacebookSdk.setAutoLogAppEventsEnabled(true);
        // ViewPager

        vpPager = findViewById(R.id.vpPager);
        // FragmentPagerAdapter keeps the created page fragments in this fragment manager and
        // reuses them instead of calling getItem again.
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapterViewPager);

        vpPager.setBackgroundColor(Color.TRANSPARENT);
        QcStoreInformation storeInformation = QcStoreInformation.newInstance(this);
        // Any exception from starting the optional service is swallowed, so the rest of the screen
        // setup still runs.
        if (storeInformation.getSmartFeature()){
            try {
                startService(new Intent(getBaseContext(), QcChargerFasterService.class));
            } catch (Exception e) {
            }
        }


        CircleIndicator indicator = findViewById(R.id.indicator);
        // Bound after setAdapter so the indicator sees the adapter's two pages.
        indicator.setViewPager(vpPager);


        //-----Notification-----
        //Start Notification

        startService(new Intent(getBaseContext(), QcNotificationService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is normally built once, so a purchase completing later leaves the item visible
        // until the menu is invalidated. Returning true still shows the (then empty) menu.
        if(!VkConstant.getSharedBoolean(this,VkConstant.ADSPURCHASED)){
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Hands the purchase flow to the billing manager through callPurchase.
            case R.id.action_add:
                callPurchase();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        Log.i("DEBUG ","resume main");
        super.onResume();
    }

    /**
     * setStatusBarColor needs API 21. The translucent flag is cleared and the bar-background flag
     * added so the colour actually shows.
     */
    @TargetApi(21)
    public void changeColorStatusBar() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Must match the cases in getItem: positions 0 and 1.
         */
        private int NUM_ITEMS = 2;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: // Home page
                    return new QcHomeActivity();
                case 1: // Battery information page
                    return new QcInforBatteryActivity();
                default:
                    // Not reached while getCount returns 2.
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // The title follows the position, e.g. "Page 1" for the battery page.
            return "Page " + position;
        }

    }


    /**
     * Builds and shows the rating dialog. The chosen star count decides whether the app ends or
     * the store opens.
     */
    private void Rating_dialog() {
        final Dialog dialog = new Dialog(QcMainActivity.this, R.style.GdxTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        // An alpha of 150 out of 255 gives a roughly 59% opaque black backdrop behind the dialog
        // content.
        colorDrawable.setAlpha(150);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.setContentView(R.layout.rate_dialog);

        final ImageView star_1 = dialog.findViewById(R.id.star_1);
        final ImageView star_2 = dialog.findViewById(R.id.star_2);
        final ImageView star_3 = dialog.findViewById(R.id.star_3);
        final ImageView star_4 = dialog.findViewById(R.id.star_4);
        final ImageView star_5 = dialog.findViewById(R.id.star_5);

        Button okButton = dialog.findViewById(R.id.instll);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sms.messages.message.messaging.messenger"));
                startActivity(i);
            }
        });

        final TextView exitView = dialog.findViewById(R.id.txt_exit);
        final TextView rateDescription = dialog.findViewById(R.id.rate_des);
        // Stars 1 to 3 fill up to the chosen star and then end the process with System.exit(0)
        // without saving "whats_rate", so the prompt comes back in a later session.
        star_1.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                star_1.setImageResource(R.drawable.star_fill_icon);
                star_2.setImageResource(R.drawable.star_empty_icon);
                star_3.setImageResource(R.drawable.star_empty_icon);
                star_4.setImageResource(R.drawable.star_empty_icon);
                star_5.setImageResource(R.drawable.star_empty_icon);
                rateDescription.setText("Thanks for your rating");
                System.exit(0);

            }

        });
        star_2.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                star_1.setImageResource(R.drawable.star_fill_icon);
                star_2.setImageResource(R.drawable.star_fill_icon);
                star_3.setImageResource(R.drawable.star_empty_icon);
                star_4.setImageResource(R.drawable.star_empty_icon);
                star_5.setImageResource(R.drawable.star_empty_icon);
                rateDescription.setText("Thanks for your rating");
                System.exit(0);

            }

        });
        star_3.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                star_1.setImageResource(R.drawable.star_fill_icon);
                star_2.setImageResource(R.drawable.star_fill_icon);
                star_3.setImageResource(R.drawable.star_fill_icon);
                star_4.setImageResource(R.drawable.star_empty_icon);
                star_5.setImageResource(R.drawable.star_empty_icon);
                rateDescription.setText("Thanks for your rating");
                System.exit(0);

            }

        });

        // Stars 4 and 5 open this app's own listing, built from getPackageName, and store 100,
        // which makes onBackPressed skip the dialog from then on.
        star_4.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                star_1.setImageResource(R.drawable.star_fill_icon);
                star_2.setImageResource(R.drawable.star_fill_icon);
                star_3.setImageResource(R.drawable.star_fill_icon);
                star_4.setImageResource(R.drawable.star_fill_icon);
                star_5.setImageResource(R.drawable.star_empty_icon);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + getPackageName())));
                LoginPreferenceManager.SaveIntgData(QcMainActivity.this, "whats_rate", 100);
                dialog.dismiss();
            }
        });

        star_5.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                star_1.setImageResource(R.drawable.star_fill_icon);
                star_2.setImageResource(R.drawable.star_fill_icon);
                star_3.setImageResource(R.drawable.star_fill_icon);
                star_4.setImageResource(R.drawable.star_fill_icon);
                star_5.setImageResource(R.drawable.star_fill_icon);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + getPackageName())));
                LoginPreferenceManager.SaveIntgData(QcMainActivity.this, "whats_rate", 100);
                dialog.dismiss();
            }
        });

        // Closing through the exit text dismisses the dialog, ends the process and stores nothing.
        exitView.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                System.exit(0);
            }
        });
        // Showing a dialog on a finishing activity can throw a window-token error, so it is
        // skipped then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        // With no connection, or once the rating is stored, back behaves normally.
        if(LoginPreferenceManager.GetIntgData(QcMainActivity.this, "whats_rate") != 100 && QcConnectivity.isConnected(this)) {
            Rating_dialog();
        } else {
            super.onBackPressed();
        }
    }

    public void callPurchase(){
        Debug.e("-------","--callPurchase---");
        qcFastChargerApplication.billingManager.callpurchase(QcMainActivity.this);
    }
}
