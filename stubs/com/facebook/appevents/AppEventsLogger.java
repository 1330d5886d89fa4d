// Stand-in for Facebook's AppEventsLogger: activateApp records that the app was activated under its application id.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

import app.facebook.FacebookConfig;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    /** A null applicationId means the configured one (FacebookConfig.applicationId). */
    public static void activateApp(Application application, String applicationId) {
        String appId = applicationId != null ? applicationId : FacebookConfig.applicationId;
        // Only writes a log line, while the real logger records an activation event.
        Log.i("AppEventsLogger", "activateApp " + application.getPackageName() + " appId=" + appId);
    }
}
