/*
 * Observable data-binding holder that pairs an installed app's info and package name with a
 * selection flag.
 */
package com.peltebex.proxy.model

import android.content.pm.ApplicationInfo
import androidx.databinding.BaseObservable

class AppProxyInfo : BaseObservable() {
    var isSelect: Boolean = false
    lateinit var packageInfo: ApplicationInfo
    lateinit var packName: String
}
