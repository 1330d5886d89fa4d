/*
 * Sends requests through the shared OkHttp client in a fluent sequence: first get or post, then
 * enqueue. post turns the parameter map into JSON, encrypts it with CryptUtils, runs it through
 * StreamCodec.encode and sets it as the body, copying the pkg parameter into a header. enqueue
 * builds the request from the calling thread's builder and hands the outcome to a
 * ResponseCallback, which reverses the encoding. Both calls must come from the same thread and in
 * that order, because each thread has its own builder.
 */
package app.net

import com.crypt.CryptUtils
import common.io.StreamCodec
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class NetworkClient {
    /**
     * One builder per thread serves every request on this instance; enqueue builds from whatever
     * that thread's latest get or post left in it, so callers sharing the instance keep their own.
     */
    private val builders = ThreadLocal.withInitial { Request.Builder() }
    val requestBuilder: Request.Builder get() = builders.get()!!
    var mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
    var client: OkHttpClient? = ClientConfig.ClientConfigHolder.instance.okHttpClient

    fun get(url: String): NetworkClient {
        // A blank URL leaves the builder untouched, so a following enqueue sends whatever this
        // thread's previous request set up.
        if (url.isBlank()) {
            return this
        }
        requestBuilder.url(url)
        requestBuilder.method("GET", null)
        return this
    }

    fun post(url: String, params: HashMap<String, Any>): NetworkClient {
        if (url.isBlank()) {
            return this
        }
        // If building the body throws, the url and pkg header are already set, but the builder
        // keeps its previous method and body.
        try {
            requestBuilder.url(url)
            // A missing pkg entry becomes the text "null" through toString.
            val pkg = params.get("pkg").toString()
            requestBuilder.header("pkg", pkg)
            val body = buildJsonBody(params)
            requestBuilder.method("POST", body)
        } catch (ignored: Exception) {
        }
        return this
    }

    fun enqueue(callback: AbstractCallback, cacheKey: String?) {
        val startTime = System.currentTimeMillis()
        // With no client the request is dropped and the callback is never called.
        if (client != null) {
            // OkHttp refuses to build without a url, so enqueue throws if this thread never had a
            // successful get or post.
            val request = requestBuilder.build()
            val responseCallback = ResponseCallback(callback, startTime, cacheKey)
            client!!.newCall(request).enqueue(responseCallback)
        }
    }

    fun buildJsonBody(params: HashMap<String, Any>): RequestBody {
        val jsonObject = JSONObject(params)
        // 加密json串
        val encryptedJson = CryptUtils.encryptAESData(
            jsonObject.toString().toByteArray(
                Charsets.UTF_8
            )
        )
        var bytes: ByteArray? = null
        var reader: ByteArrayInputStream? = null
        var outStream: ByteArrayOutputStream? = null
        try {
            reader = ByteArrayInputStream(encryptedJson)
            outStream = ByteArrayOutputStream()
            // If encoding throws, bytes stays null and bytes!! throws, so post sets no new body.
            StreamCodec.encode(reader, outStream)
            bytes = outStream.toByteArray()
            outStream.flush()
        } catch (e: Exception) {
        } finally {
            try {
                outStream?.close()
                reader?.close()
            } catch (e: Exception) {
            }
        }
        return bytes!!.toRequestBody(this.mediaType)
    }

    /**
     * Every caller shares this one instance, and it keeps a separate builder for each thread.
     */
    object InstanceHolder {
        val instance: NetworkClient = NetworkClient()
    }
}
