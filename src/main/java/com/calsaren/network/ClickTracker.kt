/*
 * Builds key-value payloads for click, impression and swipe logging and posts each with
 * RequestManager2.sendPostImmediate to an endpoint from ApiUrls.endpoints, passing no callback.
 * Nearly every sender follows one order: require a non-empty identifier (scid, or mpid for mall
 * logs), otherwise write an error to Logger and send nothing; add optional fields only when
 * present; add mid when GlobalSettings reports a login. buildShopParams is the shared builder
 * whose map sendLog completes and posts to the click log URL, while the overloads near the end
 * only forward under other names. The object holds no state, so calls need no order.
 */
package com.calsaren.network

import android.content.Context
import android.text.TextUtils
import com.calsaren.bean.BBBillMallData
import com.calsaren.bean.ClickShopData
import com.calsaren.database.helper.PurchaseShopHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiUrls.endpoints
import com.calsaren.util.CouponUtils
import com.calsaren.util.Logger

object ClickTracker {
    /**
     * Returns null when clickScid is empty, otherwise a fresh map with scid and every supplied
     * optional field; callers pass it to sendLog, which treats null as an empty map and then stops
     * on the empty scid, so nothing is posted. The zero defaults for relationOrder and displayType
     * and the value "0" for curRank mean leave the key out.
     */
    fun buildShopParams(
        clickScid: String?, sCid: String?, sid: String?, sAids: String?,
        defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?, shops: String?,
        kwdid: String?, curRank: String?, originKeyword: String?, relationOrder: Int,
        displayType: Int, preSCid: String?, accountIdList: String?,
        sohoThemeKeyList: String?, bannerId: String?, alid: String?,
        brandKey: String? = null, deliveryTypeCode: String? = null,
        subCid: String? = null, referrerDid: String? = null
    ): MutableMap<String, String>? {
        val params = HashMap<String, String>()
        if (TextUtils.isEmpty(clickScid)) {
            Logger.logError("scid parameter is null!!!!")
            return null
        }
        params["scid"] = clickScid!!

        // s_cid 분기
        if (sCid != null) {
            // When sCid is given, s_cid is sCid itself unless sCid starts with "S" and the scid is
            // none of 1203, 1205, 1206 or 1005; only then is a non-empty subCid sent instead,
            // falling back to sCid. Example: scid "1001", sCid "S12", subCid "345" gives s_cid
            // "345"; scid "1203" with the same values keeps "S12". An empty sCid does not start
            // with "S", so s_cid is sent as an empty string.
            val isNotCateCid = !sCid.startsWith("S")
            val isCampaign = clickScid == "1203" || clickScid == "1205" || clickScid == "1206"
            if (isNotCateCid || isCampaign || "1005" == clickScid) {
                params["s_cid"] = sCid
            } else if (!TextUtils.isEmpty(subCid)) {
                params["s_cid"] = subCid!!
            } else {
                params["s_cid"] = sCid
            }
        } else if (!TextUtils.isEmpty(preSCid)) {
            // Without sCid, preSCid wins over subCid; with neither, no s_cid key is sent.
            params["s_cid"] = preSCid!!
        } else if (!TextUtils.isEmpty(subCid)) {
            params["s_cid"] = subCid!!
        }

        // These keys are added whenever the value is non-null, so an empty string is still sent as
        // an empty value, unlike the TextUtils.isEmpty checks further down.
        sid?.let { params["sid"] = it }
        sAids?.let { params["s_aids"] = it }
        defaultOrder?.let { params["s_default_order"] = it }
        shoppingOrders?.let { params["s_shopping_orders"] = it }
        exclusionShops?.let { params["s_exclusion_shops"] = it }
        shops?.let { params["s_shops"] = it }
        kwdid?.let { params["kwdid"] = it }

        // mid is read from GlobalSettings when the map is built and only when logged in;
        // logged-out clicks carry no member key.
        GlobalSettings.let { settings ->
            if (settings.isLoggedIn()) params["mid"] = settings.memberId()
        }

        if (curRank != null && "0" != curRank) params["cur_rank"] = curRank
        if (originKeyword != null) params["origin_keyword"] = originKeyword
        // Example: relationOrder 3 adds relation_order "3"; 0 leaves the key out, and displayType
        // 0 likewise.
        if (relationOrder != 0) params["relation_order"] = relationOrder.toString()
        if (displayType != 0) params["display_type"] = displayType.toString()
        if (!TextUtils.isEmpty(bannerId)) params["bwid"] = bannerId!!
        // The key name depends on the value: "11,12" is sent as account_id_list, a single "11" as
        // account_id; the soho theme key on the next line follows the same rule.
        if (accountIdList != null) params[if (accountIdList.contains(",")) "account_id_list" else "account_id"] = accountIdList
        if (sohoThemeKeyList != null) params[if (sohoThemeKeyList.contains(",")) "soho_theme_key_list" else "soho_theme_key"] = sohoThemeKeyList
        if (!TextUtils.isEmpty(alid)) params["alid"] = alid!!
        if (!TextUtils.isEmpty(brandKey)) params["brand_key"] = brandKey!!
        if (!TextUtils.isEmpty(deliveryTypeCode)) params["delivery_type_code"] = deliveryTypeCode!!
        if (!TextUtils.isEmpty(referrerDid)) params["referrer_did"] = referrerDid!!

        return params
    }

    /**
     * Sends scid with optional cid and keyword to the general click log URL; unlike the other
     * senders it adds no mid and returns silently, without an error log, when scid is empty.
     */
    fun sendKeywordLog(context: Context?, scid: String?, cid: String?, keyword: String?) {
        if (TextUtils.isEmpty(scid)) return
        val params = HashMap<String, String>()
        params["scid"] = scid ?: ""
        if (!TextUtils.isEmpty(cid)) params["cid"] = cid!!
        if (!TextUtils.isEmpty(keyword)) params["keyword"] = keyword!!
        RequestManager2.sendPostImmediate(endpoints.getClickLogUrl(), params, null, context)
    }

    /**
     * Mall click log keyed by data.mpid rather than scid: an empty mpid logs an error and sends
     * nothing, while an absent scid is sent as an empty string.
     */
    fun sendMallBillLog(context: Context?, data: BBBillMallData) {
        val params = HashMap<String, String>()
        if (TextUtils.isEmpty(data.mpid)) {
            Logger.logError("mpid parameter is null!!!!")
            return
        }
        params["mpid"] = data.mpid!!
        // An empty or null rank is sent as "0", so the key is always present in this log.
        params["cur_rank"] = if (TextUtils.isEmpty(data.cur_rank)) "0" else data.cur_rank!!
        GlobalSettings.let { settings ->
            if (settings.isLoggedIn()) params["mid"] = if (settings.memberId() != null) settings.memberId() else ""
        }
        params["scid"] = data.scid ?: ""
        // cid values starting with "S" are dropped here, as is an empty one.
        if (!TextUtils.isEmpty(data.cid) && !data.cid!!.startsWith("S")) params["cid"] = data.cid!!
        data.s_aids?.let { params["s_aids"] = it }
        data.keyword?.let { params["keyword"] = it }
        data.smid?.let { params["smid"] = it }
        data.pmsgid?.let { params["pmsgid"] = it }
        data.alid?.let { params["alid"] = it }
        // push_type is left out when it is empty or equal to "1", so only other values reach the
        // server.
        if (!TextUtils.isEmpty(data.push_type) && "1" != data.push_type) params["push_type"] = data.push_type!!
        // Requires a non-null context; the stored purchase shop ids decide the shipping fields
        // below.
        val shopIds = PurchaseShopHelper.getShopIds(context!!, false)
        if (shopIds.isNotEmpty()) {
            // Joins the shop ids with commas, e.g. ids 10 and 22 become "10,22"; both shipping
            // keys are sent only when at least one id is stored.
            var shippingSids = ""
            for (shipSid in shopIds) {
                if (shippingSids.isNotEmpty()) shippingSids += ","
                shippingSids += shipSid
            }
            params["shipping_sids"] = shippingSids
            // "Y" when smid maps, through CouponUtils.getShopId, to one of the stored shop ids,
            // "N" otherwise, including when smid is null.
            params["shipping_sid_yn"] =
                if (data.smid != null && shopIds.contains(CouponUtils.getShopId(context, data.smid))) "Y" else "N"
        }
        // Posted to the mall click log URL rather than the general click log.
        RequestManager2.sendPostImmediate(endpoints.getMallClickLogUrl(), params, null, context)
    }

    /**
     * Product click log: mid is added first, then scid and did are both required, and a missing
     * one ends the call before anything is sent. smid is not sent itself; it only decides
     * shipping_sid_yn. The parameters begin with did and curRank before scid, an order the
     * forwarding overloads at the end repeat.
     */
    fun sendProductLog(
        context: Context?, did: String?, curRank: String?, scid: String?, cid: String?,
        dpid: String?, sAids: String?, kwdid: String?, smid: String?, pmsgid: String?,
        oid: String?, compareYn: String?, displayType: String?, accountId: String?,
        bwid: String?, biddNo: String?, alid: String?, pushType: String?,
        brandKey: String?, deliveryTypeCode: String?, pname: String?, referrerDid: String?
    ) {
        val params = HashMap<String, String>()
        // mid goes in before the required checks; if scid or did is missing the map is dropped
        // unsent.
        GlobalSettings.let { settings ->
            if (settings.isLoggedIn()) params["mid"] = if (settings.memberId() != null) settings.memberId() else ""
        }
        if (TextUtils.isEmpty(scid)) {
            Logger.logError("scid parameter is null!!!!")
            return
        }
        params["scid"] = scid!!
        if (TextUtils.isEmpty(did)) {
            Logger.logError("did parameter is null!!!!")
            return
        }
        params["did"] = did!!
        params["cur_rank"] = if (TextUtils.isEmpty(curRank)) "0" else curRank!!
        // cid, dpid, sAids and pmsgid are sent whenever non-null, even if empty, while kwdid and
        // the later fields need a non-empty value.
        cid?.let { params["cid"] = it }
        dpid?.let { params["dpid"] = it }
        sAids?.let { params["s_aids"] = it }
        if (!TextUtils.isEmpty(kwdid)) params["kwdid"] = kwdid!!
        pmsgid?.let { params["pmsgid"] = it }
        if (!TextUtils.isEmpty(oid)) params["oid"] = oid!!
        if (!TextUtils.isEmpty(compareYn)) params["compare_yn"] = compareYn!!
        // display_type "0" is treated as absent.
        if (!TextUtils.isEmpty(displayType) && "0" != displayType) params["display_type"] = displayType!!
        // Requires a non-null context; the shipping keys follow the same rule and comma-joined
        // format as in sendMallBillLog.
        val shopIds = PurchaseShopHelper.getShopIds(context!!, false)
        if (shopIds.isNotEmpty()) {
            var shippingSids = ""
            for (shipSid in shopIds) {
                if (shippingSids.isNotEmpty()) shippingSids += ","
                shippingSids += shipSid
            }
            params["shipping_sids"] = shippingSids
            params["shipping_sid_yn"] =
                if (smid != null && shopIds.contains(CouponUtils.getShopId(context, smid))) "Y" else "N"
        }
        if (!TextUtils.isEmpty(accountId)) params["account_id"] = accountId!!
        if (!TextUtils.isEmpty(bwid)) params["bwid"] = bwid!!
        if (!TextUtils.isEmpty(biddNo)) params["biddNo"] = biddNo!!
        if (!TextUtils.isEmpty(alid)) params["alid"] = alid!!
        if (!TextUtils.isEmpty(pushType) && "1" != pushType) params["push_type"] = pushType!!
        if (!TextUtils.isEmpty(brandKey)) params["brand_key"] = brandKey!!
        if (!TextUtils.isEmpty(deliveryTypeCode)) params["delivery_type_code"] = deliveryTypeCode!!
        if (!TextUtils.isEmpty(pname)) params["pname"] = pname!!
        if (!TextUtils.isEmpty(referrerDid)) params["referrer_did"] = referrerDid!!
        RequestManager2.sendPostImmediate(endpoints.getDealClickLogUrl(), params, null, context)
    }

    /**
     * Sends only the basic shop fields of data to the shop click log URL; cur_rank,
     * origin_keyword, bannerId and the other extra fields of ClickShopData are used only by
     * sendClickShopLogWithParams.
     */
    fun sendClickShopLog(context: Context?, data: ClickShopData) {
        sendShopBasicLog(
            context, data.click_scid, data.s_cid, data.sid, data.s_aids,
            data.s_default_order, data.s_shopping_orders, data.s_exclusion_shops,
            data.s_shops, data.kwdid, data.sub_cid
        )
    }

    /**
     * Unlike buildShopParams, this builder has no campaign exception and no preSCid, and it sends
     * no s_cid at all when sCid is empty or when it starts with "S" without a subCid. Example:
     * sCid "S12" with an empty subCid sends no s_cid; sCid "77" sends "77".
     */
    fun sendShopBasicLog(
        context: Context?, scid: String?, sCid: String?, sid: String?, sAids: String?,
        defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?,
        shops: String?, kwdid: String?, subCid: String?
    ) {
        val params = HashMap<String, String>()
        if (TextUtils.isEmpty(scid)) {
            Logger.logError("scid parameter is null!!!!")
            return
        }
        params["scid"] = scid!!

        if (!TextUtils.isEmpty(sCid)) {
            if (!sCid!!.startsWith("S")) {
                params["s_cid"] = sCid
            } else if (!TextUtils.isEmpty(subCid)) {
                params["s_cid"] = subCid!!
            }
        }

        sid?.let { params["sid"] = it }
        sAids?.let { params["s_aids"] = it }
        defaultOrder?.let { params["s_default_order"] = it }
        shoppingOrders?.let { params["s_shopping_orders"] = it }
        exclusionShops?.let { params["s_exclusion_shops"] = it }
        shops?.let { params["s_shops"] = it }
        kwdid?.let { params["kwdid"] = it }

        GlobalSettings.let { settings ->
            if (settings.isLoggedIn()) params["mid"] = settings.memberId()
        }
        // Posts to the shop click log URL, not the general click log used by sendLog.
        RequestManager2.sendPostImmediate(endpoints.getShopClickLogUrl(), params, null, context)
    }

    /**
     * Fuller variant: every ClickShopData field goes through buildShopParams and the result is
     * posted by sendLog to the general click log URL.
     */
    fun sendClickShopLogWithParams(context: Context, data: ClickShopData) {
        val params = buildShopParams(
            data.click_scid, data.s_cid, data.sid, data.s_aids,
            data.s_default_order, data.s_shopping_orders, data.s_exclusion_shops,
            data.s_shops, data.kwdid, data.cur_rank, data.origin_keyword,
            data.relation_order, data.display_type,
            data.pre_s_cid, data.account_id_list, data.soho_theme_key_list,
            data.bannerId, data.alid, data.brand_key,
            data.delivery_type_code, data.sub_cid, data.referrer_did
        )
        sendLog(context, data.click_scid, params)
    }

    // =====================================================================
    // 통합 로그 전송
    // =====================================================================

    fun sendScidLog(context: Context, scid: String?) {
        // The payload is just scid; the map is created inside sendLog.
        sendLog(context, scid, null)
    }

    /**
     * Shop fields only: buildShopParams gets curRank, originKeyword, preSCid and the later
     * optional values as null and relationOrder and displayType as 0, so none of those keys
     * appear, and the same scid is used inside the map and by sendLog.
     */
    fun sendShopLog(
        context: Context, scid: String?, sCid: String?, sid: String?, sAids: String?,
        defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?,
        shops: String?, kwdid: String?
    ) {
        sendLog(
            context, scid,
            buildShopParams(
                scid, sCid, sid, sAids, defaultOrder, shoppingOrders,
                exclusionShops, shops, kwdid, null, null, 0, 0,
                null, null, null, null, null
            )
        )
    }

    /**
     * Differs from sendShopLog only by passing curRank, which is sent unless it is null or "0".
     */
    fun sendShopLogWithCid(
        context: Context, scid: String?, sCid: String?, sid: String?, sAids: String?,
        defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?,
        shops: String?, kwdid: String?, curRank: String?
    ) {
        sendLog(
            context, scid,
            buildShopParams(
                scid, sCid, sid, sAids, defaultOrder, shoppingOrders,
                exclusionShops, shops, kwdid, curRank, null, 0, 0,
                null, null, null, null, null
            )
        )
    }

    /**
     * Adds curRank, originKeyword, relationOrder and bannerId (sent as bwid) to the shop fields;
     * displayType stays 0 and is omitted.
     */
    fun sendShopLogWithRelation(
        context: Context, scid: String?, sCid: String?, sid: String?, sAids: String?,
        defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?,
        shops: String?, kwdid: String?, curRank: String?,
        originKeyword: String?, relationOrder: Int, bannerId: String?
    ) {
        sendLog(
            context, scid,
            buildShopParams(
                scid, sCid, sid, sAids, defaultOrder, shoppingOrders,
                exclusionShops, shops, kwdid, curRank, originKeyword,
                relationOrder, 0, null, null, null, bannerId, null
            )
        )
    }

    /**
     * Shared sender for the general click log: a null map becomes a new empty one, and an empty
     * scid logs an error and sends nothing, which also covers a null map from buildShopParams.
     */
    fun sendLog(context: Context?, scid: String?, map: MutableMap<String, String>?) {
        val params = map ?: HashMap()
        if (TextUtils.isEmpty(scid)) {
            Logger.logError("scid parameter is null!!!!")
            return
        }
        // Writes scid into the given map, so a caller's map is changed in place before posting.
        params["scid"] = scid!!
        RequestManager2.sendPostImmediate(endpoints.getClickLogUrl(), params, null, context)
    }

    // =====================================================================
    // Ranked product logs
    // =====================================================================

    fun sendRankedProductViewLog(
        context: Context, scid: String, productNo: String, sid: String,
        keyword: String, cid: String, rank: String
    ) {
        // The ranked product view and tap logs differ only in the URL handed to sendRawLog.
        sendRawLog(context, endpoints.getRankedProductViewLogUrl(), scid, productNo, sid, keyword, cid, rank)
    }

    fun sendRankedProductTapLog(
        context: Context, scid: String, productNo: String, sid: String,
        keyword: String, cid: String, rank: String
    ) {
        sendRawLog(context, endpoints.getRankedProductTapLogUrl(), scid, productNo, sid, keyword, cid, rank)
    }

    // =====================================================================
    // Swipe click log
    // =====================================================================

    fun sendSwipeClickLog(
        context: Context?, click_scid: String, swipe: String?, campaignId: String?,
        did: String? = null, reserve1: String? = null, reserve4: String? = null
    ) {
        // click_scid is non-null by type, but an empty string still ends the call with an error
        // log.
        val params = HashMap<String, String>()
        if (TextUtils.isEmpty(click_scid)) {
            Logger.logError("scid parameter is null!!!!")
            return
        }
        params["scid"] = click_scid
        if (!TextUtils.isEmpty(swipe)) params["swipe"] = swipe!!
        if (!TextUtils.isEmpty(campaignId)) params["campaign_id"] = campaignId!!
        if (!TextUtils.isEmpty(did)) params["did"] = did!!

        GlobalSettings.let { settings ->
            if (settings.isLoggedIn()) params["mid"] = settings.memberId()
        }
        if (!TextUtils.isEmpty(reserve1)) params["reserve1"] = reserve1!!
        if (!TextUtils.isEmpty(reserve4)) params["reserve4"] = reserve4!!

        // Trace output only; it labels campaignId as bwid and omits reserve4, which does not
        // change what the request sends.
        Logger.traceTagged(
            "ClickLog",
            "Scid : $click_scid / did : $did / swipe : $swipe / bwid : $campaignId / reserve1 : $reserve1"
        )
        RequestManager2.sendPostImmediate(endpoints.getSwipeClickLogUrl(), params, null, context)
    }

    // =====================================================================
    // 공통 raw 로그 전송
    // =====================================================================

    fun sendRawLog(
        context: Context?, url: String?, scid: String?, productNo: String?,
        sid: String?, keyword: String?, cid: String?, rank: String?
    ) {
        // The map allows null values because the checked arguments are nullable; mapValues below
        // turns any null into an empty string before posting.
        val params = HashMap<String, String?>()
        // An empty url ends the call silently, before the scid check and its error log.
        if (TextUtils.isEmpty(url)) return
        if (TextUtils.isEmpty(scid)) {
            Logger.logError("scid parameter is null!!!!")
            return
        }
        params["scid"] = scid
        if (!TextUtils.isEmpty(cid)) params["cid"] = cid
        if (!TextUtils.isEmpty(productNo)) params["product_no"] = productNo
        if (!TextUtils.isEmpty(keyword)) params["keyword"] = keyword
        if (!TextUtils.isEmpty(sid)) params["sid"] = sid
        GlobalSettings.let { settings ->
            if (settings.isLoggedIn()) params["mid"] = settings.memberId()
        }
        // rank is always sent, "0" when empty, e.g. a null rank gives rank "0".
        params["rank"] = if (TextUtils.isEmpty(rank)) "0" else rank
        RequestManager2.sendPostImmediate(url!!, params.mapValues { it.value ?: "" }.toMutableMap(), null, context)
    }

    // The names the screens call, each handing on to the log of the same shape.
    fun sendClickLog(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    /**
     * Every ClickShopData overload in this block goes through sendClickShopLog, so it posts only
     * the basic shop fields to the shop click log URL.
     */
    fun sendClickLog(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    /**
     * Every BBBillMallData overload here leads to sendMallBillLog, which needs a non-null context.
     */
    fun sendClickLog(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    /**
     * The scid-only overloads do nothing when context is null, so no error is logged either.
     */
    fun sendClick(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun sendClick(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun sendClick(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun sendClickShopData(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun sendClickShopData(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun sendClickShopData(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun track(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun track(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun track(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun trackClick(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun trackClick(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun trackClick(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun sendShopClick(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun sendShopClick(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun sendShopClick(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun sendClickCode(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun sendClickCode(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun sendClickCode(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun sendClickShop(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun sendClickShop(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun sendClickShop(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun send(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun send(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun send(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun sendClickData(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun sendClickData(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun sendClickData(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun trackPage(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun trackPage(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun trackPage(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun logClick(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun logClick(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun logClick(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun requestClickShop(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun requestClickShop(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun requestClickShop(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun sendBBBillMall(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun sendBBBillMall(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun sendBBBillMall(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun sendBillMallLog(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun sendBillMallLog(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun sendBillMallLog(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun sendPageView(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun sendPageView(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun sendPageView(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun sendShopClickLog(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun sendShopClickLog(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun sendShopClickLog(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun trackEvent(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun trackEvent(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun trackEvent(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    /**
     * A separate overload from the three-argument sendLog that takes a map; with a null context
     * this one sends nothing.
     */
    fun sendLog(context: Context?, scid: String?) { if (context != null) sendScidLog(context, scid) }
    fun sendLog(context: Context?, data: ClickShopData) = sendClickShopLog(context, data)
    fun sendLog(context: Context?, data: BBBillMallData) = sendMallBillLog(context, data)
    fun sendAdLog(context: Context?, scid: String?, cid: String?, keyword: String?) = sendKeywordLog(context, scid, cid, keyword)
    /**
     * These forms take non-null strings and forward to the ranked product view log; the two after
     * them forward to the tap log.
     */
    fun sendImpressionLog(context: Context, scid: String, productNo: String, sid: String, keyword: String, cid: String, rank: String) = sendRankedProductViewLog(context, scid, productNo, sid, keyword, cid, rank)
    fun sendImpression(context: Context, scid: String, productNo: String, sid: String, keyword: String, cid: String, rank: String) = sendRankedProductViewLog(context, scid, productNo, sid, keyword, cid, rank)
    fun sendSyndicationLog(context: Context, scid: String, productNo: String, sid: String, keyword: String, cid: String, rank: String) = sendRankedProductViewLog(context, scid, productNo, sid, keyword, cid, rank)
    fun logDealClick(context: Context, scid: String, productNo: String, sid: String, keyword: String, cid: String, rank: String) = sendRankedProductTapLog(context, scid, productNo, sid, keyword, cid, rank)
    fun sendSyndicationClickLog(context: Context, scid: String, productNo: String, sid: String, keyword: String, cid: String, rank: String) = sendRankedProductTapLog(context, scid, productNo, sid, keyword, cid, rank)
    /**
     * With seven arguments track sends a swipe click log, not a shop log.
     */
    fun track(context: Context?, click_scid: String, swipe: String?, campaignId: String?, did: String?, reserve1: String?, reserve4: String?) = sendSwipeClickLog(context, click_scid, swipe, campaignId, did, reserve1, reserve4)
    /**
     * The ten-argument shop forms go through sendShopLog to the general click log URL, while the
     * eleven-argument forms ending in subCid go through sendShopBasicLog to the shop click log
     * URL, with its different s_cid rule.
     */
    fun track(context: Context, scid: String?, sCid: String?, sid: String?, sAids: String?, defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?, shops: String?, kwdid: String?) = sendShopLog(context, scid, sCid, sid, sAids, defaultOrder, shoppingOrders, exclusionShops, shops, kwdid)
    fun track(context: Context?, scid: String?, sCid: String?, sid: String?, sAids: String?, defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?, shops: String?, kwdid: String?, subCid: String?) = sendShopBasicLog(context, scid, sCid, sid, sAids, defaultOrder, shoppingOrders, exclusionShops, shops, kwdid, subCid)
    fun sendClickLog(context: Context, scid: String?, sCid: String?, sid: String?, sAids: String?, defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?, shops: String?, kwdid: String?) = sendShopLog(context, scid, sCid, sid, sAids, defaultOrder, shoppingOrders, exclusionShops, shops, kwdid)
    fun sendClickLog(context: Context?, scid: String?, sCid: String?, sid: String?, sAids: String?, defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?, shops: String?, kwdid: String?, subCid: String?) = sendShopBasicLog(context, scid, sCid, sid, sAids, defaultOrder, shoppingOrders, exclusionShops, shops, kwdid, subCid)
    /**
     * The fourteen-argument form adds curRank, originKeyword, relationOrder and bannerId through
     * sendShopLogWithRelation.
     */
    fun sendClickLog(context: Context, scid: String?, sCid: String?, sid: String?, sAids: String?, defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?, shops: String?, kwdid: String?, curRank: String?, originKeyword: String?, relationOrder: Int, bannerId: String?) = sendShopLogWithRelation(context, scid, sCid, sid, sAids, defaultOrder, shoppingOrders, exclusionShops, shops, kwdid, curRank, originKeyword, relationOrder, bannerId)
    fun sendPushClick(context: Context, scid: String?, sCid: String?, sid: String?, sAids: String?, defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?, shops: String?, kwdid: String?) = sendShopLog(context, scid, sCid, sid, sAids, defaultOrder, shoppingOrders, exclusionShops, shops, kwdid)
    fun sendPageViewLog(context: Context?, scid: String?, sCid: String?, sid: String?, sAids: String?, defaultOrder: String?, shoppingOrders: String?, exclusionShops: String?, shops: String?, kwdid: String?, subCid: String?) = sendShopBasicLog(context, scid, sCid, sid, sAids, defaultOrder, shoppingOrders, exclusionShops, shops, kwdid, subCid)
    /**
     * These three names all post the product click log; arguments start with did and curRank, then
     * scid.
     */
    fun trackClick(context: Context?, did: String?, curRank: String?, scid: String?, cid: String?, dpid: String?, sAids: String?, kwdid: String?, smid: String?, pmsgid: String?, oid: String?, compareYn: String?, displayType: String?, accountId: String?, bwid: String?, biddNo: String?, alid: String?, pushType: String?, brandKey: String?, deliveryTypeCode: String?, pname: String?, referrerDid: String?) = sendProductLog(context, did, curRank, scid, cid, dpid, sAids, kwdid, smid, pmsgid, oid, compareYn, displayType, accountId, bwid, biddNo, alid, pushType, brandKey, deliveryTypeCode, pname, referrerDid)
    fun sendClickReason(context: Context?, did: String?, curRank: String?, scid: String?, cid: String?, dpid: String?, sAids: String?, kwdid: String?, smid: String?, pmsgid: String?, oid: String?, compareYn: String?, displayType: String?, accountId: String?, bwid: String?, biddNo: String?, alid: String?, pushType: String?, brandKey: String?, deliveryTypeCode: String?, pname: String?, referrerDid: String?) = sendProductLog(context, did, curRank, scid, cid, dpid, sAids, kwdid, smid, pmsgid, oid, compareYn, displayType, accountId, bwid, biddNo, alid, pushType, brandKey, deliveryTypeCode, pname, referrerDid)
    fun sendOutLinkLog(context: Context?, did: String?, curRank: String?, scid: String?, cid: String?, dpid: String?, sAids: String?, kwdid: String?, smid: String?, pmsgid: String?, oid: String?, compareYn: String?, displayType: String?, accountId: String?, bwid: String?, biddNo: String?, alid: String?, pushType: String?, brandKey: String?, deliveryTypeCode: String?, pname: String?, referrerDid: String?) = sendProductLog(context, did, curRank, scid, cid, dpid, sAids, kwdid, smid, pmsgid, oid, compareYn, displayType, accountId, bwid, biddNo, alid, pushType, brandKey, deliveryTypeCode, pname, referrerDid)
}

/** The click logs under the name the in-app browser uses. */
typealias ClickLogManager = ClickTracker
