/*
 * Builds one shared OkHttp client the first time the holder is touched. The client has 10-second
 * connect, read, write and whole-call timeouts and does not retry after a connection failure.
 */
package app.net

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class ClientConfig {
    val timeUnit: TimeUnit = TimeUnit.SECONDS
    val connectTimeout: Long = 10
    val readTimeout: Long = 10
    val writeTimeout: Long = 10

    var okHttpClient: OkHttpClient? = null

    var interceptors: ArrayList<Interceptor> = ArrayList()
    var networkInterceptors: ArrayList<Interceptor> = ArrayList()

    init {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
        builder.callTimeout(readTimeout, this.timeUnit)
        builder.readTimeout(readTimeout, this.timeUnit)
        // A failed connection goes straight to the caller's failure path instead of being retried
        // on another route.
        builder.retryOnConnectionFailure(false)
        builder.writeTimeout(this.writeTimeout, this.timeUnit)
        // Both interceptor lists are read only during init, so entries added afterwards never
        // reach the built client.
        for (interceptor in interceptors) {
            if (interceptor != null) {
                builder.addInterceptor(interceptor)
            }
        }
        for (interceptor in networkInterceptors) {
            if (interceptor != null) {
                builder.addNetworkInterceptor(interceptor)
            }
        }
        // NetworkClient copies this reference when it is constructed, so reassigning the field
        // later does not change existing clients.
        okHttpClient = builder.build()
    }

    object ClientConfigHolder {
        val instance: ClientConfig = ClientConfig()
    }
}
