/*
 * A non-cancellable agreement dialog whose two buttons close it and then report agree (true) or
 * decline (false) to one listener. Set the listener before showing the dialog. Without a listener,
 * the choice still closes the dialog but reaches nothing.
 */
package com.tools.box

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/** First-launch agreement: agree or decline, told to the listener once the dialog closes. */
class SplashDialog : DialogFragment() {
    interface OnResultListener {
        fun onResult(agreed: Boolean)
    }

    /**
     * A plain field: a new instance of the fragment starts without a listener.
     */
    private var listener: OnResultListener? = null

    fun setOnResultListener(listener: OnResultListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back presses and touches outside the dialog don't close it; only the two buttons do.
        isCancelable = false
        val view = inflater.inflate(R.layout.premiss_dialog_layout, container, false)
        view.findViewById<TextView>(R.id.protocol_content).text =
            "欢迎使用百宝箱！使用前请阅读并同意《用户协议》与《隐私政策》。"
        view.findViewById<TextView>(R.id.protocol_agree).apply { text = "同意"; setOnClickListener { answer(true) } }
        view.findViewById<TextView>(R.id.protocol_cancel).apply { text = "不同意"; setOnClickListener { answer(false) } }
        return view
    }

    private fun answer(agreed: Boolean) {
        // The dialog is dismissed before the listener runs, so the listener can show other UI
        // without this dialog on top.
        dismiss()
        listener?.onResult(agreed)
    }
}
