/*
 * Maps a tool's display name to the screen that opens it, split into nine batch methods. Each
 * method opens a screen only for the names in its own when block and ignores any other name
 * without an error. Most entries start an activity class directly. The magnifier and the food page
 * go through their own entry points.
 */
package com.tools.box.launcher

import android.app.Activity
import android.content.Intent
import com.ralrobex.scanlibrary.camera.NewMtCameraMaginActivity
import com.tools.box.CalculatorActivity
import com.tools.box.ToolsWebViewActivity
import com.tools.box.tools.CompassActivity
import com.tools.box.tools.DrawActivity
import com.tools.box.tools.LevelActivity
import com.tools.box.tools.LightActivity
import com.tools.box.tools.PhoneActivity
import com.tools.box.tools.PhoneAttributionActivity
import com.tools.box.tools.PictureColorActivity
import com.tools.box.tools.PictureUrlActivity
import com.tools.box.tools.RubbishActivity
import com.tools.box.tools.RulerActivity

/**
 * Opens the tool screen that a tool list entry names. Each name belongs to one batch; a batch given
 * a name that it doesn't hold opens nothing.
 */
object ToolLauncher {
    /**
     * An explicit intent started from the given activity, with no extras.
     */
    private fun open(activity: Activity, screen: Class<out Activity>) {
        activity.startActivity(Intent(activity, screen))
    }

    @JvmStatic
    fun openFirstBatch(activity: Activity, name: String) {
        // These when blocks have no else branch, so a name must match exactly, including its
        // Chinese characters, or nothing happens.
        when (name) {
            "手机号码查询" -> open(activity, PhoneActivity::class.java)
            "手机号归属地查询" -> open(activity, PhoneAttributionActivity::class.java)
        }
    }

    @JvmStatic
    fun openSecondBatch(activity: Activity, name: String) {
        when (name) {
            "光线检测" -> open(activity, LightActivity::class.java)
            "指南针" -> open(activity, CompassActivity::class.java)
        }
    }

    @JvmStatic
    fun openThirdBatch(activity: Activity, name: String) {
        when (name) {
            "水平仪" -> open(activity, LevelActivity::class.java)
            "尺子" -> open(activity, RulerActivity::class.java)
        }
    }

    @JvmStatic
    fun openFourthBatch(activity: Activity, name: String) {
        // The camera screen has its own start method, which receives the number 7.
        when (name) {
            "放大镜" -> NewMtCameraMaginActivity.start(activity, 7)
        }
    }

    @JvmStatic
    fun openFifthBatch(activity: Activity, name: String) {
        when (name) {
            "图片取色" -> open(activity, PictureColorActivity::class.java)
            "网络图片" -> open(activity, PictureUrlActivity::class.java)
        }
    }

    @JvmStatic
    fun openSixthBatch(activity: Activity, name: String) {
        when (name) {
            "垃圾分类" -> open(activity, RubbishActivity::class.java)
        }
    }

    @JvmStatic
    fun openSeventhBatch(activity: Activity, name: String) {
        // Opens a page bundled in the app's assets, passed to the web view under the key that
        // ToolsWebViewActivity provides.
        when (name) {
            "今天吃什么" -> activity.startActivity(
                Intent(activity, ToolsWebViewActivity::class.java)
                    .putExtra(ToolsWebViewActivity.urlExtraKey(), "file:///android_asset/game/jintianchishenme/index.html"),
            )
        }
    }

    @JvmStatic
    fun openEighthBatch(activity: Activity, name: String) {
        when (name) {
            "画板" -> open(activity, DrawActivity::class.java)
        }
    }

    @JvmStatic
    fun openNinthBatch(activity: Activity, name: String) {
        when (name) {
            "计算器" -> open(activity, CalculatorActivity::class.java)
        }
    }
}
