package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat

class AnalyticsTracker {
    var params = Bundle()
    var analytics: FirebaseAnalytics? = null

    /**
     * Logs an analytics event.
     * 
     * @param action The event name to log
     */
    fun logEvent(action: String) {
        // With analytics unset this is a no-op.
        analytics?.logEvent(action, params)
    }

    /**
     * The returned tracker starts with empty params.
     */
    fun copy(): AnalyticsTracker {
        val tracker = AnalyticsTracker()
        tracker.params = Bundle()
        // The copy logs through the same analytics instance.
        tracker.analytics = analytics
        return tracker
    }

    fun init(context: Context) {
        analytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * Adds a parameter to this tracker's next event and returns this tracker for chaining.
     */
    fun putString(key: String, value: String): AnalyticsTracker {
        params.putString(key, value)
        return this
    }

    /**
     * Logs an API result on a fresh tracker: the elapsed time since startTime as minutes and
     * seconds, the result and its message.
     */
    fun trackAPI(event: String, result: String, message: String, startTime: Long) {
        copy().putString("api_Duration_Time", SimpleDateFormat("mm-ss").format(System.currentTimeMillis() - startTime))
            .putString("api_Request_Result", result)
            .putString("api_Request_Msg", message)
            .logEvent(event)
    }

    fun logEventWithParam(event: String, param: String, value: String) {
        // The param goes on a fresh tracker, so this tracker's params stay unchanged.
        val tracker = copy()
        tracker.params.putString(param, value)
        tracker.logEvent(event)
    }

    companion object Instances {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        val analyticsInstance = AnalyticsTracker()
    }

}
