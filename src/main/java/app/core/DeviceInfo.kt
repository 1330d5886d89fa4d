/*
 * Singleton that collects device, app, network and locale facts into a parameter map. It keeps
 * caches and an advertising id that other code must set before getDeviceParams reads them. Most
 * probes catch their own failures and return a fallback: "-1" for the Android ID, empty strings
 * for carrier data, false for VPN and 1 for the version code. Country comes from countryCache and
 * falls back to the system locale only when the cache is empty.
 */
package app.core

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.content.pm.PackageManager
import java.net.NetworkInterface
import java.util.HashMap
import java.util.Locale

object DeviceInfo {
    var debugFlag = false
    var advertisingId: String = ""
    /**
     * Read from the system resources, so it follows the device locale rather than any locale the
     * app overrides; it is empty when the locale has no country.
     */
    val countryCode: String get() = Resources.getSystem().configuration.locale.country
    var countryNameCache: String = ""
    var countryCache: String = ""
    var ipCache: String = ""

    fun getPackageName(context: Context): String = context.packageName

    fun getAppVersionCode(context: Context): Int {
        val pm = context.packageManager
        return try {
            val info = pm.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // toInt keeps only the low 32 bits, dropping any major version held in the upper
                // half of longVersionCode.
                info.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                info.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            1
        }
    }

    fun getDeviceParams(context: Context): HashMap<String, Any> {
        // Values are computed anew on each call, and currentTime is the moment the map is built.
        return hashMapOf(
            "aid" to getSafeAndroidId(context),
            "pkg" to getPackageName(context),
            "ver" to getAppVersionCode(context),
            "sdk" to Build.VERSION.SDK_INT,
            "lang" to Locale.getDefault().language,
            "bvpn" to isVpnNetwork(),
            "country" to countryCache.ifEmpty { countryCode },
            "plmn" to getSafePlmn(context),
            "adid" to advertisingId,
            "currentTime" to System.currentTimeMillis(),
            "simCountryIos" to getSimIso(context)
        )
    }

    private fun getSafeAndroidId(context: Context): String {
        val id = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Throwable) {
            null
        }
        return when {
            // Both a thrown exception (null) and an empty ID become "-1".
            id.isNullOrEmpty() -> "-1"
            else -> id
        }
    }

    private fun isVpnNetwork(): Boolean {
        return try {
            val nets = NetworkInterface.getNetworkInterfaces()
            // Counts as a VPN when any interface that is up and has at least one address is named
            // like tun0 or ppp0.
            nets.toList().any { ni ->
                ni.isUp && ni.interfaceAddresses.size != 0 &&
                        (ni.name.startsWith("tun") || ni.name.startsWith("ppp"))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    private fun getSafePlmn(context: Context): String {
        val network = try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var operator = tm.networkOperator
            // Fall back to the SIM operator when no network operator is reported
            if (TextUtils.isEmpty(operator)) {
                // The SIM operator is tried when the network operator is empty.
                operator = tm.simOperator
            }
            operator
        } catch (e: Throwable) {
            null
        }
        // A null from the catch or an empty operator both become an empty string.
        return if (network.isNullOrEmpty()) {
            ""
        } else {
            network
        }
    }

    private fun getSimIso(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return try {
            tm.simCountryIso
        } catch (e: Exception) {
            ""
        }
    }
}
