/*
 * Shows the live ambient light level from the device's light sensor. onCreate inflates the layout,
 * wires the back button, and registers this activity as the listener at normal delay. Each sensor
 * event writes the first reading into a text view, and onDestroy unregisters the listener so no
 * further events arrive.
 */
package com.tools.box.tools

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import com.tools.box.base.BaseActivity
import com.tools.box.databinding.ActivityLightBinding

class LightActivity : BaseActivity(), SensorEventListener {
    private var binding: ActivityLightBinding? = null
    fun getBinding(): ActivityLightBinding {
        return binding!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLightBinding.inflate(layoutInflater)
        setContentView(getBinding().root)
        getBinding().titleBar.back.setOnClickListener {
            onBackClick(it)
        }
        getBinding().titleBar.title.text = "光线检测"
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager!!.registerListener(
            this,
            sensorManager!!.getDefaultSensor(Sensor.TYPE_LIGHT),
            SensorManager.SENSOR_DELAY_NORMAL,
        )
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterListener(this) removes this listener from every sensor it was registered for.
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(this)
        }
    }

    private var sensorManager: SensorManager? = null
    override fun onSensorChanged(event: SensorEvent?) {
        // For TYPE_LIGHT, values[0] is illuminance in lux; a reading of 320 shows as the float's
        // text, 320.0, after the label.
        val lux = event!!.values[0]
        getBinding().lightValue.text = "当前光线强度：" + lux.toString()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }
}
