package app.ui.vps.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.peltebex.proxy.R

/**
 * Asked when the picked server's ping is 1000 ms or more: confirming hands the group to the
 * listener anyway.
 */
class ServerSelection(
    context: Context,
    private val type: Int,
    private val listener: Listener
) : Dialog(context, R.style.AppDialog) {

    interface Listener {
        fun onConnect(name: String, type: Int)
    }

    var selectedGroup: String? = null
    var selectedPosition: Int = -1
    private var contentView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        contentView = findViewById(R.id.dialog_content)
        val commit = findViewById<TextView>(R.id.dialog_commit)
        commit.setText(R.string.connect)
        commit.setOnClickListener {
            dismiss()
            selectedGroup?.let { listener.onConnect(it, type) }
        }
        findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // The group changes between showings, so the text is set each time the dialog shows.
        contentView?.text = context.getString(R.string.dialog_slow_server, selectedGroup)
    }
}
