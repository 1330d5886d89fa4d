/*
 * A confirm dialog that fills its text once, in onCreate, from the old and new group names.
 * Confirming passes pendingGroup and the constructor's type to the listener.
 */
package app.ui.vps.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.peltebex.proxy.R
import com.peltebex.proxy.observer.dialog.ConfirmDialog

/**
 * Asked when a server is picked while the VPN is connected: it names the old and the new group,
 * and confirming hands the new group to the listener.
 */
class ChangeServerDialog(
    val hostContext: Context,
    private val type: Int,
    private val listener: Listener
) : ConfirmDialog(hostContext, R.string.connect) {

    interface Listener {
        fun onConnect(name: String, type: Int)
    }

    /** The title view once the dialog is created; null before. */
    var titleView: TextView? = null
    var oldGroupName: String? = null
    var newGroupName: String? = null
    var pendingGroup: String? = null
    var pendingPosition: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the content view so callers can change the text after creation, since the two
        // names are read only here.
        titleView = content
        // Names stored before the view existed are shown now.
        content.text = String.format(
            hostContext.resources.getString(R.string.dialog_change),
            oldGroupName,
            newGroupName
        )
    }

    override fun onCommit() {
        // When no pendingGroup is set, confirming does nothing.
        pendingGroup?.let { listener.onConnect(it, type) }
    }
}
