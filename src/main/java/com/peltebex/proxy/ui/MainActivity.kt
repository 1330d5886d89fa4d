/*
 * Runs the home screen of a VPN client. It wires the views, the VPN view model, the dialogs and
 * the LiveData observers, and starts the config and server-list services. It also drives the
 * connect switch, its animation, the timer and the home ad slot. The companion functions take the
 * activity as an argument and reach its private model and dialogs. autoConnect resets the attempt
 * state and then either walks the configured connect modes through tryNextConnectMode, using
 * model.portCount as the index, or connects with the single selected mode. Every member reads the
 * lateinit binding and model, so nothing here may run before initViews has set them.
 */
package com.peltebex.proxy.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.transition.TransitionManager
import android.view.ViewGroup
import android.view.KeyEvent
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import com.tortarex.AdUtils
import com.base.bean.ConfigBean
import com.base.bean.NetWorkUrl
import com.base.config.ConfigService
import com.module.vpncore.VpnHelper
import com.module.vpncore.base.VPN
import com.peltebex.proxy.R
import app.databinding.MainBaseBinding
import com.peltebex.proxy.model.VPNBean.ServersBean
import com.peltebex.proxy.tools.VpnListUtils
import com.peltebex.proxy.tools.VpnListUtils.FastCallBack
import com.peltebex.proxy.tools.VpsListService
import app.ui.observer.ListRefreshObserver
import app.ui.observer.MainCountryCallback
import app.ui.observer.ServerSwitchObserver
import app.ui.observer.VpnStateObserver
import com.peltebex.proxy.observer.dialog.ChinaNoticeDialog
import com.peltebex.proxy.observer.dialog.ConnectDialog
import com.peltebex.proxy.observer.dialog.DisconnectDialog
import app.vpn.ipinfo.VpnSettingsViewModel
import app.viewmodel.VpnViewModel
import app.ads.handler.AdNavCallback
import app.core.AppUtils
import app.core.DataBindingActivity
import app.core.DeviceInfo
import app.core.SharedPrefs
import com.fenrizo.billing.GuideActivity
import app.config.ConfigManager
import app.net.NetworkClient
import app.vpn.status.StatusDispatcher
import unnamed.MenuClickListener
import unnamed.ObserverCallback
import unnamed.ServerSelectTask

/**
 * Implements AdNavCallback, whose onAdDone opens the report screen, and FastCallBack, whose
 * getFastFinish receives a server from VpnListUtils once initViews registers this activity.
 */
class MainActivity : DataBindingActivity(R.layout.activity_main), AdNavCallback, FastCallBack {
    private lateinit var model: VpnViewModel
    private lateinit var disconnectDialog: DisconnectDialog
    lateinit var binding: MainBaseBinding
    /**
     * Set by getFastFinish. toggleConnection does nothing with the VPN while this is null, and the
     * retry button of the failure dialog reconnects to it.
     */
    var currentServer: ServersBean? = null
    /**
     * Turned on only in onActivityResult, and only for request code 0 returning RESULT_OK.
     */
    var needVpn = false
    lateinit var connectFailedDialog: ConnectDialog
    /**
     * Guard flag for fetchIpLocation, so the location lookup is tried at most once per activity
     * instance.
     */
    var ipLookedUp = false
    override fun onAdDone() {
        startActivity(Intent(this@MainActivity, VpnReportActivity::class.java))
    }

    override fun initViews() {
        // Assumes the layout's binding class is MainBaseBinding; any other type makes this cast
        // throw.
        binding = dataBinding as MainBaseBinding
        AdUtils.instance.banContentView = binding.homeAd
        val appName = getString(R.string.app_name)
        binding.txt.text = appName
        binding.mainChange.setOnClickListener(MenuClickListener(4, this))
        binding.mainMenuIcon.setOnClickListener(MenuClickListener(5, this))
        binding.menu.menuAbout.setOnClickListener(MenuClickListener(6, this))
        binding.menu.menuProxy.setOnClickListener(MenuClickListener(7, this))
        binding.menu.menuAccount.setOnClickListener(MenuClickListener(8, this))
        binding.menu.menuPremium.setOnClickListener(MenuClickListener(9, this))
        binding.menu.menuSetting.setOnClickListener(MenuClickListener(10, this))
        binding.menu.menuFeedback.setOnClickListener(MenuClickListener(11, this))
        binding.menu.menuShare.setOnClickListener(MenuClickListener(12, this))
        binding.fqa.setOnClickListener(MenuClickListener(0, this))
        binding.location.setOnClickListener(MenuClickListener(1, this))
        binding.switchBg.setOnClickListener(MenuClickListener(2, this))
        binding.mainConnectAnim.setOnClickListener(MenuClickListener(3, this))
        // VpnListUtils keeps this activity as its callback, so getFastFinish can arrive from its
        // thread from here on.
        VpnListUtils.get().setFastCallBack(this)
        model = ViewModelProvider(this)[VpnViewModel::class.java]
        model.vpnManager = VpnHelper(this)
        (model.repository as VpnSettingsViewModel).loadAllAd(this)
        val instance = StatusDispatcher.getInstance()
        // The model is registered for status updates and then given the current byte counts at
        // once, so the display does not wait for the next change.
        instance.listeners.add(model)
        model.onByteCountChanged(instance.bytesIn, instance.bytesOut, instance.diffIn, instance.diffOut)
        AdUtils.instance.setCallBack(model)

        (model.repository as VpnSettingsViewModel).needsUpdateData(this).observe(this, ObserverCallback(0, this))
        model.autoModeLive.observe(this, ListRefreshObserver)
        model.vpnStateData.observe(this, VpnStateObserver(this))
        model.serverLive.observe(this, ServerSwitchObserver(this))
        model.adShowData.observe(this, ObserverCallback(1, this))
        // Confirming calls the same connectVpn that toggleConnection uses while connecting. Cancel
        // does nothing.
        disconnectDialog = DisconnectDialog(this, object : DisconnectDialog.Listener {
            override fun onCancel() {
            }

            override fun onConfirm() {
                model.connectVpn()
            }
        })

        // 自定义参数
        val config = ConfigManager.instance.config
        // A missing config or JSON conf counts as false, which leaves the ad where the layout XML
        // puts it.
        val banAdTop = config?.getJsonConf()?.isBanAdTop ?: false
        // The ad moves between the menu and mainChange with 18dp gaps. Its old constraints are
        // removed first so earlier anchors do not fight the new ones; mainChange's top is also tied
        // to the ad's bottom.
        if (banAdTop) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.main)
            val id = binding.homeAd.id
            constraintSet.clear(id)
            constraintSet.constrainWidth(id, ViewGroup.LayoutParams.MATCH_PARENT)
            constraintSet.constrainHeight(id, ConstraintSet.WRAP_CONTENT)
            constraintSet.connect(
                id,
                ConstraintSet.TOP,
                binding.mainMenuIcon.id,
                ConstraintSet.BOTTOM,
                AppUtils.dpToPx(18, this).toInt()
            )
            constraintSet.connect(
                id,
                ConstraintSet.BOTTOM,
                binding.mainChange.id,
                ConstraintSet.TOP,
                AppUtils.dpToPx(18, this).toInt()
            )
            constraintSet.connect(
                binding.mainChange.id,
                ConstraintSet.TOP,
                id,
                ConstraintSet.BOTTOM,
                AppUtils.dpToPx(18, this).toInt()
            )
            constraintSet.connect(
                id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
            constraintSet.connect(
                id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
            // Applied without a transition, so the ad appears in its new position at once.
            constraintSet.applyTo(binding.main)
        }
        // Retry runs the full autoConnect flow again for currentServer. While that is null, the
        // button does nothing.
        connectFailedDialog = ConnectDialog(this, object : ConnectDialog.Callback {
            override fun onRetry() {
                currentServer?.also {
                    autoConnect(this@MainActivity,it)
                }
            }
        })
        // Each service is started only if no running service matches the given name, with the
        // extra "skip" set to false.
        if (!AppUtils.isServiceRunning(this,"com.base.config.ConfigService")){
            val configService = Intent(this, ConfigService::class.java)
            configService.putExtra("skip",false)
            startService(configService)
        }
        if (!AppUtils.isServiceRunning(this,".tools.VpsListService")){
            val vpsService = Intent(this, VpsListService::class.java)
            vpsService.putExtra("skip",false)
            startService(vpsService)
        }
        // The premium guide opens once: GuideActivity clears " show_guide".
        if (SharedPrefs.instance.getBoolean(" show_guide", true)) {
            startActivity(Intent(this, GuideActivity::class.java))
        }
    }

    /**
     * A server from a different group than the current one is ignored. Example: currentServer in
     * group "US" and server in group "JP" returns here; a first result or a same-group result is
     * accepted. The views are updated on the UI thread, while currentServer is assigned on the
     * calling thread.
     */
    override fun getFastFinish(server: ServersBean) {
        if (currentServer != null && currentServer!!.group_name != server.group_name) {
            return
        }
        runOnUiThread {
            binding.mainFlag.setImageBitmap(server.flag)
            binding.mainCountry.text = server.group_name
        }
        currentServer = server
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK counts; a cancelled picker leaves needVpn and
        // serverLive as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            needVpn = true
            // The picked server is posted again now that needVpn is set, so ServerSwitchObserver
            // connects to it (onRestart may have posted it while needVpn was still false).
            model.serverLive.value = (model.repository as VpnSettingsViewModel).selectedServerLiveData().value
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AdUtils.instance.destroy()
        // Marks the config as loaded when this screen goes away.
        ConfigManager.instance.hasLoadedConfig = true
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back, on release, sends the user to the home launcher, so this activity is not finished.
        // If no launcher can be started, the exception hands the key to the default handling,
        // whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_UP) {
                val home = Intent(Intent.ACTION_MAIN)
                home.addCategory(Intent.CATEGORY_HOME)
                var canGoHome = true
                try {
                    startActivity(home)
                } catch (e: Exception) {
                    canGoHome = super.onKeyUp(keyCode, event)
                }
                return canGoHome
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Copies mode and server from the settings into the model, posting only when they differ so
     * the observers do not run for nothing. Example: autoModeLive 0 and a settings mode of 2 posts
     * 2.
     */
    override fun onRestart() {
        super.onRestart()
        val settings =
            model.repository as VpnSettingsViewModel
        if (model.autoModeLive.value != settings.settingModeLiveData().value) {
            model.autoModeLive.value = settings.settingModeLiveData().value
        }
        if (model.serverLive.value != settings.selectedServerLiveData().value) {
            model.serverLive.value = settings.selectedServerLiveData().value
        }
        // The home ad flag is refreshed on each return, from canShowSmallAd("AD_HOME").
        model.adShowMutable.setValue(
            AdUtils.instance.canShowSmallAd("AD_HOME"))
    }

    @SuppressLint("WrongConstant")
    override fun onResume() {
        super.onResume()
        binding.mainChange.isEnabled = true
        AdUtils.instance.adShowCallBack = this
        // Any drawer left open by a menu item is shut on return.
        binding.drawer.closeDrawer(GravityCompat.START)
        val instance = StatusDispatcher.getInstance()
        val state = instance.curVpnState
        showConnectedTime(state.isConnected)
        if (state != null) {
            // 按 VPN 状态切换动画
            when (state) {
                VPN.VPNState.CONNECTED -> {
                    // The one-shot connect animation is replayed only while the view still loops
                    // (repeatCount not 0). After playConnectAnim(true) sets 0, later resumes leave
                    // the finished animation alone.
                    if (binding.mainConnectAnimView.repeatCount !=0) {
                        playConnectAnim(true, "connect.json")
                    }
                }

                VPN.VPNState.CONNECTING -> playConnectAnim(false, "data.json")
                else -> showDisconnected()
            }
        } else {
            showDisconnected()
        }
        // Failures while refreshing the ad are dropped so that onResume still completes.
        try {
            refreshHomeAd(true)
        } catch (e: Exception) {
        }
    }

    /**
     * Always empties the ad container first. With true, showAdSmall gets a second argument of true
     * only when connected and shouldShowConnAgent() is false; disconnected always passes false.
     * Because the container was just emptied, the else branch runs whenever the argument is false,
     * and loadAd is skipped in the same connected case.
     */
    fun refreshHomeAd(canLoadIfEmpty: Boolean) {
        binding.homeAd.removeAllViews()
        if (canLoadIfEmpty) {
            val adUtils = AdUtils.instance
            val homeAd = binding.homeAd
            val connected = StatusDispatcher.getInstance().curVpnState.isConnected
            val showFallback = if (!connected) false else {
                !ConfigManager.instance.shouldShowConnAgent()
            }
            adUtils.showAdSmall(homeAd, showFallback, "AD_HOME", this)
        } else if (binding.homeAd.childCount == 0) {
            if (StatusDispatcher.getInstance().curVpnState.isConnected && !ConfigManager.instance.shouldShowConnAgent()) {
                return
            }
            AdUtils.instance.loadAd("AD_HOME", this, true)
        }
    }

    /**
     * Uses the config's connect modes when that list is non-empty, otherwise ConfigManager's own
     * list. model.portCount picks the entry. Example: with 3 modes and portCount 3, the attempt
     * stops: disconnected UI, uploadStats(null, true), then the failure dialog. A null list does
     * nothing.
     */
    fun tryNextConnectMode(bean: ServersBean) {
        val configBean = ConfigManager.instance.config
        val modes: List<ConfigBean.ConnectModesBean>? =
            if (configBean != null && configBean.getConnectModes() != null && configBean.getConnectModes().size != 0) {
                configBean.getConnectModes()
            } else {
                ConfigManager.instance.connectModes
            }
        if (modes != null) {
            if (model.portCount >= modes.size) {
                showDisconnected()
                model.uploadStats(null, true)
                connectFailedDialog.show()
            } else {
                val connectModesBean = modes[model.portCount]
                if (connectModesBean != null) {
                    // Mode 1 is passed as type 2; every other mode value becomes type 3.
                    val type = if (connectModesBean.mode == 1) 2 else 3
                    // An entry without configs only resets the UI: no stats upload and no dialog.
                    if (connectModesBean.configs == null) {
                        showDisconnected()
                        return
                    }
                    val configs = connectModesBean.configs
                    // The configs list must be an ArrayList at runtime, or this cast throws.
                    model.connectWithPorts(configs as ArrayList<ConfigBean.ConnectModesBean.ConfigsBean>,
                        type,
                        bean)
                }
            }
        }
    }

    /** Connected, the timer counts from the moment the connection was made; otherwise it stands at 00:00. */
    fun showConnectedTime(connected: Boolean) {
        // Chronometer shows elapsedRealtime minus base, so connectedAt must be on the
        // elapsedRealtime clock for the count to be right.
        binding.timer.base = if (connected) StatusDispatcher.getInstance().connectedAt else SystemClock.elapsedRealtime()
        if (connected) binding.timer.start() else binding.timer.stop()
    }

    /**
     * Loads the looping animation at frame 0 without playing it, and moves the knob back to the
     * start of the track.
     */
    fun showDisconnected() {
        binding.mainConnectAnimView.setAnimation("data.json")
        binding.mainConnectAnimView.progress = 0f
        animateSwitch(false)
    }

    fun getModel(): VpnViewModel {
        return model
    }

    /**
     * 播放动画
     * @param isConnect 为 true 时只播放一次, 否则循环播放
     */
    fun playConnectAnim(isConnect: Boolean, fileName: String?) {
        binding.mainConnectAnimView.setAnimation(fileName)
        // Connecting loops the whole animation. Connected plays once and stops at 90% of its
        // length, and each case gets its own knob image.
        if (!isConnect) {
            binding.mainConnectAnimView.setMaxProgress(1f)
            binding.mainConnectAnimView.repeatCount = ValueAnimator.INFINITE
            binding.mainConnectAnim.setImageResource(R.drawable.bg_connect_normal)
        } else {
            binding.mainConnectAnimView.repeatCount = 0
            binding.mainConnectAnimView.setMaxProgress(0.9f)
            binding.mainConnectAnim.setImageResource(R.drawable.bg_connect)
        }
        binding.mainConnectAnimView.playAnimation()
        // The knob moves to the connected end for both connecting and connected.
        animateSwitch(true)
    }

    private fun animateSwitch(isConnected: Boolean) {
        // Must come before applyTo, so the constraint change below animates instead of jumping.
        TransitionManager.beginDelayedTransition(binding.main)

        val switchToId = binding.switchBg.id
        val connectId = binding.mainConnectAnim.id
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.main)
        // Clearing drops the previous START or END anchor. If it stayed, the knob would be held by
        // both sides and centred.
        constraintSet.clear(connectId)
        // Top and bottom keep the knob vertically centred on the track.
        constraintSet.connect(connectId, ConstraintSet.TOP, switchToId, ConstraintSet.TOP)
        constraintSet.connect(connectId, ConstraintSet.BOTTOM, switchToId, ConstraintSet.BOTTOM)
        if (isConnected) {
            binding.mainConnectAnim.setBackgroundResource(R.drawable.bg_switch_select)
            // Each side keeps a 4dp inset from the end of the track.
            constraintSet.connect(connectId, ConstraintSet.END, switchToId, ConstraintSet.END, AppUtils.dpToPx(4, this).toInt())
        } else {
            binding.mainConnectAnim.setBackgroundResource(R.drawable.bg_switch_normal)
            constraintSet.connect(connectId, ConstraintSet.START, switchToId, ConstraintSet.START, AppUtils.dpToPx(4, this).toInt())
        }
        // Clear also removed the size, so the knob is set back to 43dp square.
        constraintSet.constrainWidth(connectId, AppUtils.dpToPx(43, this).toInt())
        constraintSet.constrainHeight(connectId, AppUtils.dpToPx(43, this).toInt())
        constraintSet.applyTo(binding.main)
    }

    companion object {
        /**
         * Mode code 0, named "AUTO" by getModeName. autoConnect also uses it as the starting
         * portCount.
         */
        const val defaultCode = 0
        @JvmStatic
        fun getModeName(activity: MainActivity): String {
            // A null mode maps to "other", as does any code outside 0 to 3.
            val code = activity.model.autoModeLive.value ?: return "other"

            return when (code.toInt()) {
                3 -> "IKEV2"
                0 -> "AUTO"
                2 -> "TCP"
                1 -> "UDP"
                else -> "other"
            }
        }

        @JvmStatic fun getBinding(mainActivity: MainActivity) = mainActivity.binding

        @JvmStatic
        fun fetchIpLocation(activity: MainActivity) {
            // The flag is set before the cache check, so later calls do nothing even if no request
            // was sent.
            if (!activity.ipLookedUp) {
                activity.ipLookedUp = true
                // A request goes out only when no country is cached; MainCountryCallback receives
                // the reply.
                if (DeviceInfo.countryCache == "") {
                    val client = NetworkClient.InstanceHolder.instance
                    client.get(
                        NetWorkUrl.ipLocation
                    )
                    client.enqueue(MainCountryCallback(activity), null)
                }
            }
        }

        @JvmStatic
        fun autoConnect(activity: MainActivity, bean: ServersBean) {
            try {
                // The attempt list is cleared on every call, before the country check.
                activity.model.attemptList.clear()
                // Lowercased, so "CN" matches too. Those users get the notice dialog and no
                // connection is tried.
                val countryCode = DeviceInfo.countryCache.lowercase()
                if (countryCode == "cn") {
                    val notice = ChinaNoticeDialog(activity)
                    notice.show()
                } else {
                    activity.playConnectAnim(false, "data.json")
                    // Wall-clock start of this attempt in milliseconds; connectionList is reset
                    // with it.
                    activity.model.connectStartTime = System.currentTimeMillis()
                    activity.model.connectionList.clear()
                    val selected = activity.model.autoModeLive.value
                    // Auto mode starts the mode chain at index 0. Any other mode connects once
                    // with its own link model, and a null mode or a null link model returns
                    // quietly.
                    if (selected == defaultCode) {
                        activity.model.portCount = defaultCode
                        activity.tryNextConnectMode(bean)
                    } else {
                        val selectedMode = selected?:return
                        val linkModel = VpnListUtils.get().getVpnLinkModel(selectedMode)?:return
                        // Here the selected mode code itself is the type, whereas
                        // tryNextConnectMode passes 2 or 3.
                        activity.model.connectWithPorts(linkModel,selectedMode, bean)
                    }
                }
            } catch (exception: Exception) {
                activity.showDisconnected()
            }
        }

        @JvmStatic
        fun toggleConnection(activity: MainActivity) {
            // Without a current server the only action is a list refresh and a toast, and that
            // only while VpnListUtils reports isPull().
            val server = activity.currentServer
            if (server != null) {
                // A null state does nothing.
                val state = activity.model.vpnStateData.value
                if (state != null) {
                    // Connected asks for confirmation first; connecting toggles at once. A failed
                    // or ended connection posts ServerSelectTask with codes 1 and 0.
                    when (state) {
                        VPN.VPNState.CONNECTED -> activity.disconnectDialog.show()
                        VPN.VPNState.CONNECTING -> activity.model.connectVpn()
                        VPN.VPNState.CONNECT_FAIL -> activity.runOnUiThread(
                            ServerSelectTask(
                                1,
                                server,activity
                            )
                        )

                        // While disconnecting, a tap only shows a toast.
                        VPN.VPNState.DISCONNECTING -> activity.showToast(
                            activity.getString(R.string.disconnect_trip)
                        )

                        VPN.VPNState.NOT_CONNECTED -> activity.runOnUiThread(
                            ServerSelectTask(
                                0,
                                server,activity
                            )
                        )
                    }
                }
            } else if (VpnListUtils.get().isPull()) {
                VpnListUtils.get().getList(activity)
                activity.showToast(activity.getString(R.string.pull))
            }
        }
    }
}
