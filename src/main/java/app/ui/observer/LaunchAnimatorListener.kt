/*
 * Records when the splash icon animation starts. It hands off to LaunchActivity.showAdOrNavigate
 * when the animation ends or is cancelled.
 */
package app.ui.observer

import android.animation.Animator
import com.peltebex.proxy.ui.LaunchActivity

class LaunchAnimatorListener(private val activity: LaunchActivity) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        activity.launchTime = System.currentTimeMillis()
    }

    override fun onAnimationEnd(animator: Animator) {
        LaunchActivity.showAdOrNavigate(activity)
    }

    /**
     * A cancelCancelled by the update listener's time checks ends up here, so an early stop still
     * moves the launch on.
     */
    override fun onAnimationCancel(animator: Animator) {
        LaunchActivity.showAdOrNavigate(activity)
    }

    override fun onAnimationRepeat(animator: Animator) = Unit
}
