/*
 * Handles clicks on the main screen. One listener class serves many views: menuId picks the
 * action, and host holds the MainActivity that every case casts it to. Most cases log an analytics
 * event and open another screen, while the others toggle the VPN connection, open the side drawer
 * or launch a text share. Changing servers or opening settings is refused with a toast while the
 * shared StatusDispatcher reports CONNECTING. A menuId outside 0 to 12 throws.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.GravityCompat;

import app.core.AnalyticsTracker;
import app.vpn.status.StatusDispatcher;

import com.fenrizo.billing.BillingActivity;
import com.module.vpncore.base.VPN;
import com.peltebex.proxy.R;
import com.peltebex.proxy.ui.AboutActivity;
import com.peltebex.proxy.ui.AccountActivity;
import com.peltebex.proxy.ui.FQAActivity;
import com.peltebex.proxy.ui.FeedbackActivity;
import com.peltebex.proxy.ui.LocationActivity;
import com.peltebex.proxy.ui.MainActivity;
import com.peltebex.proxy.ui.ProxyActivity;
import com.peltebex.proxy.ui.SettingsActivity;
import com.peltebex.proxy.ui.vps.VPNListActivity;

import kotlin.text.StringsKt;

public final class MenuClickListener implements View.OnClickListener {
    /**
     * Selects the switch case in onClick; it is fixed at construction.
     */
    public final int menuId;
    /**
     * Typed as Object but cast to MainActivity in every case, so any other object fails with
     * ClassCastException on click.
     */
    public final Object host;

    public MenuClickListener(int menuId, Object host) {
        this.menuId = menuId;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.menuId) {
            case 0:
                AnalyticsTracker.Instances.getAnalyticsInstance().logEventWithParam("Homepage_Click_Menu", "menu", "FQA");
                ((MainActivity) this.host).startActivity(new Intent((MainActivity) this.host, FQAActivity.class));
                return;
            case 1:
                AnalyticsTracker.Instances.getAnalyticsInstance().logEventWithParam("Homepage_Click_Menu", "menu", "Location");
                ((MainActivity) this.host).startActivity(new Intent((MainActivity) this.host, LocationActivity.class));
                return;
            case 2:
                AnalyticsTracker analytics = AnalyticsTracker.Instances.getAnalyticsInstance();
                StatusDispatcher instance = StatusDispatcher.Holder.instance;
                // The status parameter is the string "true" or "false". It is read before
                // toggleConnection runs, so it records the state before the click.
                analytics.logEventWithParam("Connect_click", "status", String.valueOf(instance.state == VPN.VPNState.CONNECTED));
                MainActivity.toggleConnection((MainActivity) this.host);
                return;
            case 3:
                // Case 3 performs the same toggle as case 2 but logs nothing.
                MainActivity.toggleConnection((MainActivity) this.host);
                return;
            case 4:
                StatusDispatcher instance2 = StatusDispatcher.Holder.instance;
                // While a connection attempt is in progress, the server list is not opened; the
                // user sees the R.string.trip toast instead.
                if (instance2.state == VPN.VPNState.CONNECTING) {
                    MainActivity mainActivity = (MainActivity) this.host;
                    String string = mainActivity.getString(R.string.trip);
                    mainActivity.showToast(string);
                    return;
                }
                LinearLayout linearLayout = MainActivity.getBinding((MainActivity) this.host).mainChange;
                // The mainChange view is disabled before the server list is launched, so it stops
                // responding to taps once the list is started.
                linearLayout.setEnabled(false);
                ((MainActivity) this.host).startActivityForResult(new Intent((MainActivity) this.host, VPNListActivity.class), 0);
                return;
            case 5:
                // GravityCompat.START opens the drawer from the layout's start edge, which is left
                // in left-to-right layouts and right in right-to-left layouts.
                MainActivity.getBinding((MainActivity) this.host).drawer.openDrawer(GravityCompat.START);
                return;
            case 6:
                AnalyticsTracker.Instances.getAnalyticsInstance().logEventWithParam("Homepage_Click_Menu", "menu", "about us");
                ((MainActivity) this.host).startActivity(new Intent((MainActivity) this.host, AboutActivity.class));
                return;
            case 7:
                AnalyticsTracker.Instances.getAnalyticsInstance().logEventWithParam("Homepage_Click_Menu", "menu", "Selectapps");
                ((MainActivity) this.host).startActivity(new Intent((MainActivity) this.host, ProxyActivity.class));
                return;
            case 8:
                AnalyticsTracker.Instances.getAnalyticsInstance().logEventWithParam("Homepage_Click_Menu", "menu", "MyAccount");
                ((MainActivity) this.host).startActivity(new Intent((MainActivity) this.host, AccountActivity.class));
                return;
            case 9:
                AnalyticsTracker.Instances.getAnalyticsInstance().logEventWithParam("Homepage_Click_Menu", "menu", "Premium");
                MainActivity mainActivity2 = (MainActivity) this.host;
                mainActivity2.startActivity(new Intent(mainActivity2, BillingActivity.class));
                return;
            case 10:
                // The settings event is logged even when the CONNECTING check below refuses to
                // open the screen.
                AnalyticsTracker.Instances.getAnalyticsInstance().logEventWithParam("Homepage_Click_Menu", "menu", "setting");
                StatusDispatcher instance3 = StatusDispatcher.Holder.instance;
                if (instance3.state == VPN.VPNState.CONNECTING) {
                    MainActivity mainActivity3 = (MainActivity) this.host;
                    String string2 = mainActivity3.getString(R.string.trip);
                    mainActivity3.showToast(string2);
                    return;
                }
                ((MainActivity) this.host).startActivity(new Intent((MainActivity) this.host, SettingsActivity.class));
                return;
            case 11:
                AnalyticsTracker.Instances.getAnalyticsInstance().logEventWithParam("Homepage_Click_Menu", "menu", "feedback");
                ((MainActivity) this.host).startActivity(new Intent((MainActivity) this.host, FeedbackActivity.class));
                return;
            case 12:
                AnalyticsTracker.Instances.getAnalyticsInstance().logEventWithParam("Homepage_Click_Navigator", "navigator", "share");
                MainActivity mainActivity4 = (MainActivity) this.host;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // FLAG_ACTIVITY_NEW_TASK lets the chosen share target start in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                String packageName = mainActivity4.getPackageName();
                // trimIndent removes the leading and trailing blank lines and the shared
                // indentation, leaving two lines of text: the message, then a store link that ends
                // with this app's package name.
                intent.putExtra(Intent.EXTRA_TEXT, StringsKt.trimIndent("\n                Best Free Vpn app download now.\n                https://play.google.com/store/apps/details?id=" + packageName + "\n                "));
                // The share intent is started through a chooser titled "Share".
                mainActivity4.startActivity(Intent.createChooser(intent, "Share"));
                return;
            default:
                // Throwing null raises a NullPointerException for any menuId that has no case.
                throw null;
        }
    }
}
