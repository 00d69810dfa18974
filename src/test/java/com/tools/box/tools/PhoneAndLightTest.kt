/*
 * Robolectric tests that drive the tool list, the two phone lookup screens and the light screen
 * through their views, then check the shown text, toasts, started activities and the clipboard.
 * The plain phone screen is checked against the same libphonenumber geocoder and carrier calls it
 * is expected to make. The attribution screen goes over HTTP, so ServiceStandIn.start must run
 * before that screen is launched: it sets the system property that the request client reads to
 * reach the local service.
 */
package com.tools.box.tools

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder
import com.tools.box.R
import com.tools.box.TestSupport.assertStarted
import com.tools.box.TestSupport.click
import com.tools.box.TestSupport.idle
import com.tools.box.TestSupport.launch
import com.tools.box.TestSupport.sendSensor
import com.tools.box.TestSupport.sensor
import com.tools.box.TestSupport.toast
import com.tools.box.TestSupport.waitFor
import com.tools.box.ToolsActivity
import com.tools.box.stubs.ServiceStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PhoneAndLightTest {
    /**
     * Collects every TextView text under a view, depth first in child order, so buttons and edit
     * fields count too and views of other kinds add nothing.
     */
    private fun text(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { text(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun toolListShowsNamedToolsOpensThemAndFilters() {
        // The extras carry the comma-separated tool names and the toolbar title, and the list is
        // expected to show the names in that same order.
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsActivity::class.java)
            .putExtra("功能", "手机号码查询,光线检测").putExtra("标题", "查询")
        val list = launch<ToolsActivity>(intent)
        assertEquals("查询", list.findViewById<Toolbar>(R.id.toolbar).title)
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        assertEquals(listOf("手机号码查询", "光线检测"), text(rv))
        // Child index stands for the list position here because both rows are laid out at once.
        rv.getChildAt(0).findViewById<View>(R.id.button1).performClick()
        assertStarted(list, PhoneActivity::class.java)
        rv.getChildAt(1).findViewById<View>(R.id.button1).performClick()
        assertStarted(list, LightActivity::class.java)
        val adapter = rv.adapter as ToolsActivity.ToolsAdapter
        // The filter answers asynchronously, so idle() drains the posted result before the count
        // is read; "光线" matches only the second name, and an empty query restores both.
        adapter.filter.filter("光线")
        idle()
        assertEquals(1, adapter.itemCount)
        adapter.filter.filter("")
        idle()
        assertEquals(2, adapter.itemCount)
    }

    @Test
    fun phoneShowsRegionAndOperatorOrAsksForNumber() {
        val phone = launch<PhoneActivity>()
        click(phone, R.id.queryButton)
        assertEquals("请输入手机号", toast())
        // The expected texts come from the same library calls with region CN and Locale.CHINESE,
        // so this checks the labels and wiring; the non-empty check stops a blank lookup from
        // passing.
        for (number in listOf("13800138000", "18912345678")) {
            val parsed = PhoneNumberUtil.getInstance().parse(number, "CN")
            phone.findViewById<EditText>(R.id.phoneInput).setText(number)
            click(phone, R.id.queryButton)
            val region = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(parsed, Locale.CHINESE)
            assertEquals("归属地：$region", phone.findViewById<TextView>(R.id.regionText).text)
            val operator = PhoneNumberToCarrierMapper.getInstance().getNameForNumber(parsed, Locale.CHINESE)
            assertEquals("运营商：$operator", phone.findViewById<TextView>(R.id.operatorText).text)
            assertTrue(region.isNotEmpty() && operator.isNotEmpty())
        }
        // The first number written with a dash and a space is refused, not normalised.
        phone.findViewById<EditText>(R.id.phoneInput).setText("138-0013 8000")
        click(phone, R.id.queryButton)
        assertEquals("请输入正确的手机号", toast())
    }

    @Test
    fun attributionAsksServiceAndCopiesAnswer() {
        // Starting the service twice reuses the one server, so other tests may call this too.
        ServiceStandIn.start()
        val screen = launch<PhoneAttributionActivity>()
        click(screen, R.id.fab)
        // An empty field shows its error on the input layout, not as a toast.
        assertEquals("请输入手机号", screen.findViewById<TextInputLayout>(R.id.textInputLayout).error)
        screen.findViewById<EditText>(R.id.textInputEditText).setText("13800138000")
        click(screen, R.id.fab)
        val answer = screen.findViewById<TextView>(R.id.textView)
        // The answer is posted back from a background request, so the test waits for it.
        waitFor { answer.text.isNotEmpty() }
        // Only the number line and the start of the region line are fixed; "北京" comes from the
        // geocoder data behind the service.
        assertTrue(answer.text.startsWith("号码：13800138000\n归属地：北京"))
        click(screen, R.id.copy)
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(answer.text.toString(), clipboard.primaryClip!!.getItemAt(0).text)
        // The copy notice is a banner added to the window's decor view, with title and text joined
        // by a newline, and it is removed after three seconds, so it is looked up at once.
        assertTrue(text(screen.window.decorView).contains("复制成功\n已成功将内容复制到剪切板"))
    }

    @Test
    fun lightShowsEachReading() {
        val light = sensor(Sensor.TYPE_LIGHT)
        val screen = launch<LightActivity>()
        sendSensor(light, 120f)
        // The reading is shown as the float's own text, so 120f gives "120.0"; each new event
        // replaces the last.
        assertEquals("当前光线强度：120.0", screen.findViewById<TextView>(R.id.lightValue).text)
        sendSensor(light, 35.5f)
        assertEquals("当前光线强度：35.5", screen.findViewById<TextView>(R.id.lightValue).text)
    }
}
