/*
 * Robolectric tests for the second tools page hosted by ToolsSettingActivity and the screens it
 * opens: the eat button's asset page, the text-loop input dialog, random tips, the calculator,
 * drawing, picking a background from the gallery, and the listeners of the permission and run-tips
 * dialogs. A test content provider plays the gallery. What it answers is set through the
 * companion's picked field before each result is delivered.
 */
package com.tools.box.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import com.tools.box.CalculatorActivity
import com.tools.box.R
import com.tools.box.TestSupport.assertStarted
import com.tools.box.TestSupport.click
import com.tools.box.TestSupport.idle
import com.tools.box.TestSupport.launch
import com.tools.box.TestSupport.started
import com.tools.box.TestSupport.toast
import com.tools.box.TestSupport.twoColourPng
import com.tools.box.TextLoopActivity
import com.tools.box.ToolsSettingActivity
import com.tools.box.ToolsWebViewActivity
import com.tools.box.tools.DrawActivity
import com.tools.box.tools.DrawView
import com.tools.box.utils.PermissionDialog
import com.tools.box.utils.RunTipsDialog
import com.tools.box.utils.TipsTextDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SecondPageTest {
    /** The gallery: answers the picked image's file path. */
    class GalleryProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns a one-column cursor. It has no row when picked is the empty string, and
         * otherwise one row holding picked, even when that is null.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { if (picked != "") addRow(arrayOf(picked)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    companion object {
        /**
         * Kept in the companion so the provider instance that Robolectric creates can read it. It
         * starts as the empty string.
         */
        var picked: String? = ""
    }

    private fun clickDialog(id: Int) {
        // Clicks a view in the most recently shown dialog, then runs the main looper so the click
        // takes effect.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun eatOpensTheAssetPage() {
        val page = launch<ToolsSettingActivity>()
        click(page, R.id.eatButton)
        val url = assertStarted(page, ToolsWebViewActivity::class.java).getStringExtra("webUrl")
        assertEquals("file:///android_asset/game/jintianchishenme/index.html", url)
        // The asset behind the URL must exist and have content.
        assertTrue(page.assets.open(url!!.removePrefix("file:///android_asset/")).readBytes().isNotEmpty())
    }

    @Test
    fun textLoopRefusesEmptyTextAndShowsGivenText() {
        val page = launch<ToolsSettingActivity>()
        click(page, R.id.textLoopButton)
        // Agreeing with no input must toast and start nothing. With text, the loop screen starts
        // and shows that text in its first content child.
        clickDialog(R.id.protocol_agree)
        assertEquals("输入内容不能为空", toast())
        assertNull(started(page))
        click(page, R.id.textLoopButton)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.dialog_input_text).setText("你好")
        clickDialog(R.id.protocol_agree)
        val loop = launch<TextLoopActivity>(assertStarted(page, TextLoopActivity::class.java))
        assertEquals("你好", (loop.findViewById<View>(android.R.id.content) as android.view.ViewGroup).let { (it.getChildAt(0) as TextView).text })
    }

    @Test
    fun randomTipShowsATip() {
        val page = launch<ToolsSettingActivity>()
        click(page, R.id.randomTipButton)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is TipsTextDialog && dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.dialog_input_text).text.length > 5)
    }

    @Test
    fun calculatorComputesAndRefusesDivisionByZero() {
        val calculator = launch<CalculatorActivity>()
        val keys = calculator.findViewById<GridLayout>(R.id.calcKeys)
        // Clicks the key whose label equals each character, then reads the display. The leading C
        // clears the previous case.
        fun type(input: String): String {
            for (key in input) {
                (0 until keys.childCount).map { keys.getChildAt(it) as Button }.first { it.text == key.toString() }.performClick()
            }
            return calculator.findViewById<TextView>(R.id.calcDisplay).text.toString()
        }
        assertEquals("19", type("C12+7="))
        assertEquals("42", type("C6×7="))
        // 2+3×2 giving 10 means strict left-to-right evaluation: (2+3)×2, not 2+(3×2)=8.
        assertEquals("10", type("C2+3×2="))
        assertEquals("除数不能为0", type("C8÷0="))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun drawStrokeAndClear() {
        val draw = launch<DrawActivity>()
        val view = draw.findViewById<DrawView>(R.id.drawView)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50f, 60f, 0))
        assertFalse(view.path.isEmpty)
        click(draw, R.id.clearButton)
        assertTrue(view.path.isEmpty)
    }

    @Test
    fun pickImageAsksOnceThenOpensGalleryAndKeepsBackground() {
        val page = launch<ToolsSettingActivity>()
        click(page, R.id.pickImageButton)
        // The first click requests storage permission. After a denial, the next click only toasts.
        val request = shadowOf(page).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0])
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        click(page, R.id.pickImageButton)
        assertEquals(" 请到设置里打开存储权限", toast())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registers the gallery under the authority used in the result URIs below.
        Robolectric.setupContentProvider(GalleryProvider::class.java, "test.gallery")
        val plain = page.findViewById<View>(R.id.backgroundImage).background
        // The background is checked before every pick, so it must come through the first two
        // answers unchanged. Only the real PNG, delivered last, may change it.
        for (path in listOf("", null, twoColourPng(Color.RED, Color.RED).absolutePath)) {
            assertEquals(plain, page.findViewById<View>(R.id.backgroundImage).background)
            click(page, R.id.pickImageButton)
            val gallery = shadowOf(page).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, gallery.intent.action)
            picked = path // first an empty answer, then a row without a path
            shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.gallery/1")))
        }
        assertNotEquals(plain, page.findViewById<View>(R.id.backgroundImage).background)

        // A fresh instance must also come up with a background set.
        val again = launch<ToolsSettingActivity>()
        assertNotNull(again.findViewById<View>(R.id.backgroundImage).background)
    }

    @Test
    fun permissionAndRunTipsDialogsTellTheirListener() {
        val activity = launch<ToolsSettingActivity>()
        val heard = mutableListOf<String>()
        val permission = PermissionDialog(activity, R.style.dialog)
        permission.setOnDialogClickListener(object : PermissionDialog.PermissionDialogListener {
            override fun onAgree() { heard += "permission agree" }
            override fun onCancel() { heard += "permission cancel" }
        })
        val runTips = RunTipsDialog(activity, R.style.dialog)
        runTips.setOnDialogClickListener(object : RunTipsDialog.RunTipsDialogListener {
            override fun onAgree() { heard += "run agree" }
            override fun onCancel() { heard += "run cancel" }
        })
        // Each dialog is shown twice and clicked agree, then cancel. Every click must dismiss it
        // and call the matching listener method, in order.
        for (dialog in listOf<Dialog>(permission, runTips)) {
            for (button in intArrayOf(R.id.protocol_agree, R.id.protocol_cancel)) {
                dialog.show()
                dialog.findViewById<View>(button).performClick()
                assertFalse(dialog.isShowing)
            }
        }
        assertEquals(listOf("permission agree", "permission cancel", "run agree", "run cancel"), heard)
    }
}
