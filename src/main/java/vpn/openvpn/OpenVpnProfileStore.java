/*
 * Holds the single shared OpenVPN profile. loadConfig parses config text into
 * Holder.instance.profile, which OpenVpnController.setProfiles edits and connect saves and starts.
 */
package vpn.openvpn;

import com.module.openvpn.VpnProfile;
import com.module.openvpn.core.ConfigParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenVpnProfileStore {

    public VpnProfile profile;

    public static void loadConfig(String config) {
        OpenVpnProfileStore profileStore = Holder.instance;
        // The text is encoded and then decoded with the same platform default charset.
        InputStream in = new ByteArrayInputStream(config.getBytes());
        InputStreamReader is = new InputStreamReader(in);

        ConfigParser configParser = new ConfigParser();

        try {
            configParser.parseConfig(is);
            is.close();
            // convertProfile runs only after a complete parse, so a failed parse never stores a
            // partly built profile.
            profileStore.profile = configParser.convertProfile();
        } catch (IOException | ConfigParser.ConfigParseError e) {
            // A parse failure keeps the profile loaded before, if any; with none, connect reports
            // the failure.
            e.printStackTrace();
        }
    }

    public static class Holder {
        /**
         * Created when Holder is first used, giving one store for the process.
         */
        public static final OpenVpnProfileStore instance = new OpenVpnProfileStore();
    }
}
