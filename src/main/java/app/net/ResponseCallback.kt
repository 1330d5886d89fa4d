/*
 * Turns an OkHttp response into a call on an AbstractCallback and can cache the text in
 * SharedPreferences. A non-200 HTTP code is reported as a failure, with the code as the message.
 * The two IP-location URLs pass through as plain text. Every other body is read whole, run through
 * StreamCodec.decode, decrypted with CryptUtils and handed over as UTF-8. Caching happens only
 * after succeed returns, so an exception from the callback skips it.
 */
package app.net

import app.core.SharedPrefs
import com.base.bean.NetWorkUrl
import com.crypt.CryptUtils
import common.io.StreamCodec
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.internal.closeQuietly
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

class ResponseCallback(
    private val abstractCallback: AbstractCallback,
    private val startTime: Long,
    private val cacheKey: String?
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        val prefs = SharedPrefs.instance
        // 判断请求是否成功
        if (response.code != 200) {
            abstractCallback.failed(startTime, response.code.toString())
            return
        }

        // 获取最初的请求URL
        val initialUrl = response.request.url.toString()
        // The match below is exact after trimming, so any difference from the NetWorkUrl text,
        // such as a query string, sends the response down the decrypt path.
        val cleanInitialUrl = initialUrl.trim()

        // IP 定位接口的响应不经解密，直接按字符串返回
        if (NetWorkUrl.ipLocation == cleanInitialUrl || NetWorkUrl.ipLocation2 == cleanInitialUrl) {
            // string() consumes the body; a null body skips both the callback and the cache.
            val bodyString: String? = response.body?.string()

            bodyString?.let {
                abstractCallback.succeed(startTime, it)
                cacheKey?.let { key ->
                    prefs.editor!!.putString(key, it).apply()
                }
            }
        } else { // 常规加密数据请求
            // 读取完整响应体
            val body = response.body
            var bytes: ByteArray?
            if (body != null) {
                val contentLength = body.contentLength()
                // contentLength is -1 when unknown, which passes this check.
                if (contentLength > Int.MAX_VALUE) {
                    // Throwing here or below leaves onResponse before abstractCallback hears
                    // anything.
                    throw IOException("Cannot buffer entire body for content length: $contentLength")
                }
                val source = body.source()
                val bodyBytes = try {
                    source.readByteArray()
                } finally {
                    source.closeQuietly()
                }
                // A declared length that differs from the bytes actually read rejects the body.
                if (contentLength != -1L && contentLength != bodyBytes.size.toLong()) {
                    throw IOException("Content-Length ($contentLength) and stream length (${bodyBytes.size}) disagree")
                }
                bytes = bodyBytes
            } else {
                bytes = null
            }

            // 还原响应数据，失败时保留原始字节
            var reader: ByteArrayInputStream? = null
            var outStream: ByteArrayOutputStream? = null
            try {
                // A null body makes this constructor throw; the catch absorbs it, so null is what
                // reaches decryptAESData.
                reader = ByteArrayInputStream(bytes)
                outStream = ByteArrayOutputStream()
                StreamCodec.decode(reader, outStream)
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

            // 解密数据
            val deBytes = CryptUtils.decryptAESData(bytes)

            // 回调成功，并传递最终解密的JSON字符串
            val jsonString = String(deBytes, Charsets.UTF_8)
            // succeed runs before caching, so ConfigManager has already updated remoteConfig by
            // the time its key is written.
            abstractCallback.succeed(startTime, jsonString)

            // The cached text is the same decrypted JSON handed to succeed, and it is stored
            // whatever status that JSON carries.
            cacheKey?.let { key ->
                val jsonString = String(deBytes, Charsets.UTF_8)
                prefs.editor!!.putString(key, jsonString).apply()
            }
        }
    }

    /**
     * OkHttp calls this for transport errors, such as hitting ClientConfig's timeouts; nothing is
     * cached on this path.
     */
    override fun onFailure(call: Call, e: IOException) {
        // An exception without a message is reported by its name.
        abstractCallback.failed(startTime, e.message ?: e.toString())
    }
}
