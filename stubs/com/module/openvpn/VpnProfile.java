// Stand-in for the OpenVPN engine's profile (the real engine needs a device tunnel and native code this host lacks): name, connections, UUID, start intent.
package com.module.openvpn;

import android.content.Context;
import android.content.Intent;

import com.module.openvpn.core.Connection;
import com.module.openvpn.core.OpenVPNService;

import java.util.UUID;

public class VpnProfile {

    public static final String EXTRA_PROFILE_UUID = "com.module.openvpn.profileUUID";

    public String mName;
    public Connection[] mConnections = new Connection[0];

    private final UUID mUuid = UUID.randomUUID();

    public VpnProfile(String name) {
        mName = name;
    }

    public UUID getUUID() {
        return mUuid;
    }

    /**
     * The intent that starts this profile in OpenVPNService.
     */
    public Intent prepareStartService(Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(EXTRA_PROFILE_UUID, mUuid.toString());
        return intent;
    }
}
