/*
 * Shows autocomplete and recent-search keywords in a RecyclerView and handles the tap, long-press
 * and delete callbacks that KeywordAdapter reports. The host activity passes rows in through
 * setItems before the view is built and pushes keyword lists later through setKeywordList. A tap
 * logs the click, records the keyword, and then branches on the host type: SearchInResultActivity
 * handles the selection itself, while the other hosts launch or reuse SearchResultActivity. A long
 * press opens a category screen, and a delete removes the row from both the list and the search
 * history database. When the view is destroyed, the fragment clears the host's autocomplete-shown
 * flag.
 */
package com.calsaren.fragment

import com.calsaren.activity.ProductFragmentActivity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.activity.SearchInResultActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.KeywordAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.SearchVo
import com.calsaren.database.helper.SearchHistoryDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CommonDataManager

class AutocompleteFragment : Fragment(), KeywordAdapter.KeywordClickListener {

    private var recyclerView: RecyclerView? = null
    /**
     * Held untyped and read only when setupAdapter builds the adapter, so it must be set before
     * onCreateView for the rows to appear.
     */
    private var items: ArrayList<*>? = null
    /**
     * Last chosen completion, sent as kwdid in click logs; a long press before any tap sends the
     * initial empty value.
     */
    private var keyword: String? = ""
    private var previousKeyword: String? = ""
    private var keywordList = arrayListOf<String>()
    private var adapter: KeywordAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the XML root's layout params are not resolved against the
        // container.
        val root = inflater.inflate(R.layout.fragment_search_autocomplete, null)
        initViews(root)
        return root
    }

    fun initViews(view: View) {
        val layoutSearchAutocompleteBase =
            view.findViewById<View>(R.id.layoutSearchAutocomplete)
        // Setting even a null listener makes the view clickable, so taps on the base layout are
        // consumed instead of reaching views underneath.
        layoutSearchAutocompleteBase.setOnClickListener(null)
        recyclerView = view.findViewById<View>(R.id.rvSearchAutocompleteContent) as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(context)

        setupAdapter(activity)
    }

    fun setupAdapter(activity: FragmentActivity?) {
        // Requires the fragment to be attached, because activity!! throws otherwise.
        adapter = KeywordAdapter(this.activity!!.baseContext)
        if (items != null) {
            adapter?.setItems(items as ArrayList<RecyclerItem>, true)
        } else {
            adapter?.setItems(arrayListOf(), true)
        }
        adapter?.listener = this
        try {
            recyclerView!!.adapter = adapter
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    fun refreshAdapter() {
        if (adapter != null) {
            if (activity != null && !activity!!.isFinishing) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only stores the reference; the adapter reads it in setupAdapter.
     */
    fun setItems(list: ArrayList<*>?) {
        items = list
    }

    /**
     * Hosts other than these three are left untouched.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (activity is SearchCategoryActivity) {
            (activity as SearchCategoryActivity).setIsShowAutocomplete(false)
        } else if (activity is SearchResultActivity) {
            (activity as SearchResultActivity).setAutocompleteShown(false)
        } else if (activity is SearchInResultActivity) {
            (activity as SearchInResultActivity).isAutocompleteShown = false
        }
    }

    /**
     * A null list becomes empty; if the adapter does not exist yet, the list is only stored and is
     * not passed to the adapter.
     */
    fun setKeywordList(list: ArrayList<String>?) {
        keywordList = list ?: arrayListOf()
        adapter?.let {
            it.buildKeywordList(keywordList)
        }
    }

    override fun onKeywordClick(vo: SearchVo?) {
        if (activity != null && !activity!!.isFinishing) {
            sendClickLog(vo)
            val data = ClickShopData()
            // A nonzero regdate selects scid 105002 and a zero one selects 1401; the chosen value
            // also travels to SearchResultActivity as tracking_scid.
            if (vo!!.regdate != 0L) {
                data.click_scid = "105002"
            } else {
                data.click_scid = "1401"
            }
            // Must run before kwdid is set so the log carries the newly chosen keyword rather than
            // the previous one.
            updateKeyword(vo.completion)
            data.kwdid = keyword
            // relation_order is the tapped row's position in the adapter.
            data.relation_order = adapter!!.indexOfItem(vo)

            ClickTracker.sendClickShopLogWithParams(activity!!, data)

            GlobalSettings.setSearchKeyword(keyword)
            // This host updates itself in place, so no new activity is launched.
            if (activity is SearchInResultActivity) {
                (activity as SearchInResultActivity).onAutocompleteSelected()
                (activity as SearchInResultActivity).setSearchKeyword(vo.completion!!)
                return
            }

            // continue only when a running task's top activity belongs to this app
            val activityManager =
                activity!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Looks at up to 10 tasks; if none has a top activity in this package, nothing is
            // launched and the tap ends after logging.
            val services = activityManager.getRunningTasks(10)

            for (info in services) {
                if (info?.topActivity != null
                    && info.topActivity!!.packageName == activity!!.packageName
                ) {
                    val intent = Intent(activity, SearchResultActivity::class.java)
                    intent.putExtra("keyword", keyword)
                    intent.putExtra("tracking_scid", data.click_scid)
                    intent.putExtra("isInputKeyword", true)
                    // CLEAR_TOP with SINGLE_TOP reuses an existing SearchResultActivity in the
                    // task, delivering the intent to it instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    if (activity is SearchCategoryActivity) {
                        (activity as SearchCategoryActivity).launchSearchResult(intent)
                    } else if (activity is SearchResultActivity) {
                        (activity as SearchResultActivity).startActivity(intent)
                    }

                    if (activity is SearchCategoryActivity) {
                        (activity as SearchCategoryActivity).setSearchKeyword(vo.completion!!)
                        (activity as SearchCategoryActivity).onAutocompleteSelected()
                    } else if (activity is SearchResultActivity) {
                        (activity as SearchResultActivity).setSearchKeyword(vo.completion)
                        (activity as SearchResultActivity).onAutocompleteSelected()
                    }
                    // Returning on the first matching task keeps the launch to at most one.
                    return
                }
            }
        }
    }

    override fun onKeywordLongClick(vo: SearchVo?) {
        if (activity != null && !activity!!.isFinishing) {
            sendClickLog(vo)
            val data = ClickShopData()
            // kwdType "N" selects scid 105024; any other value, including null, selects 1162.
            if ("N" == vo!!.kwdType) {
                data.click_scid = "105024"
            } else {
                data.click_scid = "1162"
            }
            data.s_cid = vo.cid
            data.kwdid = keyword
            data.relation_order = adapter!!.indexOfItem(vo)

            ClickTracker.sendClickShopLogWithParams(activity!!, data)
            openCategory(vo.cid)
        }
    }

    /**
     * A null or empty cid does nothing; otherwise the category found by path is passed to
     * ProductFragmentActivity.
     */
    fun openCategory(cid: String?) {
        if (!TextUtils.isEmpty(cid)) {
            val categoryDB = CommonDataManager.getInstance().findCategoryByPath(activity!!, cid)
            val intent = Intent(activity!!, ProductFragmentActivity::class.java)
            intent.putExtra("request_key", 0)
            intent.putExtra("category_item", categoryDB)
            intent.putExtra("show_sliding_menu", false)
            intent.putExtra(
                "key_clear_pref_data",
                true
            )
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            (activity as BaseActivity).startActivity(intent)
        }
    }

    /**
     * Removes the row from the adapter's own list first, then deletes the database row by regdate,
     * and sets the global flag so other screens know the history changed.
     */
    override fun onKeywordDelete(vo: SearchVo?) {
        val list = adapter!!.items!!
        list.remove(vo as RecyclerItem)

        SearchHistoryDatabaseHelper.deleteByRegdate(activity!!, vo.regdate)
        adapter!!.notifyDataSetChanged()
        GlobalSettings.setSearchHistoryChanged(true)

        if (activity is SearchCategoryActivity) {
            (activity as SearchCategoryActivity).onSearchHistoryDeleted()
        } else if (activity is SearchResultActivity) {
            (activity as SearchResultActivity).onSearchHistoryDeleted()
        }
    }

    fun sendClickLog(vo: SearchVo?) {
        if (activity is BaseActivity) {
            // Data type "c" or a zero regdate logs the category event; every other row logs the
            // recent-keyword event. Only BaseActivity hosts log anything.
            if ("c" == vo!!.getDataType() || vo.regdate == 0L) {
                (activity as BaseActivity).logEvent(
                    "검색/카테",
                    "클릭",
                    "1401"
                )
            } else {
                (activity as BaseActivity).logEvent(
                    "키워드 검색",
                    "최근검색어",
                    "자동완성 - 키워드 클릭"
                )
            }
        }
    }

    /**
     * The text must be non-null, since the adapter assignment throws on null.
     */
    fun updateKeyword(text: String?) {
        previousKeyword = keyword
        keyword = text
        adapter?.searchWord = text!!
    }

    companion object {

    }
}
