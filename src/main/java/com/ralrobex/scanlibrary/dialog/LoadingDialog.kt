package com.ralrobex.scanlibrary.dialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** "处理中…" with a spinner while the image service works; it can't be dismissed by the user. */
class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {
        val layout = LinearLayout(context)
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(ProgressBar(context))
        layout.addView(TextView(context).apply { text = "处理中…" })
        setContentView(layout)
        // Back and outside touches don't close it, so whoever shows it must dismiss it.
        setCancelable(false)
    }
}
