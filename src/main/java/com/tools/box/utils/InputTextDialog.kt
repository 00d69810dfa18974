/*
 * Shows a modal dialog with a text field and agree and cancel buttons. The chosen action goes to a
 * single registered listener, then the dialog dismisses itself. The layout is inflated and the
 * buttons wired in the constructor, so the listener only needs to be set before a click. Touching
 * outside does not cancel the dialog, but the back key still can, and then neither listener method
 * is called.
 */
package com.tools.box.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tools.box.R

class InputTextDialog : Dialog {
    private val context: Context?
    private var finishOnDismiss = false
    private var listener: InputTextDialogListener? = null

    constructor (context: Context, themeResId: Int) : super(context, themeResId) {
        this.context = context
        initView()
    }

    fun initView() {
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.input_text_dialog_layout, null),
        )
        setOnDismissListener { onDismissed(it) }
        setCanceledOnTouchOutside(false)
        // The field is looked up once and captured by the agree lambda, which reads its text at
        // click time.
        val text = findViewById<EditText>(R.id.dialog_input_text)
        findViewById<TextView>(R.id.protocol_agree).setOnClickListener { onAgreeClick(text, it) }
        findViewById<TextView>(R.id.protocol_cancel).setOnClickListener { onCancelClick(it) }
    }

    private fun onDismissed(di: DialogInterface) {
        if (finishOnDismiss) {
            (context as Activity).finish()
        }
    }

    private fun onAgreeClick(text: EditText, view: View) {
        // The listener gets the text before dismiss runs; with no listener set, the click only
        // closes the dialog.
        listener?.onAgree(text.text.toString())
        dismiss()
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
        dismiss()
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnDialogClickListener(onDialogClickListener: InputTextDialogListener) {
        this.listener = onDialogClickListener
    }

    interface InputTextDialogListener {
        fun onAgree(text: String)
        fun onCancel()
    }
}
