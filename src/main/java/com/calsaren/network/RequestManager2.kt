package com.calsaren.network

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.android.volley.Request.Method
import com.calsaren.util.Logger
import com.calsaren.util.VolleyQueues

object RequestManager2 {
    fun sendRequest(
        method: Int, url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        if (context == null) return null
        // A finishing Activity with a listener is skipped so no callback reaches a closing screen.
        // Without a listener the request still goes out.
        if (context is Activity && context.isFinishing && listener != null) return null
        // Other Volley methods are refused with null.
        if (method != Method.GET && method != Method.POST && method != Method.PUT && method != Method.DELETE) {
            Logger.logError("request method must be GET, POST, Put or DELETE!!!")
            return null
        }
        // Requests to the old host are redirected to the API host.
        val useUrl = if (!TextUtils.isEmpty(url) && url.startsWith("https://slide.shopfeed.example")) url.replace(
            "https://slide.shopfeed.example", "https://api.shopfeed.example"
        ) else url
        val requestQueue = VolleyQueues.instance.volleyRequestQueue
        val request = ForceNoticeRequest(method, useUrl, listener)
        request.retryPolicy = BackoffRetryPolicy()
        // Params must be applied before add, because the GET query string has to be set when
        // Volley reads getUrl.
        request.applyParams(RequestParams(context).addParams(params))
        request.setShouldCache(false)
        // This throws if VolleyQueues has no main queue yet.
        requestQueue!!.add(request)
        return request
    }

    /**
     * No params, context check or URL rewrite apply here; it uses double the timeout with default
     * retries.
     */
    fun sendSimpleGet(url: String, listener: ApiCallback?) {
        val requestQueue = VolleyQueues.instance.volleyRequestQueue
        val request = ForceNoticeRequest(Method.GET, url, listener)
        request.retryPolicy = BackoffRetryPolicy(
            BackoffRetryPolicy.defaultTimeout * 2,
            BackoffRetryPolicy.defaultMaxRetries, BackoffRetryPolicy.defaultBackoffMultiplier
        )
        requestQueue!!.add(request)
    }

    fun sendGet(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        return sendRequest(Method.GET, url, params, listener, context)
    }

    /**
     * This skips RequestParams and the context checks and uses a plain NetworkRequest with no
     * retries.
     */
    fun sendGetWithoutContext(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?
    ): NetworkRequest {
        val requestQueue = VolleyQueues.instance.volleyRequestQueue
        val request = NetworkRequest(Method.GET, url, listener)
        request.retryPolicy = BackoffRetryPolicy(
            BackoffRetryPolicy.defaultTimeout * 2,
            0, BackoffRetryPolicy.defaultBackoffMultiplier
        )
        request.applyParams(params)
        request.setShouldCache(false)
        requestQueue!!.add(request)
        return request
    }

    fun sendPostImmediate(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        if (context == null) return null
        if (context is Activity && context.isFinishing && listener != null) return null

        // Logs use their own queue. No retry policy is set here, and the URL is not rewritten.
        val requestQueue = VolleyQueues.instance.logRequestQueue
        val request = NetworkRequest(Method.POST, url, listener)
        request.applyParams(RequestParams(context).addParams(params))
        request.setShouldCache(false)
        requestQueue!!.add(request)
        return request
    }

    fun sendPost(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        return sendRequest(Method.POST, url, params, listener, context)
    }

    fun sendGetIgnoreResponse(url: String): NetworkRequest {
        // This uses a separate queue with no listener, so the result is dropped; there are no
        // retries.
        val requestQueue = VolleyQueues.instance.syndicationRequestQueue
        val request = NetworkRequest(Method.GET, url, null)
        request.retryPolicy = BackoffRetryPolicy(
            BackoffRetryPolicy.defaultTimeout * 2,
            0, BackoffRetryPolicy.defaultBackoffMultiplier
        )
        request.setShouldCache(false)
        requestQueue!!.add(request)
        return request
    }

    fun sendPostLongRetry(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        if (context == null) return null
        if (context is Activity && context.isFinishing && listener != null) return null

        val requestQueue = VolleyQueues.instance.volleyRequestQueue
        val request = ForceNoticeRequest(Method.POST, url, listener)
        // This uses four times the timeout with zero retries, so a slow POST is waited on rather
        // than sent again.
        request.retryPolicy = BackoffRetryPolicy(
            BackoffRetryPolicy.defaultTimeout * 4,
            0, BackoffRetryPolicy.defaultBackoffMultiplier
        )
        request.applyParams(RequestParams(context).addParams(params))
        request.setShouldCache(false)
        requestQueue!!.add(request)
        return request
    }

    fun sendPostDefault(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        if (context == null) return null
        if (context is Activity && context.isFinishing && listener != null) return null

        val requestQueue = VolleyQueues.instance.volleyRequestQueue
        val request = ForceNoticeRequest(Method.POST, url, listener)
        // Unlike sendRequest, the URL is not rewritten; the timeout is doubled with default
        // retries.
        request.retryPolicy = BackoffRetryPolicy(
            BackoffRetryPolicy.defaultTimeout * 2,
            BackoffRetryPolicy.defaultMaxRetries, BackoffRetryPolicy.defaultBackoffMultiplier
        )
        request.applyParams(RequestParams(context).addParams(params))
        request.setShouldCache(false)
        requestQueue!!.add(request)
        return request
    }
}
