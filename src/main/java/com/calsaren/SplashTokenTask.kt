/*
 * Downloads the splash image in the background and posts a message whose what equals requestWhat.
 * Its arg1 is 1 on success and 0 otherwise. The stored splash image path is updated only when
 * requestWhat is the image-ready id.
 */
package com.calsaren

import android.os.AsyncTask
import android.os.Handler
import com.calsaren.global.GlobalSettings
import com.calsaren.util.ServerResultParser

class SplashTokenTask(
    private val url: String,
    private val activity: SplashActivity,
    private val requestWhat: Int,
    private val handler: Handler
) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void?): Boolean {
        return downloadSplashImage(*params)
    }

    fun downloadSplashImage(vararg params: Void?): Boolean {
        val result = ServerResultParser(url, activity.contextOrThrow).downloadImage()
        // Success needs exactly two entries with "200" first. The second entry is the saved path,
        // and it is stored only for the image-ready id.
        if (result.size == 2 && "200" == result[0]) {
            if (requestWhat == SplashActivity.getImageReadyWhat()) {
                GlobalSettings.setSplashImagePath(result[1])
            }
            return true
        }
        return false
    }

    fun postResult(downloaded: Boolean) {
        val msg = handler.obtainMessage()
        msg.what = requestWhat
        msg.arg1 = if (downloaded) 1 else 0

        handler.sendMessage(msg)
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(result: Boolean?) {
        this.postResult(result!!)
    }
}
