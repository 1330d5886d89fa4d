// Stand-in for the strongSwan IKEv2 engine's profile list (the real engine needs a device tunnel and native code this host lacks): the profiles to try, in order.
package app.sdk.ikev2.profiles;

import com.module.ikev2.data.VpnProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConnectionsHub {

    public static final ConnectionsHub instance = new ConnectionsHub();

    public final List<VpnProfile> profiles = new ArrayList<>();
    public Iterator<VpnProfile> profileIterator;
}
