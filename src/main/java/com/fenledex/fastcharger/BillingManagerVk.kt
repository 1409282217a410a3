/*
 * Wraps the Play Billing client for one list of in-app product ids. Construction builds the client
 * with the caller's purchase listener and connects at once, and every disconnect triggers a new
 * connection attempt. After a successful setup it logs the purchases the client already holds and
 * asynchronously loads product details into listSkuDetails. callpurchase starts the purchase flow
 * only after those details have arrived. isPurchased and consumeProduct check the client's current
 * in-app purchases for a given id, and handlePurchase notifies an onItemPurchase listener and
 * acknowledges a completed purchase.
 */
package com.fenledex.fastcharger

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.consumePurchase
import com.fenledex.fastcharger.utils.Debug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BillingManagerVk(
    context: Context, skuList: ArrayList<String>,listner: PurchasesUpdatedListener
) {
    companion object {
        const val TAG = "VK"
    }
    /**
     * Sent unchanged as the id list of every details query, so ids missing from it never get
     * details.
     */
    val skuList: ArrayList<String>
    val billingClient: BillingClient
    /**
     * Stays empty until the first OK details response; each later OK, non-null response replaces
     * it whole, and callpurchase only ever buys element 0.
     */
    var listSkuDetails: List<SkuDetails> = ArrayList()

    init {
        this.skuList = skuList
        billingClient = BillingClient.newBuilder(context)
            .setListener(listner).enablePendingPurchases().build()
        // Connecting here means billingClient.isReady is false until setup finishes, so early
        // calls to the other public methods see a client that isn't ready.
        startConnection()
    }

    /**
     * Billing IN APP INTERFACE
     * (responsible for sending out callback when Item is purchased)
     **/
    interface onItemPurchase {
        /**
         * Called by handlePurchase once for each purchase it receives in the PURCHASED state.
         */
        fun itemPurchase()
    }

    /**
     * Initialize the Billing Client
     * and get the Product Details (SKU DETAILS) of the available sku for purchasing
     */
    private fun startConnection() {
        Debug.e(TAG, "startConnection")

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {

                // On any other response code nothing runs here and no retry is made, so details
                // load only when callpurchase later asks for them.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Debug.e(TAG, "startConnection onBillingSetupFinished with responseCode OK")
                    getPurchasedList()
                    querySkuDetails() // get SKU details once the billing connection is established
                }
            }

            override fun onBillingServiceDisconnected() {
                Debug.e(TAG, "startConnection onBillingServiceDisconnected OK")
                startConnection() // reconnect after disconnection
            }
        })
    }

    /**
     * Callback to buy the item and and Start Billing Process
     */
    fun callpurchase(activity: Activity) {
        Debug.e(TAG, "callpurchase  listSkuDetails : $listSkuDetails")
        // Both conditions must hold; otherwise this call launches nothing and only requests
        // details, so the caller must call again once they arrive.
        if (listSkuDetails.isNotEmpty() && billingClient.isReady) {
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(listSkuDetails[0])
                .build()
            // Only the launch result is logged; the outcome of the purchase comes later through
            // the constructor's listener.
            Debug.e(TAG, "Response Code : " + billingClient.launchBillingFlow(activity, billingFlowParams))
        } else {
            Debug.e(TAG, "callpurchase  skuList : $skuList")
            querySkuDetails()
        }
    }

    /**
     * Check the Item is Purchased or Not
     */
    fun isPurchased(sku: String): Boolean {
        // Stays false when the client isn't ready or the query fails, so false means "not seen as
        // purchased" rather than "not owned".
        var isPurchased = false
        if (billingClient.isReady) {
            val response = billingClient.queryPurchases(BillingClient.SkuType.INAPP)

            if (response.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in response.purchasesList!!) {
                    // A PENDING purchase of the same id does not count; extra matches just set the
                    // flag again.
                    if (sku == purchase.sku && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        isPurchased = true
                    }
                }
            }
        }
        return isPurchased
    }

    fun consumeProduct(sku: String): Boolean {
        var isConsumed = false
        if (billingClient.isReady) {
            val responce = billingClient.queryPurchases(BillingClient.SkuType.INAPP)

            if (responce.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in responce.purchasesList!!) {
                    if (sku == purchase.sku && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // The purchase token tells the client which purchase to consume; each
                        // matching purchase gets its own request.
                        val consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        // consumePurchase is a suspending call, so it runs in a coroutine on the
                        // IO dispatcher instead of on the calling thread.
                        CoroutineScope(Dispatchers.IO).launch {
                            billingClient.consumePurchase(consumeParams)
                            isConsumed = true
                        }
                    }
                }
            }
        }
        return isConsumed
    }

    /**
     * Logs each in-app purchase id with whether it is in the PURCHASED state; it keeps no state.
     */
    private fun getPurchasedList() {
        val response = billingClient.queryPurchases(BillingClient.SkuType.INAPP)

        if (response.responseCode == BillingClient.BillingResponseCode.OK) {
            for (purchase in response.purchasesList!!) {
                Debug.e(
                    TAG,
                    "${purchase.sku} isPurchased : ${(purchase.purchaseState == Purchase.PurchaseState.PURCHASED)}"
                )
            }
        }
    }


    /**
     * Query Params (return all the details of SKU)
     */
    private fun querySkuDetails() {
        val skuDetailsParams = SkuDetailsParams.newBuilder()
        // INAPP type means subscription ids in skuList get no details.
        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    billingResult: BillingResult, skuDetailsList: List<SkuDetails>?
                ) {
                    // init listSkuDetails
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // A null list or a non-OK code leaves the earlier listSkuDetails in place.
                        // For example, if two ids come back, the size 2 is logged and callpurchase
                        // buys whichever entry the response lists first.
                        if (skuDetailsList != null) {
                            Debug.e(TAG, "querySkuDetails : ${skuDetailsList.size}")
                            listSkuDetails = skuDetailsList
                        }
                    }
                }
            })
    }

    /**
     * Notifies the listener of a completed purchase and acknowledges it if needed
     */
    fun handlePurchase(purchase: Purchase, itemListner: onItemPurchase) {

        // PENDING purchases fall through, so there is no notification and no acknowledgement until
        // a later update delivers them as PURCHASED.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            itemListner.itemPurchase()
            // The listener is told before acknowledging, and already acknowledged purchases only
            // trigger the notification.
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                val acknowledgePurchaseParamsBuild = acknowledgePurchaseParams.setPurchaseToken(
                    purchase.purchaseToken
                )
                billingClient.acknowledgePurchase(acknowledgePurchaseParamsBuild.build()) { }
            }
        }
    }
}
