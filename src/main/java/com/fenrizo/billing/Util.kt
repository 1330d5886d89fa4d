/*
 * Wraps one BillingClient for two subscriptions. Once set up, startConnection fetches the prices
 * and replays the purchases the store holds. skuDetail refreshes the prices and can launch a
 * purchase. Every reported purchase goes through handlePurchase, which sets DeviceInfo.debugFlag,
 * stores the purchase time and acknowledges the purchase. startConnection and skuDetail return at
 * once until App assigns billingClient.
 */
package com.fenrizo.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.core.DeviceInfo
import app.core.SharedPrefs
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams

/**
 * Play Billing for the premium subscriptions: the client App builds, product prices for the billing
 * screen, and the purchase flow. Premium is granted only for a purchase that the store reports.
 */
object Util {
    /**
     * The two subscription product ids that startConnection asks the store about.
     */
    private const val YEAR_SKU = "nofreetrial_1year"
    private const val MONTH_SKU = "nofreetrial_1month"

    interface BillingListener {
        fun onPricesChanged()
    }

    /** Built by App with [purchasesUpdatedListener]; every call here goes through it. */
    @Volatile
    lateinit var billingClient: BillingClient

    /** The screen showing prices; told when the store's prices arrive. */
    var listener: BillingListener? = null

    // Shown until the store answers; BillingActivity keys its saving figure off these defaults.
    var yearPrice = "$79.99"
    var monthPrice = "$19.99"
    var yearPriceAmount = 79.99
    var monthPriceAmount = 19.99

    /**
     * Non-OK results, such as a cancelled purchase, and a null list change nothing.
     */
    val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchases.forEach { handlePurchase(it) }
        }
    }

    /** Connects once; on success reads the year and month prices and the purchases the store holds. */
    fun startConnection() {
        // Skips when the client is not yet built or is already connected, so repeat calls do not
        // reconnect.
        if (!::billingClient.isInitialized || billingClient.isReady) return
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // After a failed setup, neither prices nor purchases are read.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                skuDetail(null, arrayListOf(YEAR_SKU, MONTH_SKU), false)
                // Re-applies the subscriptions the store still holds, so premium is restored each
                // time billing connects.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, purchases ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        purchases.forEach { handlePurchase(it) }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * The same as startConnection, under a second name.
     */
    fun connectBilling() = startConnection()

    /** Opens the premium screen (e.g. from a premium server row). */
    fun startBilling(context: Context) {
        // Only opens the screen; it neither connects nor checks the client.
        context.startActivity(Intent(context, BillingActivity::class.java))
    }

    /**
     * Looks the subscriptions [skus] up in the store, keeps the year and month prices, tells [listener],
     * and with [launch] opens the purchase flow for the first one found.
     */
    fun skuDetail(activity: Activity?, skus: List<String>, launch: Boolean) {
        if (!::billingClient.isInitialized) return
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.SUBS).build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                return@querySkuDetailsAsync
            }
            for (details in skuDetailsList) {
                // Product ids other than the two known ones update no price.
                when (details.sku) {
                    YEAR_SKU -> {
                        yearPrice = details.price
                        // Converts micros to units: 79,990,000 micros become 79.99.
                        yearPriceAmount = details.priceAmountMicros / 1_000_000.0
                    }
                    MONTH_SKU -> {
                        monthPrice = details.price
                        monthPriceAmount = details.priceAmountMicros / 1_000_000.0
                    }
                }
            }
            // Called after every successful lookup, even when neither price changed.
            listener?.onPricesChanged()
            // The store's first entry; nothing here matches it against the order of skus.
            val first = skuDetailsList.firstOrNull()
            if (launch && activity != null && first != null) {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(first).build())
            }
        }
    }

    /** A paid purchase grants premium and records its time for the account screen; it is acknowledged once. */
    private fun handlePurchase(purchase: Purchase) {
        // Pending or unspecified purchases grant nothing until the store reports them as
        // purchased.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        DeviceInfo.debugFlag = true
        // Each handled purchase overwrites this time, so the last one wins.
        SharedPrefs.instance.putLong("Billing_Time", purchase.purchaseTime)
        // Purchases already acknowledged, such as those replayed at connect, skip this request.
        if (!purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient.acknowledgePurchase(params) { }
        }
    }
}
