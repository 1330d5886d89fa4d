/*
 * A confirm dialog whose text names selectedGroup afresh on every showing. Confirming passes that
 * group and the fixed type to the listener.
 */
package app.ui.vps.dialog

import android.content.Context
import com.peltebex.proxy.R
import com.peltebex.proxy.observer.dialog.ConfirmDialog

/**
 * Asked when the picked server's ping is 1000 ms or more: confirming hands the group to the
 * listener anyway.
 */
class ServerSelection(
    context: Context,
    private val type: Int,
    private val listener: Listener
) : ConfirmDialog(context, R.string.connect) {

    interface Listener {
        fun onConnect(name: String, type: Int)
    }

    var selectedGroup: String? = null
    var selectedPosition: Int = -1

    override fun onStart() {
        super.onStart()
        // The group changes between showings, so the text is set each time the dialog shows.
        content.text = context.getString(R.string.dialog_slow_server, selectedGroup)
    }

    override fun onCommit() {
        // Reads selectedGroup at confirm time; a null group makes confirming a no-op.
        selectedGroup?.let { listener.onConnect(it, type) }
    }
}
