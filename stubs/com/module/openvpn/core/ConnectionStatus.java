// Stand-in for the OpenVPN engine's ConnectionStatus (the real engine needs a device tunnel and native code this host lacks); callers map the levels.
package com.module.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_VPNPAUSED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NONETWORK,
    LEVEL_NOTCONNECTED,
    LEVEL_START,
    LEVEL_AUTH_FAILED,
    LEVEL_WAITING_FOR_USER_INPUT,
    UNKNOWN_LEVEL
}
