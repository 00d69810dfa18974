package com.tools.box.base

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.tools.box.R

/** The app's screens: the status bar in the app bar's colour, and the tool screens' title bar. */
open class BaseActivity : AppCompatActivity() {
    /**
     * BaseActivity doesn't call this itself. Each screen that wants the coloured bars calls it.
     */
    protected fun setupStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.appbarColor)
            .navigationBarColor(R.color.backgroundColor)
            .autoDarkModeEnable(true)
            .init()
    }

    /** For layouts that include tool_title_bar: shows the title, and back closes the screen. */
    protected fun setupTitleBar(title: String) {
        // Needs the content view set first. A layout without the "title" or "back" ids throws
        // here.
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.back).setOnClickListener { finish() }
    }
}
