/*
 * Uploads request parameters and an optional file to the upload endpoint as a multipart POST on an
 * AsyncTask worker thread. The constructor turns filePath into a File. doInBackground checks that
 * file, writes each non-empty parameter and then the file, reports progress while copying and
 * reads the response. Every outcome, including validation errors and failures, ends in
 * deliverResult, which calls the listener on the UI thread only while the context is an Activity
 * that is not finishing.
 */
package com.calsaren.util

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestParams
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.net.URL
import java.net.URLEncoder
import java.net.HttpURLConnection
import org.json.JSONException
import org.json.JSONObject

class UploadTask(private val context: Context,
                 private val params: RequestParams,
                 private val fileName: String?,
                 private val filePath: String?,
                 private val listener: UploadListener?) : AsyncTask<Void?, Int?, Void?>() {

    interface UploadListener {
        fun onProgress(progress: Int)
        @Throws(JSONException::class)
        fun onSuccess(result: JSONObject?)
    }

    /**
     * Null when filePath is null or empty; the upload then sends parameters only and skips the
     * file checks.
     */
    private var file: File? = null

    init {
        if (!TextUtils.isEmpty(filePath)) {
            file = File(filePath!!)
        }
    }

    protected override fun doInBackground(vararg params: Void?): Void? {
        var strUrl: String? = null
        var conn: HttpURLConnection? = null
        try {
            // Reject a missing file or one over 10MB before connecting
            file?.let {
                // The limit is 10 * 1024 * 1024 = 10485760 bytes, so a file of exactly that size
                // passes.
                val errMsg = if (!it.exists()) {
                    "파일이 없거나 접근할 수 없습니다."
                } else if (it.length().toFloat() > (10 * 1024 * 1024).toFloat()) {
                    "첨부파일은 최대 10MB 까지 가능합니다. 10MB 이하로 다시 첨부해 주세요."
                } else {
                    null
                }
                if (!TextUtils.isEmpty(errMsg)) {
                    val json = JSONObject()
                    json.put("msg", errMsg)
                    // Validation errors reach the listener through onSuccess as a JSON object
                    // holding only a msg field, and no connection is opened.
                    deliverResult(json, null)
                    return null
                }
            }

            val url = URL(ApiUrls.ApiEndpoints.getUploadUrl())
            conn = url.openConnection() as HttpURLConnection
            conn?.let {
                it.setDoOutput(true)
                it.setUseCaches(false)
                it.setRequestMethod("POST")
                it.setRequestProperty("Connection", "Keep-Alive")
                // The boundary ***** must match the delimiter lines written below: each part opens
                // with --*****, and the body closes with --*****--.
                it.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****")

                DataOutputStream(it.getOutputStream()).use { dos ->
                    for (key in this.params.getParams().keys) {
                        val value: String? = this.params.getParams()[key]
                        if (!TextUtils.isEmpty(value)) {
                            // Values are URL-encoded inside the multipart body as well, not only
                            // in the logged URL.
                            val encodedValue = URLEncoder.encode(value, "UTF-8")
                            dos.writeBytes("\r\n--*****\r\n")
                            dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + encodedValue)
                            // strUrl is built only for the trace log: the first kept parameter
                            // starts it with the base URL and ?, and later ones are joined with &.
                            // It stays null when every value is empty.
                            if (strUrl == null) {
                                strUrl = ApiUrls.ApiEndpoints.getBaseUrl() + "?"
                            } else {
                                strUrl += "&"
                            }
                            strUrl += key + "=" + encodedValue
                        }
                    }
                    Logger.trace(strUrl)
                    file?.let { f ->
                        dos.writeBytes("\r\n--*****\r\n")
                        dos.writeBytes("Content-Disposition: form-data; name=\"attachment\"; filename=\"" + URLEncoder.encode(fileName, "UTF-8") + "\"\r\n\r\n")
                        FileInputStream(filePath).use { fis ->
                            val totalLen = f.length().toInt()
                            var bytesAvailable = fis.available()
                            var bufferSize = Math.min(bytesAvailable, 1024)
                            val buffer = ByteArray(bytesAvailable)
                            var uploaded = 0
                            var bytesRead = fis.read(buffer, 0, bufferSize)
                            while (bytesRead > 0) {
                                dos.write(buffer, 0, bufferSize)
                                uploaded += bufferSize
                                publishProgress(((uploaded * 1f / totalLen) * 100).toInt())
                                bytesAvailable = fis.available()
                                bufferSize = Math.min(bytesAvailable, 1024)
                                bytesRead = fis.read(buffer, 0, bufferSize)
                            }
                        }
                    }
                    dos.writeBytes("\r\n--*****--\r\n")
                    dos.flush()
                }
                // Any status other than 200 is read from the error stream, and that text becomes
                // the exception message.
                val responseCode = it.getResponseCode()
                val reader = BufferedReader(
                    InputStreamReader(
                        if (responseCode == HttpURLConnection.HTTP_OK) it.getInputStream() else it.getErrorStream(),
                        "UTF-8"
                    )
                )
                var line: String?
                val sb = StringBuilder()
                do {
                    line = reader.readLine()
                    line?.let { l ->
                        sb.append(l + "\n")
                    }
                } while (line != null)
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val result = JSONObject(sb.toString())
                    deliverResult(result, null)
                } else {
                    deliverResult(null, Exception(sb.toString()))
                }
            }
        } catch (e: Exception) {
            deliverResult(null, e)
        } finally {
            // Runs after success and failure alike, and does nothing when the task returned before
            // connecting.
            conn?.disconnect()
        }
        return null
    }

    private fun notifyProgress(progress: Int) {
        listener?.onProgress(progress)
    }

    /**
     * Takes a single Int and posts straight to the UI thread with runOnUiThread, not through
     * AsyncTask's progress callback; progress is dropped when the context is not an Activity or is
     * finishing.
     */
    fun publishProgress(progress: Int) {
        if (listener != null && context is Activity && !context.isFinishing) {
            context.runOnUiThread(Runnable { notifyProgress(progress) })
        }
    }

    /**
     * Non-200 responses and exceptions also reach onSuccess, with a null result, after the
     * exception is logged. A JSONException thrown by the listener is logged and not passed on.
     */
    private fun deliverResult(result: JSONObject?, e: Exception?) {
        if (e != null) {
            Logger.logException(e)
        }
        if (listener != null && context is Activity && !context.isFinishing) {
            context.runOnUiThread(Runnable {
                try {
                    listener.onSuccess(result)
                } catch (ex: JSONException) {
                    Logger.logException(ex)
                }
            })
        }
    }
}
