/*
 * Wraps another ApiResponse to cache the main category JSON. A response that arrives while
 * TokenCacheRequester reports a changed day key is parsed, and on code "200" it is stored in
 * GlobalSettings and the key is saved. The raw response is then forwarded to the wrapped listener.
 */
package com.calsaren.util

import com.android.volley.VolleyError
import com.calsaren.bean.DeliveryCodeVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import org.json.JSONObject

class DeliveryCodeListener(private val listener: ApiResponse?) : ApiResponse() {

    override fun onResponse(response: Any?) {
        // The response is cast to JSONObject, so a reply of any other type throws here.
        handleResponse(response as JSONObject)
    }

    override fun onError(error: VolleyError) {
        listener?.notifyError(error)
    }

    fun handleResponse(response: JSONObject) {
        if (TokenCacheRequester.isKeyChanged()) {
            val jsonStr = response.toString()
            val dcv = GsonUtil.fromJson(jsonStr, DeliveryCodeVo::class.java)
            if ("200" == dcv?.code) {
                /*
                 * 정상적으로 json 정보를 받았을 경우에 캐싱처리
                 */
                GlobalSettings.MAINCATEGORY_DATA = response.toString()
                TokenCacheRequester.saveCurrentKey()
            }
        }
        listener?.onResponse(response)
    }
}
