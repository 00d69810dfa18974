package com.ralrobex.scanlibrary.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import com.tools.box.R

/** The taken photo and the image that the service returned, side by side. */
class ResultDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {
        setContentView(R.layout.result_dialog_layout)
        findViewById<android.view.View>(R.id.protocol_agree).setOnClickListener { dismiss() }
    }

    /** [mediaData] is the returned image as base64. */
    fun setData(photoPath: String, mediaData: String) {
        // An unreadable photo path leaves that view empty instead of failing.
        BitmapFactory.decodeFile(photoPath)?.let { findViewById<ImageView>(R.id.result_photo).setImageBitmap(it) }
        // Base64.decode throws IllegalArgumentException on malformed input. Bytes that aren't an
        // image just leave the view unchanged.
        val bytes = Base64.decode(mediaData, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let {
            findViewById<ImageView>(R.id.result_image).setImageBitmap(it)
        }
    }
}
