// Stand-in for the strongSwan IKEv2 engine's VpnStateService (the real engine needs a device tunnel and native code this host lacks): holds the connection state and error, tells its listeners of each change, and starts CharonVpnService to connect.
package com.module.ikev2.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.module.ikev2.data.VpnProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStateService extends Service {

    /** Callers map the ordinals: disabled, connecting, connected, disconnecting. */
    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR,
        GENERIC_ERROR
    }

    public interface VpnStateListener {
        void notifyStateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    public final List<VpnStateListener> listeners = new CopyOnWriteArrayList<>();
    public State state = State.DISABLED;
    public ErrorState error = ErrorState.NO_ERROR;
    public VpnProfile profile;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Starts the engine with the given credentials; it takes its profiles from ConnectionsHub.
     */
    public void connect(Bundle profileInfo, boolean fromScratch) {
        profile = null;
        error = ErrorState.NO_ERROR;
        setState(State.CONNECTING);
        Intent intent = new Intent(this, CharonVpnService.class);
        if (profileInfo != null) {
            intent.putExtras(profileInfo);
        }
        startService(intent);
    }

    public void setError(ErrorState error) {
        if (this.error != error) {
            this.error = error;
            notifyListeners();
        }
    }

    /** CharonVpnService reports the profile it is bringing up. */
    public void startConnection(VpnProfile profile) {
        this.profile = profile;
        this.error = ErrorState.NO_ERROR;
        setState(State.CONNECTING);
    }

    public void setState(State state) {
        if (this.state != state) {
            this.state = state;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        handler.post(() -> {
            for (VpnStateListener listener : listeners) {
                listener.notifyStateChanged();
            }
        });
    }
}
