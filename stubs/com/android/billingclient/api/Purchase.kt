// Stand-in for the Play Billing library's purchase, SKU and parameter types (no served version
// has the API this app is written against); see BillingClient.kt beside it.
package com.android.billingclient.api

class Purchase(val sku: String, val purchaseToken: String) {

    object PurchaseState {
        const val PURCHASED = 1
    }

    /**
     * Fixed at PURCHASED in this stub; in the Play Billing library the state comes from the
     * purchase data and can also be PENDING.
     */
    val purchaseState = PurchaseState.PURCHASED

    @Volatile
    var isAcknowledged = false
        internal set

    class PurchasesResult(val responseCode: Int, val purchasesList: List<Purchase>?)
}

class SkuDetails(val sku: String)

class SkuDetailsParams(val skusList: List<String>, val type: String) {
    class Builder {
        private var skusList: List<String> = emptyList()
        private var type = BillingClient.SkuType.INAPP
        fun setSkusList(skusList: List<String>) = apply { this.skusList = skusList }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skusList, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails!!)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
