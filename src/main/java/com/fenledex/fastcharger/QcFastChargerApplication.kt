/*
 * Sets up the app's ad networks, push notifications, Facebook event logging and billing when the
 * app starts, and gives Dagger its injectors for activities, services and broadcast receivers.
 * loadAd builds a Google interstitial and an Audience Network interstitial, but only requests the
 * Google one; the Audience Network one is loaded only after Google reports a load failure.
 * showFullScreenAd tries Google first, and a dismissal of either ad reaches the LoadCallBack set
 * through setloadAdListener. Purchase results come back through the listener passed to
 * BillingManagerVk and end at onPurchaseListner. loadAd must run before isAdLoaded or
 * showFullScreenAd, because reading the lateinit ad fields earlier throws
 * UninitializedPropertyAccessException.
 */
package com.fenledex.fastcharger

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.BroadcastReceiver
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.facebook.FacebookSdk
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.fenledex.fastcharger.utils.Debug
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.onesignal.OneSignal
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.HasBroadcastReceiverInjector
import dagger.android.HasServiceInjector
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QcFastChargerApplication : Application(), HasActivityInjector,
    HasBroadcastReceiverInjector, HasServiceInjector {

    /**
     * Filled in by Dagger and handed out unchanged by activityInjector; the service and receiver
     * injectors below work the same way.
     */
    @Inject
    lateinit var dispatchingActivityInjector: DispatchingAndroidInjector<Activity>

    /**
     * Called once for each purchase whose handlePurchase call reaches itemPurchase, and only if a
     * listener has been assigned.
     */
    interface OnPurchaseComplete {
        fun onPurchaseComplete()
    }

    interface LoadCallBack {
        fun onAdDismiss()
    }

    @Inject
    lateinit var dispatchingServiceInjector: DispatchingAndroidInjector<Service>

    @Inject
    lateinit var dispatchingBroadcastReceiverInjector: DispatchingAndroidInjector<BroadcastReceiver>


    /**
     * Both ad fields are assigned only in loadAd, and every call replaces them with new, unloaded
     * instances.
     */
    lateinit var interstitialAd: InterstitialAd
    lateinit var interstitialGoogleAd: com.google.android.gms.ads.InterstitialAd
    /**
     * These two listeners may never be set, so every callback checks isInitialized before calling
     * them.
     */
    lateinit var adCallBackListner: LoadCallBack
    lateinit var onPurchaseListner: OnPurchaseComplete
    lateinit var billingManager: BillingManagerVk


    @Inject
    lateinit var analyticsManager: AnalyticsManager

    var deviceId: String = ""

    fun setloadAdListener(listener: LoadCallBack) {
        adCallBackListner = listener
    }

    /**
     * Returns true if either ad is ready. Because the Audience Network ad loads only after a
     * Google failure, at most one of them is normally loaded at a time.
     */
    fun isAdLoaded(): Boolean {
        if ((interstitialAd.isAdLoaded == false) && (interstitialGoogleAd.isLoaded == false))
            return false
        return true
    }

    /**
     * Shows at most one ad, Google first. If neither ad is loaded, the call does nothing.
     */
    fun showFullScreenAd() {
        Debug.e("Vk ", "VK Show Preloaded Ads")
        if (interstitialGoogleAd != null && interstitialGoogleAd.isLoaded()) {
            interstitialGoogleAd.show()
        } else if (interstitialAd != null && interstitialAd.isAdLoaded) {
            interstitialAd.show()
        }
    }

    fun loadAd() {
        interstitialGoogleAd = com.google.android.gms.ads.InterstitialAd(this)
        interstitialGoogleAd.setAdUnitId(getString(R.string.interstitial_google_id))
        interstitialAd = InterstitialAd(this, getString(R.string.interstitial_id))

        interstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
                Log.d("theH", "onInterstitialDisplayed")
            }

            override fun onAdClicked(ad: Ad?) {
                Log.d("theH", "onAdClicked")
            }

            override fun onLoggingImpression(ad: Ad?) {
                Log.d("theH", "onLoggingImpression")
            }

            // Forwards the dismissal only when a caller has registered a LoadCallBack; otherwise
            // it is just logged.
            override fun onInterstitialDismissed(ad: Ad?) {
                if (this@QcFastChargerApplication::adCallBackListner.isInitialized) {
                    adCallBackListner.onAdDismiss()
                }
                Log.d("theH", "onInterstitialDismissed")
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                Debug.e("VK ", "VK onError: " + adError?.errorCode + " || " + adError?.errorMessage)
            }

            override fun onAdLoaded(ad: Ad?) {
            }

        })
        interstitialGoogleAd.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                Debug.e("google ad", "onAdLoaded")
            }

            override fun onAdOpened() {
                Debug.e("google ad", "onAdOpened")
            }

            override fun onAdClicked() {
                Debug.e("google ad", "onAdClicked")
            }

            override fun onAdLeftApplication() {
                Debug.e("google ad", "onAdLeftApplication")
            }

            // Closing the Google ad triggers the same onAdDismiss path as the Audience Network
            // dismissal, so callers need not know which network was shown.
            override fun onAdClosed() {
                Debug.e("google ad", "onAdClosed")
                if (this@QcFastChargerApplication::adCallBackListner.isInitialized) {
                    adCallBackListner.onAdDismiss()
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Debug.e("VK google ad", "VK onAdFailedToLoad $errorCode")
                // Fall back to the Audience Network interstitial
                interstitialAd.loadAd()
            }
        })
        // Only the Google request starts here. Audience Network is requested from
        // onAdFailedToLoad, so a failed Google load leads to at most one fallback request per
        // loadAd.
        val googleRequest = AdRequest.Builder().build()
        interstitialGoogleAd.loadAd(googleRequest)
    }


    override fun onCreate() {
        super.onCreate()
        // The ad SDKs and OneSignal are initialised before billing is set up, so they are ready
        // before any activity calls loadAd.
        AudienceNetworkAds.initialize(this)
        MobileAds.initialize(this)
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        // Billing is given a one-item SKU list taken from the purchaseSku string resource.
        val purchaseSku = ArrayList<String>()
        purchaseSku.add(getString(R.string.purchaseSku))
        billingManager = BillingManagerVk(this, purchaseSku, object : PurchasesUpdatedListener {
            override fun onPurchasesUpdated(
                billingResult: BillingResult,
                purchases: MutableList<Purchase>?
            ) {
                // A purchase is handled only when the code is OK and the list is non-null.
                // USER_CANCELED is only logged, and any other response code is ignored.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Debug.e("VK", "onPurchasesUpdated : User responseCode Purchase OK")
                    for (purchase in purchases) {
                        // Each purchase gets its own coroutine on Dispatchers.IO, so several
                        // purchases in one update are handled concurrently. The scope is not tied
                        // to any component's lifecycle.
                        CoroutineScope(Dispatchers.IO).launch {
                            billingManager.handlePurchase(
                                purchase,
                                object : BillingManagerVk.onItemPurchase {
                                    override fun itemPurchase() {
                                        if (this@QcFastChargerApplication::onPurchaseListner.isInitialized) {
                                            onPurchaseListner.onPurchaseComplete()
                                        }
                                    }
                                })
                        }
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Debug.e("VK", "onPurchasesUpdated : User Canceled Purchase")
                }
            }
        })
    }

    /**
     * Returns the Dagger-injected dispatcher. It is lateinit, so calling this before injection has
     * populated the field throws.
     */
    override fun activityInjector(): AndroidInjector<Activity> {
        return dispatchingActivityInjector
    }

    override fun serviceInjector(): AndroidInjector<Service> {
        return dispatchingServiceInjector
    }

    override fun broadcastReceiverInjector(): AndroidInjector<BroadcastReceiver> {
        return dispatchingBroadcastReceiverInjector
    }
}
