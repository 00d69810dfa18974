/*
 * Sends every touch on the view it is attached to through a pinch detector and a tap/press
 * detector, and turns what they recognise into calls on one Callback. Pinches take priority: while
 * a pinch is under way, touches never reach the tap detector. Both detectors run even before
 * setCallback is called, but what they recognise is dropped until then.
 */
package com.ralrobex.scanlibrary.camera.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/** Tells a camera preview's single tap, double tap, long press and pinch zoom to its callback. */
class CameraTouchListener(context: Context) : View.OnTouchListener {
    interface Callback {
        fun onSingleTap(x: Float, y: Float)
        fun onDoubleTap(x: Float, y: Float)
        fun onLongPress(x: Float, y: Float)
        /** The pinch's scale factor since the last call: above 1 spreads, below 1 pinches. */
        fun onZoom(scale: Float)
    }

    /**
     * When this is null, recognised gestures are silently discarded.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // This fires only after the double-tap wait has passed with no second tap, so a double tap
        // is never also reported as a single tap.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            callback?.onSingleTap(e.x, e.y)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            callback?.onDoubleTap(e.x, e.y)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            callback?.onLongPress(e.x, e.y)
        }
    })

    /**
     * scaleFactor is relative to the previous onScale call, so a listener must multiply the
     * successive values: 1.1 and then 1.1 means about 1.21 overall.
     */
    private val scale = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            callback?.onZoom(detector.scaleFactor)
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        scale.onTouchEvent(event)
        // Taps and long presses are skipped while a pinch is in progress, so the pinching fingers
        // don't also count as a tap or a press.
        if (!scale.isInProgress) gestures.onTouchEvent(event)
        // Returning true claims the whole touch sequence, so the view keeps receiving the move and
        // up events that both detectors need.
        return true
    }
}
