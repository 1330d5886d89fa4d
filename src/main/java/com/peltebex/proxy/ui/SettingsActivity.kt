/*
 * Builds the settings screen from its data-binding layout and a SettingViewModel scoped to this
 * activity. The radio group writes the checked button's view id to SharedPrefs, and the view
 * model's mode LiveData checks whichever of the four buttons has that id. The header back button
 * and the About, Privacy and Update rows share one listener class, and an integer code chosen at
 * creation decides what each click does.
 */
package com.peltebex.proxy.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.core.DataBindingActivity
import app.core.SharedPrefs
import app.config.ConfigManager
import app.databinding.SettingBaseBinding
import app.vpn.main.viewmodel.SettingViewModel
import com.peltebex.proxy.R

class SettingsActivity : DataBindingActivity(R.layout.activity_settings) {

    private lateinit var binding: SettingBaseBinding
    private lateinit var model: SettingViewModel

    override fun initViews() {
        // The cast works only if the binding the base class created is a SettingBaseBinding; any
        // other type throws ClassCastException before the views are wired.
        binding = dataBinding as SettingBaseBinding
        // Because the provider is scoped to this activity, the same model instance survives
        // configuration changes such as rotation.
        model = ViewModelProvider(this)[SettingViewModel::class.java]

        binding.headLay.titleText.text = getString(R.string.setting_title)
        binding.headLay.backButton.setOnClickListener(SettingsClickListener(0, this))

        // checkedId is the generated view id of the checked radio button, and it is stored as is.
        // The observer below matches the mode against these same ids, so a stored value only means
        // something while those ids stay stable.
        binding.settingModel.setOnCheckedChangeListener { group, checkedId ->
            model.repository
            // the chosen mode is kept in the shared preferences
            SharedPrefs.instance.putInt(" settingMode", checkedId)
        }
        model.mode.observe(this, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                // If the value matches none of the four ids, or is null, no button is checked and
                // the group keeps its current state.
                if (integer == binding.settingAuto.id) binding.settingAuto.isChecked = true
                else if (integer == binding.settingIkev2.id) binding.settingIkev2.isChecked = true
                else if (integer == binding.settingTcp.id) binding.settingTcp.isChecked = true
                else if (integer == binding.settingUdp.id) binding.settingUdp.isChecked = true
            }
        })

        binding.settingAbout.setOnClickListener(SettingsClickListener(1, this))
        binding.settingPrivacy.setOnClickListener(SettingsClickListener(2, this))
        binding.settingUpData.setOnClickListener(SettingsClickListener(3, this))
    }

    /**
     * The code 0 finishes the screen, 1 opens AboutActivity, 2 opens the privacy page, 3 checks
     * for an update, and any other value does nothing on click.
     */
    private class SettingsClickListener(private val type: Int, private val activity: SettingsActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            when (type) {
                0 -> activity.finish()
                1 -> activity.startActivity(Intent(activity, AboutActivity::class.java))
                2 -> safeOpenUrl("http://www.appsite.example/privacy.html")
                3 -> {
                    // When ConfigManager reports that an update is needed, the upgrade prompt
                    // opens; otherwise only a toast is shown.
                    if (ConfigManager.instance.needsUpdate(activity)) {
                        activity.startActivity(Intent(activity, UpgradeActivity::class.java))
                    } else {
                        activity.showToast("It is the latest version")
                    }
                }
            }
        }

        /**
         * If no installed app can handle the VIEW intent, resolveActivity returns null and nothing
         * is launched. This avoids ActivityNotFoundException, and the user gets no message.
         */
        private fun safeOpenUrl(url: String) {
            Intent(Intent.ACTION_VIEW).apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
            }.takeIf { it.resolveActivity(activity.packageManager) != null }?.let {
                activity.startActivity(it)
            }
        }
    }
}
