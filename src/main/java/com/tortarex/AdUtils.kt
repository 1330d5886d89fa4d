/*
 * Loads ads for named placements and shows them later, using Google Mobile Ads and Audience
 * Network banners, interstitials and native ads. loadAd sorts a placement's configured sources and
 * tries them one at a time, each failure moving on to the next, and stores the first success in
 * adPoolManage under the placement's name. The maps flags keep one chain per placement: false
 * while a chain runs, true when idle. showAd and showAdSmall take a pooled ad out, display it, log
 * an impression and call addLoad to refill. setData must run first, because with no configs every
 * load ends at once in onFinish.
 */
package com.tortarex

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.bean.ConfigBean
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.android.ads.mediationtestsuite.MediationTestSuite
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

import app.ads.handler.AdEventHandler
import app.ads.handler.AdNavCallback
import app.ads.handler.AdStatusCallback
import app.ads.listener.BannerAdListener
import app.ads.listener.BannerLoadListener
import app.ads.listener.FbBannerListener
import app.ads.listener.FbInterstitialListener
import app.ads.listener.FbNativeListener
import app.ads.listener.InterstitialLoadListener
import app.ads.listener.NavLoadListener
import app.config.ConfigManager
import app.core.AnalyticsTracker
import app.core.DeviceInfo
import app.core.SharedPrefs

import java.text.SimpleDateFormat

import kotlin.jvm.internal.Ref

/**
 *
 *         admob sdk
 *         admob 工具类
 *
 */

class AdUtils {
    /**
     * Activity used by the interstitial close handlers and by needFinish. It is set through
     * setIntCloseActivity or assigned directly, and when it is null those calls do nothing.
     */
    var activity: Activity? = null
    /**
     * One-shot target for an interstitial close. When non-null, closing starts this class from
     * activity and then resets it to null. When null, closing finishes activity instead.
     */
    var closeClz: Class<*>? = null

    /**
     * Holds the loaded ads in adSet, keyed by placement name, so each placement holds at most one
     * ready ad at a time.
     */
    val adPoolManage = AdPoolManage()

    /**
     * Native pool handed to the full-screen native activities. showNav and showFbNav set it just
     * before starting them, and clearNavPool resets it. Only this class can assign it.
     */
    var navPool: AdPool? = null
        private set

    /**
     * Container whose measured width sizes AdMob adaptive banners. While it is null or unmeasured,
     * the screen width is used instead.
     */
    var banContentView: ViewGroup? = null

    /**
     * Receives onAdDone when showAd finds nothing to show, or reaches an unsupported pool type.
     */
    var adShowCallBack: AdNavCallback? = null

    /**
     * Receives onMessage(placement) when a placement has a usable ad, whether it was cached or
     * freshly loaded. Receives onFinish when loading ends without one or is skipped.
     */
    private var adLoadCallBack: AdStatusCallback? = null

    /**
     * Replaces any earlier callback, so only the last caller is notified.
     */
    internal fun setCallBack(adCallBack: AdStatusCallback?) {
        this.adLoadCallBack = adCallBack
    }

    /**
     * Adds one to the stored show counter and records the current time. It is called only from the
     * four native show paths. Interstitial and banner shows do not count.
     */
    private fun addAdShowLimt() {
        SharedPrefs.Instances.instance.apply {
            putInt("AD_SHOW",getInt("AD_SHOW",0)+1)
            putLong("AdShowTime",System.currentTimeMillis())
        }

    }

    /**
     * Adds one to the stored click counter and records the click time. Only the two native click
     * handlers call it.
     */
    private fun addOnClickLimit() {
        SharedPrefs.Instances.instance.apply {
            putInt("AdOnclick",getInt("AdOnclick",0)+1)
            putLong("AdOnclickTime",System.currentTimeMillis())
        }
    }

    //广告的集合
    private val adConfigs = HashMap<String, ConfigBean.AdCfgsBean>()


    private var loadTag = ""

    //广告位加载完成的集合
    val maps = hashMapOf<String, Boolean>()

    /**
     * 页面调用广告加载的类型
     */
    private var type = ""

    /**
     * When true, needFinish closes activity on every full-screen show. Defaults to true, and
     * setIntCloseActivity changes it.
     */
    private var intAdNeedFinish = true

    /**
     * 根据广告位配置加载广告并进行优先级排序
     * type 广告位置
     * context 上下文
     */
    fun loadAd(type: String, context: Context, isFromHome: Boolean = false) {
        // Only an idle placement starts a load. A false flag means a chain is already running. A
        // missing entry (null) means setData never listed the placement, so it is ignored too.
        if (maps[type] != true) {
            return
        }
        // A pooled ad younger than 3,000,000 ms (50 minutes) is reused: the caller gets onMessage
        // and no request is made. An older pool is dropped, and loading continues below.
        if (adPoolManage.adSet.containsKey(type)) {
            val currenTime = System.currentTimeMillis()
            val adPool = adPoolManage.adSet[type]!!
            if (currenTime - adPool.loadTime <= 3000000) {
                adLoadCallBack?.onMessage(type)
                maps[type] = true
                return
            } else {
                adPoolManage.adSet.remove(type)
            }
        }
        // In debug mode, or before any configs exist, loading ends at once with onFinish and the
        // flag is left untouched.
        if (DeviceInfo.debugFlag || adConfigs.isEmpty()) {
            adLoadCallBack?.onFinish()
            return
        }

        this.type = type

        // A configured placement loads unless its switch is explicitly false. Its sources are
        // sorted in place, and the chain starts at index 0. A placement with a null source list
        // gets no callback and keeps its idle flag. An unknown or switched-off placement is marked
        // idle and reported finished.
        if (adConfigs.containsKey(type) && adConfigs[type]?.isAdSwitch != false) {
            if (adConfigs[type]?.getAdSource() != null) {
                adConfigs[type]?.getAdSource()?.let {
                    it.sort()
                    startLoad(it, 0, context, isFromHome, type)
                }
            }
        } else {
            maps[type] = true
            adLoadCallBack?.onFinish()
        }
    }

    /**
     * Starts an independent chain for every configured placement that is currently idle.
     * Placements already loading are skipped, because their flag is false.
     */
    fun loadAllAd(context: Context) {
        if (DeviceInfo.debugFlag || adConfigs.isEmpty()) {
            adLoadCallBack?.onFinish()
            return
        }
        for (adLocaion in adConfigs.keys) {
            if (maps[adLocaion] == true) {
                loadAd(adLocaion, context)
            }
        }

    }

    /**
     * Refill after a show. It is skipped when the call came from the home flow, when the placement
     * still has a pooled ad, or when its chain is running. A null flag still passes. It reloads
     * every idle placement through loadAllAd, not just this one.
     */
    private fun addLoad(adLoactionName: String, context: Context, isFromHome: Boolean) {
        if (!isFromHome) {
            if (!adPoolManage.adSet.containsKey(adLoactionName)) {
                if (maps[adLoactionName] != false) {
                    loadAllAd(context)
                }
            }
        }
    }

    /**
     * 按顺序依次加载广告源，全部尝试完后回调加载完成
     */
    private fun startLoad(adSource: List<ConfigBean.AdCfgsBean.AdSourceBean>, position: Int, context: Context, isFromHome: Boolean, loactionName: String) {
        // Reached after the last source has failed or been skipped. For example, with three
        // sources that all fail, positions 0, 1 and 2 are tried, then position 3 ≥ 3 marks the
        // placement idle and reports onFinish.
        if (position >= adSource.size) {
            maps[loactionName] = true
            adLoadCallBack?.onFinish()
            return
        }
        loadTag = loactionName
        startLoad(adSource[position], context, position, adSource, isFromHome, loactionName)
    }

    /**
     * Loads one source, chosen by its type string. Each success handler pools the ad with
     * requestTime, reports onMessage and marks the placement idle. Each error handler continues
     * with the next source, using the position that its listener passes back.
     */
    private fun startLoad(bean: ConfigBean.AdCfgsBean.AdSourceBean, context: Context, position: Int, list: List<ConfigBean.AdCfgsBean.AdSourceBean>, isFromHome: Boolean, adLocation: String) {
        // Taken before the request is sent, so sendFbEvent can later report the time from request
        // to show.
        val requestTime = System.currentTimeMillis()
        fun start() {
            startLoad(list, position + 1, context, isFromHome, adLocation)
        }
        // Blocks loadAd and addLoad for this placement until a success handler or the end of the
        // list sets the flag back to true.
        maps[adLocation] = false
        when (bean.type) {
            "nav" -> {
                // When native ads are disallowed, this source is skipped without a request and the
                // chain moves on.
                if (!ConfigManager.instance.shouldShowAd()) {
                    start()
                    return
                }

                val adId = bean.placeId
                val callBack = object : AdEventHandler() {
                    override fun adLoadNavSuccess(ad: com.google.android.gms.ads.nativead.NativeAd, weight: Int, location: String, closeSize: Int) {
                        adPoolManage.addNavPool(ad, weight, location, closeSize, requestTime)
                        adLoadCallBack?.onMessage(location)
                        maps[adLocation] = true
                    }

                    // Each click is counted. A click on the report placement also raises the
                    // shared adReportNeedClose flag.
                    override fun adOnClick() {
                        super.adOnClick()
                        addOnClickLimit()
                        if (adLocation == adReport) adReportNeedClose = true
                    }

                    override fun adLoadErrorCode(errorCode: Int, position: Int) {
                        startLoad(list, position + 1, context, isFromHome, adLocation)
                    }
                }
                val weight: Int = bean.weight
                val closeSize:Int = bean.getCloseSize()
                // Uses the cached country name when it is non-empty, otherwise the system locale's
                // country code. The value is passed to the listeners.
                val varCountryName = if (DeviceInfo.countryNameCache.isEmpty()) Resources.getSystem().configuration.locale.country else DeviceInfo.countryNameCache
                // Requests one AdMob native ad with video starting muted. NavLoadListener gets the
                // loaded ad, and BannerLoadListener, as the ad listener, gets the load events,
                // including failures.
                AdLoader.Builder(context, adId)
                        .forNativeAd(NavLoadListener(adLocation, adId, weight, callBack,  closeSize))
                        .withAdListener(BannerLoadListener(adLocation, adId, weight, callBack, position, varCountryName))
                        .withNativeAdOptions(NativeAdOptions.Builder()
                                .setVideoOptions(VideoOptions.Builder()
                                        .setStartMuted(true).build()).build()).build().loadAd(AdRequest.Builder()
                                .build())

                // Logs ad_Event_Load with a load timestamp and the source kind. The AdMob
                // interstitial branch logs no such event.
                AnalyticsTracker.analyticsInstance.copy().apply {
                    params.putString("ad_Load_Time", SimpleDateFormat("yy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()))
                    params.putString("ad_Load_Type", "adMob_nav")
                }.logEvent("ad_Event_Load")
            }
            "fb_nav" -> {
                if (!ConfigManager.instance.shouldShowAd()) {
                    start()
                    return
                }
                val adId = bean.placeId
                val callBack = object : AdEventHandler() {
                    override fun adLoadFNavSuccess(ad: NativeAd, weight: Int, location: String, closeSize: Int) {
                        adPoolManage.addFBNavPool(ad, weight, location, closeSize, requestTime)
                        adLoadCallBack?.onMessage(location)
                        maps[adLocation] = true
                    }

                    override fun adOnClick() {
                        super.adOnClick()
                        addOnClickLimit()
                        if (adLocation == adReport) {
                            // For an Audience Network native ad on the report placement, a click
                            // raises the close flag unless the config explicitly disables it. A
                            // missing config counts as enabled.
                            if (ConfigManager.instance.config?.getJsonConf()?.isFbAdRemove() != false) {
                                adReportNeedClose = true
                            }
                        }
                    }

                    override fun adLoadErrorCode(errorCode: Int, position: Int) {
                        startLoad(list, position + 1, context, isFromHome, adLocation)
                    }
                }
                val weight:Int = bean.weight
                val closeSize: Int = bean.closeSize
                val varCountryName: String = if (DeviceInfo.countryNameCache.isEmpty()) Resources.getSystem().configuration.locale.country else DeviceInfo.countryNameCache
                // Audience Network native request. FbNativeListener holds the ad, and the chain
                // position to resume from on failure.
                var nativeAd = NativeAd(context, adId)
                nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(FbNativeListener(callBack,  adLocation, varCountryName, position, adId, weight, nativeAd, closeSize)).build())


                AnalyticsTracker.analyticsInstance.copy().apply {
                    params.putString("ad_Load_Time", SimpleDateFormat("yy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()))
                    params.putString("ad_Load_Type", "facebook_nav")
                }.logEvent("ad_Event_Load")
            }
            "ban" -> {
                val adId = bean.placeId
                val callBack = object : AdEventHandler() {
                    override fun adLoadBanSuccess(ad: com.google.android.gms.ads.AdView, weight: Int, location: String) {
                        super.adLoadBanSuccess(ad, weight, location)
                        maps[adLocation] = true
                        adPoolManage.addBanPool(weight, location, ad, requestTime)
                        adLoadCallBack?.onMessage(location)
                    }

                    override fun adLoadErrorCode(errorCode: Int, position: Int) {
                        super.adLoadErrorCode(errorCode, position)
                        startLoad(list, position + 1, context, isFromHome, adLocation)
                    }

                }
                val weight = bean.weight
                val varCountryName = if (DeviceInfo.countryNameCache.isEmpty()) Resources.getSystem().configuration.locale.country else DeviceInfo.countryNameCache
                // Adaptive banner sized in dp from the container width, or the screen width while
                // the container is unmeasured. For example, 1080 px at density 2.75 gives 392 dp.
                val adview = com.google.android.gms.ads.AdView(context)
                adview.adUnitId = adId
                val adRequest = AdRequest.Builder().build()
                // Loaded flag shared with the listener. It starts false.
                val isLoaded = Ref.BooleanRef()
                isLoaded.element = false
                // This branch needs an Activity. Any other context throws ClassCastException here.
                val activity = context as Activity
                val outMetrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(outMetrics)
                val density = outMetrics.density
                // 优先使用横幅容器宽度，未测量时使用屏幕宽度
                var adWidthPixels = instance.banContentView?.width?.toFloat() ?: 0f
                if (adWidthPixels == 0f) {
                    adWidthPixels = outMetrics.widthPixels.toFloat()
                }
                val adWidth = (adWidthPixels / density).toInt()
                adview.adSize = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
                adview.adListener = BannerAdListener(isLoaded, callBack, adview, weight, adLocation, adId, position, varCountryName)
                adview.loadAd(adRequest)

                AnalyticsTracker.analyticsInstance.copy().apply {
                    params.putString("ad_Load_Time", SimpleDateFormat("yy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()))
                    params.putString("ad_Load_Type", "adMob_ban")
                }.logEvent("ad_Event_Load")
            }
            "fb_ban" -> {
                val adId = bean.placeId
                val callBack = object : AdEventHandler() {
                    override fun adLoadFbBanSuccess(ad: AdView, weight: Int, location: String) {
                        maps[adLocation] = true
                        adPoolManage.addFbBanPool(weight, location, ad, requestTime)
                        adLoadCallBack?.onMessage(location)
                    }

                    override fun adLoadErrorCode(errorCode: Int, position: Int) {
                        super.adLoadErrorCode(errorCode, position)
                        startLoad(list, position + 1, context, isFromHome, adLocation)
                    }
                }
                val weight = bean.weight
                val varCountryName = if (DeviceInfo.countryNameCache.isEmpty()) Resources.getSystem().configuration.locale.country else DeviceInfo.countryNameCache
                // Audience Network banner with a fixed 50 dp height, so unlike the AdMob branch it
                // needs no width measurement.
                val adview = AdView(context, adId, AdSize.BANNER_HEIGHT_50)
                val isLoaded = Ref.BooleanRef()
                isLoaded.element = false
                val adListener = FbBannerListener(adLocation, adId, weight, isLoaded, callBack, position, adview, varCountryName)

                adview.loadAd(adview.buildLoadAdConfig().withAdListener(adListener).build());

                AnalyticsTracker.analyticsInstance.copy().apply {
                    params.putString("ad_Load_Time", SimpleDateFormat("yy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()))
                    params.putString("ad_Load_Type", "facebook_ban")
                }.logEvent("ad_Event_Load")
            }
            "int" -> {
                val adId = bean.placeId
                val callBack = object : AdEventHandler() {
                    override fun adLoadIntSuccess(ad: com.google.android.gms.ads.interstitial.InterstitialAd, weight: Int, location: String) {
                        adPoolManage.addIntPool(weight, location, ad, requestTime)
                        adLoadCallBack?.onMessage(location)
                        maps[adLocation] = true
                    }

                    override fun adLoadErrorCode(errorCode: Int, position: Int) {
                        startLoad(list, position + 1, context, isFromHome, adLocation)
                    }

                    // On close, either start closeClz from activity once, adding isBoost when the
                    // activity's local class name contains "Boost", or finish activity. A null
                    // activity makes both calls no-ops.
                    override fun adClose() {
                        super.adClose()
                        if (closeClz != null) {
                            val intent = Intent(activity, closeClz)
                            if (activity?.localClassName?.contains("Boost")==true){
                                intent.putExtra("isBoost",true)
                            }
                            activity?.startActivity(intent)
                            closeClz = null
                            return
                        }
                        activity?.finish()
                    }
                }
                val weight = bean.weight
                val varCountryName = if (DeviceInfo.countryNameCache.isEmpty()) Resources.getSystem().configuration.locale.country else DeviceInfo.countryNameCache
                // Static interstitial load. InterstitialLoadListener calls back into the handler
                // with the loaded ad, or with a failure.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(context, adId, AdRequest.Builder().build(), InterstitialLoadListener(callBack, adLocation, adId, weight, position))
            }
            "fb_int" -> {

                val adId = bean.placeId
                val callBack = object : AdEventHandler() {
                    override fun adLoadFbIntSuccess(ad: InterstitialAd, weight: Int, location: String) {
                        adPoolManage.addFbIntPool(weight, location, ad, requestTime)
                        adLoadCallBack?.onMessage(location)
                        maps[adLocation] = true
                    }

                    override fun adLoadErrorCode(errorCode: Int, position: Int) {
                        startLoad(list, position + 1, context, isFromHome, adLocation)
                    }

                    // Same close rule as the AdMob interstitial: a one-shot closeClz launch,
                    // otherwise activity is finished.
                    override fun adClose() {
                        super.adClose()
                        if (closeClz != null) {
                            val intent = Intent(activity, closeClz)
                            if (activity?.localClassName?.contains("Boost")==true){
                                intent.putExtra("isBoost",true)
                            }
                            activity?.startActivity(intent)
                            closeClz = null
                            return
                        }
                        activity?.finish()
                    }
                }
                val weight = bean.weight
                val countryName: String = if (DeviceInfo.countryNameCache.isEmpty()) Resources.getSystem().configuration.locale.country else DeviceInfo.countryNameCache
                // Audience Network interstitial. FbInterstitialListener receives the result, along
                // with the placement and the position used for retry.
                val ad = InterstitialAd(context, adId)
                ad.loadAd(ad.buildLoadAdConfig().withAdListener(FbInterstitialListener( adLocation, countryName, callBack, ad, position, adId, weight)).build())


                AnalyticsTracker.analyticsInstance.copy().apply {
                    params.putString("ad_Load_Time", SimpleDateFormat("yy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()))
                    params.putString("ad_Load_Type", "facebook_int")
                }.logEvent("ad_Event_Load")
            }
            else->{
                // An unsupported source type is skipped, and the chain continues with the next
                // source.
                start()
            }
        }
    }

    /**
     * 展示广告
     * context   广告要展示的位置
     * string  广告位置
     */
    fun showAd(string: String, context: Context, frahome: Boolean) {

        //设置参数，将广告位所有的参数放在一个集合中便于选择
        var adpoolList = adPoolManage.adSet.values.toMutableList()
        //存在首页广告时，去掉首页和报告页的广告
        if (adPoolManage.adSet.containsKey(adHome)) {
            // When a home ad is pooled, neither the home nor the report ad competes here. Removing
            // a report pool that is absent (null) changes nothing.
            adpoolList.remove(adPoolManage.adSet[adHome])
            adpoolList.remove(adPoolManage.adSet[adReport])
        }
        //如果没有广告，则回调广告展示结束
        if (adpoolList.size == 0) {
            // Nothing eligible: the show ends at once, and no refill is started.
            adShowCallBack?.onAdDone()
            return
        }

        // Sorted by AdPool's own ordering, so index 0 is the preferred candidate.
        adpoolList.sort()//进行排序
        var pool = adpoolList[0]

        // Among candidates with the top weight, the last one for the requested placement wins. For
        // example, [A w10 AD_START, B w10 AD_CONNECT, C w5] with AD_CONNECT picks B.
        adpoolList.forEach {
            //权重相同时优先选择当前广告位的广告
            if (it.weight == pool.weight && it.adLocation == string) {
                pool = it
            }

        }
        // The chosen pool leaves the manager before it is shown, so no ad is shown twice, even
        // when it turns out to be expired.
        adpoolList.remove(pool)
        adPoolManage.clear(pool)
        //如果广告过期：有其他广告则继续展示，否则回调展示结束
        if (pool.timeOut()) {
            if (adpoolList.size > 0) {
                showAd(string, context, frahome)
            } else {
                adShowCallBack?.onAdDone()
            }
            pool.adLocation?.let { addLoad(it, context, frahome) }
            return
        }

        // Type codes: 1 is an AdMob native, 2 an AdMob interstitial, 4 an Audience Network native,
        // 5 an Audience Network interstitial. Banner pools reach the else branch and end the show
        // after already being removed.
        when (pool.type) {
            1 -> { //展示admob自定义原生广告-中插广告
                pool.adLocation?.let { addLoad(it, context, frahome) }
                // When native ads are disallowed, this pool is discarded and the next candidate is
                // tried.
                if (!ConfigManager.instance.shouldShowAd()) {
                    showAd(string, context, frahome)
                    return
                }
                showNav(context, pool)
            }
            2 -> { //展示admob普通插屏广告-全屏广告
                pool.adLocation?.let { addLoad(it, context, frahome) }
                // Requires an Activity context, because the interstitial is shown from it.
                showInt(pool, context as Activity)
            }
            4 -> {//展示fb自定义原生广告-中插广告
                pool.adLocation?.let { addLoad(it, context, frahome) }
                if (!ConfigManager.instance.shouldShowAd()) {
                    showAd(string, context, frahome)
                    return
                }

                showFbNav(context, pool)
            }
            5 -> {
                //展示fb普通插屏广告-全屏广告
                pool.adLocation?.let { addLoad(it, context, frahome) }
                showFbInt(pool)
            }
            else -> {
                adShowCallBack?.onAdDone()
            }
        }


    }

    /**
     * Closes the tracked activity only when the last setIntCloseActivity call asked for it.
     */
    private fun needFinish() {
        if (intAdNeedFinish) {
            activity?.finish()
        }
    }

    /**
     * Must be called before a full-screen show for needFinish and the close handlers to act on the
     * right activity.
     */
    fun setIntCloseActivity(activity: Activity, intAdNeedFinish: Boolean) {
        this.intAdNeedFinish = intAdNeedFinish
        this.activity = activity
    }

    /**
     * The tracked activity may be finished before the interstitial is shown from the passed
     * activity. The impression is then logged.
     */
    private fun showInt(adPool: AdPool, context: Activity) {
        needFinish()
        adPool.intAd?.show(context)
        sendFbEvent(adPool)
    }

    /**
     * navPool is assigned before startActivity, so it holds this ad by the time the new activity
     * is created. Finishing the current activity follows the launch.
     */
    private fun showNav(context: Context, adPool: AdPool) {
        val intent = Intent(context, NavAdActivity::class.java)
        navPool = adPool
        context.startActivity(intent)
        addAdShowLimt()
        needFinish()
        sendFbEvent(adPool)
    }


    /**
     * Clears the handed-over native pool, so it is no longer held here.
     */
    public fun clearNavPool() {
        navPool = null
    }

    /**
     * Audience Network interstitials show without an activity argument. needFinish still runs
     * first.
     */
    private fun showFbInt(adPool: AdPool) {
        needFinish()
        adPool.fbIntAd?.show()
        sendFbEvent(adPool)

    }

    /**
     * Same order as showNav, but it launches the Audience Network native activity.
     */
    private fun showFbNav(context: Context, adPool: AdPool) {
        val intent = Intent(context, NavFBAdActivity::class.java)
        navPool = adPool
        context.startActivity(intent)
        addAdShowLimt()
        needFinish()
        sendFbEvent(adPool)
    }

    /**
     * 初始化admob
     */
    @SuppressLint("MissingPermission")
    fun init(app: Application) {
        // Initializes both ad SDKs with the application and registers one test device for AdMob
        // requests. It should run before any load.
        MobileAds.initialize(app)
        AudienceNetworkAds.initialize(app)
        MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder()
                        .setTestDeviceIds(
                                listOf("DD1A17D79674CE85284B5CA7F3088BBE")
                        )
                        .build()
        )
    }

    /**
     * 销毁广告
     */
    fun destroy() {
        // Drops every pooled ad and the banner container. Configs and load flags stay, so a
        // placement whose chain is running keeps its false flag.
        adPoolManage.adSet.clear()
        banContentView = null
    }


    /**
     * 将两个集合融合
     */
    fun setData(list: ArrayList<ConfigBean.AdCfgsBean>) {
        // Configs are rebuilt from the list. When two entries share an adPlace, the later one
        // wins. Flags for placements no longer listed are not removed.
        adConfigs.clear()
        list.forEach {
            adConfigs[it.adPlace] = it
        }
        // The same placement names end the merge early; otherwise only placements without an entry
        // are added as idle, and existing entries keep their current state.
        if (maps.keys == adConfigs.keys) return
        list.forEach {
            if (!maps.containsKey(it.adPlace)) {
                maps[it.adPlace] = true
            }
        }

    }

    /**
    加载小native广告，如导航等
     **/
    fun showAdSmall(group: ViewGroup?, isFromHome: Boolean=false, type: String, context: Context) {
         // Passing true as isFromHome suppresses the reload after showing.
         adPoolManage.adSet[type]?.let { pool ->
            if(!pool.timeOut()){
                // A fresh pool is placed into group by type. After each case, addLoad refills
                // unless the call came from the home flow.
                when (pool.type) {
                    1 -> {
                        group?.apply {
                            removeAllViews()
                            if(ConfigManager.instance.shouldShowAd())initSmallNav(pool, this)
                            // The native pool is removed even when shouldShowAd blocks inflation.
                            // With a null group the whole block is skipped, and the pool stays.
                            adPoolManage.adSet.remove(pool.adLocation)
                        }
                        addLoad(type, context, isFromHome)
                    }

                    4 -> {
                        group?.apply {
                            removeAllViews()
                            if(ConfigManager.instance.shouldShowAd())initSmallFBNav(pool, this, context)
                            adPoolManage.adSet.remove(pool.adLocation)
                        }
                        addLoad(type, context, isFromHome)
                    }
                    3 -> {
                        // A view can have only one parent, so the banner's old parent is cleared
                        // before it is added. If anything throws, the removal below is skipped and
                        // the pool stays.
                        pool.banAd?.let {
                            try {
                                group?.removeAllViews()
                                (it.parent as ViewGroup?)?.removeAllViews()
                                group?.addView(it)
                                sendFbEvent(adPool = pool)
                                adPoolManage.adSet.remove(pool.adLocation)
                            } catch (ignore: Exception) {
                            }
                        }
                        addLoad(type, context, isFromHome)
                    }
                    6->{
                        // Same steps as the AdMob banner case, for an Audience Network banner
                        // view.
                        pool.fbBanAd?.let {
                            try {
                                group?.removeAllViews()
                                (it.parent as ViewGroup?)?.removeAllViews()
                                group?.addView(it)
                                sendFbEvent(adPool = pool)
                                adPoolManage.adSet.remove(pool.adLocation)
                            } catch (ignore: Exception) {
                            }
                        }
                        addLoad(type, context, isFromHome)
                    }
                    else -> {
                        // Pool types that cannot be shown small are dropped, and loading is
                        // retried.
                        adPoolManage.adSet.remove(type)
                        addLoad(type, context, isFromHome)
                    }
                }
            }else{
                // An expired pool is dropped before the refill is requested.
                adPoolManage.adSet.remove(type)
                addLoad(type, context, isFromHome)
            }
        } ?: addLoad(type, context, isFromHome)
    }

    fun canShowSmallAd(type:String): Boolean {
        // A configured placement that is switched off never shows. Otherwise any pooled ad for it
        // counts, without an expiry check, outside debug mode.
        if(adConfigs.containsKey(type) && !adConfigs[type]?.isAdSwitch!!) return false
        return !DeviceInfo.debugFlag && adPoolManage.adSet.containsKey(type)
    }


    fun canShowFullAd(type:String): Boolean {
        // A placement with no config gets false here, but it passes the check below, because
        // containsKey is false.
        val adSwitch = adConfigs[type]?.isAdSwitch ?: false
        if (adConfigs.containsKey(type) && !adSwitch) {
            // 关闭的广告位中只有额外广告位可在开关开启时继续展示
            if (type != adExtra || !ConfigManager.instance.hasExtraAd) return false
        }
        // True when any one of the start, extra or connect placements has a pool, whatever type
        // was asked about. For example, canShowFullAd(AD_HOME) with only an AD_START pool returns
        // true.
        return !DeviceInfo.debugFlag && (adPoolManage.adSet.containsKey(ad_start) || adPoolManage.adSet.containsKey(adExtra) || adPoolManage.adSet.containsKey(
                adConnect))
    }

    /**
     * Inflated without a parent and attached at the end. With a null ad, the texts are empty and
     * the icon and button keep their layout defaults.
     */
    @SuppressLint("InflateParams")
    private fun initSmallNav(adPool: AdPool, parent: ViewGroup) {
        // Taken from the pool as it is. It may be null, and every use below handles that.
        val ad  = adPool.navAd
        val adView = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.nav_small_ad, null) as NativeAdView
        adView.headlineView = adView.findViewById<TextView>(R.id.ad_headline)
                .apply { text = ad?.headline ?: "" }
        adView.bodyView = adView.findViewById<TextView>(R.id.ad_body)
                .apply { text = ad?.body ?: "" }
        adView.mediaView = adView.findViewById<com.google.android.gms.ads.nativead.MediaView>(R.id.ad_media)
                .apply { setImageScaleType(ImageView.ScaleType.CENTER_CROP) }

        // A missing icon or call to action hides its view and leaves it unregistered with the ad
        // view.
        val iconView = adView.findViewById<ImageView>(R.id.ad_app_icon)
        val callToActionView = adView.findViewById<Button>(R.id.ad_open)
        if (ad != null) {
            if (ad.icon == null) {
                iconView.visibility = View.GONE
            } else {
                iconView.setImageDrawable(ad.icon!!.drawable)
                adView.iconView = iconView
            }
            if (ad.callToAction == null) {
                callToActionView.visibility = View.GONE
            } else {
                callToActionView.text = ad.callToAction
                adView.callToActionView = callToActionView
                callToActionView.visibility = View.VISIBLE
            }
        }
        // Bound after every asset view is set, so the icon and the button register clicks too.
        adView.setNativeAd(ad)

        // The filled view is attached, then the show is counted and the impression logged.
        parent.addView(adView)

        addAdShowLimt()
        sendFbEvent(adPool)
    }

    @SuppressLint("InflateParams")
    private fun initSmallFBNav(adPool: AdPool, parent: ViewGroup, context: Context) {
        // The headline shows the advertiser name, and the body text also falls back to an empty
        // string when there is no ad.
        val nativeAd = adPool.fbAd
        val adView = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.nav_fb_small_ad, null) as NativeAdLayout
        val adHeadlineView = adView.findViewById<TextView>(R.id.ad_headline)
                .apply { text = nativeAd?.advertiserName ?: "" }

        val adBodyView = adView.findViewById<TextView>(R.id.ad_body).apply { text = nativeAd?.adBodyText ?: "" }
        val adMediaView = adView.findViewById<MediaView>(R.id.ad_media)
        val adAppIcon = adView.findViewById<MediaView>(R.id.ad_app_icon)
        val adOpen = adView.findViewById<Button>(R.id.ad_open)
        // The button is shown only when the ad has a call to action. With a null ad, it keeps its
        // layout visibility.
        nativeAd?.apply {
            if (hasCallToAction()) {
                adOpen.apply {
                    text = nativeAd.adCallToAction
                    visibility = View.VISIBLE

                }
            }else{
                adOpen.visibility = View.GONE
            }
        }

        //广告选择视图
        val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
        // The options view is recreated for this ad and placed at index 0, after the container is
        // cleared, so repeated calls never stack copies.
        val adChoicesView = AdOptionsView(context, nativeAd, adView)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adChoicesView, 0)
        // Only the headline and the button are clickable. The media and icon views are passed
        // separately for the ad to draw into.
        val clickableViews = mutableListOf<View>(adHeadlineView, adOpen)
        nativeAd?.registerViewForInteraction(adView,adMediaView,adAppIcon,clickableViews)

        parent.addView(adView)
        addAdShowLimt()
        sendFbEvent(adPool)
    }

    /**
     * Opens the mediation test suite UI from the given context.
     */
    fun startMediationTestSuite(context: Context) {
        MediationTestSuite.launch(context)
    }

    /**
     * Placement names used as keys in adConfigs, maps and adSet.
     */
    companion object {
        const val ad_start = "AD_START"
        const val adConnect = "AD_CONNECT"
        const val adHome = "AD_HOME"
        const val adReport = "AD_REPORT"
        const val adExtra = "AD_EXTRA"



        /**
         * Shared instance that all callers use, so the pool, the flags and the callbacks are
         * shared state.
         */
        @SuppressLint("StaticFieldLeak")
        val instance: AdUtils = AdUtilsHolder.holder
        /**
         * Raised by native clicks on the report placement. Nothing in this class resets it.
         */
        var adReportNeedClose = false

    }

    @SuppressLint("SimpleDateFormat", "WeekBasedYear")
    private fun sendFbEvent(adPool: AdPool) {
        val event = when (adPool.adLocation) {
            adHome -> "ad_impression_ad"
            ad_start -> "ad_impression_start"
            adConnect -> "ad_impression_connect"
            adReport -> "ad_impression_report"
            else -> adPool.adLocation
        }
        if (event != null) {
            AnalyticsTracker.analyticsInstance.copy().apply {
                params.putString("request occurtime", SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(adPool.requestTime))
                params.putString(
                        "show time", SimpleDateFormat("yy-MM-dd-HH-mm-ss").format(System.currentTimeMillis())
                )
                params.putString(
                        "success time", (System.currentTimeMillis() - adPool.requestTime).toString()
                )

            }.logEvent(event)
        }
    }

    /**
     * Holds the single instance. As a Kotlin object, it is initialized on first access.
     */
    object AdUtilsHolder {
        @SuppressLint("StaticFieldLeak")
        val holder = AdUtils()
    }
}
