/*
 * Sends click tracking logs as immediate POSTs: each entry point turns its ids into a string map,
 * adds scid, and passes it to RequestManager2.sendPostImmediate. trackClick and its two aliases
 * post to the click log URL, while trackShop and sendClickLog read the ids from a
 * SmartClickShopData and post to the shop log URL. On both paths a null or empty scid stops the
 * send with an error log, so no request without scid is queued.
 */
package com.calsaren.network

import android.content.Context
import android.text.TextUtils
import com.calsaren.bean.SmartClickShopData
import com.calsaren.util.Logger

object ClickLogSender {
    /**
     * Copies each non-null id into a new map under its wire key; cur_rank is left out both when
     * null and when it equals "0", so "3" gives cur_rank=3 while "0" adds nothing. The map is
     * mutable because the send step writes scid into it.
     */
    fun buildParams(
        sdid: String?, cid: String?, sid: String?, kwdid: String?, curRank: String?
    ): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        if (sdid != null) {
            params["sdid"] = sdid
        }
        if (cid != null) {
            params["cid"] = cid
        }
        if (sid != null) {
            params["sid"] = sid
        }
        if (kwdid != null) {
            params["kwdid"] = kwdid
        }
        if (curRank != null && curRank != "0") {
            params["cur_rank"] = curRank
        }
        return params
    }

    /**
     * Builds the same map as buildParams inline, then posts it to the click log URL through
     * sendTracking.
     */
    fun trackClick(
        context: Context?,
        scid: String?,
        sdid: String?,
        cid: String?,
        sid: String?,
        kwdid: String?,
        curRank: String?
    ) {
        val params: MutableMap<String, String> = HashMap()
        if (sdid != null) {
            params["sdid"] = sdid
        }
        if (cid != null) {
            params["cid"] = cid
        }
        if (sid != null) {
            params["sid"] = sid
        }
        if (kwdid != null) {
            params["kwdid"] = kwdid
        }
        if (curRank != null && curRank != "0") {
            params["cur_rank"] = curRank
        }
        sendTracking(context, scid, params)
    }

    fun sendTracking(context: Context?, scid: String?, params: MutableMap<String, String>?) {
        // A null map becomes an empty one, so the request can carry scid alone; a map passed in is
        // changed in place by the scid write.
        val requestParams = params ?: HashMap<String, String>()
        if (!TextUtils.isEmpty(scid)) {
            requestParams["scid"] = scid!!
        } else {
            Logger.logError("scid parameter is null!!!!")
            return
        }
        // sendPostImmediate also returns without sending when context is null.
        RequestManager2.sendPostImmediate(ApiUrls.clickLogUrl(), requestParams, null, context)
    }

    /**
     * The bean's s_cid is sent under the cid key; unlike trackClick, this goes to the shop log
     * URL.
     */
    fun trackShop(context: Context?, scid: String?, data: SmartClickShopData) {
        sendTrackingAlt(
            context, scid, buildParams(
                data.sdid, data.s_cid, data.sid, data.kwdid, data.cur_rank
            )
        )
    }

    /**
     * Same scid check as sendTracking, but the target is the shop log URL.
     */
    fun sendTrackingAlt(context: Context?, scid: String?, params: MutableMap<String, String>?) {
        val requestParams = params ?: HashMap<String, String>()
        if (!TextUtils.isEmpty(scid)) {
            requestParams["scid"] = scid!!
        } else {
            Logger.logError("scid parameter is null!!!!")
            return
        }
        RequestManager2.sendPostImmediate(ApiUrls.shopLogUrl(), requestParams, null, context)
    }

    // The names the callers use, each handing on to the send of the same shape.
    fun sendClickLog(context: Context?, scid: String?, data: SmartClickShopData) = trackShop(context, scid, data)
    fun sendSmartClickLog(context: Context?, scid: String?, sdid: String?, cid: String?, sid: String?, kwdid: String?, curRank: String?) =
        trackClick(context, scid, sdid, cid, sid, kwdid, curRank)
    fun send(context: Context?, scid: String?, sdid: String?, cid: String?, sid: String?, kwdid: String?, curRank: String?) =
        trackClick(context, scid, sdid, cid, sid, kwdid, curRank)
}
