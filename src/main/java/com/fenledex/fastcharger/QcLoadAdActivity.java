/*
 * Shows an interstitial ad between screens, then opens the screen named by the launching intent's
 * boolean extra, toMainScreen or toSettingsScreen. With a connection it shows a non-cancelable
 * progress dialog and tries a Facebook interstitial first, and a Facebook error switches to a
 * Google interstitial. Closing or failure of an ad leads to loadNextActivity, which starts the
 * target and finishes this activity. Without a connection it goes straight to loadNextActivity.
 * Each ad load or show runs only while the process is in the foreground; otherwise it is kept in
 * pendingAdCall and replayed by onResume.
 */
package com.fenledex.fastcharger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class QcLoadAdActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    /**
     * Created only in the connected branch of onCreate. The callbacks that dismiss it come only
     * from loadAd, which runs in that same branch.
     */
    private ProgressDialog dialog;
    private com.google.android.gms.ads.InterstitialAd interstitialGoogleAd;
    // An ad call that came while the app was in the background; it runs when this screen resumes.
    private Runnable pendingAdCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_load_ad);


        if (QcConnectivity.isConnected(this)) {

            dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
            dialog.setTitle("Loading Ad...");
            dialog.show();
            loadAd();
        } else {
            loadNextActivity();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // There is a single slot, so a later deferral replaces an earlier one. It is cleared
        // before running so the call runs once.
        if (pendingAdCall != null) {
            Runnable adCall = pendingAdCall;
            pendingAdCall = null;
            adCall.run();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the Facebook interstitial is destroyed here.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    private void loadNextActivity() {
        // Both extras default to false, and toMainScreen wins if both are set. With neither set,
        // the activity just finishes and the user returns to the previous screen.
        boolean toMainScreen = getIntent().getBooleanExtra("toMainScreen", false);
        boolean toSettingsScreen = getIntent().getBooleanExtra("toSettingsScreen", false);

        if (toMainScreen) {
            startActivity(new Intent(QcLoadAdActivity.this, QcMainActivity.class));
        } else if (toSettingsScreen) {
            startActivity(new Intent(QcLoadAdActivity.this, QcSettingActivity.class));
        }
        // Always finishes, so Back never returns to this loading screen.
        finish();
    }

    private void loadAd() {

        // The Google interstitial is created and given its unit id up front, but it is only loaded
        // from the Facebook onError path.
        interstitialGoogleAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialGoogleAd.setAdUnitId(getString(R.string.interstitial_google_id));

        //FB
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("theH", "onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissing the Facebook ad ends the flow and moves on to the target screen.
                dialog.dismiss();
                loadNextActivity();
                Log.e("theH", "onInterstitialDismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // If the Google ad is already loaded it is shown now. Otherwise a load is started,
                // and the Google onAdLoaded below shows it.
                if (interstitialGoogleAd.isLoaded()) {

                    // Ads are shown or requested only while the process is at least STARTED, that
                    // is, in the foreground; else when this screen resumes.
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialGoogleAd.show();
                    } else {
                        pendingAdCall = interstitialGoogleAd::show;
                    }
                } else {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialGoogleAd.loadAd(new AdRequest.Builder().build());
                    } else {
                        pendingAdCall = () -> interstitialGoogleAd.loadAd(new AdRequest.Builder().build());
                    }

                    Log.e("TAG", "The interstitial wasn't loaded yet.");
                }

                Log.e("theH", "onError: ${p1?.errorCode} || ${p1?.errorMessage}");

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // The Facebook ad is shown at once if the app is still in the foreground when it
                // finishes loading, else when the user comes back.
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    interstitialAd.show();
                } else {
                    pendingAdCall = interstitialAd::show;
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("theH", "onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("theH", "onLoggingImpression");
            }
        });
        // Starts the Facebook load, or defers it if the process is already in the background.
        if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            interstitialAd.loadAd();
        } else {
            pendingAdCall = interstitialAd::loadAd;
        }

        // Both onAdClosed and onAdFailedToLoad move on, so even a failed Google load after a
        // Facebook error still reaches the next screen.
        interstitialGoogleAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.e("google ad", "onAdClosed");
                dialog.dismiss();
                loadNextActivity();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("google ad", "onAdFailedToLoad $errorCode");
                dialog.dismiss();
                loadNextActivity();
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("google ad", "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.e("google ad", "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                Log.e("google ad", "onAdLoaded");

                // Same foreground check as the Facebook path: show now, or keep the show for
                // onResume.
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    interstitialGoogleAd.show();
                } else {
                    pendingAdCall = interstitialGoogleAd::show;
                }
            }

            @Override
            public void onAdClicked() {
                Log.e("google ad", "onAdClicked");
            }

            @Override
            public void onAdImpression() {
            }
        });
    }
}
