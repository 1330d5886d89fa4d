/*
 * Runnable that calls MainActivity.autoConnect with the stored server. Kinds 0 and 1 do the same
 * thing, and any other kind throws a NullPointerException when run.
 */
package unnamed;

import com.peltebex.proxy.model.VPNBean;
import com.peltebex.proxy.ui.MainActivity;

public final class ServerSelectTask implements Runnable {
    public final int kind;
    public final Object server;
    public final Object activity;

    public ServerSelectTask(int kind, Object server, Object activity) {
        this.kind = kind;
        this.server = server;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                // Both casts happen at run time, so wrong argument types fail only when the task
                // executes.
                MainActivity.autoConnect((MainActivity) this.activity, (VPNBean.ServersBean) this.server);
                return;
            }
            throw null;
        }
        MainActivity.autoConnect((MainActivity) this.activity, (VPNBean.ServersBean) this.server);
    }
}
