/*
 * Loads the tab in a fixed order: loadPartners puts the partner shops into the ranking model,
 * then, whether that call succeeds or fails, asks loadRanking for page 0. Later pages come from
 * loadRanking, with getDisplayItemCount as the start index. Each ranking response appends rows to
 * rankingList, updates displayItemCount and lastPage, and then tells the view to redraw. Only the
 * latest ranking request is kept in request: a new one cancels the old one, and detachView cancels
 * it too. The click handlers find rows in the same model by position and deal index.
 */
package com.calsaren.presenter.mytab

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import com.android.volley.VolleyError
import com.calsaren.adapter.model.RankingListView
import com.calsaren.base.presenter.BasePresenter
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.NewSocialTopVo
import com.calsaren.bean.SocialTopPartnersVo
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.JjimManager
import org.json.JSONObject

/**
 * The social top-50 tab: its menu banner, the partner shops (their logos) and the ranking pages,
 * shown through the list model; a product opens its deal, its like button toggles the like.
 */
class MyTabSocialPresenter(view: MyTabListView, private val rankingList: RankingListView?) : BasePresenter(view) {
    private var lastPage = false
    private var displayItemCount = 0
    /**
     * Cleared when the response arrives, so a later cancel never targets a request that has
     * already finished.
     */
    private var request: NetworkRequest? = null

    private val listView: MyTabListView?
        get() = view as MyTabListView?

    fun isLastPage(): Boolean = lastPage

    /** Ranking rows loaded so far: the start index of the next page. */
    fun getDisplayItemCount(): Int = displayItemCount

    fun loadShopMenu(activity: Activity?) {
        activity ?: return
        val menu = CommonDataManager.getInstance().getMenuDb(activity, MENU_ID)
        rankingList?.setMenuDb(menu)
        if (menu != null) listView?.showShopClick(ClickShopData(menu.click_list_scid, menu.billing_scid))
    }

    /** Partners first (a failure still loads the ranking), then the first ranking page. */
    fun loadPartners(activity: Activity?, refresh: Boolean) {
        val response = object : ApiResponse() {
            override fun onSuccess(response: Any?) {
                val vo = GsonUtil.fromJson(response.toString(), SocialTopPartnersVo::class.java)
                if (vo != null && "200" == vo.code && vo.partners != null) rankingList?.setItems(vo.partners!!)
                // A refresh passes showProgress as false, so loadRanking makes the empty view
                // visible before it sends the request.
                loadRanking(activity, 0, !refresh, refresh)
            }

            override fun onFailure(error: VolleyError) {
                loadRanking(activity, 0, !refresh, refresh)
            }
        }
        RequestManager2.send(ApiUrls.getSocialTopPartnersUrl(), HashMap<String, String>(), response, activity)
    }

    fun loadRanking(activity: Activity?, startIndex: Int, showProgress: Boolean, refresh: Boolean) {
        // Here nothing is sent, and request keeps whatever value it held before.
        if (!hasView() || activity == null || activity.isFinishing) return
        val response = object : ApiResponse() {
            override fun onSuccess(response: Any?) {
                request = null
                // The view may have been detached while the request was in flight.
                if (!hasView()) return
                val vo = GsonUtil.fromJson(response.toString(), NewSocialTopVo::class.java)
                if (vo != null && "200" == vo.code) {
                    val list = vo.ranking_list ?: ArrayList()
                    // Page 0 clears the model and resets the count, so a reload replaces the rows
                    // instead of appending to them.
                    if (startIndex == 0) {
                        rankingList?.refresh()
                        rankingList?.setLoading(activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        displayItemCount = 0
                    }
                    for (info in list) rankingList?.addRankingInfo(info)
                    displayItemCount += list.size
                    // A full page, e.g. 20 of 20, leaves this false even when no more rows exist;
                    // the next page then brings 0 rows and sets it true.
                    lastPage = list.size < PAGE_SIZE
                    listView?.showProductList(null)
                    if (refresh) listView?.refreshList()
                } else {
                    // A non-"200" code or a body that does not parse leaves displayItemCount and
                    // lastPage at their old values.
                    listView?.setErrorVisible(true)
                }
                // This runs on both branches, after any redraw above.
                listView?.clearList()
            }

            override fun onFailure(error: VolleyError) {
                request = null
                listView?.clearList()
            }
        }
        val params = HashMap<String, String>()
        params["page_size"] = PAGE_SIZE.toString()
        params["page_start_idx"] = startIndex.toString()
        // The 14-digit local time from getTimestampString.
        params["mdate_hhmiss"] = CouponUtils.getTimestampString()
        // Sends the tab title, or "N" when no view is attached.
        params["loggingYn"] = listView?.getTabTitle() ?: "N"
        listView?.setEmptyVisible(!showProgress)
        // Cancels any pending page, so the responses of two pages cannot both be applied.
        request?.cancel()
        request = RequestManager2.send(ApiUrls.getSocialTopDealsUrl(), params, response, activity)
    }

    /** Opens the product at productIndex of the ranking row at position; the row's rank goes with it. */
    fun onDealDetailClick(activity: Activity?, position: Int, productIndex: Int) {
        val info = rankingList?.get(position) ?: return
        val deal = info.deal_list?.getOrNull(productIndex) ?: return
        if (activity != null && !activity.isFinishing) listView?.showDealProduct(deal, info.rank.toString())
    }

    /** Toggles the like of the product at productIndex of the ranking row at position. */
    fun onDealItemClick(view: View, position: Int, productIndex: Int) {
        // Nothing is sent when the row, the index or its did is missing.
        val did = rankingList?.get(position)?.deal_list?.getOrNull(productIndex)?.did ?: return
        val response = object : ApiResponse() {
            override fun onSuccess(response: Any?) {
                listView?.showProductList(null)
            }
        }
        // The local like set decides between add and delete. Only success redraws the list;
        // failures are ignored.
        if (JjimManager.isContainsDid(did)) JjimManager.requestDeleteDid(view.context, did, response)
        else JjimManager.requestAddDid(view.context, did, response)
    }

    override fun detachView() {
        // Cancelled before detaching, so a page still in flight is not applied to a detached view.
        request?.cancel()
        request = null
        super.detachView()
    }

    companion object {
        private const val PAGE_SIZE = 20
        /** The tab's menu entry (its banner and click scids). */
        private const val MENU_ID = "S_02"
    }
}
