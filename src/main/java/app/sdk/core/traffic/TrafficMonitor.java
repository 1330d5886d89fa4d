/*
 * Polls the device's byte totals on the main thread. Each run of updateTask turns a reading into
 * totals since startRx/startTx and deltas since the previous reading. It then reposts itself every
 * INTERVAL_MS until running is false or stopped is true.
 */
package app.sdk.core.traffic;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * While running, reads the device's byte totals from TrafficStats once a second and hands the
 * counts since the start, and since the last reading, to its listeners.
 */
public class TrafficMonitor {

    public static final long INTERVAL_MS = 1000;

    public final List<TrafficListener> listeners = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean running;
    public boolean stopped;
    public long startRx;
    public long startTx;
    public long lastRx;
    public long lastTx;

    public final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (!running || stopped) {
                return;
            }
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();
            // This is the delta since the last tick: lastRx 5000 and rx 7000 give diffIn 2000.
            long diffIn = rx - lastRx;
            long diffOut = tx - lastTx;
            lastRx = rx;
            lastTx = tx;
            // Loops over a copy, so a listener may unregister itself inside the callback without
            // breaking the loop.
            for (TrafficListener listener : new ArrayList<>(listeners)) {
                listener.updateByteCount(rx - startRx, tx - startTx, diffIn, diffOut);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public interface TrafficListener {
        void updateByteCount(long inBytes, long outBytes, long diffIn, long diffOut);
    }
}
