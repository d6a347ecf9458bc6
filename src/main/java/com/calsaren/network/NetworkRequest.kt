/*
 * A Volley request that builds a query string or form body from a string map, parses the reply as
 * JSON or a Gson type, and reports to an ApiCallback. Callers call applyParams before queueing:
 * for GET it fills queryString, which getUrl appends to the base URL; for other methods it stores
 * the map in bodyParams, which getParams returns and getBody encodes. Volley parses on a worker
 * thread, then calls deliverResponse or deliverError on the main thread, and cancel reaches the
 * listener through onFinish. URLs and failures are logged to Crashlytics and Logger.
 */
package com.calsaren.network

import android.text.TextUtils
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.calsaren.util.GsonUtil
import com.calsaren.util.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

/**
 * A null responseType or JSONObject yields a JSONObject; any other class is parsed by Gson.
 */
open class NetworkRequest constructor(
    val responseType: Class<*>?, method: Int, url: String, var listener: ApiCallback?
) : Request<Any?>(method, url, null) {
    /**
     * Only returned by getHeaders and never filled in this class, so it stays empty.
     */
    private val headers: MutableMap<String, String> = HashMap()
    @JvmField
    var queryString: String = ""
    @JvmField
    var bodyParams: MutableMap<String, String>? = null
    @JvmField
    var crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    constructor(method: Int, url: String, listener: ApiCallback?) : this(null, method, url, listener)

    /**
     * With base ".../list" and queryString "?page=2", Volley fetches ".../list?page=2".
     */
    override fun getUrl(): String {
        return super.getUrl() + queryString
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<Any?> {
        try {
            // Decoded with paramsEncoding, the same charset used to encode outgoing params.
            val result = String(response.data, Charset.forName(paramsEncoding))
            val output: Any? = if (responseType != null && responseType != JSONObject::class.java)
                GsonUtil.fromJson(result, responseType)
            else
                JSONObject(result)
            return Response.success(output, cacheEntry)
        } catch (e: Exception) {
            // A parse failure is returned as an error, which Volley hands to deliverError on the
            // main thread, so only onError fires.
            return Response.error(VolleyError(e))
        }
    }

    /**
     * An empty or null map gives a zero-length array.
     */
    fun encodeBody(params: Map<String, String?>?, pCharset: String): ByteArray {
        return try {
            val paramsString = buildQuery(params, pCharset)
            if (!TextUtils.isEmpty(paramsString)) paramsString.toByteArray(Charset.forName(pCharset)) else "".toByteArray(
                Charset.forName(
                    pCharset
                )
            )
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Encoding not supported: $pCharset", e)
        }
    }

    /**
     * Joins entries as key=value with "&", URL-encoding both sides in map iteration order; empty
     * keys are skipped and an empty value gives "key=". For {q: "a b", page: "2"} the result holds
     * "q=a+b" and "page=2" joined by "&".
     */
    fun buildQuery(params: Map<String, String?>?, pCharset: String): String {
        var paramsString: String? = ""
        try {
            if (params != null && !params.isEmpty()) {
                for ((key, value) in params) {
                    if (!TextUtils.isEmpty(key)) {
                        paramsString += (if (TextUtils.isEmpty(paramsString)) "" else "&") + URLEncoder.encode(
                            key, pCharset
                        ) + "=" + if (!TextUtils.isEmpty(value)) URLEncoder.encode(
                            value, pCharset
                        ) else ""
                    }
                }
            }
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Encoding not supported: $pCharset", e)
        }
        return paramsString!!
    }

    // GET requests carry the params in the query string; other methods keep them for the body
    // and only log the URL they would form.
    fun applyParams(params: MutableMap<String, String>?) {
        val paramsString: String?
        if (method == Method.GET) {
            // mid is removed from GET params only, so it never appears in a URL; the caller's map
            // loses the entry too.
            params?.remove("mid")
            paramsString = buildQuery(params, paramsEncoding)
            val baseUrl = super.getUrl()
            // A base URL that already has "?" gets "&": ".../item?id=5" with "page=2" becomes
            // ".../item?id=5&page=2".
            if (baseUrl.contains("?")) {
                queryString = if (TextUtils.isEmpty(paramsString)) "" else "&$paramsString"
            } else {
                queryString = if (TextUtils.isEmpty(paramsString)) "" else "?$paramsString"
            }
            // url here already includes the new queryString through getUrl.
            crashlytics.log(url)
            Logger.trace(url)
        } else {
            paramsString = buildQuery(params, paramsEncoding)
            var loggedUrl = url

            if (loggedUrl.contains("?")) {
                loggedUrl = if (TextUtils.isEmpty(paramsString)) "" else "&$paramsString"
            } else {
                loggedUrl = if (TextUtils.isEmpty(paramsString)) "" else "?$paramsString"
            }
            loggedUrl = super.getUrl() + loggedUrl
            crashlytics.log(loggedUrl)
            Logger.trace(loggedUrl)
            bodyParams = params
            // Clearing queryString keeps getUrl at the base URL, so the params travel only in the
            // body.
            queryString = ""
        }
    }

    override fun cancel() {
        super.cancel()
        // The listener's onFinish runs after Volley marks the request cancelled.
        listener?.onFinish()
    }

    override fun deliverError(error: VolleyError) {
        val url = url
        var errorMsg = error.toString()
        // With an HTTP response the message becomes the status code plus the body decoded with the
        // platform charset; otherwise it stays error.toString().
        if (error.networkResponse != null) {
            try {
                errorMsg = "\nhttpStatusCode : " + error.networkResponse.statusCode
                var body = String(error.networkResponse.data)
                body = "\nbody : $body"
                errorMsg += body
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }

        crashlytics.log("$url\n$errorMsg")
        Logger.logError("$url\n$errorMsg")
        listener?.onError(error)
    }

    override fun deliverResponse(response: Any?) {
        // A null answer reaches no listener; a failed parse arrives through deliverError.
        if (listener == null) return
        if (response != null) {
            try {
                // A JSONException thrown by the listener is logged and rerouted through
                // deliverError, so the same listener then gets onError for a response it already
                // received.
                listener?.onResponse(response)
            } catch (jsonException: JSONException) {
                crashlytics.log("Requester deliverResponse JSONException\n$response")
                crashlytics.recordException(jsonException)
                Logger.logException(jsonException)
                deliverError(VolleyError(jsonException.message))
            }
        }
    }

    override fun getBody(): ByteArray {
        // Encodes getParams, that is bodyParams, so a GET or a request without applyParams sends
        // no body bytes.
        return encodeBody(params, paramsEncoding)
    }

    override fun getHeaders(): Map<String, String> {
        return headers
    }

    override fun getParams(): MutableMap<String, String>? {
        return bodyParams
    }
}
