package com.tools.box.tools

import android.hardware.Sensor
import android.hardware.SensorEvent
import kotlin.math.atan2
import kotlin.math.sqrt

/** The tilt about both axes in degrees, from the accelerometer; 0° and 0° lies flat. */
class LevelActivity : SensorReadingActivity("水平仪", Sensor.TYPE_ACCELEROMETER) {
    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // Each axis's angle against the plane of the other two. A reading of (0, 9.8, 0), held
        // upright, gives X 0° and Y 90°.
        val tiltX = Math.toDegrees(atan2(x, sqrt(y * y + z * z)).toDouble())
        val tiltY = Math.toDegrees(atan2(y, sqrt(x * x + z * z)).toDouble())
        showReading(String.format("X轴：%.1f°\nY轴：%.1f°", tiltX, tiltY))
    }
}
