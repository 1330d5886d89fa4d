/*
 * Loads the engine factories once per process under a lock, with a one-shot listener list before
 * the loading and another after it. createVpn then builds controllers from the factory stored
 * under an engine name.
 */
package app.vpn.core

import android.content.Context
import app.sdk.core.factory.spi.VpnFactory
import com.module.vpncore.base.VPN
import java.util.ServiceLoader
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts the VPN core once: the init listeners run, then each engine factory found through
 * VpnFactory's service registration initialises, then the post-init listeners run. Both lists
 * are dropped afterwards.
 */
object VpnCore {
    @JvmStatic
    @Volatile
    var initialized = false

    @JvmField
    var initListeners: MutableList<InitListener>? = CopyOnWriteArrayList()

    @JvmField
    var postInitListeners: MutableList<InitListener>? = CopyOnWriteArrayList()

    private val factories = HashMap<String, VpnFactory>()

    interface InitListener {
        fun onInit(context: Context)
    }

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        if (initialized) {
            return
        }
        val appContext = context.applicationContext
        val listeners = initListeners
        // The list is cleared before any listener runs, so a listener that throws is not run again
        // on a retry. Anyone adding to the list later finds it gone.
        initListeners = null
        listeners?.forEach { it.onInit(appContext) }
        for (factory in ServiceLoader.load(VpnFactory::class.java, VpnFactory::class.java.classLoader)) {
            factory.init(appContext)
            // A second factory with the same type replaces the first.
            factories[factory.vpnType] = factory
        }
        // Set before the post-init listeners run, so those listeners can already call createVpn.
        initialized = true
        val postListeners = postInitListeners
        postInitListeners = null
        postListeners?.forEach { it.onInit(appContext) }
    }

    /**
     * A new controller of the named engine, or null when no factory answers for it.
     */
    @JvmStatic
    @Synchronized
    fun createVpn(type: String): VPN? = factories[type]?.createVpn()
}
