/*
 * Shared base for deal-list adapters that turns taps on product deals into click tracking,
 * navigation, impression and EP logging, and like or unlike requests. Subclasses supply the deal
 * scid through getDealScid and an extra Bundle through getExtraBundle. getClickScid, billScid,
 * defaultScid and currentKeyword feed the ClickShopData, Intent or web-view bundle built in
 * startComparePriceDetail and sendClickInternal. Logging runs only after epLogSender or
 * impLogQueue has been assigned, and setLogEnabled switches both together. Like and unlike send an
 * asynchronous request through JjimManager and update the heart view and count label only when the
 * reply code is "200" and the host is not finishing.
 */
package com.calsaren.base

import com.calsaren.adapter.ProductDealAdapter2
import com.calsaren.adapter.ProductListAdapter
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.activity.LoginActivity
import com.calsaren.activity.NewComparePriceDetailActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.bean.BannerDB
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.EpLogData
import com.calsaren.bean.OutletPagerRow
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.ProductListVo
import com.calsaren.bean.ProductSearchListVo
import com.calsaren.bean.ReturnMessage
import com.calsaren.bean.SyndicationDeal
import com.calsaren.bean.SyndicationImpLog
import com.calsaren.network.ApiResponse
import com.calsaren.network.ClickTracker
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.EpLogSender
import com.calsaren.util.GsonUtil
import com.calsaren.util.ImageLoader2
import com.calsaren.util.ImpressionLogQueue
import com.calsaren.util.JjimManager
import com.calsaren.util.Logger
import com.calsaren.util.ToastHolder
import com.calsaren.view.TwoButtonDialog
import org.json.JSONObject
import java.io.Serializable

/**
 * Several methods cast context to BaseActivity, so the host must be a BaseActivity for
 * logProductListEvent, sendClickInternal and handleOutLink to work.
 */
abstract class BaseDealDelegate : BaseRecyclerAdapter {
    /**
     * Used by getClickScid when the subclass gives no deal scid, and by resolvedCid when
     * selectedCid is empty.
     */
    var fallbackCid: String? = null
    var defaultCid: String? = null
    /**
     * When non-empty, this replaces defaultCid as the cid in sendClickInternal and in the last
     * branch of startComparePriceDetail.
     */
    var cidOverride: String? = null
    var selectedCid: String? = null
    var sortKey: String? = null
    var adId: String? = null
    var brandKey: String? = null
    var deliveryTypeCode: String? = null
    var deal: ProductDeal? = null
    var listPosition: Int = 0
    var outletRow: OutletPagerRow? = null
    var loginDialog: TwoButtonDialog? = null
    /**
     * Both loggers stay null until assigned from outside; while null, the matching log methods
     * return without doing anything.
     */
    var epLogSender: EpLogSender? = null
    var impLogQueue: ImpressionLogQueue? = null
    /**
     * Written only by assignSpanIndex and read only by currentSpanIndex.
     */
    private var spanIndex: Int = 0
    var pendingTime: Long = 0
    var requestTime: Long = 0
    var lastKeyword: String? = null
    var pageCid: String? = null
    var sortOrder: String? = null
    var moduleKey: String? = null
    var banner: BannerDB? = null
    var sectionTitle: String? = null
    var subTitle: String? = null
    var clickTag: String? = null
    var rankType: String? = null
    var kwdid: String? = null
    var optionList: ArrayList<Any>? = null
    var sourceId: String? = null
    /**
     * Set only by updateKeyword; all click data reads the keyword through currentKeyword, which
     * subclasses may override.
     */
    private var searchKeyword: String? = null
    var scid: String? = null
    open var keyword: String? = null
    open var billScid: String? = null
    /**
     * Starts at 1 and is flipped between 1 and 2 by toggleDisplayType; it is sent with clicks and
     * passed to the detail screen.
     */
    var displayType: Int = 1
    /**
     * Either created per adapter from the context or shared through the second constructor.
     */
    var imageLoader: ImageLoader2

    constructor(context: Context) : super(context) {
        imageLoader = ImageLoader2(context)
    }

    constructor(context: Context, imageLoader: ImageLoader2) : super(context) {
        this.imageLoader = imageLoader
    }

    /**
     * getClickScid treats a null or empty result as missing and uses fallbackCid instead.
     */
    protected abstract fun getDealScid(data: ProductDeal?): String?
    protected abstract fun getExtraBundle(): Bundle?

    open fun filterOverseas(deals: List<ProductDeal>?) {
        // Null or empty lists are left untouched.
        if (deals == null || deals.isEmpty()) return
        // Deals whose sid is in the shared couponList are flagged; the flag is only ever set to
        // true here, so a deal marked earlier stays marked.
        val overseasList = CommonDataManager.getInstance().couponList

        if (overseasList.size <= 0) return

        for (deal in deals) {
            if (overseasList.contains(deal.sid)) {
                deal.isOverseasDeal = true
            }
        }
    }

    /**
     * Sends a click, then opens the compare-price detail screen. An empty sclCid is replaced by
     * defaultScid(). The cid depends on the adapter type: ProductListAdapter uses its scid field,
     * ProductDealAdapter2 its clickScid, and any other subclass uses cidOverride, each falling
     * back to defaultCid. For example, with cidOverride empty and defaultCid "50", both
     * clickData.s_cid and the "cid" extra are "50".
     */
    fun startComparePriceDetail(sclCid: String?, did: String?, oid: String?) {
        val scid = if (TextUtils.isEmpty(sclCid)) defaultScid() else sclCid
        val clickData = ClickShopData(scid, null)
        clickData.kwdid = currentKeyword()

        val adapterCid: String?
        if (this is ProductListAdapter) {
            adapterCid = if (!TextUtils.isEmpty(this.scid)) this.scid else defaultCid
        } else if (this is ProductDealAdapter2) {
            adapterCid = if (!TextUtils.isEmpty(clickScid)) clickScid else defaultCid
        } else {
            adapterCid = if (!TextUtils.isEmpty(cidOverride)) cidOverride else defaultCid
        }
        clickData.s_cid = adapterCid
        // display_type is left unset on the click data only when displayType is 0.
        if (displayType != 0) clickData.display_type = displayType
        ClickTracker.sendClickData(context, clickData)
        val i = Intent(context, NewComparePriceDetailActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.putExtra("did", did)
        i.putExtra("aid", adId)
        i.putExtra("cid", adapterCid)
        i.putExtra("keyword", currentKeyword())
        i.putExtra("oid", oid)
        i.putExtra("bill_scid", billScid())
        i.putExtra("display_type", displayType)
        i.putExtra("brand_key", brandKey)
        i.putExtra("delivery_type_code", deliveryTypeCode)
        context.startActivity(i)
    }

    /**
     * The scid comes from the runtime type of data. Deals use the subclass value, or fallbackCid
     * (possibly null) when that value is empty. Three other item types map to fixed codes, and
     * anything else, including null, gives an empty string.
     */
    protected open fun getClickScid(data: Any?): String? {
        return when (data) {
            is ProductDeal -> {
                val dealScid = getDealScid(data) ?: ""
                when {
                    TextUtils.isEmpty(dealScid) -> fallbackCid
                    else -> dealScid
                }
            }
            is ProductSearchListVo.ProductBBInfo -> "1420"
            is ProductListVo.KeywordBannerData -> "1810"
            is BannerDB -> "1026"
            else -> ""
        }
    }

    /**
     * Returns selectedCid, or fallbackCid when selectedCid is null or empty.
     */
    protected fun resolvedCid(): String? {
        return when {
            TextUtils.isEmpty(selectedCid) -> fallbackCid
            else -> selectedCid
        }
    }

    /**
     * Sent as the "bill_scid" extra in startComparePriceDetail; subclasses may override it.
     */
    protected open fun billScid(): String {
        return "1612"
    }

    /**
     * Replaces an empty sclCid in startComparePriceDetail.
     */
    protected open fun defaultScid(): String {
        return "1203"
    }

    /**
     * Copies the deal's productNum, sid, rank (as text) and impression URL into a
     * SyndicationImpLog and queues it.
     */
    fun logImpression(type: Int, scid: String, keyword: String, cid: String, deal: SyndicationDeal) {
        if (impLogQueue == null) return
        val productNum = deal.productNum
        val sid = deal.sid
        val rank = deal.rank.toString()
        val impUrl = deal.impTrackingUrl
        val log = SyndicationImpLog()
        log.type = type
        log.scid = scid
        log.keyword = keyword
        log.cid = cid
        log.productNum = productNum
        log.sid = sid
        log.rank = rank
        log.impTrackingUrl = impUrl
        impLogQueue!!.addLog(log)
    }

    fun logEp(type: Int, did: String?) {
        // Returns early when no sender is assigned or did is null or empty, so the did!! below
        // cannot throw.
        if (epLogSender == null || TextUtils.isEmpty(did)) return
        epLogSender!!.addLog(EpLogData(type, did!!))
    }

    fun logEpFull(srctype: String?, did: String?, aid: String?, viewid: String?, cid: String?, type: Int, ptid: String?) {
        // Only ptid is required; the other values may be null and are passed through as they are.
        if (epLogSender == null || TextUtils.isEmpty(ptid)) return

        epLogSender!!.addLog(EpLogData(srctype, did, aid, viewid, cid, type, ptid!!))
    }

    open fun logProductListEvent() {
        (context as BaseActivity).logEvent("상품리스트", "상세조건", null)
    }

    /**
     * Flips between 1 and 2, and any other value, including 0, becomes 2. A
     * ProductFragmentActivity host stores the mode as a category parameter and refreshes its
     * pager. A SearchResultActivity host stores it as a search parameter. Each host uses its own
     * pair of click codes, one per mode.
     */
    open fun toggleDisplayType() {
        displayType = when (displayType) {
            2 -> 1
            else -> 2
        }
        var sCid: String? = null
        if (context is ProductFragmentActivity) {
            CommonDataManager.getInstance().setCategoryParam(defaultCid, displayType)
            context.refreshPager()
            sCid = when (displayType) {
                1 -> "1221"
                else -> "1222"
            }
        } else if (context is SearchResultActivity) {
            CommonDataManager.getInstance().setSearchParam(defaultCid, displayType)
            sCid = when (displayType) {
                1 -> "1223"
                else -> "1224"
            }
        }
        // For any other host, sCid stays null, so only the field flips and no click is sent.
        if (!TextUtils.isEmpty(sCid)) {
            val clickData = ClickShopData(sCid, sCid)
            clickData.s_cid = defaultCid
            clickData.kwdid = currentKeyword()
            ClickTracker.sendClickData(context, clickData)
        }
    }

    open fun currentKeyword(): String? {
        return searchKeyword
    }

    open fun sendClick(data: Serializable?, type: String?, rank: String, isRank: Boolean, scid: String?) {
        // Public entry point; it passes a null url.
        sendClickInternal(data, type, rank, isRank, scid, null)
    }

    protected open fun sendClickInternal(data: Serializable?, type: String?, rank: String, isRank: Boolean, scid: String?, url: String?) {
        Logger.logError("%%%% new rank : $rank")
        Logger.logError("%%%% new getClickScid(data) : " + getClickScid(data))
        // Out-link logging and the seen-item record happen before the host builds the web-view
        // bundle.
        handleOutLink(data)
        // When the subclass returns a Bundle, that same Bundle receives the brand and delivery
        // keys; otherwise a fresh one is used.
        val extraBundle = getExtraBundle() ?: Bundle()
        if (!TextUtils.isEmpty(brandKey)) extraBundle.putString("brand_key", brandKey)
        if (!TextUtils.isEmpty(deliveryTypeCode)) extraBundle.putString("delivery_type_code", deliveryTypeCode)
        // Same precedence as startComparePriceDetail's last branch: cidOverride when non-empty,
        // else defaultCid.
        val effectiveCid: String? =
                if (TextUtils.isEmpty(cidOverride)) defaultCid else cidOverride
        var simKeyword = currentKeyword()
        // A deal's own non-empty sim_keyword takes priority over the search keyword.
        if (data is ProductDeal) simKeyword = if (TextUtils.isEmpty(data.sim_keyword)) currentKeyword() else data.sim_keyword
        (context as BaseActivity).buildWebViewBundle(getClickScid(data), null, type, rank, effectiveCid, adId, simKeyword, isRank, data, false, scid, displayType, null, null, null, sectionTitle, extraBundle, url)

    }

    fun likeDeal(v: View, did: String?) {
        likeDeal(v, null, 0, did)
    }

    /**
     * If JjimManager reports the did unavailable, the login popup is shown and nothing is sent. On
     * reply "200", v is marked selected and the label shows formatCount(recomCount + 1); for
     * example, recomCount 4 shows the formatted 5. An empty formatted string hides the label and
     * sets it to "0". Reply "410" opens the login popup, and request errors are ignored.
     */
    fun likeDeal(v: View, statTxt: View?, recomCount: Int, did: String?) {
        if (!JjimManager.isAvailable(did)) {
            showLoginPopup()
            return
        }
        val response = object : ApiResponse() {
            override fun onResponse(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
            }

            private fun handleResponse(response: JSONObject) {
                // The reply arrives asynchronously, so view updates are dropped once the activity
                // is finishing.
                if (context == null) return
                if (context is Activity && context.isFinishing) return
                val returnMessage = GsonUtil.fromJson(response.toString(), ReturnMessage::class.java)
                if ("200" == returnMessage?.code) {
                    v.isSelected = true
                    if (statTxt != null && statTxt is TextView) {
                        try {
                            val countText = CouponUtils.formatCount(recomCount + 1)
                            if (!TextUtils.isEmpty(countText)) {
                                statTxt.visibility = View.VISIBLE
                                statTxt.text = countText
                            } else {
                                statTxt.visibility = View.GONE
                                statTxt.text = "0"
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    if (context is BaseActivity) {
                        context.playLikeAnimation()
                    }
                    ClickTracker.sendClick(context, "1912")
                } else if ("410" == returnMessage?.code) {
                    showLoginPopup()
                }
            }
        }
        // did must be non-null here, or did!! throws.
        JjimManager.requestAddDid(context, did!!, response)
    }

    fun unlikeDeal(v: View, did: String?) {
        unlikeDeal(v, null, 0, did)
    }

    /**
     * Works like likeDeal but has no availability check and no "410" branch. On "200" it clears
     * the selection, shows formatCount(recomCount - 1) and initialises the shared ToastHolder with
     * the context.
     */
    fun unlikeDeal(v: View, statTxt: View?, recomCount: Int, did: String?) {
        val response = object : ApiResponse() {
            override fun onResponse(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
            }

            private fun handleResponse(response: JSONObject) {
                if (context == null) return
                if (context is Activity && context.isFinishing) return
                val returnMessage = GsonUtil.fromJson(response.toString(), ReturnMessage::class.java)
                if ("200" == returnMessage?.code) {
                    v.isSelected = false
                    if (statTxt != null && statTxt is TextView) {
                        try {
                            val countText = CouponUtils.formatCount(recomCount - 1)
                            if (!TextUtils.isEmpty(countText)) {
                                statTxt.visibility = View.VISIBLE
                                statTxt.text = countText
                            } else {
                                statTxt.visibility = View.GONE
                                statTxt.text = "0"
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    ToastHolder.getInstance()!!.init(context)
                }
            }
        }
        JjimManager.requestDeleteDid(context, did!!, response)
    }

    /**
     * Only ProductDeal taps are handled. It logs an event, sends an out-link click with the deal
     * id and keyword, and saves the deal as seen, including the keyword only when the host is
     * SearchResultActivity.
     */
    protected open fun handleOutLink(data: Any?) {
        if (data is ProductDeal) {
            (context as BaseActivity).logEvent("상세보기", "아웃링크", null)
            ClickTracker.sendClickLog(context, "1306", null, data.did, null, null, null, null, null, currentKeyword())
            if (context is SearchResultActivity) {
                CouponUtils.saveSeenItem(context, data.did, currentKeyword())
            } else {
                CouponUtils.saveSeenItem(context, data.did)
            }
        }
    }

    open fun assignDeal(deal: ProductDeal?) {
        this.deal = deal
    }

    /**
     * Turns EP auto-flush and the impression queue on or off together; loggers that are not
     * assigned are skipped.
     */
    open fun setLogEnabled(enabled: Boolean) {
        if (epLogSender != null) epLogSender!!.setAutoFlush(enabled)
        if (impLogQueue != null) impLogQueue!!.setEnabled(enabled)
    }

    fun updateEpSCid(sCid: String?) {
        if (epLogSender != null) epLogSender!!.setSCid(sCid)
    }

    open fun assignSpanIndex(index: Int) {
        spanIndex = index
    }

    open fun currentSpanIndex(): Int {
        return spanIndex
    }

    open fun updateKeyword(keyword: String?) {
        searchKeyword = keyword
    }

    /**
     * A new dialog is built only when none is showing, so repeated taps do not stack popups;
     * exceptions from show() are swallowed.
     */
    private fun showLoginPopup() {
        if (loginDialog != null && loginDialog!!.isShowing) {
            return
        }
        loginDialog = TwoButtonDialog(context)
        loginDialog!!.setSubtitleText(context.getString(R.string.login_popup_message))
        loginDialog!!.setYesButton("로그인") {
            loginDialog!!.dismiss()
            val i = Intent(context, LoginActivity::class.java)
            context.startActivity(i)
        }
        loginDialog!!.setNoButton("취소") { loginDialog!!.dismiss() }
        try {
            loginDialog!!.show()
        } catch (e: Exception) {
        }

    }

    companion object
}
