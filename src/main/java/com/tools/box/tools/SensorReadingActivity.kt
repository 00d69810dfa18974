/*
 * Base class for single-reading sensor screens. Subclasses pass a title and sensor type constants,
 * implement onSensorChanged and call showReading with the text to display. The default sensor of
 * each type is registered in onResume, and all of them are removed in onPause, so readings arrive
 * only while the screen is in the foreground.
 */
package com.tools.box.tools

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.widget.TextView
import com.tools.box.R
import com.tools.box.base.BaseActivity

/** A tool screen that shows one reading computed from the given sensors, listening while it is shown. */
abstract class SensorReadingActivity(private val title: String, private vararg val sensorTypes: Int) :
    BaseActivity(), SensorEventListener {
    private lateinit var sensorManager: SensorManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reading)
        setupTitleBar(title)
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun onResume() {
        super.onResume()
        for (type in sensorTypes) {
            // A type the device lacks has no default sensor and is skipped without any message.
            sensorManager.getDefaultSensor(type)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    protected fun showReading(text: String) {
        findViewById<TextView>(R.id.reading).text = text
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
