/*
 * Tracks activities for App. Every non-main activity stays in app.activities until it is
 * destroyed, and the first MainActivity becomes currentActivity. activityCounter goes up on each
 * start and down on each stop. The callbacks also keep isDialogShown and isFullscreenShown in step
 * with NavAdActivity and the ad activity. When a MainActivity starts while no other activity is
 * tracked, it opens LaunchActivity.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.tortarex.NavAdActivity
import com.peltebex.proxy.App
import com.peltebex.proxy.ui.LaunchActivity
import com.peltebex.proxy.ui.MainActivity

class AppActivityCallbacks(val app: App) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity !is MainActivity) {
            app.activities.add(activity)
        } else if (App.Instance.currentActivity == null) {
            App.Instance.currentActivity = activity
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (app.activities.contains(activity)) {
            app.activities.remove(activity)
        }
        if (activity.localClassName == "com.google.android.gms.ads.AdActivity") {
            app.isFullscreenShown = false
        }
        if (activity is NavAdActivity) {
            app.isDialogShown = false
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        app.activityCounter++
        if (activity is MainActivity && app.activities.size == 0) {
            val intent = Intent(activity, LaunchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            app.startActivity(intent)
        }
        if (activity is NavAdActivity) {
            app.isDialogShown = true
        }
        val name = activity.getLocalClassName()
        // Unlike the check in onActivityDestroyed, this comparison trims the name first.
        if (name.trim() == "com.google.android.gms.ads.AdActivity") {
            // An ad activity that starts while a NavAdActivity is showing does not set
            // isFullscreenShown.
            if (!app.isDialogShown) {
                app.isFullscreenShown = true
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        app.activityCounter = app.activityCounter - 1
    }
}
