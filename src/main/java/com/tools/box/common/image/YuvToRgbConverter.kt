/*
 * Converts each pixel of a YUV_420_888 frame to RGB with studio-range coefficients and writes the
 * whole frame into the output bitmap at once. The pixel buffer is kept between calls, so
 * converting successive frames of the same size allocates nothing.
 */
package com.tools.box.common.image

import android.content.Context
import android.graphics.Bitmap
import android.media.Image

/** Turns a YUV_420_888 camera frame into the pixels of an ARGB_8888 bitmap of the frame's size (BT.601). */
class YuvToRgbConverter(context: Context) {
    /**
     * Reused across calls; it is reallocated only when the frame's pixel count changes.
     */
    private var pixels = IntArray(0)

    fun yuvToRgb(image: Image, output: Bitmap) {
        val width = image.width
        val height = image.height
        if (pixels.size != width * height) pixels = IntArray(width * height)
        val (yPlane, uPlane, vPlane) = image.planes
        val yBuffer = yPlane.buffer
        val uBuffer = uPlane.buffer
        val vBuffer = vPlane.buffer
        for (row in 0 until height) {
            for (col in 0 until width) {
                val y = (yBuffer.get(row * yPlane.rowStride + col * yPlane.pixelStride).toInt() and 0xFF) - 16
                // One chroma sample covers a 2×2 block of pixels: the pixel at row 5, column 7
                // reads chroma row 2, column 3.
                val chroma = (row / 2) * uPlane.rowStride + (col / 2) * uPlane.pixelStride
                val u = (uBuffer.get(chroma).toInt() and 0xFF) - 128
                val v = (vBuffer.get((row / 2) * vPlane.rowStride + (col / 2) * vPlane.pixelStride).toInt() and 0xFF) - 128
                // Luma is offset by 16, clamped at 0 and scaled by 1.164. For Y 235 with U and V
                // at 128, c is 254.9 and the pixel becomes (254, 254, 254).
                val c = 1.164f * y.coerceAtLeast(0)
                val r = (c + 1.596f * v).toInt().coerceIn(0, 255)
                val g = (c - 0.392f * u - 0.813f * v).toInt().coerceIn(0, 255)
                val b = (c + 2.017f * u).toInt().coerceIn(0, 255)
                pixels[row * width + col] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        // The output bitmap must be at least as large as the frame, or setPixels rejects the
        // write.
        output.setPixels(pixels, 0, width, 0, 0, width, height)
    }
}
