package com.calsaren.util

import android.content.Context
import com.android.volley.VolleyError
import com.calsaren.network.ApiResponse
import org.json.JSONObject

/**
 * 서버로 전송한 토큰에 대한 등록 결과를 처리할 리스너를 생성한다.
 *
 * @param context 현재 앱 컨텍스트.
 * @param regId   토큰값
 */
class TokenRegisterListener(private val context: Context, private val regId: String?) :
    ApiResponse() {
    override fun onResponse(response: Any?) {
        // The response must be a JSONObject, or this cast throws ClassCastException.
        handleResponse(response as JSONObject)
    }

    override fun onErrorResponse(error: VolleyError) {
        // On a network error the stored token is cleared, so it is not treated as registered.
        PushTokenManager.clearRegistrationId(context)
    }

    fun handleResponse(response: JSONObject) {
        // The code is compared as a string. getString throws JSONException if "code" is absent.
        if ("200" == response.getString("code")) {
            PushTokenManager.saveRegistrationId(context, regId)
        } else {
            PushTokenManager.clearRegistrationId(context)
        }
    }
}
