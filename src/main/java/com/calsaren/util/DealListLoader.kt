/*
 * Loads the recommended deal list. While the copy is fresh, it serves a cached JSON copy kept in
 * GlobalSettings; otherwise it asks the server. Freshness is judged by comparing a stored
 * timestamp with the configured interval. A network response passes through CachedListListener,
 * which writes it back to the cache and then forwards it to the caller's listener. A cached copy
 * that fails to parse clears the timestamp and triggers a fresh request.
 */
package com.calsaren.util

import android.content.Context
import com.android.volley.VolleyError
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import org.json.JSONException
import org.json.JSONObject

object DealListLoader {
    class CachedListListener(val listener: ApiResponse?) : ApiResponse() {
        override fun onResponse(`object`: Any?) {
            handleResponse(`object` as JSONObject)
        }

        override fun onError(error: VolleyError) {
            listener?.notifyError(error)
        }

        fun handleResponse(response: JSONObject) {
            // The response is stored only while the cache still counts as expired, so the saved
            // time marks the first response after expiry.
            if (DealListLoader.isCacheExpired()) {
                GlobalSettings.setDealListCache(response.toString())
                DealListLoader.saveLastUpdateTime()
            }
            listener?.onResponse(response as Any)
        }
    }

    fun saveLastUpdateTime() {
        GlobalSettings.setDealListCacheTime(System.currentTimeMillis())
    }

    fun clearLastUpdateTime() {
        // A time of zero makes isCacheExpired return true on the next call, as long as the
        // interval is smaller than the current time.
        GlobalSettings.setDealListCacheTime(0L)
    }

    fun isCacheExpired(): Boolean {
        val globalSettings = GlobalSettings
        // Example: with an interval of 600000 ms, a cache saved 700000 ms ago is older than now
        // minus the interval, so it counts as expired.
        return globalSettings.getDealListCacheTime() < System.currentTimeMillis() - globalSettings.getDealListCacheInterval()
    }

    fun loadDeals(context: Context?, startIdx: Int, listener: ApiResponse?): NetworkRequest? {
        if (!isCacheExpired()) {
            // Serve the cached response; on a broken cache, reset it and request again
            if (listener != null) {
                try {
                    listener.onResponse(JSONObject(GlobalSettings.getDealListCache()) as Any)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    clearLastUpdateTime()
                    if (context != null) {
                        // The recursion ends after one level because the cleared time makes the
                        // cache expired, so this call takes the network path.
                        loadDeals(context, startIdx, listener)
                    } else {
                        listener.notifyError(VolleyError(e))
                    }
                }
            }
            return null
        }

        // The network path needs a non-null context; a null context here throws.
        val dids = SeenItemDbHelper.getAllDids(context!!)
        var s_dids = ""

        // Joins the seen ids in reverse order with no trailing comma, since the separator is added
        // only for i > 0: ids [a, b, c] become "c,b,a".
        for (i in dids.indices.reversed()) {
            val did = dids[i]
            val split = if (i > 0) "," else ""
            s_dids += did + split
        }

        val cachedListener = CachedListListener(listener)
        cachedListener.setShowProgress(false)

        val params = HashMap<String?, String?>()
        params["page_size"] = "20"
        params["page_start_idx"] = "" + startIdx
        params["s_dids"] = s_dids
        params["s_default_order"] = "1"

        // A request handle is returned only on the network path; cache hits return null.
        return RequestManager2
            .sendRequest(ApiUrls.getRecommendDealListUrl(), params, cachedListener, context)
    }
}

/** The recently-seen list request under the name the in-app browser uses. */
typealias SeenProductManager = DealListLoader
