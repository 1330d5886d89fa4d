/*
 * A singleton Int observer whose onChanged takes no action on any value.
 */
package app.ui.observer

import androidx.lifecycle.Observer

object ListRefreshObserver : Observer<Int> {
    override fun onChanged(flag: Int) {
    }
}
