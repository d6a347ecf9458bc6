/*
 * Downloads one notice image off the main thread and reports where it was saved to the handler
 * passed in. doInBackground returns the path only when ServerResultParser gives a two-element
 * result whose first entry is "200", and null otherwise. onPostExecute posts that path on the main
 * thread.
 */
package com.calsaren

import android.os.AsyncTask
import android.os.Handler
import com.calsaren.util.ServerResultParser

class SplashStringTask(
    private val url: String,
    private val activity: SplashActivity,
    private val handler: Handler,
    private val requestWhat: Int
) : AsyncTask<Void, Void, String?>() {

    override fun doInBackground(vararg params: Void?): String? {
        return downloadNoticeImage(*params)
    }

    fun downloadNoticeImage(vararg params: Void?): String? {
        val result = ServerResultParser(url, activity.contextOrThrow).downloadImage()
        if (result.size == 2 && "200" == result[0]) {
            return result[1]
        }
        return null
    }

    fun postResult(imagePath: String?) {
        val msg = handler.obtainMessage()
        // The message id is one less than requestWhat, so the receiver must match requestWhat - 1,
        // e.g. 11 for a task created with 12.
        msg.what = requestWhat - 1
        // arg1 is 1 when a path arrived, and 0 when the request failed and imagePath is null.
        msg.arg1 = if (imagePath == null) 0 else 1
        msg.obj = imagePath

        handler.sendMessage(msg)
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(result: String?) {
        postResult(result)
    }
}
