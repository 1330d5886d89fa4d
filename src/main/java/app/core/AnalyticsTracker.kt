package app.core

import android.annotation.SuppressLint
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker {
    var params = Bundle()
    var analytics: FirebaseAnalytics? = null

    /**
     * Logs an analytics event.
     * 
     * @param action The event name to log
     */
    fun logEvent(action: String) {
        // Reads each parameter; the values are not used
        for (key in params.keySet()) {
            params.getString(key)
        }
        // With analytics unset this is a no-op.
        analytics?.a?.e(null, action, params, false, true, null)
    }

    /**
     * The returned tracker starts with empty params.
     */
    fun copy(): AnalyticsTracker {
        val tracker = AnalyticsTracker()
        tracker.params = Bundle()
        return tracker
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
