/*
 * Hosts a layout whose RulerView draws tick marks down from the top at physical millimetre
 * spacing. The spacing comes from the display's vertical pixels per inch rather than from
 * density-independent pixels.
 */
package com.tools.box.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import com.tools.box.R
import com.tools.box.base.BaseActivity

/** A ruler along the screen's left edge, in centimetres and millimetres at real size. */
class RulerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ruler)
        setupTitleBar("尺子")
    }
}

class RulerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /** Pixels in one millimetre, from the screen's vertical pixel density (pixels per inch). */
    val pixelsPerMillimetre = resources.displayMetrics.ydpi / 25.4f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        // The number of whole millimetres that fit: with ydpi 254 there are 10 px per mm, so a
        // view 1234 px tall gets ticks 0 through 123.
        val millimetres = (height / pixelsPerMillimetre).toInt()
        for (mm in 0..millimetres) {
            val y = mm * pixelsPerMillimetre
            // Centimetre ticks are 6 mm long, half-centimetre ticks 4 mm and the rest 2 mm. Only
            // centimetre ticks get a label, drawn 4 px right of the tick with its baseline half
            // the text size below it.
            val length = when {
                mm % 10 == 0 -> 6 * pixelsPerMillimetre
                mm % 5 == 0 -> 4 * pixelsPerMillimetre
                else -> 2 * pixelsPerMillimetre
            }
            canvas.drawLine(0f, y, length, y, paint)
            if (mm % 10 == 0) canvas.drawText("${mm / 10}cm", length + 4, y + paint.textSize / 2, paint)
        }
    }
}
