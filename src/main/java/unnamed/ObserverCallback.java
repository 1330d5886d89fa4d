/*
 * Observes values for MainActivity; kind picks the reaction and target holds the activity. For
 * kind 0, a true Boolean clears the "Update" preference, stores the current time under
 * "lastUpdate" and opens the upgrade screen, while false does nothing. Kind 1 passes its Boolean
 * to refreshHomeAd only while homeAd has no children. Any other kind throws.
 */
package unnamed;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import app.core.SharedPrefs;

import com.peltebex.proxy.ui.MainActivity;
import com.peltebex.proxy.ui.UpgradeActivity;

public final class ObserverCallback implements Observer<Object> {
    public final int kind;
    public final Object target;

    public ObserverCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                LinearLayout linearLayout = MainActivity.getBinding((MainActivity) this.target).homeAd;
                // A homeAd container that already has a child is left as it is, so repeated values
                // do not reload the ad.
                if (linearLayout.getChildCount() == 0) {
                    ((MainActivity) this.target).refreshHomeAd((Boolean) value);
                    return;
                }
                return;
            }
            throw null;
        } else if (((Boolean) value).booleanValue()) {
            SharedPrefs prefs = SharedPrefs.Instances.getInstance();
            prefs.putBoolean("Update", false);
            prefs.putLong("lastUpdate", System.currentTimeMillis());
            Intent intent = new Intent((MainActivity) this.target, UpgradeActivity.class);
            ((MainActivity) this.target).startActivity(intent);
        }
    }
}
