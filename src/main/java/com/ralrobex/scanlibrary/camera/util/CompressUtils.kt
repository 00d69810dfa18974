package com.ralrobex.scanlibrary.camera.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.util.Locale

object CompressUtils {
    /** The file's size as text: "512B", "12.3KB" or "1.20MB". */
    fun getFileSize(path: String): String {
        val bytes = File(path).length()
        return when {
            bytes < 1024 -> "${bytes}B"
            // Locale.ROOT keeps the decimal point a dot in every locale. 12,595 bytes gives
            // "12.3KB".
            bytes < 1024 * 1024 -> String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0)
            else -> String.format(Locale.ROOT, "%.2fMB", bytes / (1024.0 * 1024))
        }
    }

    /**
     * Writes the photo again as a JPEG of quality 50 beside it ("name_compress.jpg") and returns
     * that path, or "" when the photo can't be read.
     */
    fun compressQuality(path: String): String {
        val bitmap = BitmapFactory.decodeFile(path) ?: return ""
        val source = File(path)
        val target = File(source.parentFile, source.nameWithoutExtension + "_compress.jpg")
        // use closes the stream even if compress throws. An existing "_compress.jpg" beside the
        // photo is overwritten.
        target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 50, it) }
        // The decoded bitmap is freed at once, since only the written file is returned.
        bitmap.recycle()
        return target.absolutePath
    }
}
