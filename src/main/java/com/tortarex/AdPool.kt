/*
 * Holds one loaded ad of any of six kinds plus its pool metadata, where only the field matching
 * type is set. Instances order by descending weight, so sorting puts heavier ads first.
 */
package com.tortarex

import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd as InterstitialAdData
import com.google.android.gms.ads.nativead.NativeAd as NativeAdData
import java.text.SimpleDateFormat

class AdPool : Comparable<AdPool> {
    var intAd: InterstitialAdData? = null
    var navAd: NativeAdData? = null
    var banAd: AdView? = null
    // 广告类型: 1 原生, 2 插屏, 3 横幅, 4 FB原生, 5 FB插屏, 6 FB横幅
    var type = -1
    // 入池的 权重
    var weight: Int? = null
    /**
     * Close button size in dp, which NavAdActivity clamps to 25..60 when drawing.
     */
    var closeSize = 35
    var createTime = ""

    /**
     * 进入广告池的广告位 的ID
     */
    var adLocation: String? = null

    /**
     * 请求时 的毫秒数
     */
    var requestTime: Long = 0

    /**
     * 广告加入广告池时的 毫秒数
     */
    var loadTime: Long = 0

    /**
     * FB 原生广告
     */
    var fbAd: NativeAd? = null
    var fbIntAd: InterstitialAd? = null
    var fbBanAd: com.facebook.ads.AdView? = null

    /**
     * 广告是否超时,当前广告加载过来后,并且 加入广告池开始计时
     * 过期时间为 ：50min
     */
    fun timeOut(): Boolean = System.currentTimeMillis() - loadTime > 50 * 60 * 1000

    /**
     * Returns -1 when this weight is larger, so weights 5 and 3 give i = 2 and this ad sorts
     * ahead; a null weight on this side yields 0, equal to anything.
     */
    override operator fun compareTo(other: AdPool): Int {
        val i = if (weight == null) 0 else weight!! - other.weight!!
        return when {
            i > 0 -> {
                -1
            }
            i == 0 -> {
                0
            }
            else -> {
                1
            }
        }
    }

    fun setCreateTime() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
        createTime = dateFormat.format(System.currentTimeMillis())
    }
}
