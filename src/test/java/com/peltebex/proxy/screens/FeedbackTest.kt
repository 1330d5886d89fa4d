/*
 * Drives the feedback flow: tapping a topic on FeedbackActivity opens SubmitActivity, and the test
 * checks the subject it shows, what the server records after a send, and the toast for success or
 * failure. The `through` helper swaps an interceptor into the shared NetworkClient's OkHttp client
 * for one block. One test uses it to fail every request, and the other uses it to count requests.
 * The second test checks that a blank email or description is refused before any request is made.
 */
package com.peltebex.proxy.screens

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.net.NetworkClient
import com.peltebex.proxy.AppTest
import com.peltebex.proxy.R
import com.peltebex.proxy.ui.FeedbackActivity
import com.peltebex.proxy.ui.SubmitActivity
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.io.IOException

/** Job 12: feedback topics, the submit screen, and what it refuses to send. */
class FeedbackTest : AppTest() {
    /** Runs [block] with every app request passing [interceptor] first. */
    private fun <T> through(interceptor: Interceptor, block: () -> T): T {
        // The client is a field on an app-wide singleton, so the old one is kept and put back in
        // finally; without that, a throwing interceptor would stay in place for later tests.
        val net = NetworkClient.InstanceHolder.instance
        val client = net.client!!
        // newBuilder keeps the client's settings and adds the interceptor on top, so requests that
        // get past it still reach the same server.
        net.client = client.newBuilder().addInterceptor(interceptor).build()
        try {
            return block()
        } finally {
            net.client = client
        }
    }

    private fun submit(email: String, description: String): SubmitActivity {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before text is entered.
        val screen = Robolectric.buildActivity(SubmitActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.feedback_email).setText(email)
        screen.findViewById<EditText>(R.id.feedback_content).setText(description)
        screen.findViewById<TextView>(R.id.feedback_submit).performClick()
        return screen
    }

    @Test
    fun feedback() {
        launch(FeedbackActivity::class.java).get().findViewById<View>(R.id.feedback_speed).performClick()
        val screen = next(SubmitActivity::class.java)
        val topic = screen.getString(R.string.feedback_speed)
        assertEquals(String.format(screen.getString(R.string.feedback_subject), topic),
            screen.findViewById<TextView>(R.id.feedback_subject).text.toString())
        // nanoTime makes the address unique, so `single` below finds exactly this run's entry even
        // if the server holds feedback from earlier runs.
        val email = "user${System.nanoTime()}@example.com"
        screen.findViewById<EditText>(R.id.feedback_email).setText(email)
        screen.findViewById<EditText>(R.id.feedback_content).setText("Slow at night")
        val button = screen.findViewById<TextView>(R.id.feedback_submit)
        button.performClick()
        // The button turns off on the click itself, before any answer comes back, so a second tap
        // cannot send twice.
        assertFalse(button.isEnabled)
        waitUntil { screen.isFinishing }
        // The activity finishing is taken as the sign that the request completed; only then is the
        // server's feedback list read.
        val sent = api.feedback().single { it.getString("email") == email }
        assertEquals(listOf("Slow at night", topic), listOf(sent.getString("description"), sent.getString("title")))
        assertEquals("success", ShadowToast.getTextOfLatestToast())
        // When the request fails, the screen stays and the button comes back.
        val failed = through({ throw IOException("offline") }) {
            // With every request throwing IOException the send must fail; the button coming back
            // on is how the test knows the failure was handled.
            submit(email, "Again").also { s -> waitUntil { s.findViewById<TextView>(R.id.feedback_submit).isEnabled } }
        }
        assertFalse(failed.isFinishing)
        assertEquals("failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyFieldsRefused() {
        var requests = 0
        // Counts only requests whose path is /feedback/add and passes every request on unchanged.
        through({ if (it.request().url.encodedPath == "/feedback/add") requests++; it.proceed(it.request()) }) {
            for ((email, description, toast) in listOf(
                Triple("", "Text", "Email is Empty"),
                Triple("  ", "Text", "Email is Empty"),
                Triple("a@example.com", "", "Description is Empty"),
                Triple("a@example.com", " \n ", "Description is Empty"))) {
                val screen = submit(email, description)
                // Gives each screen half a second of idle time, so a toast or request it would
                // start has the chance to happen.
                idle(500)
                assertEquals(toast, ShadowToast.getTextOfLatestToast())
                assertTrue(screen.findViewById<TextView>(R.id.feedback_submit).isEnabled)
                assertFalse(screen.isFinishing)
            }
            // Waits a little before leaving the block, so a request sent off the main thread would
            // still pass the counting interceptor.
            Thread.sleep(300)
        }
        // Zero shows that none of the four blank inputs, including whitespace-only ones, reached
        // the server.
        assertEquals(0, requests)
    }
}
