package com.tools.box

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tools.box.stubs.ServiceStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app in Robolectric from the manifest's launcher activity, through the splash and the
 * agreement to the main screen, printing the text of each screen it reaches. Not a test: the README
 * runs it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Depth-first walk that keeps only shown, non-empty TextView text. Buttons count as well,
     * since they extend TextView.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        else -> emptyList()
    }

    private fun show(title: String, activity: Activity) =
        println("== $title (${activity.javaClass.simpleName}): " + texts(activity.window.decorView).joinToString(" | "))

    @Test
    fun start() {
        println("stand-in services: " + ServiceStandIn.start())
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val welcome = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        show("splash", welcome)
        val dialog = (welcome as WelcomeActivity).supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        println("== agreement dialog: " + texts(dialog.requireView()).joinToString(" | "))
        dialog.requireView().findViewById<View>(R.id.protocol_agree).performClick()
        // Three seconds of main-looper time covers the splash delay, after which the next started
        // intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next: Intent = shadowOf(welcome).nextStartedActivity
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        show("main screen", main)
    }
}
