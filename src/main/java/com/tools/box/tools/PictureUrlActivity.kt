/*
 * Reads an address from the input and accepts it only if it parses as a URL with the http or https
 * protocol. It then downloads and decodes the image on a background thread. The result comes back
 * to the UI thread, which shows either a failure message or the bitmap with its pixel size in the
 * status line.
 */
package com.tools.box.tools

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tools.box.R
import com.tools.box.base.BaseActivity
import java.net.HttpURLConnection
import java.net.URL

/** Downloads the image at the typed address and shows it; a bad address or a failed download says so. */
class PictureUrlActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_url)
        setupTitleBar("网络图片")
        findViewById<TextView>(R.id.loadButton).setOnClickListener { load() }
    }

    private fun load() {
        val status = findViewById<TextView>(R.id.urlStatus)
        val address = findViewById<EditText>(R.id.urlInput).text.toString().trim()
        val url = try {
            // Other protocols, such as file or ftp, become null here, so they get the same
            // invalid-address message as a string that makes URL throw.
            URL(address).takeIf { it.protocol == "http" || it.protocol == "https" }
        } catch (e: Exception) {
            null
        }
        if (url == null) {
            status.text = "图片地址无效"
            return
        }
        status.text = "加载中…"
        Thread {
            val bitmap = try {
                val connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                // Any status other than 200 yields null and is reported as a failed download.
                // decodeStream also returns null for bytes that are not an image.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            // Views may only be touched on the main thread, so the result crosses back here.
            runOnUiThread {
                if (bitmap == null) {
                    status.text = "图片下载失败"
                } else {
                    status.text = "${bitmap.width}×${bitmap.height}"
                    findViewById<ImageView>(R.id.urlImage).setImageBitmap(bitmap)
                }
            }
        }.start()
    }
}
