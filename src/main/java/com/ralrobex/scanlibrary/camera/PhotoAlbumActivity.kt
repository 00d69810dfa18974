/*
 * Shows every image path that ImageScanner finds in the app's external pictures folder, with their
 * count in the title bar. Each path gets one full-width ImageView of fixed height, added to the
 * albumList layout in the order the paths come back. Glide loads each image into its view.
 */
package com.ralrobex.scanlibrary.camera

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.PathUtils
import com.bumptech.glide.Glide
import com.tools.box.R
import com.tools.box.base.BaseActivity
import com.tools.box.image.ImageScanner

/** The images in the app's pictures folder, one under another. */
class PhotoAlbumActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_album)
        val photos = ImageScanner.listImagePaths(PathUtils.getExternalAppPicturesPath())
        setupTitleBar("相册（${photos.size}）")
        val list = findViewById<LinearLayout>(R.id.albumList)
        // The 240 dp row height is converted to pixels, so at density 3 each row is 720 px tall.
        // FIT_CENTER then fits the whole image inside that box without cropping.
        val height = (240 * resources.displayMetrics.density).toInt()
        for (photo in photos) {
            val image = ImageView(this)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            // The tag keeps the image's path on its view.
            image.tag = photo
            list.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height))
            Glide.with(this).load(photo).into(image)
        }
    }
}
