package com.calsaren.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.NewSearchMenu
import com.calsaren.bean.ProductVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.SearchListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import org.json.JSONObject

/**
 * Keyword results pane of SearchResultActivity: pages of the keyword's deals in the filter
 * drawer's order, shop and price choices (the "pref_temp" filter settings).
 */
class SearchResultFragment : Fragment(), SearchListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: SearchResultAdapter? = null
    private var keyword: String? = null
    private var innerKeyword: String? = null
    private var brands: String? = null
    private var pageIdx = 0
    private var requesting = false
    private var requestSeq = 0
    var isReady = false
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search_result, container, false)
        keyword = arguments?.getString("keyword")
        adapter = SearchResultAdapter(requireContext())
        adapter!!.setListener(this)
        adapter!!.setSearchType(0, keyword)
        adapter!!.updateKeyword(keyword)
        adapter!!.loadDisplayType(adapter!!.displayType)
        recyclerView = view.findViewById(R.id.rv_search_result)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.adapter = adapter
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val last = (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                onSearchScrolled(last, dy)
            }
        })
        isReady = true
        reloadSearch(true, false)
        return view
    }

    /** Loads the first page again (or the next one), with the filters as they are now. */
    fun reloadSearch(first: Boolean, keepPosition: Boolean) {
        // A next page waits for the page loading; a first page (new filters) goes at once, and the page loading is dropped.
        if (requesting && !first || activity == null) return
        if (first) pageIdx = 0
        val params = HashMap<String, Any>()
        params["keyword"] = keyword ?: ""
        if (!TextUtils.isEmpty(innerKeyword)) params["inner_keyword"] = innerKeyword!!
        if (!TextUtils.isEmpty(brands)) params["s_brands"] = brands!!
        params["s_default_order"] = GlobalSettings.getSortType()
        if (!TextUtils.isEmpty(GlobalSettings.getSearchShopIds())) params["s_shops"] = GlobalSettings.getSearchShopIds()
        if (!TextUtils.isEmpty(adapter?.getSearchCode())) params["s_shops"] = adapter!!.getSearchCode()!!
        if (!TextUtils.isEmpty(GlobalSettings.getSearchExcludedShopIds())) params["s_exclusion_shops"] = GlobalSettings.getSearchExcludedShopIds()
        if (!TextUtils.isEmpty(GlobalSettings.getSearchSortCode())) params["s_shopping_orders"] = GlobalSettings.getSearchSortCode()
        val price = GlobalSettings.getSearchPriceRange()
        if ("0" == GlobalSettings.getSearchPriceCode() && price.contains(",")) {
            params["min_price"] = price.split(",")[0]
            params["max_price"] = price.split(",")[1]
        } else if ("" != GlobalSettings.getSearchPriceCode() && "-1" != GlobalSettings.getSearchPriceCode()) {
            params["max_price"] = GlobalSettings.getSearchPriceCode()
        }
        params["page_size"] = PAGE_SIZE.toString()
        params["page_start_idx"] = pageIdx.toString()
        requesting = true
        val seq = ++requestSeq
        RequestManager2.request(ApiUrls.getProductListUrl(), params, object : ApiResponse() {
            override fun onSuccess(response: Any?) {
                if (seq != requestSeq) return
                requesting = false
                if (activity == null || adapter == null) return
                val vo = GsonUtil.fromJson((response as JSONObject).toString(), ProductVo::class.java) as ProductVo
                val list = vo.deal_list ?: ArrayList()
                // A first page rebuilds the rows above the deals (the shop tabs), once setDealList has noted
                // whether it is empty and left no deals; appendDeals puts the filter row and the section
                // header before the first deals, then adds each page.
                if (first) {
                    adapter!!.setSectionRank(vo.deal_cnt)
                    adapter!!.setDealList(list, true)
                    adapter!!.setDealList(ArrayList(), false)
                    adapter!!.rebuildList()
                }
                adapter!!.setLoadComplete(list.size < PAGE_SIZE)
                adapter!!.appendDeals(list)
                pageIdx += list.size
                if (first && !keepPosition) recyclerView!!.scrollToPosition(0)
            }

            override fun onError(error: VolleyError) {
                if (seq == requestSeq) requesting = false
            }
        }, activity)
    }

    /** The filter drawer's tag bar: key is the keyword within the results, value the chosen brands. */
    fun applyFilter(key: String?, value: String?) {
        innerKeyword = key
        brands = value
        reloadSearch(true, false)
    }

    fun updateAdapterList(statuses: ArrayList<LikeStatusData>?) {
        adapter?.updateLikeStatus(statuses)
    }

    fun sendPendingImpression() {
        adapter?.impLogQueue?.sendPendingLogs(true)
    }

    fun logClick(scid: String) {
        ClickTracker.track(activity, scid, null, null, null, null, null, null, null, keyword, null)
    }

    /** The top button shows once the list is scrolled off its first row. */
    fun updateAppBarExpanded() {
        val lm = recyclerView?.layoutManager as LinearLayoutManager? ?: return
        activity?.findViewById<View>(R.id.btn_move_top)?.visibility =
            if (GlobalSettings.isMoveTopEnabled() && lm.findFirstVisibleItemPosition() > 0) View.VISIBLE else View.GONE
    }

    override fun showLoading(loading: Boolean) {}

    override fun hideKeyboard() {
        (activity as? SearchResultActivity)?.clearSearchFocus()
    }

    override fun isSearchEnabled(): Boolean = isReady

    override fun getSearchWord(): String? = keyword

    override fun setSearchWord(word: String?) {
        keyword = word
    }

    override fun showFilterFragment(keys: ArrayList<*>?, labels: ArrayList<*>?, extraInfo: String?, searchType: Int) {
        (activity as? SearchResultActivity)?.showFilterFragment(keys, labels, extraInfo, innerKeyword, keyword, null, searchType)
    }

    override fun onSearchScrolled(lastVisibleItem: Int, dy: Int) {
        // The next page loads when the list nears its end.
        if (dy > 0 && adapter != null && !adapter!!.isLoadComplete() && lastVisibleItem >= adapter!!.itemCount - 5) reloadSearch(false, true)
        updateAppBarExpanded()
    }

    override fun getSearchType(): String = "0"

    /** The shop tabs: a shop's sid narrows the same keyword to that shop, "" (the all tab) lifts it. */
    override fun onSearchSubmitted(newSearch: String?, searchType: String?) {
        adapter?.setSearchCode(newSearch)
        reloadSearch(true, false)
    }

    override fun getSearchArguments(): Bundle? = arguments

    override fun onSearchMenuChanged(index: Int, items: NewSearchMenu?) {
        adapter?.setSelectedMenuIndex(index)
    }

    override fun onSearchCleared() {}

    /** The adapter calls this with its loadComplete when the row 11 from the end binds: the next page, while one is left. */
    override fun setSearchVisible(loadComplete: Boolean) {
        if (!loadComplete) reloadSearch(false, true)
    }

    override fun onItemChanged(groupIdx: Int, dataIdx: Int, item: String?) {}

    override fun onCancel() {}

    companion object {
        private const val PAGE_SIZE = 30
    }
}
