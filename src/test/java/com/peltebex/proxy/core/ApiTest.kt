/*
 * Checks the app's analytics logging, its NetworkClient and JsonCallback, and the
 * encrypt-then-Base64 wire format, using the boot and ApiServer that AppTest provides. Recorder
 * keeps the last outcome a callback received as one string, so each check compares a single value.
 */
package com.peltebex.proxy.core

import app.core.AnalyticsTracker
import app.core.SharedPrefs
import app.net.JsonCallback
import app.net.NetworkClient
import app.net.ResponseCallback
import com.base.bean.BaseBean
import com.base.bean.NetWorkUrl
import com.crypt.CryptUtils
import com.peltebex.proxy.AppTest
import common.io.StreamCodec
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.concurrent.thread

/** Jobs 20 and 22: analytics events and the API client; the callback's status rules and the wire protocol. */
class ApiTest : AppTest() {
    /** Records what a JsonCallback<BaseBean> is told. */
    private class Recorder : JsonCallback<BaseBean>(BaseBean::class.java) {
        /**
         * Volatile because network threads write it while the test thread polls it in waitUntil.
         */
        @Volatile var result: String? = null
        override fun succeed(startTime: Long, data: BaseBean) { result = "ok:" + data.data }
        override fun failed(startTime: Long, errorMsg: String) { result = "failed:$errorMsg" }
    }

    @Test
    fun analyticsEventReachesFirebase() {
        ShadowLog.clear()
        AnalyticsTracker.analyticsInstance.trackAPI("api_Event_Test", "failed", "timeout", System.currentTimeMillis())
        // The messages logged under the FA tag are joined into one string so each event parameter
        // can be searched for in it.
        val log = ShadowLog.getLogsForTag("FA").joinToString { it.msg }
        assertTrue(log, "name=api_Event_Test" in log && "api_Request_Result=failed" in log && "api_Request_Msg=timeout" in log)
    }

    @Test
    fun clientPostsEncodedJsonAndCachesDecodedAnswer() {
        api.clear()
        // Empties the cache key, so the wait below can only end once this request has stored its
        // answer.
        SharedPrefs.instance.editor!!.putString("t1Cache", "").apply()
        val cb = Recorder()
        NetworkClient().post(NetWorkUrl.getConfig, hashMapOf("pkg" to "t1", "probe" to 7)).enqueue(cb, "t1Cache")
        // Waits for both the callback's result and the cached answer, since the assertions below
        // read both.
        waitUntil { cb.result != null && !SharedPrefs.instance.getString("t1Cache").isNullOrEmpty() }
        assertEquals(7, api.configRequests().single().getIntValue("probe"))
        assertTrue(cb.result!!.startsWith("ok:{"))
        // The cache holds the whole decoded answer, status included, not only its data field.
        val cached = com.alibaba.fastjson.JSON.parseObject(SharedPrefs.instance.getString("t1Cache"))
        assertEquals(200, cached.getIntValue("status"))
        assertEquals(cb.result, "ok:" + cached.getString("data"))
        // Another thread's get between this post and its enqueue leaves this request as it was.
        val shared = NetworkClient().post(NetWorkUrl.getConfig, hashMapOf("pkg" to "t2", "probe" to 8))
        // join makes the other thread's get finish before enqueue sends shared.
        thread { shared.get(NetWorkUrl.ipLocation) }.join()
        val cb2 = Recorder().also { shared.enqueue(it, null) }
        waitUntil { cb2.result != null }
        // Exactly two config requests, probes 7 then 8, show that the get neither replaced
        // shared's request nor added a config request.
        assertEquals(listOf(7, 8), api.configRequests().map { it.getIntValue("probe") })
    }

    @Test
    fun callbackStatusAndMessageRules() {
        // Hands raw text to JsonCallback's succeed(Long, String); the results show that it parses
        // the text and calls one of Recorder's overrides.
        fun told(json: String) = Recorder().apply { succeed(0L, json) }.result
        assertEquals("ok:x", told("""{"status":200,"message":"succeed","data":"x"}"""))
        assertEquals("failed:email required", told("""{"status":400,"message":"email required"}"""))
        // An empty message counts as no message, the same as the missing one on the next line.
        assertEquals("failed:unKnow error", told("""{"status":500,"message":""}"""))
        assertEquals("failed:unKnow error", told("""{"status":500}"""))
        // Empty text is reported as No Data rather than as a parse failure.
        assertEquals("failed:No Data", told(""))
    }

    @Test
    fun protocolRoundTripAndUndecodableBody() {
        CryptUtils.init(app)
        val plain = """{"a":"é1"}""".toByteArray()
        val wire = ByteArrayOutputStream().also { StreamCodec.encode(ByteArrayInputStream(CryptUtils.encryptAESData(plain)), it) }.toByteArray()
        // 0x2B..0x7A runs from '+' to 'z' and covers '/', the digits, '=' and both letter ranges,
        // so every wire byte is a Base64 character.
        assertTrue(wire.all { it in 0x2B..0x7A })
        val back = ByteArrayOutputStream().also { StreamCodec.decode(ByteArrayInputStream(wire), it) }.toByteArray()
        assertArrayEquals(plain, CryptUtils.decryptAESData(back))
        // Null input and a ciphertext one byte short both give an empty array rather than
        // throwing.
        assertEquals(0, CryptUtils.decryptAESData(null).size)
        assertEquals(0, CryptUtils.decryptAESData(back.copyOf(back.size - 1)).size)
        // A 200 answer whose body is not the protocol's reaches the callback as "No Data".
        val request = Request.Builder().url(NetWorkUrl.getConfig).build()
        val response = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body("not encoded!".toResponseBody()).build()
        val cb = Recorder()
        // Drives the OkHttp callback by hand with a built response, so no request goes out.
        ResponseCallback(cb, 0L, null).onResponse(OkHttpClient().newCall(request), response)
        assertEquals("failed:No Data", cb.result)
        // A request that fails with no message still reaches failed.
        ResponseCallback(cb, 0L, null).onFailure(OkHttpClient().newCall(request), IOException())
        // When the exception has no message, its class name becomes the failure text.
        assertEquals("failed:java.io.IOException", cb.result)
    }
}
