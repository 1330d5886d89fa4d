/*
 * Drives the app from LaunchActivity to MainActivity as a user would, printing each screen it
 * reaches. Each pass taps agree on the agree screen, waits until Robolectric has a started
 * activity, builds that activity from its intent, and destroys the screen it leaves if that screen
 * finished. Once the main screen is up, it waits for a current server, then prints any screen the
 * main screen started and the server's group.
 */
package start

import android.app.Activity
import android.widget.TextView
import com.peltebex.proxy.AppTest
import com.peltebex.proxy.R
import com.peltebex.proxy.ui.AgreeActivity
import com.peltebex.proxy.ui.LaunchActivity
import com.peltebex.proxy.ui.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The README's start: the app from LaunchActivity to the main screen, printing each screen it reaches. */
class StartApp : AppTest() {
    @Test
    fun start() {
        var screen: ActivityController<out Activity> = launch(LaunchActivity::class.java)
        println("screen: LaunchActivity")
        while (screen.get() !is MainActivity) {
            (screen.get() as? AgreeActivity)?.findViewById<TextView>(R.id.agree)?.performClick()
            // The splash ends after its animation, once config, servers and the start ad are in.
            waitUntil(30) { idle(100); shadowOf(app).peekNextStartedActivity() != null }
            val intent = shadowOf(app).nextStartedActivity
            val next = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            // A finished screen is destroyed as Android does: at once, but only after the main
            // screen is up, so that the main screen does not take the app for one coming back.
            val finished = screen
            // Before any screen other than the main one, the finished screen is closed at once.
            // The close after setup then finds it destroyed and does nothing, because close()
            // checks isDestroyed.
            if (next != MainActivity::class.java) close(finished)
            screen = Robolectric.buildActivity(next, intent).setup()
            close(finished)
            println("screen: ${next.simpleName}")
        }
        // The loop ends as soon as MainActivity is built, but its server may still be loading, so
        // the test polls for currentServer.
        waitUntil { (screen.get() as MainActivity).currentServer != null }
        // The main screen opens the premium guide on its first showing.
        shadowOf(app).nextStartedActivity?.let { println("screen: ${it.component!!.className.substringAfterLast('.')}") }
        println("server: ${(screen.get() as MainActivity).currentServer?.group_name}")
    }

    private fun close(screen: ActivityController<out Activity>) {
        if (screen.get().isFinishing && !screen.get().isDestroyed) screen.pause().stop().destroy()
    }
}
