package com.calsaren.network

import com.android.volley.VolleyError
import org.json.JSONObject

/** A request callback that gets the parsed JSON answer as T; nothing is left to do on finish. */
abstract class ResponseListener<T : JSONObject> : ApiCallback {
    abstract fun onResponse(response: T)

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) = onResponse(response as T)

    /** False for screens that handle a failed request themselves; the default onError shows nothing. */
    private var showError = true

    fun setShowError(showError: Boolean) {
        this.showError = showError
    }

    override fun onError(error: VolleyError) {}

    override fun onFinish() {}
}

abstract class JsonResponseListener : ResponseListener<JSONObject>()
