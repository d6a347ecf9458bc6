/*
 * Entry point for the app's HTTP calls: builds NetworkRequest or ForceNoticeRequest objects, picks
 * a BackoffRetryPolicy and one of the VolleyQueues queues, and enqueues them. The alias methods at
 * the top convert Map or JSONObject params into a string map and forward with a context to
 * sendRequest as POST, or without one to sendGetWithoutContext. Paths taking a context pass the
 * map through RequestParams(context).addParams before applyParams, and return null without sending
 * when the context is null or is a finishing Activity while a listener is set, so callers must
 * allow a null request.
 */
package com.calsaren.network

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.android.volley.Request.Method
import com.calsaren.util.Logger
import com.calsaren.util.VolleyQueues
import org.json.JSONObject

object RequestManager2 {
    // The forms the screens call: a POST through sendRequest with their own map; without a
    // context, a plain GET; a lone URL is a tracking hit whose answer is dropped.
    private fun toParams(params: Any?): MutableMap<String, String> {
        val out = HashMap<String, String>()
        if (params is Map<*, *>) for ((k, v) in params) { if (k != null) out[k.toString()] = v?.toString() ?: "" }
        if (params is JSONObject) for (k in params.keys()) out[k] = params.opt(k)?.toString() ?: ""
        return out
    }

    fun request(url: String, params: Any?, listener: ApiCallback?, context: Context?) =
        sendRequest(Method.POST, url, toParams(params), listener, context)
    /**
     * Without a context this is a GET with no RequestParams additions and no retries.
     */
    fun request(url: String, params: Any?, listener: ApiCallback? = null) =
        sendGetWithoutContext(url, toParams(params), listener)
    /**
     * Each of these forwards to the context overload of request, so all of them send POST.
     */
    fun get(url: String, params: Any?, listener: ApiCallback?, context: Context?) = request(url, params, listener, context)
    fun send(url: String, params: Any?, listener: ApiCallback?, context: Context?) = request(url, params, listener, context)
    fun requestApi(url: String, params: Any?, listener: ApiCallback?, context: Context?) = request(url, params, listener, context)
    fun requestJson(url: String, params: Any?, listener: ApiCallback?, context: Context?) = request(url, params, listener, context)
    fun requestJsonWithCredentials(url: String, params: Any?, listener: ApiCallback?, context: Context?) = request(url, params, listener, context)
    fun requestWithContext(url: String, params: Any?, listener: ApiCallback?, context: Context?) = request(url, params, listener, context)
    fun sendFilterRequest(url: String, params: Any?, listener: ApiCallback?, context: Context?) = request(url, params, listener, context)
    fun sendRequest(url: String, params: Any?, listener: ApiCallback?, context: Context?) = request(url, params, listener, context)
    /**
     * Sends the URL as given, with no params, caching left at the request's default.
     */
    fun requestUrl(url: String, listener: ApiCallback?) = sendSimpleGet(url, listener)
    /**
     * Both of these discard the response.
     */
    fun sendRequest(url: String) = sendGetIgnoreResponse(url)
    fun sendTrackingUrl(url: String) = sendGetIgnoreResponse(url)

    fun sendRequest(
        method: Int, url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        if (context == null) return null
        // A finishing Activity drops the request only when a listener was given; calls without a
        // listener still go out.
        if (context is Activity && context.isFinishing && listener != null) return null
        // Any other method constant is refused with an error log and no request.
        if (method != Method.GET && method != Method.POST && method != Method.PUT && method != Method.DELETE) {
            Logger.logError("request method must be GET, POST, Put or DELETE!!!")
            return null
        }
        // Requests to the old host are redirected to the API host.
        val useUrl = if (!TextUtils.isEmpty(url) && url.startsWith("https://slide.shopfeed.example")) url.replace(
            "https://slide.shopfeed.example", "https://api.shopfeed.example"
        ) else url
        val requestQueue = VolleyQueues.volleyRequestQueue
        val request = ForceNoticeRequest(method, useUrl, listener)
        // Default timeout, retry count and backoff from BackoffRetryPolicy's no-argument
        // constructor.
        request.retryPolicy = BackoffRetryPolicy()
        // For GET the merged params land in the query string, for POST, PUT and DELETE in the
        // body.
        request.applyParams(RequestParams(context).addParams(params))
        request.setShouldCache(false)
        requestQueue.add(request)
        // The returned request can be cancelled by the caller, which fires the listener's
        // onFinish.
        return request
    }

    /**
     * Twice the default timeout with default retries; applyParams is not called, so the URL is
     * used as passed.
     */
    fun sendSimpleGet(url: String, listener: ApiCallback?) {
        val requestQueue = VolleyQueues.volleyRequestQueue
        val request = ForceNoticeRequest(Method.GET, url, listener)
        request.retryPolicy = BackoffRetryPolicy(
            BackoffRetryPolicy.DEFAULT_TIMEOUT_MS * 2,
            BackoffRetryPolicy.DEFAULT_MAX_RETRIES, BackoffRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        requestQueue.add(request)
    }

    fun sendGet(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        return sendRequest(Method.GET, url, params, listener, context)
    }

    /**
     * No context means no Activity check and no RequestParams additions; zero retries at twice the
     * default timeout.
     */
    fun sendGetWithoutContext(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?
    ): NetworkRequest {
        val requestQueue = VolleyQueues.volleyRequestQueue
        val request = NetworkRequest(Method.GET, url, listener)
        request.retryPolicy = BackoffRetryPolicy(
            BackoffRetryPolicy.DEFAULT_TIMEOUT_MS * 2,
            0, BackoffRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.applyParams(params)
        request.setShouldCache(false)
        requestQueue.add(request)
        return request
    }

    /**
     * Goes on the separate log queue; no retry policy is set here, so the request's own default
     * applies.
     */
    fun sendPostImmediate(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        if (context == null) return null
        if (context is Activity && context.isFinishing && listener != null) return null

        val requestQueue = VolleyQueues.logRequestQueue
        val request = NetworkRequest(Method.POST, url, listener)
        request.applyParams(RequestParams(context).addParams(params))
        request.setShouldCache(false)
        requestQueue.add(request)
        return request
    }

    fun sendPost(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        return sendRequest(Method.POST, url, params, listener, context)
    }

    /**
     * Queued on the syndication queue with no listener, so the outcome reaches no caller; without
     * applyParams the URL is fetched as given.
     */
    fun sendGetIgnoreResponse(url: String): NetworkRequest {
        val requestQueue = VolleyQueues.syndicationRequestQueue
        val request = NetworkRequest(Method.GET, url, null)
        request.retryPolicy = BackoffRetryPolicy(
            BackoffRetryPolicy.DEFAULT_TIMEOUT_MS * 2,
            0, BackoffRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.setShouldCache(false)
        requestQueue.add(request)
        return request
    }

    /**
     * Four times the default timeout and no retries, for POSTs that may run long.
     */
    fun sendPostLongRetry(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        if (context == null) return null
        if (context is Activity && context.isFinishing && listener != null) return null

        val requestQueue = VolleyQueues.volleyRequestQueue
        val request = ForceNoticeRequest(Method.POST, url, listener)
        request.retryPolicy = BackoffRetryPolicy(
            BackoffRetryPolicy.DEFAULT_TIMEOUT_MS * 4,
            0, BackoffRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.applyParams(RequestParams(context).addParams(params))
        request.setShouldCache(false)
        requestQueue.add(request)
        return request
    }

    /**
     * Twice the default timeout, keeping the default retry count and backoff.
     */
    fun sendPostDefault(
        url: String, params: MutableMap<String, String>, listener: ApiCallback?, context: Context?
    ): NetworkRequest? {
        if (context == null) return null
        if (context is Activity && context.isFinishing && listener != null) return null

        val requestQueue = VolleyQueues.volleyRequestQueue
        val request = ForceNoticeRequest(Method.POST, url, listener)
        request.retryPolicy = BackoffRetryPolicy(
            BackoffRetryPolicy.DEFAULT_TIMEOUT_MS * 2,
            BackoffRetryPolicy.DEFAULT_MAX_RETRIES, BackoffRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.applyParams(RequestParams(context).addParams(params))
        request.setShouldCache(false)
        requestQueue.add(request)
        return request
    }
}

/** The same requests under their other name. */
typealias RequestManager = RequestManager2
