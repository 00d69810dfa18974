/*
 * Checks that the service address is set, then uploads a photo file from a background thread and
 * publishes the outcome through two LiveData values: a parsed response on success, otherwise an
 * error text. Each processType method and processWithToken only choose the type number and the
 * optional token. A caller observes both LiveData values to learn how each call ended.
 */
package com.ralrobex.scanlibrary.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralrobex.scanlibrary.bean.MtLandscapeResponse
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Sends a photo to the image processing service, one kind of processing per type, and publishes
 * either its answer or an error message. The service's address is the system property
 * "tools.box.service".
 */
class ImageProcessViewModel : ViewModel() {
    /**
     * Set directly when the address is missing, and posted from the worker thread on every other
     * failure.
     */
    private val errorMessage = MutableLiveData<String>()
    private val landscapeResponse = MutableLiveData<MtLandscapeResponse>()

    fun getErrorMessage(): LiveData<String> = errorMessage

    fun getLandscapeResponse(): LiveData<MtLandscapeResponse> = landscapeResponse

    /**
     * processType1 to processType11 differ only in the type number that they send in the query.
     */
    fun processType1(path: String) = process(path, 1, null)
    fun processType2(path: String) = process(path, 2, null)
    fun processType3(path: String) = process(path, 3, null)
    fun processType4(path: String) = process(path, 4, null)
    fun processType5(path: String) = process(path, 5, null)
    fun processType6(path: String) = process(path, 6, null)
    fun processType7(path: String) = process(path, 7, null)
    fun processType8(path: String) = process(path, 8, null)
    fun processType9(path: String) = process(path, 9, null)
    fun processType10(path: String) = process(path, 10, null)
    fun processType11(path: String) = process(path, 11, null)

    fun processWithToken(accessToken: String, path: String, type: Int) = process(path, type, accessToken)

    private fun process(path: String, type: Int, token: String?) {
        // The address is read on each call, so a property changed at run time applies to the next
        // request.
        val base = System.getProperty("tools.box.service")
        if (base.isNullOrEmpty()) {
            // This uses value rather than postValue, so process must be called on the main thread.
            errorMessage.value = "未设置图片处理服务地址"
            return
        }
        // Each call starts its own thread, so overlapping calls run in parallel and publish in
        // whatever order they finish.
        Thread {
            try {
                var address = "$base/image/process?type=$type"
                // The token is URL-encoded because it goes into the query string; type is an Int
                // and needs no encoding.
                if (token != null) address += "&token=" + URLEncoder.encode(token, "UTF-8")
                val connection = URL(address).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 10000
                connection.readTimeout = 30000
                connection.setRequestProperty("Content-Type", "image/jpeg")
                // The request body is the file's raw bytes. An unreadable file throws here and
                // ends in the generic error below.
                connection.outputStream.use { it.write(File(path).readBytes()) }
                val ok = connection.responseCode == HttpURLConnection.HTTP_OK
                // A failed response may have no error stream; orEmpty turns that into "", and
                // parsing "" then fails inside runCatching.
                val body = (if (ok) connection.inputStream else connection.errorStream)
                    ?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty()
                if (ok) {
                    landscapeResponse.postValue(parse(JSONObject(body)))
                } else {
                    // This prefers the service's own error_msg. When the body is not JSON or has
                    // no error_msg, the text falls back to one that includes the HTTP status code.
                    val message = runCatching { JSONObject(body).getString("error_msg") }.getOrNull()
                    errorMessage.postValue(message ?: "识别异常（${connection.responseCode}），请稍后重试。")
                }
            } catch (e: Exception) {
                // This catches network failures, an unreadable file, and a 200 response whose body
                // or items don't parse.
                errorMessage.postValue("识别异常，请稍后重试。")
            }
        }.start()
    }

    private fun parse(json: JSONObject): MtLandscapeResponse {
        // A success response without media_info_list yields a response whose list is null, not an
        // empty list.
        val list = json.optJSONArray("media_info_list") ?: return MtLandscapeResponse(null)
        // Every item must have media_data; one item without it throws, and the whole call ends as
        // an error.
        return MtLandscapeResponse(
            (0 until list.length()).map { MtLandscapeResponse.MediaInfo(list.getJSONObject(it).getString("media_data")) },
        )
    }
}
