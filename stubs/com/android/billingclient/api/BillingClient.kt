// Stand-in for the Play Billing library's client (no served version has the API this app is
// written against). It answers unpaid: it owns no purchase and launchBillingFlow opens no store.
// Only a test's own call (deliverPurchase, deliverCancel) hands a result to the app's listener.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int)

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener!!)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }

    private val owned = ArrayList<Purchase>()

    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    /** Opens no store: the purchase arrives only through deliverPurchase. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = BillingResult(BillingResponseCode.OK)

    @Synchronized
    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(BillingResponseCode.OK, ArrayList(owned))

    fun querySkuDetailsAsync(params: SkuDetailsParams, detailsListener: SkuDetailsResponseListener) {
        detailsListener.onSkuDetailsResponse(
            BillingResult(BillingResponseCode.OK), params.skusList.map { SkuDetails(it) })
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, ackListener: AcknowledgePurchaseResponseListener) {
        val purchase = synchronized(this) { owned.find { it.purchaseToken == params.purchaseToken } }
        purchase?.isAcknowledged = true
        ackListener.onAcknowledgePurchaseResponse(
            BillingResult(if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))
    }

    @Synchronized
    internal fun consume(params: ConsumeParams): BillingResult {
        val removed = owned.removeAll { it.purchaseToken == params.purchaseToken }
        return BillingResult(if (removed) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED)
    }

    /** For tests only: the user completes the purchase of sku in the store. */
    fun deliverPurchase(sku: String): Purchase {
        val purchase = Purchase(sku, "token-$sku-${System.nanoTime()}")
        synchronized(this) { owned.add(purchase) }
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
        return purchase
    }

    /** For tests only: the user leaves the store without buying. */
    fun deliverCancel() {
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
    }
}

/** The billing library's ktx extension. */
suspend fun BillingClient.consumePurchase(params: ConsumeParams) = ConsumeResult(consume(params), params.purchaseToken)
