/*
 * Tests the report screen after a connection and the boost screen that leads back to it. `rate`
 * shows the rating card by setting the Evaluate preference, taps a star, and checks that the card
 * closes and the flag is cleared. The report test then checks where a high and a low rating send
 * the user, and the route from report to home to boost. The boost test installs packages with
 * distinct icons, then checks the icon shown and the report intent the boost screen starts.
 */
package com.peltebex.proxy.screens

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.SharedPrefs
import app.vpn.status.StatusDispatcher
import com.module.vpncore.base.VPN
import com.peltebex.proxy.AppTest
import com.peltebex.proxy.R
import com.peltebex.proxy.tools.VpnListUtils
import com.peltebex.proxy.ui.BoostActivity
import com.peltebex.proxy.ui.MainActivity
import com.peltebex.proxy.ui.VpnReportActivity
import com.tortarex.AdUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 8 and 9: the report screen and the boost screen that leads back to it. */
class ReportTest : AppTest() {
    /** Opens a report with its rating card and touches the star at [x]; returns the screen. */
    private fun rate(x: Float): VpnReportActivity {
        // With Evaluate true the rating card is shown; rating sets it to false, so the card
        // appears once.
        SharedPrefs.instance.putBoolean("Evaluate", true)
        val report = launch(VpnReportActivity::class.java).get()
        val star = report.findViewById<View>(R.id.evaluate_star)
        // A down and an up at the same x make one tap; x = 10000 lands past the last star (five
        // stars), and x = 1 lands at the left edge (one star).
        star.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
        star.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1f, 0))
        assertEquals(View.GONE, report.findViewById<View>(R.id.evaluate).visibility)
        // The default passed is true, so reading false proves the preference was written.
        assertEquals(false, SharedPrefs.instance.getBoolean("Evaluate", true))
        return report
    }

    @Test
    fun report() {
        // The report is tested from a not-connected state.
        StatusDispatcher.getInstance().state = VPN.VPNState.NOT_CONNECTED
        VpnListUtils.get().getList(app)
        // The server list loads asynchronously; the link is what gives the report its group name.
        waitUntil(30) { VpnListUtils.get().getLink() != null }
        // A store app is installed to take the listing.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}")).setPackage("com.android.vending"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" } })
        // The resolve info above registers a store activity for the market intent, so the
        // five-star path has somewhere to go.
        val high = rate(10_000f)
        val link = VpnListUtils.get().getLink()!!
        assertEquals(link.group_name, high.findViewById<TextView>(R.id.group_name).text.toString())
        assertEquals(high.getString(R.string.report_dis), high.findViewById<TextView>(R.id.report_context).text.toString())
        // Five stars: the store listing of this app.
        val store = started().single()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.peltebex.proxy", store.dataString)
        // One star: a mail chooser for feedback.
        val low = rate(1f)
        val chooser = started().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the mail intent in EXTRA_INTENT.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(low.getString(R.string.Email), mail.dataString)
        // Back to home, and the clean entry, shown with no ad in its place, opens the boost screen.
        low.findViewById<View>(R.id.report_home).performClick()
        // Emptying the ad container and idling lets the layout give the clean entry room; a
        // positive height shows it is visible.
        low.findViewById<ViewGroup>(R.id.report_ad).removeAllViews()
        idle()
        assertTrue(low.findViewById<View>(R.id.clean).height > 0)
        low.findViewById<View>(R.id.clean).performClick()
        // `started()` returns activities oldest first: home, then boost.
        assertEquals(listOf(MainActivity::class.java.name, BoostActivity::class.java.name), started().classes())
    }

    @Test
    fun boost() {
        AdUtils.instance.destroy()
        val pm = shadowOf(app.packageManager)
        val icons = ArrayList<Drawable>()
        // Two packages are installed and the app's own is reused; each gets ColorDrawable(i + 1)
        // (colors 1, 2 and 3), so the shown icon can be matched by identity.
        for ((i, name) in listOf("com.example.mail", "com.example.maps", app.packageName).withIndex()) {
            if (name != app.packageName) pm.installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name }
            })
            icons.add(ColorDrawable(i + 1).also { pm.setUnbadgedApplicationIcon(name, it) })
        }
        val boost = launch(BoostActivity::class.java).get()
        // The boost screen starts the report by itself; the wait ends once something has been
        // started.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(boost.iconView.drawable in icons)
        val report = started().single()
        assertEquals(VpnReportActivity::class.java.name, report.component!!.className)
        assertTrue(report.getBooleanExtra("isBoost", false))
        // Having started the report, the boost screen finishes itself.
        assertTrue(boost.isFinishing)
    }
}
