/*
 * A process-wide singleton that records the VPN state and byte counts on the calling thread. It
 * replays each change to its listeners on the main thread, inline when already there and posted
 * otherwise.
 */
package app.vpn.status

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.module.vpncore.base.VPN
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds the current VPN state, the server it reached and the byte counters, and hands every
 * change to its listeners on the main thread.
 */
class StatusDispatcher private constructor() {
    @JvmField
    @Volatile
    var state: VPN.VPNState = VPN.VPNState.NOT_CONNECTED

    @JvmField
    @Volatile
    var vpnInfo: VPN.ConnectionInfo? = null

    /** When the current connection was made, on the SystemClock.elapsedRealtime() clock. */
    @Volatile
    var connectedAt = 0L

    val curVpnState: VPN.VPNState
        get() = state

    /**
     * A copy-on-write set: duplicates are ignored, and listeners may be added or removed during a
     * delivery.
     */
    @JvmField
    val listeners: MutableSet<VPN.StatusListener> = CopyOnWriteArraySet()

    @JvmField
    var bytesIn = 0L

    @JvmField
    var bytesOut = 0L

    @JvmField
    var diffIn = 0L

    @JvmField
    var diffOut = 0L

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The state is taken at once; listeners hear of it on the main thread.
     */
    fun dispatch(state: VPN.VPNState, info: VPN.ConnectionInfo?) {
        // Only a transition into CONNECTED restarts the clock; a repeated CONNECTED keeps the
        // first time.
        if (state == VPN.VPNState.CONNECTED && this.state != state) connectedAt = SystemClock.elapsedRealtime()
        this.state = state
        this.vpnInfo = info
        // The task captures this call's state and info, so a posted delivery reports them even if
        // a later dispatch has replaced the fields.
        onMain {
            for (listener in listeners) {
                listener.onStatusChanged(state, info)
            }
        }
    }

    fun dispatchByteCount(bytesIn: Long, bytesOut: Long, diffIn: Long, diffOut: Long) {
        this.bytesIn = bytesIn
        this.bytesOut = bytesOut
        this.diffIn = diffIn
        this.diffOut = diffOut
        onMain {
            for (listener in listeners) {
                listener.onByteCountChanged(bytesIn, bytesOut, diffIn, diffOut)
            }
        }
    }

    private fun onMain(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task()
        } else {
            mainHandler.post(task)
        }
    }

    /**
     * Holder's instance is created on first access, so getInstance always returns the one shared
     * dispatcher.
     */
    object Holder {
        @JvmField
        val instance = StatusDispatcher()
    }

    companion object {
        @JvmStatic
        fun getInstance(): StatusDispatcher = Holder.instance
    }
}
