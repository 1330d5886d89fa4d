/*
 * Base for the confirm dialogs: subclasses supply the commit label and onCommit, and may override
 * onCancel. Both buttons dismiss first and then call their hook, so a hook that opens another
 * dialog runs after this one is gone.
 */
package com.peltebex.proxy.observer.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.peltebex.proxy.R

/**
 * The app's small dialogs on dialog_confirm: a text, a commit button that closes and hands over to
 * [onCommit], and a cancel button that closes and calls [onCancel].
 */
abstract class ConfirmDialog(context: Context, private val commitText: Int) :
    Dialog(context, R.style.AppDialog) {

    /**
     * These are set only in onCreate, so a subclass that touches them before super.onCreate throws
     * an uninitialized property error.
     */
    lateinit var content: TextView
    lateinit var cancel: TextView

    abstract fun onCommit()

    open fun onCancel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        content = findViewById(R.id.dialog_content)
        val commit = findViewById<TextView>(R.id.dialog_commit)
        commit.setText(commitText)
        commit.setOnClickListener {
            dismiss()
            onCommit()
        }
        cancel = findViewById(R.id.dialog_cancel)
        cancel.setOnClickListener {
            dismiss()
            onCancel()
        }
    }
}
