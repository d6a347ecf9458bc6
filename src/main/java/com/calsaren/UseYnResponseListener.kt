/*
 * Stores a single use flag from a JSON response. The flag is true only when "useyn" is present,
 * non-null and equal to 1; a network error stores false.
 */
package com.calsaren

import com.android.volley.VolleyError
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import org.json.JSONException
import org.json.JSONObject

class UseYnResponseListener : ApiResponse() {

    override fun onResponse(response: Any) {
        handleResponse(response as JSONObject)
    }

    override fun onError(error: VolleyError) {
        GlobalSettings.setUseYn(false)
    }

    @Throws(JSONException::class)
    fun handleResponse(response: JSONObject) {
        // getInt throws JSONException for a non-numeric value, and it leaves handleResponse before
        // anything is stored.
        GlobalSettings.setUseYn(
            response.has("useyn") && !response.isNull("useyn") && response.getInt("useyn") == 1
        )
    }
}
