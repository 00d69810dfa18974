package com.tools.box.tools

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.widget.TextView
import com.tools.box.R
import com.tools.box.base.BaseActivity
import kotlin.math.atan2
import kotlin.math.sqrt

/** The tilt about both axes in degrees, from the accelerometer; 0° and 0° lies flat. */
class LevelActivity : BaseActivity(), SensorEventListener {
    private lateinit var sensorManager: SensorManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reading)
        setupTitleBar("水平仪")
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun onResume() {
        super.onResume()
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        val tiltX = Math.toDegrees(atan2(x, sqrt(y * y + z * z)).toDouble())
        val tiltY = Math.toDegrees(atan2(y, sqrt(x * x + z * z)).toDouble())
        findViewById<TextView>(R.id.reading).text = String.format("X轴：%.1f°\nY轴：%.1f°", tiltX, tiltY)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
