/*
 * Displays a guide screen with a close button and a button that asks Util.skuDetail for the
 * monthly trial product; the click index chooses between the two.
 */
package com.fenrizo.billing

import android.view.View
import android.widget.ImageView
import app.core.BaseActivity
import app.core.SharedPrefs
import com.peltebex.proxy.R

class GuideActivity : BaseActivity(R.layout.activity_guide) {

    class GuideClickListener(private val index: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(view: View) {
            when (index) {
                0 -> (target as GuideActivity).finish()
                1 -> Util.skuDetail(target as GuideActivity, arrayListOf("3day_free_1month"), true)
            }
        }
    }

    override fun initViews() {
        // Writes false under the " show_guide" key on every initViews call, before any button is
        // wired.
        SharedPrefs.instance.putBoolean(" show_guide", false)
        findViewById<ImageView>(R.id.close).setOnClickListener(GuideClickListener(0, this@GuideActivity))
        findViewById<ImageView>(R.id.guide_commit).setOnClickListener(GuideClickListener(1, this@GuideActivity))
    }
}
