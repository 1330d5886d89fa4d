/*
 * Two process-wide settings, both null until the app assigns them.
 */
package app.vpn.core

/**
 * Set by the app at core init: the screen the notification opens and the default engine type.
 */
object VpnSettings {
    @JvmField
    var launchActivity: Class<*>? = null

    @JvmField
    var vpnType: String? = null
}
