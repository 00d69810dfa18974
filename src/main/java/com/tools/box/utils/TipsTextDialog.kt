/*
 * Shows a modal dialog whose text view can be filled through setTips, with agree and cancel
 * buttons. Agree hands the currently displayed text to one registered listener, and both buttons
 * then dismiss the dialog. The text view is found in the constructor, so setTips works right after
 * construction. Outside touches do not cancel the dialog, but the back key can, without telling
 * the listener.
 */
package com.tools.box.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tools.box.R

class TipsTextDialog : Dialog {
    private val context: Context?
    private var inputText: TextView? = null
    /**
     * Ignores the call if the view was not found; an empty or null-free blank string "" leaves the
     * previous text, so setTips("") keeps the layout's text.
     */
    fun setTips(tips: String) {
        if (inputText == null) {
            return
        }
        if (!TextUtils.isEmpty(tips)) {
            inputText!!.text = tips
        }
    }

    private var finishOnDismiss = false
    private var listener: TipsTextDialogListener? = null

    constructor (context: Context, themeResId: Int) : super(context, themeResId) {
        this.context = context
        initView()
    }

    fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.tips_text_dialog_layout, null))
        setOnDismissListener { onDismissed(it) }
        setCanceledOnTouchOutside(false)
        inputText = findViewById(R.id.dialog_input_text)
        findViewById<TextView>(R.id.protocol_agree).setOnClickListener { onAgreeClick(it) }
        findViewById<TextView>(R.id.protocol_cancel).setOnClickListener { onCancelClick(it) }
    }

    private fun onDismissed(di: DialogInterface) {
        if (finishOnDismiss) {
            (context as Activity).finish()
        }
    }

    private fun onAgreeClick(view: View) {
        // If inputText were null, the safe call yields null and toString gives the four-letter
        // string "null", not an empty string.
        listener?.onAgree(inputText?.text.toString())
        dismiss()
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
        dismiss()
    }

    /**
     * Replaces any earlier listener.
     */
    fun setOnDialogClickListener(onDialogClickListener: TipsTextDialogListener) {
        this.listener = onDialogClickListener
    }

    interface TipsTextDialogListener {
        fun onAgree(text: String)
        fun onCancel()
    }
}
