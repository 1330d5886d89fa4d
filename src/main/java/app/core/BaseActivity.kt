/*
 * Base for portrait activities: onCreate locks the orientation, colours the status bar and
 * optionally lays content out behind it, then calls setupLayout before initViews, so subclasses
 * can find their views in initViews. The default setupLayout pads the inflated root by the system
 * status bar height so content starts below the bar.
 */
package app.core

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity(
        var layoutId: Int,
        private val fullScreen: Boolean = true,
        private val statusBarColor: String = "#FF1475DE"
 ) : AppCompatActivity() {

    open fun setupLayout() {
        val view = LayoutInflater.from(this).inflate(layoutId, null)
        val resourceId = applicationContext
                .resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimension does not exist, and the padding then falls
        // back to 0.
        val statusBarHeight = if (resourceId > 0) {
            applicationContext.resources.getDimensionPixelSize(resourceId)
        } else 0
        view.setPadding(0, statusBarHeight, 0, 0)
        setContentView(view)
    }

    abstract fun initViews()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception from requesting portrait is ignored so creation continues.
        try { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT } catch (e: Exception) {  }
        // parseColor throws IllegalArgumentException for a malformed string; the default is in
        // #AARRGGBB form.
        window.statusBarColor = Color.parseColor(statusBarColor)
        if(fullScreen) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setupLayout()
        initViews()
    }
    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
