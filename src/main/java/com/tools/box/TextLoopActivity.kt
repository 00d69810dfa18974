/*
 * Shows the "inputText" extra as one line of 120 sp text that scrolls sideways without end. If the
 * extra is missing, the screen stays empty.
 */
package com.tools.box

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Shows the "inputText" extra in large letters, scrolling across the screen without end. */
class TextLoopActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        text.text = intent.getStringExtra("inputText")
        text.textSize = 120f
        text.gravity = Gravity.CENTER_VERTICAL
        text.isSingleLine = true
        text.ellipsize = TextUtils.TruncateAt.MARQUEE
        text.marqueeRepeatLimit = -1
        // A marquee scrolls only while the view is selected, single-line and ellipsized as
        // MARQUEE. A repeat limit of -1 means it scrolls forever.
        text.isSelected = true
        setContentView(text)
    }
}
