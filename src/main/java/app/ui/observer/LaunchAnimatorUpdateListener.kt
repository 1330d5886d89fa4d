package app.ui.observer

import android.animation.ValueAnimator
import app.config.ConfigManager
import com.peltebex.proxy.ui.LaunchActivity

class LaunchAnimatorUpdateListener(private val activity: LaunchActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val binding = activity.binding
        // Stop early once at least 3 s have passed and the ad flow is finished
        if (binding.appIcon.isAnimating &&
            System.currentTimeMillis() - activity.launchTime >= 3000 &&
            activity.adFinished) {
            activity.binding.appIcon.cancelAnimation()
            // The limit check is skipped because the animation was just cancelled.
            return
        }
        if (activity.binding.appIcon.isAnimating) {
            val elapsed = System.currentTimeMillis() - activity.launchTime
            // Configured upper limit in seconds
            val limitMs = ConfigManager.instance.launchLimit * 1000
            if (elapsed >= limitMs) {
                activity.binding.appIcon.cancelAnimation()
            }
        }
    }
}
