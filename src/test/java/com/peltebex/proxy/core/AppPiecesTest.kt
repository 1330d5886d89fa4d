/*
 * Tests App's activity list and its hasMultipleActivities rule, then small helpers: the PEM
 * writer's line wrapping, SetUtils' unmodifiable copy, StringHelper's arithmetic and builder
 * helpers, and two AppUtils calls. Each check compares a fixed input with its expected result.
 */
package com.peltebex.proxy.core

import app.cert.pem.PemObjectGenerator
import app.cert.pem.PemWriter
import app.core.AppUtils
import app.text.StringHelper
import app.util.SetUtils
import com.peltebex.proxy.AppTest
import com.peltebex.proxy.ui.AboutActivity
import com.peltebex.proxy.ui.AgreeActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.StringWriter
import java.util.Base64

/** Job 23 (activity tracking) and job 24 (library pieces with no caller in the app). */
class AppPiecesTest : AppTest() {
    @Test
    fun callbacksTrackActivitiesForHasMultipleActivities() {
        val first = launch(AgreeActivity::class.java)
        assertEquals(listOf(first.get()), app.activities)
        // One activity leaves the flag false, and the next launch makes two, which turns it true.
        assertFalse(app.hasMultipleActivities)
        val second = launch(AboutActivity::class.java)
        assertTrue(app.hasMultipleActivities)
        // A dialog or fullscreen ad shown raises the threshold by one.
        app.isDialogShown = true
        assertFalse(app.hasMultipleActivities)
        app.isDialogShown = false
        app.isFullscreenShown = true
        assertFalse(app.hasMultipleActivities)
        // With the fullscreen flag raised, a third activity is needed to pass the higher
        // threshold.
        launch(AgreeActivity::class.java)
        assertTrue(app.hasMultipleActivities)
        app.isFullscreenShown = false
        second.pause().stop().destroy()
        // Destroying the second activity removes it, and the first and third remain.
        assertFalse(second.get() in app.activities)
        assertEquals(2, app.activities.size)
    }

    @Test
    fun pemWriterWrites64CharacterLines() {
        val der = ByteArray(100) { it.toByte() }
        val out = StringWriter()
        PemWriter(out).apply { writeObject(PemObjectGenerator(der)); flush() }
        val lines = out.toString().lines()
        assertEquals("-----BEGIN CERTIFICATE-----", lines[0])
        // 100 bytes make 136 Base64 characters: two full 64-character lines and 8 left over.
        assertEquals(listOf(64, 64, 8), lines.subList(1, 4).map { it.length })
        assertEquals("-----END CERTIFICATE-----", lines[4])
        assertArrayEquals(der, Base64.getDecoder().decode(lines.subList(1, 4).joinToString("")))
    }

    @Test
    fun setStringAndAppHelpers() {
        val source = mutableListOf("b", "a", "b")
        val set = SetUtils.toUnmodifiableSet(source)
        source.add("c")
        // The set is copied at call time, so the later "c" is absent, and the duplicate "b" keeps
        // its first position.
        assertEquals(listOf("b", "a"), set.toList())
        assertTrue(runCatching { (set as MutableSet<String>).add("d") }.isFailure)

        assertEquals(16, StringHelper.scaleAndOffset(7, 2, 3, 1))
        assertEquals(8, StringHelper.multiplyDivideAdd(5, 3, 2, 1))
        assertEquals("x12", StringHelper.appendTwoAndGet(StringBuilder("x"), "1", "2"))
        assertEquals("id=4 of 9", StringHelper.buildStringWide(2, "id=", 4, " of ", 9))
        val map = LinkedHashMap<String, ArrayList<Int>>(mapOf("k" to arrayListOf(1)))
        // putNewList replaces the existing entry with an empty list and returns the very list it
        // stored.
        assertTrue(StringHelper.putNewList(map, "k") === map["k"] && map["k"]!!.isEmpty())

        // A missing asset gives an empty string rather than an exception.
        assertEquals("", AppUtils.readAssetDecrypted(app, "missing.json"))
        // dpToPx is dp times the display density, compared to within 0.001.
        assertEquals(16 * app.resources.displayMetrics.density, AppUtils.dpToPx(16, app), 0.001f)
    }
}
