/*
 * Robolectric tests for the tools main page and the screens it opens: search, garbage sorting,
 * compass, level, colour picker, ruler and picture download. Each test launches a screen, acts on
 * its views or feeds it sensor events, activity results or HTTP answers, then checks the shown
 * text or the intent that was started. The download test runs its own local HTTP server and stops
 * it in a finally block, so the port is released even when a check fails.
 */
package com.tools.box.tools

import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.net.Uri
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.ralrobex.scanlibrary.camera.NewMtCameraMaginActivity
import com.sun.net.httpserver.HttpServer
import com.tools.box.R
import com.tools.box.TestSupport.assertStarted
import com.tools.box.TestSupport.click
import com.tools.box.TestSupport.launch
import com.tools.box.TestSupport.sendSensor
import com.tools.box.TestSupport.sensor
import com.tools.box.TestSupport.started
import com.tools.box.TestSupport.twoColourPng
import com.tools.box.TestSupport.waitFor
import com.tools.box.ToolsMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ToolsPageTest {
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Only ACTION_DOWN is sent, with no UP, at view-local pixel coordinates, so the screen must
     * react on the press itself.
     */
    private fun touch(view: View, x: Float, y: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
    }

    @Test
    fun searchRefusesEmptyFieldAndLooksUpTypedItem() {
        val main = launch<ToolsMainActivity>()
        click(main, R.id.search)
        assertEquals("请输入垃圾名称", main.findViewById<TextInputLayout>(R.id.textInputLayout).error)
        // A refused search must start nothing at all.
        assertNull(started(main))
        main.findViewById<EditText>(R.id.textInputEditText).setText("电池")
        click(main, R.id.search)
        // The typed item travels as the "rubbishInfo" extra, and launching RubbishActivity with
        // that intent shows its category without a further click.
        val intent = assertStarted(main, RubbishActivity::class.java)
        assertEquals("电池", intent.getStringExtra("rubbishInfo"))
        assertEquals("电池：有害垃圾", text(launch<RubbishActivity>(intent), R.id.rubbishResult))
    }

    @Test
    fun eachTileOpensItsScreen() {
        val main = launch<ToolsMainActivity>()
        val tiles = mapOf(
            R.id.pictureColor to PictureColorActivity::class.java, R.id.rubbish to RubbishActivity::class.java,
            R.id.pictureUrl to PictureUrlActivity::class.java, R.id.compass to CompassActivity::class.java,
            R.id.ruler to RulerActivity::class.java, R.id.level to LevelActivity::class.java,
        )
        for ((tile, screen) in tiles) {
            click(main, tile)
            assertStarted(main, screen)
        }
        click(main, R.id.magnifier)
        // The extra defaults to 0 here, so a magnifier start without viewFromType 7 fails.
        assertEquals(7, assertStarted(main, NewMtCameraMaginActivity::class.java).getIntExtra("viewFromType", 0))
        click(main, R.id.displaySettings)
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, started(main)!!.action)
    }

    @Test
    fun rubbishAnswersCategoryUnknownAndEmpty() {
        val rubbish = launch<RubbishActivity>()
        click(rubbish, R.id.rubbishSearch)
        assertEquals("请输入垃圾名称", rubbish.findViewById<TextInputLayout>(R.id.rubbishInputLayout).error)
        rubbish.findViewById<EditText>(R.id.rubbishInput).setText("果皮")
        click(rubbish, R.id.rubbishSearch)
        assertEquals("果皮：厨余垃圾", text(rubbish, R.id.rubbishResult))
        rubbish.findViewById<EditText>(R.id.rubbishInput).setText("月亮")
        click(rubbish, R.id.rubbishSearch)
        assertEquals("未找到“月亮”的分类", text(rubbish, R.id.rubbishResult))
    }

    @Test
    fun compassAndLevelFollowTheSensors() {
        val accelerometer = sensor(Sensor.TYPE_ACCELEROMETER)
        val magnetic = sensor(Sensor.TYPE_MAGNETIC_FIELD)
        val compass = launch<CompassActivity>()
        // Gravity straight down means the device lies flat; a field whose horizontal part points
        // along +y puts north at the top, which reads as 0°.
        sendSensor(accelerometer, 0f, 0f, 9.81f)
        sendSensor(magnetic, 0f, 30f, -40f)
        assertEquals("0° 北", text(compass, R.id.reading))
        // With north along +x the top faces west, 90° anticlockwise of north, which shows as 270°,
        // so headings are wrapped into 0–360.
        sendSensor(magnetic, 30f, 0f, -40f)
        assertEquals("270° 西", text(compass, R.id.reading))
        compass.finish()

        val level = launch<LevelActivity>()
        sendSensor(accelerometer, 0f, 0f, 9.81f)
        assertEquals("X轴：0.0°\nY轴：0.0°", text(level, R.id.reading))
        // 4.905 and 8.496 are 9.81·sin 30° and 9.81·cos 30°, so the tilt about X is atan2(4.905,
        // 8.496) = 30.0° and Y stays 0.0°.
        sendSensor(accelerometer, 4.905f, 0f, 8.496f)
        assertEquals("X轴：30.0°\nY轴：0.0°", text(level, R.id.reading))
    }

    @Test
    fun pictureColorShowsTouchedPixel() {
        val screen = launch<PictureColorActivity>()
        click(screen, R.id.pickButton)
        // The pick button must start ACTION_PICK for a result; the result is then fed back by hand
        // as a file URI of a two-colour PNG.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val png = twoColourPng(0xFFFF0000.toInt(), 0xFF0000FF.toInt())
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        val picture = screen.findViewById<ImageView>(R.id.picture)
        // The first colour is expected near the left edge and the second near the right, written
        // as #RRGGBB without alpha.
        touch(picture, 1f, 1f)
        assertEquals("#FF0000", text(screen, R.id.colorText))
        touch(picture, picture.width - 1f, 1f)
        assertEquals("#0000FF", text(screen, R.id.colorText))
    }

    @Test
    fun rulerIsDrawnToRealSize() {
        val ruler = launch<RulerActivity>().findViewById<RulerView>(R.id.ruler)
        // An inch is 25.4 mm, so at a ydpi of 160 this comes to about 6.299 pixels per millimetre;
        // the check allows an error of 0.001.
        assertEquals(RuntimeEnvironment.getApplication().resources.displayMetrics.ydpi / 25.4f, ruler.pixelsPerMillimetre, 0.001f)
    }

    @Test
    fun pictureUrlDownloadsImageOrSaysWhy() {
        val png = twoColourPng(0xFF00FF00.toInt(), 0xFF00FF00.toInt()).readBytes()
        // Port 0 lets the system pick a free port; only /a.png is served, so any other path gets
        // the server's 404.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/a.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        server.start()
        try {
            val screen = launch<PictureUrlActivity>()
            screen.findViewById<EditText>(R.id.urlInput).setText("not an address")
            click(screen, R.id.loadButton)
            // A malformed address is refused at once, without a request or a loading state.
            assertEquals("图片地址无效", text(screen, R.id.urlStatus))
            screen.findViewById<EditText>(R.id.urlInput).setText("http://127.0.0.1:${server.address.port}/a.png")
            click(screen, R.id.loadButton)
            // The download runs off the main thread, so the test waits until the status leaves the
            // loading text.
            waitFor { text(screen, R.id.urlStatus) != "加载中…" }
            // The status gives the decoded image as width×height, 20×10 for this PNG.
            assertEquals("20×10", text(screen, R.id.urlStatus))
            screen.findViewById<EditText>(R.id.urlInput).setText("http://127.0.0.1:${server.address.port}/missing.png")
            click(screen, R.id.loadButton)
            waitFor { text(screen, R.id.urlStatus) != "加载中…" }
            assertEquals("图片下载失败", text(screen, R.id.urlStatus))
        } finally {
            server.stop(0)
        }
    }
}
