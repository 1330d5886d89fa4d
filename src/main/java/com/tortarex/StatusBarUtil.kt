/*
 * Gives an activity a solid status bar color by clearing translucency and letting the window draw
 * the bar background itself.
 */
package com.tortarex

import android.app.Activity
import android.view.WindowManager

/**
 * Colors the status bar of an activity.
 */
object StatusBarUtil {
    @JvmStatic
    fun setColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}
