/*
 * Shows live battery details in a fragment, along with link buttons, banner ads and a
 * Celsius/Fahrenheit toggle. onCreateView inflates the layout and wires the buttons. It also loads
 * a Facebook banner, with a Google banner as fallback, and registers batteryInfoReceiver, which
 * writes health, level, plug type, temperature, technology and voltage into the text views. The
 * field mode is read from QcStoreInformation when the view is created. It picks Celsius (1) or
 * Fahrenheit (0) for both the receiver and the toggle on volView, and the toggle writes each new
 * choice back. setupNotification and batteryLevelSet turn the last received level into an ongoing
 * notification with a matching battery icon.
 */
package com.fenledex.fastcharger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.fenledex.fastcharger.utils.VkConstant;
import com.google.android.gms.ads.AdRequest;

public class QcInforBatteryActivity extends Fragment {

    private AdView adView;
    private com.google.android.gms.ads.AdView googleAdView;
    ImageView settings, batteryusage;
    TextView temperature, vol, health, charge, technology, plugged;
    /**
     * batteryLevel and chargeLevel both hold the last EXTRA_LEVEL value. mode is 1 while
     * temperature shows Celsius and 0 while it shows Fahrenheit.
     */
    int batteryLevel, chargeLevel, mode;
    RelativeLayout inforlayout, volView;
    RelativeLayout privacyPolicy, rateUs;
    RelativeLayout messagesApp;
    /**
     * Plug-type text, set by batteryInfoReceiver on every broadcast.
     */
    String batterPlug;
    ImageView rating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Health text from the last battery broadcast.
     */
    String healthString;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qc_inforbattery_fragment, container, false);
        LinearLayout main_banner_container = view.findViewById(R.id.main_banner_container);
        googleAdView = view.findViewById(R.id.googleAdView);
        // The Facebook banner is built in code and added to main_banner_container, while the
        // Google banner comes from the layout.
        adView = new AdView(getActivity(), getString(R.string.banner_id), AdSize.BANNER_HEIGHT_90);
        main_banner_container.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                // On a Facebook error the whole Facebook container is hidden and the Google banner
                // is requested instead. The Google listener below then decides whether that banner
                // is seen.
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

        // When ads are purchased the Facebook banner is never loaded, so its onError never runs
        // and the Google fallback is never requested either.
        if (!VkConstant.getSharedBoolean(getContext(), VkConstant.ADSPURCHASED)) {
            adView.loadAd();
        }
        // The Google banner becomes visible only after a successful load and is hidden on failure.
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

        settings = view.findViewById(R.id.setting);
        settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                settingClick();
            }
        });
        batteryusage = view.findViewById(R.id.battery_usage);
        batteryusage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOptionsBattery();
            }
        });
        this.rating = view.findViewById(R.id.rating);
        this.rating.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rate_us))));
            }
        });
        // The stored unit is read once per view. After that the volView listener keeps this field
        // and the store in step.
        this.mode = QcStoreInformation.newInstance(getActivity()).getTemp();
        vol = view.findViewById(R.id.voltage1);
        temperature = view.findViewById(R.id.temperature1);
        health = view.findViewById(R.id.health1);
        charge = view.findViewById(R.id.charge1);
        technology = view.findViewById(R.id.technology1);
        plugged = view.findViewById(R.id.plugged1);

        inforlayout = view.findViewById(R.id.inforlayout);
        volView = view.findViewById(R.id.vol);
        privacyPolicy = view.findViewById(R.id.privay_policy);
        rateUs = view.findViewById(R.id.rate_us);
        messagesApp = view.findViewById(R.id.messages_ad);

        // The messages ad is shown only when ads are not purchased and a connection exists.
        // Otherwise it keeps the visibility set in the layout.
        if (!VkConstant.getSharedBoolean(getContext(), VkConstant.ADSPURCHASED)) {
            if (QcConnectivity.isConnected(getContext())) {
                messagesApp.setVisibility(View.VISIBLE);
            }
        }

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy))));
            }
        });
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rate_us))));
            }
        });

        messagesApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.messages_app_ad_link))));
            }
        });

        // Toggles the shown temperature between Celsius and Fahrenheit and stores the choice
        volView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String string = temperature.getText().toString();
                // Drops the last two characters, the degree sign and the unit letter, so "95.0°F"
                // becomes "95.0" for Float.valueOf. This relies on the text having been written by
                // the receiver or by this listener.
                string = string.substring(0, string.length() - 2);
                // mode 0 means the text is in Fahrenheit, so it is converted to Celsius: 95.0
                // gives (95 − 32) × 5 / 9 = 35.0, shown as "35.0°C". The else branch goes back:
                // 35.0 gives 95.0°F.
                if (mode == 0) {
                    temperature.setText(convertFahrenheitToCelcius(Float.valueOf(string)) + "\u00B0C");
                    mode = 1;
                    QcStoreInformation.newInstance(getActivity()).setTemp(1);
                } else {
                    temperature.setText(convertCelciusToFahrenheit(Float.valueOf(string)) + "\u00B0F");
                    mode = 0;
                    QcStoreInformation.newInstance(getActivity()).setTemp(0);
                }
            }
        });
        // ACTION_BATTERY_CHANGED is sticky, so the receiver fires at once with the current state
        // and fills the fields. It is unregistered in onDestroyView.
        getActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return view;
    }

    /**
     * Runs for each battery-changed broadcast while registered, refreshing every detail view and
     * the level and temperature fields.
     */
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            chargeLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int batteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            String battery_technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division truncates,
            // so 357 becomes 35. A missing extra gives 0.
            int battery_temperature = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10);
            int battery_voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            batteryLevel = chargeLevel;
            // Codes with no text of their own, such as unknown (1), show as unknown.
            healthString = getString(R.string.battery_unknown);
            if (batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                healthString = getString(R.string.good);
            }
            if (batteryHealth == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                healthString = getString(R.string.over_heat);
            }
            if (batteryHealth == BatteryManager.BATTERY_HEALTH_DEAD) {
                healthString = getString(R.string.battery_dead);
            }
            if (batteryHealth == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                healthString = getString(R.string.over_voltage);
            }
            if (batteryHealth == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                healthString = getString(R.string.battery_failure);
            }
            if (batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                healthString = getString(R.string.battery_cool);
            }

            // Only USB and AC get their own text. Any other value, including 0 when on battery,
            // shows as none.
            if (batteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
                batterPlug = getString(R.string.usb);
            }
            if (batteryPlugged == BatteryManager.BATTERY_PLUGGED_AC) {
                batterPlug = getString(R.string.charger);
            }
            if ((batteryPlugged != BatteryManager.BATTERY_PLUGGED_AC) && (batteryPlugged != BatteryManager.BATTERY_PLUGGED_USB)) {
                batterPlug = getString(R.string.none);
                turnOnConnectionCheck = false;
            }

            health.setText(healthString);
            charge.setText(chargeLevel + "%");
            plugged.setText(batterPlug);
            // Celsius is shown as the whole number ("35°C"). Fahrenheit goes through the float
            // conversion ("95.0°F"), which is the format the toggle later parses.
            if (mode == 1) {
                temperature.setText(battery_temperature + "\u00B0C");
            } else {
                temperature.setText(convertCelciusToFahrenheit(battery_temperature) + "\u00B0F");

            }
            technology.setText(battery_technology);
            vol.setText(battery_voltage + "mV");
            // Static, so the last truncated Celsius reading is shared by every instance of this
            // fragment.
            temp = battery_temperature;
        }
    };
    boolean turnOnConnectionCheck = false;

    /**
     * Float arithmetic keeps fractions: 35 gives 95.0, and 36 gives 36 × 9 / 5 + 32 = 96.8.
     */
    public float convertCelciusToFahrenheit(float Celcius) {
        float Fahrenheit = (Celcius * 9 / 5) + 32;

        return Fahrenheit;
    }

    public float convertFahrenheitToCelcius(float Fahrenheit) {
        float Celcius = ((Fahrenheit - 32) * 5 / 9);

        return Celcius;
    }

    static int temp;

    /**
     * Builds a custom-layout notification from the given percent and summary texts. The icon comes
     * from batteryLevel, so before any broadcast it is 0 and the b10 image is used.
     */
    public void setupNotification(String percent, String summary) {
        RemoteViews remoteViews = new RemoteViews(getActivity().getPackageName(), R.layout.qc_notification_layout);
        remoteViews.setImageViewResource(R.id.image_battery, batteryLevelSet(batteryLevel));
        remoteViews.setTextViewText(R.id.percent_battery, percent);
        remoteViews.setTextViewText(R.id.sum_information, summary);
        Notification.Builder builder = new Notification.Builder(getActivity());
        // With SINGLE_TOP, tapping the notification reuses QcMainActivity if it is already on top
        // instead of stacking a new copy.
        Intent intent = new Intent(getContext().getApplicationContext(), QcMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates its extras.
        builder.setContentIntent(PendingIntent.getActivity(getActivity(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)).setSmallIcon(R.mipmap.ic_launcher).setTicker(getString(R.string.app_name)).setContent(remoteViews);
        Notification builtNotification = builder.build();
        // Ongoing and no-clear stop the user from swiping the notification away. Posting under id
        // 1 replaces the previous notification from this method.
        builtNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        builtNotification.defaults |= Notification.DEFAULT_LIGHTS;
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builtNotification);
    }

    /**
     * Opens the system power-usage screen. The resolveActivity check skips devices that have no
     * such screen, where startActivity would throw, and then nothing happens.
     */
    public void openOptionsBattery() {
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        if (getContext().getPackageManager().resolveActivity(intent, 0) != null) {
            startActivity(intent);

        }
    }

    /**
     * Opens the rate_us link whatever context and packageName are passed.
     */
    public void launchMarket(Context context, String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rate_us))));
    }

    /**
     * Blocked with a toast while QcHomeActivity.isCharging is set. Without purchased ads, the
     * settings screen is reached through QcLoadAdActivity, which reads the toSettingsScreen extra.
     */
    public void settingClick() {
        if (!QcHomeActivity.isCharging) {
            if (!VkConstant.getSharedBoolean(getContext(), VkConstant.ADSPURCHASED))
                startActivity(new Intent(getActivity(), QcLoadAdActivity.class).putExtra("toSettingsScreen", true));
            else
                startActivity(new Intent(getActivity(), QcSettingActivity.class));
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.warning_charging), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView. Each time the view is recreated it
        // registers again, so every view must unregister here.
        getActivity().unregisterReceiver(batteryInfoReceiver);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps a level percentage to a battery image. Each step is 10 points up to 70, then 71–85 uses
     * b80 and 86–95 uses b90. For example, 86 gives b90, and anything above 95 gives b100.
     */
    public int batteryLevelSet(int n) {
        int batteryImageId = 0;

        if (n <= 10) {
            batteryImageId = R.drawable.b10;
        } else if (n <= 20) {
            batteryImageId = R.drawable.b20;
        } else if (n <= 30) {
            batteryImageId = R.drawable.b30;
        } else if (n <= 40) {
            batteryImageId = R.drawable.b40;
        } else if (n <= 50) {
            batteryImageId = R.drawable.b50;
        } else if (n <= 60) {
            batteryImageId = R.drawable.b60;
        } else if (n <= 70) {
            batteryImageId = R.drawable.b70;
        } else if (n <= 85) {
            batteryImageId = R.drawable.b80;
        } else if (n <= 95) {
            batteryImageId = R.drawable.b90;
        } else {
            batteryImageId = R.drawable.b100;
        }
        return batteryImageId;
    }
}
