/*
 * Shows an update prompt filled from ConfigManager's update config: its title and message, plus an
 * OK button that opens the store listing for the config's packageName. When the config marks the
 * update as forced, both cancel and the back key exit the whole app through App.Instance.exitApp
 * instead of only closing this screen.
 */
package com.peltebex.proxy.ui

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.core.AppUtils
import app.core.BaseActivity
import app.config.ConfigManager
import com.base.bean.ConfigBean
import com.peltebex.proxy.App
import com.peltebex.proxy.R

class UpgradeActivity : BaseActivity(R.layout.activity_upgrade) {

    private var updateConfig: ConfigBean.UpdateCfgsBean? = null

    override fun initViews() {
        val mDialogTitle = findViewById<TextView>(R.id.dialog_title)
        val mDialogContent = findViewById<TextView>(R.id.dialog_content)
        val cancel = findViewById<TextView>(R.id.dialog_cancel)
        val mDialogCommit = findViewById<TextView>(R.id.dialog_commit)

        updateConfig = ConfigManager.instance.getUpdateConfig()
        // With a null config, no text is set, no click listeners are attached, and touches outside
        // the screen are not blocked.
        updateConfig?.let {
            val isForce = it.isIsforce
            val packageName = it.packageName
            cancel.setOnClickListener(UpgradeCancelListener(isForce, this))
            mDialogCommit.setText(getText(R.string.ok))
            mDialogCommit.setOnClickListener(UpgradeCommitListener(packageName, this))
            // Touches outside the prompt do not dismiss it, so only the buttons or the back key
            // close it.
            setFinishOnTouchOutside(false)
            mDialogTitle.text = it.title
            mDialogContent.text = it.message
        }
    }

    /**
     * updateConfig is a mutable property, so it is null-checked before the force flag is read.
     * super.onKeyUp still runs after exitApp, so the default back handling also happens.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
            && updateConfig != null && updateConfig!!.isIsforce) {
            App.Instance.exitApp()
        }
        return super.onKeyUp(keyCode, event)
    }

    private class UpgradeCancelListener(private val isForce: Boolean, private val activity: UpgradeActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // A forced update leaves the app entirely, while an optional one only closes the
            // prompt.
            if (isForce) App.Instance.exitApp() else activity.finish()
        }
    }

    private class UpgradeCommitListener(private val packageName: String, private val activity: UpgradeActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // The prompt stays open after the store listing is launched.
            AppUtils.openStoreListing(activity, packageName)
        }
    }
}
