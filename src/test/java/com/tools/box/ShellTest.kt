/*
 * Robolectric tests for the app shell: the welcome screen's agreement dialog on first launch and
 * its absence after agreeing, the main screen's two-page toggle before and after recreation, the
 * settings screen's single hosted page, and the web view screen's url and title extras. Agreement
 * is stored between launches within a test, so the order of launches in the first test matters.
 */
package com.tools.box

import android.content.Intent
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import org.robolectric.RuntimeEnvironment
import com.tools.box.TestSupport.assertStarted
import com.tools.box.TestSupport.idle
import com.tools.box.TestSupport.launch
import com.tools.box.fragment.MutyToolsFragment
import com.tools.box.fragment.NewToolsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    /**
     * Null means no agreement dialog was added.
     */
    private fun splashDialog(activity: WelcomeActivity) =
        activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment?

    @Test
    fun firstLaunchAsksAgreementAndLaterLaunchSkipsIt() {
        val declined = launch<WelcomeActivity>()
        assertEquals("v1.0.0 版本", declined.findViewById<android.widget.TextView>(R.id.versionText).text)
        splashDialog(declined)!!.requireView().findViewById<android.view.View>(R.id.protocol_cancel).performClick()
        idle()
        assertTrue(declined.isFinishing)

        // Declining was not stored, so the second launch asks again. After agreeing, the splash
        // stays until three seconds have passed, then starts the main screen and finishes.
        val agreed = launch<WelcomeActivity>()
        splashDialog(agreed)!!.requireView().findViewById<android.view.View>(R.id.protocol_agree).performClick()
        idle()
        assertFalse(agreed.isFinishing)
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        assertStarted(agreed, ToolsMainActivity::class.java)
        assertTrue(agreed.isFinishing)

        // With agreement stored, no dialog appears and the main screen still starts after the
        // three-second delay.
        val later = launch<WelcomeActivity>()
        assertNull(splashDialog(later))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertStarted(later, ToolsMainActivity::class.java)
    }

    @Test
    fun toggleShowsOnePageAtATimeAlsoAfterRecreation() {
        val controller = Robolectric.buildActivity(ToolsMainActivity::class.java).setup()
        // Round 1 checks the recreated activity, whose fragments are restored by the fragment
        // manager. A duplicate page in the container after restore would fail the single-element
        // comparison.
        for (round in 0..1) {
            val main = (if (round == 0) controller else controller.recreate()).get()
            fun shown() = main.supportFragmentManager.fragments.filter { it.isAdded && it.id == R.id.container }.map { it.javaClass }
            assertEquals(listOf(NewToolsFragment::class.java), shown())
            main.findViewById<android.view.View>(R.id.home_top_page_2).performClick()
            idle()
            assertEquals(listOf(MutyToolsFragment::class.java), shown())
            main.findViewById<android.view.View>(R.id.home_top_page_1).performClick()
            idle()
            assertEquals(listOf(NewToolsFragment::class.java), shown())
        }
    }

    @Test
    fun settingScreenHostsSecondPage() {
        // Recreated once, so exactly one MutyToolsFragment must remain in setting_layout after
        // restore.
        val setting = Robolectric.buildActivity(ToolsSettingActivity::class.java).setup().recreate().get()
        val pages = setting.supportFragmentManager.fragments.filter { it.id == R.id.setting_layout }
        assertTrue(pages.single() is MutyToolsFragment && pages[0].isAdded)
    }

    @Test
    fun webViewLoadsUrlExtraOrNothing() {
        val context = RuntimeEnvironment.getApplication()
        val page = launch<ToolsWebViewActivity>(
            Intent(context, ToolsWebViewActivity::class.java).putExtra("webUrl", "file:///android_asset/x.html").putExtra("webTitle", "标题"),
        )
        assertEquals("file:///android_asset/x.html", shadowOf(page.findViewById<WebView>(R.id.webviewContent)).lastLoadedUrl)
        assertEquals("标题", page.findViewById<android.widget.TextView>(R.id.titleText).text)
        // Without the webUrl extra nothing is loaded.
        val empty = launch<ToolsWebViewActivity>()
        assertNull(shadowOf(empty.findViewById<WebView>(R.id.webviewContent)).lastLoadedUrl)
    }
}
