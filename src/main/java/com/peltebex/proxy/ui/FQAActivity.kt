/*
 * Shows a FAQ list through FaqAdapter in the faqList RecyclerView, with a back button that closes
 * the screen and a title taken from fqa_title.
 */
package com.peltebex.proxy.ui

import android.annotation.SuppressLint
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseActivity
import app.adapter.FaqAdapter
import com.peltebex.proxy.R

class FQAActivity : BaseActivity(R.layout.activity_fqa) {

   @SuppressLint("SetTextI18n")
   override fun initViews() {
      findViewById<RecyclerView>(R.id.faqList).apply {
         adapter = FaqAdapter()
      }
      // The back and title lookups use safe calls, so a layout without these views is skipped
      // rather than crashing.
      findViewById<ImageButton>(R.id.back)?.apply {
         setOnClickListener { finish() }
      }
      findViewById<TextView>(R.id.title)?.apply {
         text = getString(R.string.fqa_title)
      }
   }
}
