// Stand-in for the OpenVPN engine's VpnStatus (the real engine needs a device tunnel and native code this host lacks): process-wide state and byte counts, handed to listeners.
package com.module.openvpn.core;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();

    private static long lastIn;
    private static long lastOut;

    public interface StateListener {
        void onLogLine(String line);

        void onStateUpdate(String state, String logMessage, int localizedResId, ConnectionStatus level, Intent intent);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    /**
     * A newly added listener hears nothing until the next update here, while the engine at once
     * replays its last state to it.
     */
    public static void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * A newly added listener gets no counts until the next update here, while the engine at once
     * hands it the last totals.
     */
    public static void addByteCountListener(ByteCountListener listener) {
        if (!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener);
        }
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static void logInfo(String line) {
        for (StateListener listener : stateListeners) {
            listener.onLogLine(line);
        }
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        for (StateListener listener : stateListeners) {
            listener.onStateUpdate(state, message, resId, level, null);
        }
    }

    /**
     * A new tunnel counts from zero.
     */
    public static synchronized void resetByteCount() {
        lastIn = 0;
        lastOut = 0;
    }

    /**
     * Totals since the tunnel came up; the listeners also get the change since the last call.
     */
    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = in - lastIn;
        long diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }
}
