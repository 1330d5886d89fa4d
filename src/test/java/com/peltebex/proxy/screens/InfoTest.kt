/*
 * Checks the screens reached from the menu: location lookup and refresh, the FAQ list, the about
 * version, the account state before and after a store purchase, and the share chooser. Each test
 * launches its activity through AppTest. It then reads views directly or drains the activities it
 * started with `started()`. The account test changes global state (a debug flag, billing test data
 * and a saved preference) and resets all of it in finally, so other tests start from the same
 * state.
 */
package com.peltebex.proxy.screens

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FaqAdapter
import app.core.DeviceInfo
import app.core.SharedPrefs
import com.android.billingclient.api.BillingClient
import com.peltebex.proxy.AppTest
import com.peltebex.proxy.R
import com.peltebex.proxy.ui.AboutActivity
import com.peltebex.proxy.ui.AccountActivity
import com.peltebex.proxy.ui.FQAActivity
import com.peltebex.proxy.ui.LocationActivity
import com.peltebex.proxy.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat

/** Jobs 10, 11, 14, 15 and 21: location, FAQ, about, account and share from the menu. */
class InfoTest : AppTest() {
    /**
     * Reads the text of the TextView with this id under the receiver view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun location() {
        val screen = launch(LocationActivity::class.java).get()
        val root = screen.window.decorView
        // The location arrives asynchronously; non-empty city text marks that the answer has been
        // applied.
        waitUntil { screen.cityView.text.isNotEmpty() }
        // The stand-in's ip2loc answer for this machine's loopback address.
        assertEquals("127.0.0.1", screen.titleView.text.toString())
        assertEquals(listOf("Mountain View", "United States", "California"),
            listOf(screen.cityView, screen.countryView, screen.regionView).map { it.text.toString() })
        assertEquals(screen.getString(R.string.location_lat, "37.4056"), screen.latView.text.toString())
        assertEquals(screen.getString(R.string.location_lng, "-122.0775"), screen.lngView.text.toString())
        // The refresh icon shows on the header.
        assertNotEquals(screen.getColor(R.color.colorPrimary), (root.findViewById<ImageButton>(R.id.right).drawable as GradientDrawable).color!!.defaultColor)
        // Refresh asks again and fills the screen anew.
        screen.cityView.text = ""
        root.findViewById<View>(R.id.right).performClick()
        waitUntil { screen.cityView.text.isNotEmpty() }
        assertEquals("Mountain View", root.text(R.id.city))
        // The refresh button is enabled again once the new answer is shown.
        assertTrue(root.findViewById<View>(R.id.right).isEnabled)
    }

    @Test
    fun faq() {
        val list = launch(FQAActivity::class.java).get().findViewById<RecyclerView>(R.id.faqList)
        val answers = app.resources.getStringArray(R.array.faq_answer)
        // There is one row per answer string.
        assertEquals(answers.size, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0) as FaqAdapter.FaqHolder
        assertEquals(app.resources.getStringArray(R.array.faq_question)[0], row.question.text.toString())
        assertEquals(answers[0], row.answer.text.toString())
        // Answers start collapsed, and each tap on the row toggles the answer between GONE and
        // VISIBLE.
        assertEquals(View.GONE, row.answer.visibility)
        row.itemView.performClick()
        assertEquals(View.VISIBLE, row.answer.visibility)
        row.itemView.performClick()
        assertEquals(View.GONE, row.answer.visibility)
    }

    @Test
    fun about() {
        val about = launch(AboutActivity::class.java).get()
        assertEquals("Version: 1.0", about.window.decorView.text(R.id.app_ver))
    }

    @Test
    fun account() {
        // The flag is cleared here and again in finally, so this test and later ones run with it
        // off.
        DeviceInfo.debugFlag = false
        try {
            val screen = launch(AccountActivity::class.java)
            val root = screen.get().window.decorView
            assertEquals(listOf(app.getString(R.string.free), app.getString(R.string.unKnowTime)),
                listOf(root.text(R.id.account_state), root.text(R.id.account_time)))
            // A purchase the store reports makes the account premium, with its date.
            val purchase = BillingClient.testPurchase("nofreetrial_1year")
            idle()
            // Pausing and resuming makes the screen show the account state again after the
            // purchase.
            screen.pause().resume()
            // The date uses month.day.year; for example, a purchase on 3 July 2024 shows as
            // 07.03.2024.
            assertEquals(listOf(app.getString(R.string.premium), SimpleDateFormat("MM.dd.yyyy").format(purchase.purchaseTime)),
                listOf(root.text(R.id.account_state), root.text(R.id.account_time)))
        } finally {
            // Clears the billing test data and the saved Billing_Time, so later tests do not see
            // this purchase.
            BillingClient.testReset()
            DeviceInfo.debugFlag = false
            SharedPrefs.instance.putLong("Billing_Time", 0)
        }
    }

    @Test
    fun share() {
        SharedPrefs.instance.putBoolean("isFirstRun", false)
        val main = launch(MainActivity::class.java)
        // Drains whatever MainActivity started on launch, so the next call returns only what the
        // share tap starts.
        started()
        main.get().binding.menu.menuShare.performClick()
        // One chooser, holding the send intent.
        val shown = started()
        assertEquals(listOf(Intent.ACTION_CHOOSER), shown.map { it.action })
        // Uses the typed getParcelableExtra overload to pull the wrapped send intent out of the
        // chooser.
        val send = shown[0].getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.peltebex.proxy"))
        // Takes the main screen through to destroy, so it does not stay alive for later tests.
        main.pause().stop().destroy()
    }
}
