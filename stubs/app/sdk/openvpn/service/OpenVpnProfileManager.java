// Stand-in for the OpenVPN engine's profile manager (the real engine needs a device tunnel and native code this host lacks): profiles by UUID, saved to shared preferences.
package app.sdk.openvpn.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.module.openvpn.VpnProfile;
import com.module.openvpn.core.Connection;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpenVpnProfileManager {

    private static final String PREFS = "openvpn_profiles";
    private static OpenVpnProfileManager instance;

    public final Map<String, VpnProfile> profiles = new ConcurrentHashMap<>();

    public static synchronized OpenVpnProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new OpenVpnProfileManager();
        }
        return instance;
    }

    public void saveProfileList(Context context) {
        prefs(context).edit().putStringSet("vpnlist", new HashSet<>(profiles.keySet())).apply();
    }

    /**
     * Saves the name and one line per connection: host, port, udp or tcp, timeout.
     */
    public void saveProfile(Context context, VpnProfile profile) {
        StringBuilder text = new StringBuilder(String.valueOf(profile.mName));
        for (Connection connection : profile.mConnections) {
            text.append('\n').append(connection.mServerName)
                    .append(' ').append(connection.mServerPort)
                    .append(' ').append(connection.mUseUdp ? "udp" : "tcp")
                    .append(' ').append(connection.mConnectTimeout);
        }
        prefs(context).edit().putString(profile.getUUID().toString(), text.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
