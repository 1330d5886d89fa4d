/*
 * One process-wide flag that reads true until a loaded config sets it.
 */
package app.ads

/**
 * Holds the config's ad-loading switch (ConfigBean's vgfLoadAd), set whenever a config is loaded.
 */
object AdLoader {
    @JvmStatic
    var loadAdEnabled: Boolean = true
}
