/*
 * Wraps each freshly loaded ad in an AdPool, stamps it through loadAdPool with weight, location
 * and times, sets the numeric type code and stores it in adSet. The map is keyed by ad location,
 * so at most one ad is held per location, and adding another for the same location replaces the
 * earlier one. clear removes by that key when the ad is closed.
 */
package com.tortarex

import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd as InterstitialAdData
import com.google.android.gms.ads.nativead.NativeAd as NativeAdData

class AdPoolManage {
    var adSet = HashMap<String, AdPool>()
    /**
     * Shared stamping for every add method; the loadTime taken here starts the 50-minute window
     * that timeOut checks.
     */
    private fun loadAdPool(ad: AdPool, weight: Int, adLocation: String, requestTime: Long) {
        ad.setCreateTime()
        ad.weight = weight
        ad.adLocation = adLocation
        ad.requestTime = requestTime
        ad.loadTime = System.currentTimeMillis()
    }

    fun addBanPool(weight: Int, adLocation: String, ad: AdView, requestTime: Long) {
        val pool = AdPool()
        loadAdPool(pool, weight, adLocation, requestTime)
        pool.banAd = ad
        pool.type = 3
        adSet[pool.adLocation!!] = pool
    }

    /**
     * The two native variants alone take a closeSize; the other add methods leave the default 35.
     */
    fun addFBNavPool(ad: NativeAd, weight: Int, adLocation: String, closeSize: Int, requestTime: Long) {
        val pool = AdPool()
        pool.fbAd = ad
        loadAdPool(pool, weight, adLocation, requestTime)
        pool.type = 4
        pool.closeSize = closeSize
        adSet[pool.adLocation!!] = pool
    }

    fun addFbBanPool(weight: Int, adLocation: String, ad: com.facebook.ads.AdView, requestTime: Long) {
        val pool = AdPool()
        loadAdPool(pool, weight, adLocation, requestTime)
        pool.fbBanAd = ad
        pool.type = 6
        adSet[pool.adLocation!!] = pool
    }

    fun addFbIntPool(weight: Int, adLocation: String, ad: InterstitialAd, requestTime: Long) {
        val pool = AdPool()
        loadAdPool(pool, weight, adLocation, requestTime)
        pool.fbIntAd = ad
        pool.type = 5
        adSet[pool.adLocation!!] = pool
    }

    fun addIntPool(weight: Int, adLocation: String, ad: InterstitialAdData, requestTime: Long) {
        val pool = AdPool()
        loadAdPool(pool, weight, adLocation, requestTime)
        pool.intAd = ad
        pool.type = 2
        adSet[pool.adLocation!!] = pool
    }

    fun addNavPool(ad: NativeAdData, weight: Int, adLocation: String, closeSize: Int, requestTime: Long) {
        val pool = AdPool()
        pool.navAd = ad
        loadAdPool(pool, weight, adLocation, requestTime)
        pool.type = 1
        pool.closeSize = closeSize
        adSet[pool.adLocation!!] = pool
    }

    /**
     * 在对应的广告 关闭时 删除广告池中的广告
     */
    fun clear(adPool: AdPool) {
        // Matches by location only, so whichever pool is stored under that key now is dropped; a
        // null location removes nothing.
        adPool.adLocation?.run {
            if (adSet.containsKey(this)) {
                adSet.remove(this)
            }
        }
    }
}
