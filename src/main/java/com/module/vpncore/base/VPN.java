/*
 * Declares the operations an engine offers and the types shared around it: connection states,
 * connection info and two listener interfaces. VpnStatusService creates an engine and calls
 * setStatusService once, then calls setProfiles before each connect.
 */
package com.module.vpncore.base;

import com.module.vpncore.VpnStatusService;

import java.util.List;

import app.sdk.core.model.ConnectConfig;

/**
 * One VPN engine as the core drives it. The status service owns the running instance.
 */
public interface VPN {

    boolean isActive();

    void connect();

    void disconnect();

    void release();

    void setProfiles(List<ConnectConfig> profiles);

    void setStatusService(VpnStatusService statusService);

    /**
     * Callers switch on the ordinal, so the order of the constants is part of the contract.
     */
    enum VPNState {
        /**
         * Ordinals run from 0 for CONNECTED to 4 for NOT_CONNECTED, so inserting a constant shifts
         * every later ordinal that a caller switches on.
         */
        CONNECTED,
        CONNECTING,
        CONNECT_FAIL,
        DISCONNECTING,
        NOT_CONNECTED;

        /**
         * A connection exists or is being made or torn down.
         */
        public boolean isActive() {
            // Of the five states, CONNECT_FAIL and NOT_CONNECTED are the only ones that are not
            // active.
            return this == CONNECTED || this == CONNECTING || this == DISCONNECTING;
        }

        public boolean isConnected() {
            return this == CONNECTED;
        }

        public boolean isDisconnecting() {
            return this == DISCONNECTING;
        }
    }

    /**
     * The server a connection reached.
     */
    class ConnectionInfo {
        public final String host;
        /**
         * Kept as text, exactly as passed to the constructor; nothing here parses or checks it.
         */
        public final String port;

        public ConnectionInfo(String host, String port) {
            this.host = host;
            this.port = port;
        }
    }

    /**
     * Receives the states and byte counts that the status dispatcher hands out.
     */
    interface StatusListener {
        void onStatusChanged(VPNState state, ConnectionInfo info);

        void onByteCountChanged(long bytesIn, long bytesOut, long diffIn, long diffOut);
    }

    /**
     * Receives the life of a VPN manager: onReleased() when the manager is released, onFinish() when the
     * status service it talks to has gone.
     */
    interface ManagerListener {
        void onReleased();

        void onFinish();
    }
}
