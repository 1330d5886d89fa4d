/*
 * Shows the about screen: a back button that closes it, a title, and a version label built from
 * the package manager's versionName.
 */
package com.peltebex.proxy.ui

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.widget.ImageButton
import android.widget.TextView

import com.peltebex.proxy.R

import app.core.BaseActivity

class AboutActivity : BaseActivity(R.layout.activity_about) {
    @SuppressLint("SetTextI18n")
    override fun initViews() {
        val backButton = findViewById<ImageButton>(R.id.back)
        if (null != backButton) {
            backButton.setOnClickListener { this@AboutActivity.finish() }
        }
        val titleTextView = findViewById<TextView>(R.id.title)
        if (null != titleTextView) {
            titleTextView.text = getString(R.string.about_title)
        }
        val verTextView = findViewById<TextView>(R.id.app_ver)
        // Fallback used when the package lookup fails, so the label reads the ver string followed
        // by unKnow.
        var versionName = "unKnow"
        try {
            val packageInfo = packageManager.getPackageInfo(
                packageName, 0
            )
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        verTextView.text = getString(R.string.ver) + versionName
    }


}
