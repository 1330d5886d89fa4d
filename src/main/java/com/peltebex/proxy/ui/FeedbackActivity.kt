/*
 * Lets the user pick a feedback category: each of four rows opens SubmitActivity with an integer
 * "type" extra, and the back button closes the screen.
 */
package com.peltebex.proxy.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.BaseActivity
import com.peltebex.proxy.R

class FeedbackActivity : BaseActivity(R.layout.feedback) {
   override fun initViews() {
      setupLayout()
      findViewById<ImageView>(R.id.back).setOnClickListener {
         finish()
      }
      findViewById<TextView>(R.id.title).text = getString(R.string.feedback)
      findViewById<LinearLayout>(R.id.feedback_connect).setOnClickListener {
         openSubmit(1)
      }
      findViewById<LinearLayout>(R.id.feedback_speed).setOnClickListener {
         openSubmit(2)
      }
      findViewById<LinearLayout>(R.id.feedback_sub).setOnClickListener {
         openSubmit(3)
      }
      findViewById<LinearLayout>(R.id.feedback_other).setOnClickListener {
         openSubmit(4)
      }
   }

   /**
    * Row codes are connect 1, speed 2, sub 3, other 4; this screen stays on the back stack beneath
    * SubmitActivity.
    */
   private fun openSubmit(type: Int) {
      Intent(this, SubmitActivity::class.java).let {
         it.putExtra("type", type)
         startActivity(it)
      }
   }

}
