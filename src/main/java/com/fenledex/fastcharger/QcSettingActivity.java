/*
 * Shows the settings screen: four switches and a volume row backed by QcStoreInformation, plus a
 * banner area and promotional rows. onCreate binds the views and starts the primary banner only
 * when the ADSPURCHASED flag is false. If that banner reports an error, the Google banner is
 * loaded instead. onCreate then calls checkStatus, which restores each switch from storage before
 * attaching its listener. Each listener writes the new state to QcStoreInformation and shows a
 * toast, and the smart-feature one also starts or stops QcChargerFasterService. Several rows open
 * a link from string resources through launchMarket.
 */
package com.fenledex.fastcharger;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.fenledex.fastcharger.utils.VkConstant;
import com.google.android.gms.ads.AdRequest;

public class QcSettingActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView txt_title;
    RelativeLayout relativeLayout;
    RelativeLayout more_ap;
    SwitchCompat ringtone, vibrate, smart_feature, plane;
    TextView txt_volume;
    RelativeLayout speed_app_cover, messagesApp;
    String package_App;
    /**
     * The primary banner is built in code in onCreate and destroyed in onDestroy; the Google view
     * comes from the layout and is only given a request after the primary banner reports an error.
     */
    private AdView adView; private com.google.android.gms.ads.AdView googleAdView;

    /**
     * This listener only runs once checkStatus has attached it, so restoring the stored state at
     * startup neither writes nor toasts. The setChecked call repeats the state the switch already
     * has, and that does not fire the listener a second time.
     */
    private CompoundButton.OnCheckedChangeListener click_airplane = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton.isChecked()) {
                QcStoreInformation.newInstance(QcSettingActivity.this).setAirplane(true);
                plane.setChecked(true);
                Toast.makeText(QcSettingActivity.this, getResources().getString(R.string.mode_airplane_turn_on), Toast.LENGTH_LONG).show();
            } else {
                QcStoreInformation.newInstance(QcSettingActivity.this).setAirplane(false);
                plane.setChecked(false);
                Toast.makeText(QcSettingActivity.this, getResources().getString(R.string.mode_airplane_turn_off), Toast.LENGTH_LONG).show();
            }

        }
    };

    private View.OnClickListener click_more = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            launchMarket(getResources().getString(R.string.rate_us));
        }
    };

    /**
     * Stores the alert mode as the string "on" or "off"; checkStatus compares the stored value
     * with "on", so any other value reads as off.
     */
    private CompoundButton.OnCheckedChangeListener click_ringtone = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton.isChecked()) {
                QcStoreInformation.newInstance(QcSettingActivity.this).setAlert("on");
                ringtone.setChecked(true);
                Toast.makeText(QcSettingActivity.this, getResources().getString(R.string.mode_alert_on), Toast.LENGTH_LONG).show();
            } else {
                QcStoreInformation.newInstance(QcSettingActivity.this).setAlert("off");
                ringtone.setChecked(false);
                Toast.makeText(QcSettingActivity.this, getResources().getString(R.string.mode_alert_off), Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Besides saving the flag, this starts QcChargerFasterService when turned on and stops it when
     * turned off, so the service follows the switch at once; checkStatus repeats the same start or
     * stop each time the screen is created.
     */
    private CompoundButton.OnCheckedChangeListener click_smart_feature = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton.isChecked()) {
                startService(new Intent(getBaseContext(), QcChargerFasterService.class));
                QcStoreInformation.newInstance(QcSettingActivity.this).setSmartFeature(true);
                smart_feature.setChecked(true);
                Toast.makeText(QcSettingActivity.this, getResources().getString(R.string.mode_auto_open_turn_on), Toast.LENGTH_LONG).show();
            } else {
                stopService(new Intent(getBaseContext(), QcChargerFasterService.class));
                QcStoreInformation.newInstance(QcSettingActivity.this).setSmartFeature(false);
                smart_feature.setChecked(false);
                Toast.makeText(QcSettingActivity.this, getResources().getString(R.string.mode_auto_open_turn_off), Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Follows the airplane listener's pattern, storing the vibrate flag as a boolean.
     */
    private CompoundButton.OnCheckedChangeListener click_vibrate = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton.isChecked()) {
                QcStoreInformation.newInstance(QcSettingActivity.this).setVibrate(true);
                vibrate.setChecked(true);
                Toast.makeText(QcSettingActivity.this, getResources().getString(R.string.mode_vibrate_turn_on), Toast.LENGTH_LONG).show();
            } else {
                QcStoreInformation.newInstance(QcSettingActivity.this).setVibrate(false);
                vibrate.setChecked(false);
                Toast.makeText(QcSettingActivity.this, getResources().getString(R.string.mode_vibrate_turn_off), Toast.LENGTH_LONG).show();
            }

        }
    };


    /**
     * A new QcDialogCustom is built on every tap of the volume row, with this activity as its
     * context.
     */
    private View.OnClickListener click_volume = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            QcDialogCustom dialogCustom = new QcDialogCustom(QcSettingActivity.this);
            dialogCustom.show();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_setting);
        googleAdView = findViewById(R.id.googleAdView);
        LinearLayout main_banner_container = findViewById(R.id.main_banner_container);
        // The banner is created and added to its container even when ads are purchased; it just
        // stays unloaded, because loadAd is called only behind the ADSPURCHASED check below.
        adView = new AdView(this, getString(R.string.banner_id), AdSize.BANNER_HEIGHT_90);
        main_banner_container.addView(adView);
        // On a primary load error the whole container is hidden and the Google banner gets its
        // request, so the Google banner is requested only after that error.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                main_banner_container.setVisibility(View.GONE);
                AdRequest adRequest = new AdRequest.Builder().build();
                googleAdView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // When ADSPURCHASED is true no load starts, so onError cannot fire and the Google banner
        // is not requested from this screen.
        if (!VkConstant.getSharedBoolean(this, VkConstant.ADSPURCHASED)) {
            adView.loadAd();
        }
        // Shows the Google banner when its request succeeds and removes it from the layout when it
        // fails.
        googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                googleAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                googleAdView.setVisibility(View.GONE);
            }
        });
        toolbar = findViewById(R.id.toolbar);
        txt_title = findViewById(R.id.main_toolbar_title);
        txt_title.setText(R.string.title_setting);
        // The title is drawn in the toolbar's own TextView, so the action bar title is turned off;
        // the home arrow is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        relativeLayout = findViewById(R.id.change_volume);
        relativeLayout.setOnClickListener(click_volume);
        ringtone = findViewById(R.id.switch_ringtone);
        vibrate = findViewById(R.id.switch_vibrate);
        smart_feature = findViewById(R.id.switch_auto_charger);
        plane = findViewById(R.id.switch_auto_charger1);
        txt_volume = findViewById(R.id.txt_volume);
        more_ap = findViewById(R.id.more_ap);
        more_ap.setOnClickListener(click_more);
        speed_app_cover = findViewById(R.id.speed_app_cover);
        messagesApp = findViewById(R.id.messages_ad);
        // The messages row is made visible only when ADSPURCHASED is false and QcConnectivity
        // reports a connection; otherwise it keeps the visibility set in the layout. Its click
        // listener is attached in every case.
        if (!VkConstant.getSharedBoolean(this, VkConstant.ADSPURCHASED)) {
            if (QcConnectivity.isConnected(this)) {
                messagesApp.setVisibility(View.VISIBLE);
            }
        }
        messagesApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.messages_app_ad_link))));
            }
        });
        // Must run after the switches and txt_volume are bound above, since it reads and sets all
        // of them.
        checkStatus();

        package_App = "com.example.freewifihotspotportable";
        // This row works the other way round from the messages row. Online, it is hidden but still
        // takes space; offline, it is shown and a tap opens the rate_us link.
        if (isAvailable(this)) {
            speed_app_cover.setVisibility(View.INVISIBLE);
            Log.i("DEBUG", " internet");
        } else {
            speed_app_cover.setVisibility(View.VISIBLE);
            speed_app_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMarket(getResources().getString(R.string.rate_us));
                }
            });
        }

        changeColorStatusBar();
    }

    /**
     * Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
     * window paint the status bar itself, which setStatusBarColor needs in order to take effect.
     */
    public void changeColorStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }


    /**
     * Returns true only when an active network exists and reports connected. For example, with no
     * active network getActiveNetworkInfo gives null and the result is false; a network that is
     * still connecting also gives false.
     */
    public boolean isAvailable(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();
        return !(network == null || !network.isConnected());

    }


    /**
     * Sets every switch from storage first and attaches the listeners last; attaching them earlier
     * would make each restore store the value again and show a toast. The volume label shows the
     * stored integer, 100 when nothing was saved.
     */
    public void checkStatus() {
        if (QcStoreInformation.newInstance(QcSettingActivity.this).getAirplane()) {
            plane.setChecked(true);
        } else {
            plane.setChecked(false);
        }
        if (QcStoreInformation.newInstance(QcSettingActivity.this).getAlert().equals("on")) {
            ringtone.setChecked(true);
        } else {
            ringtone.setChecked(false);
        }
        // The service is started or stopped here as well, so opening the screen with the stored
        // flag on starts it again even if it had stopped.
        if (QcStoreInformation.newInstance(this).getSmartFeature()) {
            startService(new Intent(getBaseContext(), QcChargerFasterService.class));
            smart_feature.setChecked(true);
        } else {
            stopService(new Intent(getBaseContext(), QcChargerFasterService.class));
            smart_feature.setChecked(false);
        }
        if (QcStoreInformation.newInstance(this).getVibrate()) {
            vibrate.setChecked(true);
        } else {
            vibrate.setChecked(false);
        }
        txt_volume.setText(String.valueOf(QcStoreInformation.newInstance(this).getVolume()));
        plane.setOnCheckedChangeListener(click_airplane);
        ringtone.setOnCheckedChangeListener(click_ringtone);
        vibrate.setOnCheckedChangeListener(click_vibrate);
        smart_feature.setOnCheckedChangeListener(click_smart_feature);
    }


    /**
     * Puts the given text into the volume label as is; checkStatus fills the same label from the
     * stored volume.
     */
    public void callBackDialog(String data) {
        txt_volume.setText(data);
    }

    /**
     * Hands the given string to the system as a URI with ACTION_VIEW, leaving the choice of app to
     * the system.
     */
    public void launchMarket(String URL) {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        startActivity(launch);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.right_button, menu);
        return true;
    }

    /**
     * The home arrow finishes the activity and then falls through: its id is not R.id.setting, so
     * the call still ends in super. The setting item returns true in both branches and opens the
     * rate_us link only when isAvailable is false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId(); //respond to menu item selection
        if (id == android.R.id.home) {
            finish();
        }
        if (id == R.id.setting) {
            if (isAvailable(this)) {
                return true;
            } else {
                launchMarket(getResources().getString(R.string.rate_us));
                return true;
            }

        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * finish is called before super.onBackPressed, whose default handling also finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Only the primary banner is destroyed here; the null check covers a teardown before onCreate
     * assigned it.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
