/*
 * Applies each observed visibility value, such as View.GONE, to both tips1 and tips2 on the launch
 * screen.
 */
package app.ui.observer

import androidx.lifecycle.Observer
import com.peltebex.proxy.ui.LaunchActivity

class TipsVisibilityObserver(private val activity: LaunchActivity) : Observer<Int> {
    override fun onChanged(visibility: Int) {
        activity.binding.tips1.visibility = visibility
        activity.binding.tips2.visibility = visibility
    }
}
