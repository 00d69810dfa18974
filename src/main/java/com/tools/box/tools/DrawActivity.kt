/*
 * Hosts a DrawView that collects every finger stroke in one Path and redraws it on each touch. The
 * clear button resets the path.
 */
package com.tools.box.tools

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.tools.box.R
import com.tools.box.base.BaseActivity

/** Draw with a finger; the clear button empties the drawing. */
class DrawActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draw)
        setupTitleBar("画板")
        val drawView = findViewById<DrawView>(R.id.drawView)
        findViewById<View>(R.id.clearButton).setOnClickListener { drawView.clear() }
    }
}

/**
 * All strokes live in a single Path drawn with one 4 dp round-capped black paint.
 */
class DrawView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /** Every stroke drawn so far. */
    val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
    }

    fun clear() {
        path.reset()
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // A down event starts a new sub-path, so lifting the finger and touching again doesn't
            // join the strokes.
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            // Other actions, such as a cancel or a second finger, add no point.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> path.lineTo(event.x, event.y)
        }
        // The whole path is redrawn after every event, including those that added nothing.
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }
}
