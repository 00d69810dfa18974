package com.tools.box

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Starts screens as the app does, and reads what they show. */
object TestSupport {
    inline fun <reified T : Activity> launch(intent: Intent? = null): T {
        val start = intent ?: Intent(RuntimeEnvironment.getApplication(), T::class.java)
        return Robolectric.buildActivity(T::class.java, start).setup().get()
    }

    /** The screen that [activity] started last, by class, or null. */
    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun assertStarted(activity: Activity, screen: Class<*>): Intent {
        val intent = started(activity)
        assertEquals(screen.name, intent?.component?.className)
        return intent!!
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets background threads answer on the main thread, for up to ten seconds. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
