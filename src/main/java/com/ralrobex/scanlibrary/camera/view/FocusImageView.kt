/*
 * Draws a square outline on a GradientDrawable and moves the view so that the square is centred on
 * a touch point. startFocus shows the square in white and schedules a hide after 3 seconds.
 * onFocusSuccess or onFocusFailed then recolours it and replaces the pending hide with one after 1
 * second.
 */
package com.ralrobex.scanlibrary.camera.view

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/** A square mark at the focus point: white while focusing, then green on success or red on failure. */
class FocusImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val mark = GradientDrawable()
    private val hide = Runnable { visibility = View.INVISIBLE }

    init {
        setImageDrawable(mark)
        showMark(Color.WHITE)
    }

    private fun showMark(color: Int) {
        // The stroke is 2 dp wide; only its colour changes between states.
        mark.setStroke((2 * resources.displayMetrics.density).toInt(), color)
    }

    fun startFocus(point: Point) {
        // Cancels any hide still pending from an earlier focus, so it can't hide this new mark
        // early.
        removeCallbacks(hide)
        // Centres the view on the point: a view 100 px wide, for a point at x 300, is placed at x
        // 250.
        x = point.x - width / 2f
        y = point.y - height / 2f
        showMark(Color.WHITE)
        visibility = View.VISIBLE
        postDelayed(hide, 3000)
    }

    fun onFocusSuccess() {
        showMark(Color.GREEN)
        removeCallbacks(hide)
        postDelayed(hide, 1000)
    }

    fun onFocusFailed() {
        showMark(Color.RED)
        removeCallbacks(hide)
        postDelayed(hide, 1000)
    }
}
