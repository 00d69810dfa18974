/*
 * Lets the user pick an image from the gallery and shows it in an ImageView. A touch on the image
 * reads the matching pixel of the decoded bitmap and shows its colour as a swatch and as #RRGGBB
 * text. Touches are ignored until an image has loaded.
 */
package com.tools.box.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.tools.box.R
import com.tools.box.base.BaseActivity

/** Picks an image from the gallery; a touch on it shows that pixel's colour as #RRGGBB and a swatch. */
class PictureColorActivity : BaseActivity() {
    /**
     * Set only once a picked image has decoded; the touch handler reads pixels from it.
     */
    private var bitmap: Bitmap? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_color)
        setupTitleBar("图片取色")
        findViewById<TextView>(R.id.pickButton).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK)
        }
        findViewById<ImageView>(R.id.picture).setOnTouchListener { view, event ->
            val image = bitmap
            // Only the first touch of a gesture samples a colour, and a view without size is
            // skipped, because its width is used as a divisor.
            if (image != null && event.action == MotionEvent.ACTION_DOWN && view.width > 0 && view.height > 0) {
                // The image is stretched over the whole view (fitXY), so the touch scales straight onto it.
                val x = (event.x * image.width / view.width).toInt().coerceIn(0, image.width - 1)
                val y = (event.y * image.height / view.height).toInt().coerceIn(0, image.height - 1)
                showColor(image.getPixel(x, y))
            }
            true
        }
    }

    private fun showColor(color: Int) {
        findViewById<android.view.View>(R.id.colorSwatch).setBackgroundColor(color)
        // Alpha is dropped, so 0xFF336699 shows as "#336699".
        findViewById<TextView>(R.id.colorText).text = String.format("#%06X", color and 0xFFFFFF)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, a different request or an empty result leaves the current image
        // unchanged.
        if (requestCode != PICK || resultCode != Activity.RESULT_OK || uri == null) return
        // An unreadable stream or undecodable data leaves image null, which leads to the toast
        // below.
        val image = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (image == null) {
            Toast.makeText(this, "无法读取该图片", Toast.LENGTH_SHORT).show()
            return
        }
        bitmap = image
        findViewById<ImageView>(R.id.picture).setImageBitmap(image)
    }

    companion object {
        private const val PICK = 1
    }
}
