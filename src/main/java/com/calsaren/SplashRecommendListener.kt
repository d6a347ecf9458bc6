package com.calsaren

import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import org.json.JSONObject

/** The recommend params at start: each param_key / param_value pair of a "200" answer is stored for the personal recommend requests. */
class SplashRecommendListener : ApiResponse() {

    override fun onResponse(response: JSONObject) {
        if ("200" != response.optString("code")) return
        val list = response.optJSONArray("param_list") ?: return
        for (i in 0 until list.length()) {
            val param = list.optJSONObject(i) ?: continue
            GlobalSettings.setRecommendParam(param.optString("param_key"), param.optString("param_value"))
        }
    }
}
