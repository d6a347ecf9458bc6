/*
 * Collects the common request parameters at construction: fixed site and device-type values,
 * hashed Android ID, OS release, app version and, when logged in, the member id.
 */
package com.calsaren.network

import android.content.Context
import android.os.Build
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class RequestParams(context: Context) {
    private val params: HashMap<String, String> = HashMap()

    init {
        params["siteid"] = "1"
        params["mdid"] = CouponUtils.getHashedAndroidId(context)
        params["brows_version"] = Build.VERSION.RELEASE
        params["mdtype_cg_cid"] = "A"
        params["app_version"] = CouponUtils.getAppVersionName()
        val globalSettings = GlobalSettings
        if (globalSettings.isLoggedIn()) params["mid"] = globalSettings.memberId()
    }

    /**
     * Caller entries overwrite same-named defaults, and the returned map is the same live map
     * getParams exposes.
     */
    fun addParams(inputMap: MutableMap<String, String>): HashMap<String, String> {
        params.putAll(inputMap)
        return params
    }

    fun getParams(): HashMap<String, String> {
        return params
    }

}
