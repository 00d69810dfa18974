/*
 * Keeps the latest accelerometer and magnetic readings and, once both exist, turns them into a
 * rotation matrix and then into an azimuth. The azimuth is shown as whole degrees from 0 to 359
 * plus one of eight direction names.
 */
package com.tools.box.tools

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager

/** The heading in degrees and its direction name, from the accelerometer and the magnetic sensor. */
class CompassActivity : SensorReadingActivity("指南针", Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD) {
    /**
     * Both stay null until their sensor reports once, and no heading is shown before that.
     */
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null

    override fun onSensorChanged(event: SensorEvent) {
        // The values are copied because the framework may reuse the event's array for later
        // events.
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone()
        else geomagnetic = event.values.clone()
        val g = gravity ?: return
        val m = geomagnetic ?: return
        val rotation = FloatArray(9)
        // When the two readings can't produce a rotation matrix, no reading is shown for this
        // event.
        if (!SensorManager.getRotationMatrix(rotation, null, g, m)) return
        val orientation = FloatArray(3)
        SensorManager.getOrientation(rotation, orientation)
        // The azimuth comes in radians between -π and π, and this maps it onto 0 to 360: -90°
        // becomes 270°.
        val degrees = (Math.toDegrees(orientation[0].toDouble()) + 360) % 360
        // Each name covers 45°, centred on its direction: 270° gives (292.5 / 45) = 6, 西, and 350°
        // gives 8 % 8 = 0, 北.
        showReading(String.format("%.0f° %s", degrees, DIRECTIONS[((degrees + 22.5) / 45).toInt() % 8]))
    }

    companion object {
        private val DIRECTIONS = arrayOf("北", "东北", "东", "东南", "南", "西南", "西", "西北")
    }
}
