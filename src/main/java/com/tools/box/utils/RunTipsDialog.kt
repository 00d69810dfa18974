/*
 * Shows a modal dialog with a message set in code and agree and cancel buttons, reporting the
 * choice to one listener and then dismissing itself. Unlike the other dialogs here, it also
 * disables cancelling. That leaves the two buttons as the only way to close it, so each close goes
 * through onAgree or onCancel once a listener is set.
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

class RunTipsDialog : Dialog {
    private val context: Context?
    private var finishOnDismiss = false
    private var listener: RunTipsDialogListener? = null

    constructor (context: Context, themeResId: Int) : super(context, themeResId) {
        this.context = context
        initView()
    }

    fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.runtips_dialog_layout, null))
        setOnDismissListener { onDismissed(it) }
        // Blocks the back key from dismissing, so the user must press one of the buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.protocol_content).text = "是否允许开始记步？"
        findViewById<TextView>(R.id.protocol_agree).setOnClickListener { onAgreeClick(it) }
        findViewById<TextView>(R.id.protocol_cancel).setOnClickListener { onCancelClick(it) }
    }

    private fun onDismissed(di: DialogInterface) {
        if (finishOnDismiss) {
            (context as Activity).finish()
        }
    }

    private fun onAgreeClick(view: View) {
        // Called before dismiss; a null listener leaves the button closing the dialog without any
        // report.
        listener?.onAgree()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
        dismiss()
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    fun setOnDialogClickListener(onDialogClickListener: RunTipsDialogListener) {
        this.listener = onDialogClickListener
    }

    interface RunTipsDialogListener {
        fun onAgree()
        fun onCancel()
    }
}
