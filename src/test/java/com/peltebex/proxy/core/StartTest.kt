/*
 * Walks the first run through real activities. The splash sends a first-time user to the agreement
 * screen, agreeing clears isFirstRun and starts the splash again, and the splash then goes on to
 * the main screen with its home ad. started builds whichever activity was started last, so each
 * screen can be driven and then destroyed.
 */
package com.peltebex.proxy.core

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import app.core.SharedPrefs
import com.peltebex.proxy.AppTest
import com.peltebex.proxy.R
import com.peltebex.proxy.ui.AgreeActivity
import com.peltebex.proxy.ui.LaunchActivity
import com.peltebex.proxy.ui.MainActivity
import com.tortarex.AdUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Jobs 1 and 2: the splash, the agreement on first run, then the main screen. */
class StartTest : AppTest() {
    /** The activity started last, as a controller (so a finished screen can be destroyed). */
    private fun started(): ActivityController<out Activity> {
        val intent = shadowOf(app).nextStartedActivity ?: error("no activity started")
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup creates, starts and resumes the activity with its starting intent.
        return Robolectric.buildActivity(cls, intent).setup()
    }

    @Test
    fun firstRunAgreesThenSplashReachesMain() {
        SharedPrefs.instance.putBoolean("isFirstRun", true)
        val splash = launch(LaunchActivity::class.java)
        val agree = started()
        assertTrue(agree.get() is AgreeActivity)
        // Each screen that has handed over is destroyed, so only the current one stays alive.
        splash.pause().stop().destroy()
        agree.get().findViewById<TextView>(R.id.agree).performClick()
        agree.pause().stop().destroy()
        val splash2 = started()
        assertTrue(splash2.get() is LaunchActivity)
        // Each round moves the clock on 500 ms, for up to 30 seconds of real time, until the
        // splash starts another screen; peek leaves that intent for started().
        waitUntil(30) { idle(500); shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(app).peekNextStartedActivity().component!!.className)
        // The main screen shows the home ad, and again when it comes back from another screen.
        val main = started()
        val homeAd = (main.get() as MainActivity).binding.homeAd
        assertTrue(homeAd.childCount > 0)
        main.pause().stop()
        // Waits, with the clock moving on, until AdUtils has a home ad it can show, so the restart
        // below can show it.
        waitUntil { idle(500); AdUtils.instance.canShowSmallAd("AD_HOME") }
        main.restart().start().resume()
        assertTrue(homeAd.childCount > 0)
        main.pause().stop().destroy()
    }

    @Test
    fun agreeClearsFirstRunAndCloseKeepsIt() {
        SharedPrefs.instance.putBoolean("isFirstRun", true)
        val closed = launch(AgreeActivity::class.java).get()
        // The close button leaves isFirstRun set, so the agreement screen comes first again on the
        // next run.
        closed.findViewById<ImageView>(R.id.close).performClick()
        assertTrue(closed.isFinishing)
        assertTrue(SharedPrefs.instance.getBoolean("isFirstRun", false))
        assertNull(shadowOf(app).nextStartedActivity)

        val agreed = launch(AgreeActivity::class.java).get()
        agreed.findViewById<TextView>(R.id.agree).performClick()
        assertTrue(agreed.isFinishing)
        assertFalse(SharedPrefs.instance.getBoolean("isFirstRun", true))
        assertEquals(LaunchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
