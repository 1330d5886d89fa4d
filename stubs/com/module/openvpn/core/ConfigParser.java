// Stand-in for the OpenVPN engine's ConfigParser (the real engine needs a device tunnel and native code this host lacks): reads remote and proto of an ovpn text, skipping its inline blocks.
package com.module.openvpn.core;

import com.module.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {

    private final List<String[]> remotes = new ArrayList<>();
    private String proto;

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    /**
     * Reads one option per line; '#' and ';' start comments; {@code <tag>...</tag>} blocks (ca,
     * cert, key ...) are skipped, as the tunnel stand-in uses none of them.
     */
    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String line;
        while ((line = in.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith(";")) {
                continue;
            }
            if (trimmed.startsWith("<") && trimmed.endsWith(">") && !trimmed.startsWith("</")) {
                String tag = trimmed.substring(1, trimmed.length() - 1);
                String inner;
                boolean closed = false;
                while ((inner = in.readLine()) != null) {
                    if (inner.trim().equals("</" + tag + ">")) {
                        closed = true;
                        break;
                    }
                }
                if (!closed) {
                    throw new ConfigParseError("No closing tag found for <" + tag + ">");
                }
                continue;
            }
            String[] args = trimmed.split("\\s+");
            // Every option other than remote and proto is dropped here, unlike the engine's
            // parser, which reads the full option set and keeps inline ca, cert and key blocks.
            switch (args[0]) {
                case "remote":
                    if (args.length < 2) {
                        throw new ConfigParseError("remote needs a host");
                    }
                    remotes.add(args);
                    break;
                case "proto":
                    if (args.length < 2) {
                        throw new ConfigParseError("proto needs a protocol");
                    }
                    proto = args[1];
                    break;
                default:
                    break;
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        VpnProfile profile = new VpnProfile("converted Profile");
        boolean udp = proto == null || isUdp(proto);
        List<Connection> connections = new ArrayList<>();
        for (String[] remote : remotes) {
            Connection connection = new Connection();
            connection.mServerName = remote[1];
            // A remote without a port leaves mServerPort null in this stub, so OpenVPNService logs
            // the port as "null".
            if (remote.length > 2) {
                connection.mServerPort = remote[2];
            }
            connection.mUseUdp = remote.length > 3 ? isUdp(remote[3]) : udp;
            connections.add(connection);
        }
        profile.mConnections = connections.toArray(new Connection[0]);
        return profile;
    }

    private static boolean isUdp(String proto) throws ConfigParseError {
        if (proto.startsWith("udp")) {
            return true;
        }
        if (proto.startsWith("tcp")) {
            return false;
        }
        throw new ConfigParseError("Unsupported protocol " + proto);
    }
}
