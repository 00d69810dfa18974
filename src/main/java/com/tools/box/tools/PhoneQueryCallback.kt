package com.tools.box.tools

import h.h.a.a
import org.json.JSONObject

/**
 * Hears the phone attribution service: its answer fills the screen's textView, and a failure or an
 * answer other than code 200 shows as the input field's error.
 */
class PhoneQueryCallback(private val activity: PhoneAttributionActivity) : a.Listener {
    override fun onSuccess(body: String) {
        try {
            val answer = JSONObject(body)
            // A missing code reads as 0, so it also counts as a failure.
            if (answer.optInt("code") != 200) {
                onFailure(answer.optString("msg", "查询失败"))
                return
            }
            val data = answer.getJSONObject("data")
            activity.textView.setText(
                "号码：" + data.optString("tel") + "\n归属地：" + data.optString("local") + "\n运营商：" + data.optString("sp"),
            )
        } catch (e: Exception) {
            // Invalid JSON or a missing "data" object ends here.
            onFailure("查询失败：" + e.message)
        }
    }

    /**
     * The error shows on the input field, and any earlier result stays in textView.
     */
    override fun onFailure(message: String) {
        activity.textInputLayout.error = message
        activity.textInputLayout.isErrorEnabled = true
    }
}
