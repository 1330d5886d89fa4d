/*
 * Base class for the Robolectric tests: boot waits for the app's own start-up to finish, and the
 * tests then drive the main looper, started services and started activities by hand. An ApiServer
 * starts once per test class, and its URL goes into the api.url system property before the app
 * boots.
 */
package com.peltebex.proxy

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Looper
import apistub.ApiServer
import app.core.SharedPrefs
import com.fenrizo.billing.Util
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/** Runs the app under Robolectric against the API stand-in, which the first test starts. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: App get() = App.Instance
    /**
     * One controller per service class, reused so that a service started again gets another
     * startCommand on the same instance instead of a new create.
     */
    private val services = HashMap<Class<*>, ServiceController<out Service>>()
    /**
     * Keeps growing through the whole test, so each startCommand gets a new start id.
     */
    private var startId = 0

    @Before
    fun boot() {
        // A null prepare result means the VPN permission counts as already granted.
        ShadowVpnService.setPrepareResult(null)
        // App's boot thread ends by building the billing client.
        // Util.billingClient outlives a test: wait for the one this test's boot builds.
        waitUntil { SharedPrefs.instance.isInitialized && runCatching { Util.billingClient }.getOrNull().let { it != null && it !== booted } }
        booted = Util.billingClient
    }

    /** Lets what the test set going finish (ad loads, the last unbind destroying a service), as the process would. */
    @After
    fun done() {
        idle()
        booted = Util.billingClient // a test may build its own client: the next boot's is newer still
    }

    /** Runs what is due on the main looper, moving the clock on by [ms]. */
    fun idle(ms: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        // idleFor moves the looper's clock forward and runs the messages that fall due; idle runs
        // only what is due now.
        if (ms > 0) looper.idleFor(Duration.ofMillis(ms)) else looper.idle()
    }

    /** Idles the main looper until [done] holds, letting network threads answer meanwhile. */
    fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
        // The deadline is wall-clock time, because the background threads being waited on run in
        // real time.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            // The sleep gives network threads real time to post their answers before the next
            // check.
            Thread.sleep(20)
        }
        idle()
    }

    /** Runs every service that was started, as Android would, until none is left. */
    fun runServices() {
        idle()
        while (true) {
            // nextStartedService takes the intent off the queue, so each start is handled once,
            // and the loop also picks up services started by the ones it runs.
            val intent = shadowOf(app).nextStartedService ?: break
            val cls = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            val controller = services.getOrPut(cls) { Robolectric.buildService(cls, intent).create() }
            controller.withIntent(intent).startCommand(0, ++startId)
            idle()
        }
    }

    /** The activity that was started last, built and resumed. */
    fun <T : Activity> next(cls: Class<T>): T {
        val intent: Intent = shadowOf(app).nextStartedActivity ?: error("no activity started")
        // Fails when the last started activity is of another class, and names the class that was
        // started.
        check(intent.component!!.className == cls.name) { "started ${intent.component!!.className}" }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun <T : Activity> launch(cls: Class<T>): ActivityController<T> = Robolectric.buildActivity(cls).setup()

    companion object {
        lateinit var api: ApiServer
        private var booted: Any? = null

        @BeforeClass
        @JvmStatic
        fun startApi() {
            api = ApiServer.start(0)
            System.setProperty("api.url", api.url())
        }
    }
}
