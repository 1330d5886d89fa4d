package app.net

import l.s
import l.v
import java.util.concurrent.TimeUnit

class ClientConfig {
    /**
     * All durations below use this unit, so 10 means 10 seconds.
     */
    val timeUnit: TimeUnit = TimeUnit.SECONDS
    val connectTimeout: Long = 10
    val readTimeout: Long = 10
    val writeTimeout: Long = 10

    var okHttpClient: v? = null

    var interceptors: ArrayList<s> = ArrayList()
    var networkInterceptors: ArrayList<s> = ArrayList()

    init {
        val builder = v.b()
        builder.x = l.f0.c.d("timeout", connectTimeout, TimeUnit.SECONDS)
        builder.w = l.f0.c.d("timeout", readTimeout, this.timeUnit)
        builder.y = l.f0.c.d("timeout", readTimeout, this.timeUnit)
        builder.v_2 = false
        builder.z = l.f0.c.d("timeout", this.writeTimeout, this.timeUnit)
        // Null entries are skipped.
        for (interceptor in interceptors) {
            if (interceptor != null) {
                builder.e.add(interceptor)
            }
        }
        for (interceptor in networkInterceptors) {
            if (interceptor != null) {
                builder.f.add(interceptor)
            }
        }
        okHttpClient = v(builder)
    }

    object ClientConfigHolder {
        /**
         * Built once on first access of ClientConfigHolder and shared by every NetworkClient.
         */
        val instance: ClientConfig = ClientConfig()
    }
}
