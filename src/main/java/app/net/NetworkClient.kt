package app.net

import com.crypt.CryptUtils
import common.io.StreamCodec
import l.a0
import l.f0.j.f_2
import l.l_2
import l.t
import l.v
import l.w
import l.x
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class NetworkClient {
    /**
     * One builder serves every request on this instance; enqueue builds from whatever the latest
     * get or post left in it.
     */
    var requestBuilder: x.a = x.a()
    var mediaType: t = t.b("application/json; charset=utf-8")
    /**
     * Read once at construction from the shared ClientConfig.
     */
    var client: v? = ClientConfig.ClientConfigHolder.instance.okHttpClient

    fun get(url: String): NetworkClient {
        // A blank URL leaves the builder untouched, so enqueue would resend the previous request.
        if (url.isBlank()) {
            return this
        }
        requestBuilder.d(url)
        requestBuilder.c("GET", null)
        return this
    }

    fun post(url: String, params: HashMap<String, Any>): NetworkClient {
        if (url.isBlank()) {
            return this
        }
        try {
            requestBuilder.d(url)
            // A missing "pkg" becomes the string "null".
            val pkg = params.get("pkg").toString()
            requestBuilder.b("pkg", pkg)
            val body = buildJsonBody(params)
            requestBuilder.c("POST", body)
        } catch (ignored: Exception) {
        }
        return this
    }

    fun enqueue(callback: AbstractCallback, cacheKey: String?) {
        val startTime = System.currentTimeMillis()
        // With no client, nothing is sent and the callback is never called.
        if (client != null) {
            val request = requestBuilder.a()
            val realCall = w(client!!, request, false)
            realCall.h = (client!!.k as l.o).a
            val responseCallback = ResponseCallback(callback, startTime, cacheKey)
            synchronized(realCall) {
                if (realCall.k) throw IllegalStateException("Already Executed")
                realCall.k = true
            }
            val captureCallStackTrace =
                f_2.a_4.j("response.body().close()")
            realCall.f.c_3 = captureCallStackTrace
            val dispatcher: l_2 = realCall.e.e
            val asyncCall = realCall.b(responseCallback)
            synchronized(dispatcher) { dispatcher.b.add(asyncCall) }
            dispatcher.b()
        }
    }

    fun buildJsonBody(params: HashMap<String, Any>): a0 {
        // Body pipeline: params to JSON, UTF-8 bytes, AES via CryptUtils, then StreamCodec.encode.
        // ResponseCallback undoes it in reverse order.
        val jsonObject = JSONObject(params as MutableMap<*, *>?)
        // 加密json串
        val encryptedJson = CryptUtils.encryptAESData(
            jsonObject.toString().toByteArray(
                Charsets.UTF_8
            )
        )
        var bytes1: ByteArray? = null
        var reader: ByteArrayInputStream? = null
        var outStream: ByteArrayOutputStream? = null
        try {
            reader = ByteArrayInputStream(encryptedJson)
            outStream = ByteArrayOutputStream()
            // If encoding throws, bytes1 stays null and is still passed to a0.d.
            StreamCodec.encode(reader, outStream)
            bytes1 = outStream.toByteArray()
            outStream.flush()
        } catch (e: Exception) {
            e.message
        } finally {
            try {
                outStream?.close()
                reader?.close()
            } catch (e: Exception) {
                e.message
            }
        }
        return a0.d(this.mediaType, bytes1)
    }

    object InstanceHolder {
        val instance: NetworkClient = NetworkClient()
    }
}
