// Stand-in for the Play Billing library's client (no served version has the API this app is
// written against). It answers unpaid: it owns no purchase and launchBillingFlow opens no store.
// The store's part (owning a purchase, calling the app's listener) is done by the tests alone,
// through the owned purchases and the registered listener kept here.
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

class BillingClient private constructor(val listener: PurchasesUpdatedListener) {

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

    /** The purchases the store has recorded as owned; guarded by this client. */
    val owned = ArrayList<Purchase>()

    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    /** Opens no store. */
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
}

/** The billing library's ktx extension. */
suspend fun BillingClient.consumePurchase(params: ConsumeParams) = ConsumeResult(consume(params), params.purchaseToken)
