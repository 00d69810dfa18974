/*
 * Shows a modal dialog with a message set in code and agree and cancel buttons. The choice goes to
 * one registered listener, then the dialog dismisses itself. Outside touches do not cancel it, but
 * the back key can, and in that case the listener is not told.
 */
package com.tools.box.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tools.box.R

class PermissionDialog : Dialog {
    private val context: Context?
    private var finishOnDismiss = false
    private var listener: PermissionDialogListener? = null

    constructor (context: Context, themeResId: Int) : super(context, themeResId) {
        this.context = context
        initView()
    }

    fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.premiss_dialog_layout, null))
        setOnDismissListener { onDismissed(it) }
        setCanceledOnTouchOutside(false)
        // Setting the text here overrides whatever the layout defines for protocol_content.
        findViewById<TextView>(R.id.protocol_content).text = "为了您浏览咨询及缓存文件，我们会申请存储权限"
        findViewById<TextView>(R.id.protocol_agree).setOnClickListener { onAgreeClick(it) }
        findViewById<TextView>(R.id.protocol_cancel).setOnClickListener { onCancelClick(it) }
    }

    private fun onDismissed(di: DialogInterface) {
        if (finishOnDismiss) {
            (context as Activity).finish()
        }
    }

    private fun onAgreeClick(view: View) {
        // The listener is notified before dismiss; if none was set, the button only closes the
        // dialog.
        listener?.onAgree()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
        dismiss()
    }

    /**
     * A later call replaces the earlier listener.
     */
    fun setOnDialogClickListener(onDialogClickListener: PermissionDialogListener) {
        this.listener = onDialogClickListener
    }

    interface PermissionDialogListener {
        fun onAgree()
        fun onCancel()
    }
}
