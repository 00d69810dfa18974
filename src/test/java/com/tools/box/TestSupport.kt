/*
 * Helpers for the Robolectric tests: launching activities through their lifecycle, checking which
 * screen was started, clicking, running queued main-looper work, polling for background results,
 * reading toasts, writing PNG files and delivering fake sensor events. click and waitFor both run
 * queued main-thread work, so a click's effect is visible when they return.
 */
package com.tools.box

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Starts screens as the app does, and reads what they show. */
object TestSupport {
    /**
     * setup() takes the activity through create, start and resume and makes it visible. Without an
     * intent, one is built for T alone.
     */
    inline fun <reified T : Activity> launch(intent: Intent? = null): T {
        val start = intent ?: Intent(RuntimeEnvironment.getApplication(), T::class.java)
        return Robolectric.buildActivity(T::class.java, start).setup().get()
    }

    /** The screen that [activity] started last, by class, or null. */
    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun assertStarted(activity: Activity, screen: Class<*>): Intent {
        val intent = started(activity)
        // A null intent fails this comparison before the !! below could throw.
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
        // The loop ends at the deadline without failing, so callers assert afterwards.
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** A PNG file of two halves: left [left], right [right]. */
    fun twoColourPng(left: Int, right: Int): File {
        val bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)
        // 20 by 10 pixels: columns 0 to 9 get left, columns 10 to 19 get right.
        for (x in 0 until 20) for (y in 0 until 10) bitmap.setPixel(x, y, if (x < 10) left else right)
        val file = File.createTempFile("picture", ".png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun sensor(type: Int): Sensor {
        val sensor = ShadowSensor.newInstance(type)
        shadowOf(sensorManager()).addSensor(sensor)
        return sensor
    }

    /**
     * Sends one event with timestamp 1 to the listeners registered on the shadow sensor manager.
     */
    fun sendSensor(sensor: Sensor, vararg values: Float) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build(),
        )
    }

    private fun sensorManager() =
        RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
}
