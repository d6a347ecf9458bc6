package com.calsaren

import com.android.volley.VolleyError
import com.calsaren.bean.UserAgentVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.util.GsonUtil
import org.json.JSONObject

// user agent 변경을 위한 api 응답 처리
class UserAgentResponseListener : ApiResponse() {

    override fun onResponse(response: Any) {
        handleResponse(response as JSONObject)
    }

    override fun onError(error: VolleyError) {
        // A failed request clears the custom agent as well.
        GlobalSettings.setUserAgent(null)
    }

    /**
     * Every outcome except code "200" with change_yn "Y" stores null, so no earlier agent is kept.
     */
    fun handleResponse(response: JSONObject) {
        val vo = GsonUtil.fromJson(response, UserAgentVo::class.java)

        if ("200" == vo.code) {
            // user agent 변경 유무 값이 채워져 있어야 사용가능
            if (vo.change_yn != null && "Y" == vo.change_yn) {
                GlobalSettings.setUserAgent(vo.user_agent)
            } else {
                GlobalSettings.setUserAgent(null)
            }
        } else {
            // 파싱 시 code 값(200)이 아닌경우 null 처리
            GlobalSettings.setUserAgent(null)
        }
    }
}
