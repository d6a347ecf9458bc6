/*
 * Handles the roulette API reply. Codes "200" and "210" record the request time as
 * LAST_ROULETTE_CHECK, so RouletteManager skips further requests for that day. "200" also
 * broadcasts a local reload action, and any other code resets the try count. Errors are ignored.
 */
package com.calsaren.util

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.VolleyError
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import org.json.JSONObject

class RouletteCallback(private val context: Context?, private val time: Long) : ApiResponse() {

    override fun onResponse(response: Any?) {
        handleResponse(response as JSONObject)
    }

    override fun onError(error: VolleyError) {

    }

    fun handleResponse(response: JSONObject) {
        // Without a context nothing is recorded, so the day's check stays open for a later
        // attempt.
        if (context == null)
            return

        val code = response.getString("code")
        if ("200" == code || "210" == code) {
            GlobalSettings.LAST_ROULETTE_CHECK = time
            if ("200" == code)
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("com.calsaren.ACTION_EVENT_ROULETTE_RELOAD"))
        } else {
            GlobalSettings.resetTryRouletteCount()
        }
    }
}
