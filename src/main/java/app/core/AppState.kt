/*
 * Exposes premium status as a live read of DeviceInfo.debugFlag, never cached here.
 */
package app.core

/**
 * App-wide state: whether the user holds a premium purchase, kept as DeviceInfo.debugFlag, which the
 * server list and the ads read. Only a purchase that the store reports sets it.
 */
object AppState {
    @JvmStatic
    val isPremium: Boolean
        get() = DeviceInfo.debugFlag
}
