/*
 * Serves the main category JSON from a once-a-day cache keyed by today's date string from
 * CouponUtils. While that date matches the saved key, the JSON in GlobalSettings goes straight to
 * the listener. Otherwise a network request goes out through DeliveryCodeListener, which refills
 * the cache and saves the key on a "200" reply.
 */
package com.calsaren.util

import android.content.Context
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import org.json.JSONException
import org.json.JSONObject

object TokenCacheRequester {

    fun saveCurrentKey() {
        val nowDate = CouponUtils.getTodayDateString()
        GlobalSettings.MAINCATEGORY_TOKEN_KEY = nowDate
    }

    fun clearSavedKey() {
        GlobalSettings.MAINCATEGORY_TOKEN_KEY = ""
    }

    fun isKeyChanged(): Boolean {
        val nowDate = CouponUtils.getTodayDateString()
        val savedDate = GlobalSettings.MAINCATEGORY_TOKEN_KEY
        return nowDate != savedDate
    }

    /**
     * Returns the NetworkRequest only on the network path, and null when serving from cache. With
     * a null listener and an unchanged key, nothing is done. Unreadable cached JSON clears the
     * saved key and retries the call.
     */
    fun requestWithCache(context: Context?, tKey: String, listener: ApiResponse?): NetworkRequest? {
        return if (isKeyChanged()) {
            val callback = DeliveryCodeListener(listener)
            val param: MutableMap<String, String> = HashMap()
            param["t_key"] = tKey
            RequestManager2.request(ApiUrls.getMainCategoryUrl(), param, callback)
        } else {
            listener?.let {
                try {
                    it.onResponse(JSONObject(GlobalSettings.MAINCATEGORY_DATA))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    clearSavedKey()
                    // Retry request if caching failed
                    requestWithCache(context, tKey, listener)
                }
            }
            null
        }
    }
}
