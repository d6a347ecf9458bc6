/*
 * Base for keyword rows: binding takes the keyword from whichever of three item types it gets and
 * shows it, and a row click logs the click and opens search results. Subclasses supply the
 * tracking id and the two log labels through the abstract getters. The click path runs only from a
 * BaseActivity context. It logs an event and a click record, updates the current search screen,
 * then builds a SearchResultActivity intent and passes it to that screen.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.HotKeywordVo
import com.calsaren.bean.ImageDeal
import com.calsaren.bean.SearchVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker

abstract class SearchKeywordHolder3(adapter: BaseRecyclerAdapter, parent: ViewGroup, layoutResId: Int) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layoutResId) {

    /**
     * Set in init, so the non-null assertions on it hold after construction.
     */
    var keywordText: TextView? = null

    init {
        keywordText = itemView.findViewById<View>(R.id.tv_keyword) as TextView
    }

    /**
     * Sent to ClickTracker and added to the result intent as tracking_scid.
     */
    abstract fun getScid(): String?

    abstract fun getSectionName(): String?

    abstract fun getClickLabel(): String?

    override fun bindItem(item: ViewTypeInfo, i: Int) {
        super.bindItem(item, i)
        // An item of none of the three types shows an empty keyword and still gets a click
        // handler.
        var keyword: String? = ""
        if (item is SearchVo) {
            keyword = item.completion
        } else if (item is HotKeywordVo.KeywordBean) {
            keyword = item.keyword
        } else if (item is ImageDeal) {
            keyword = item.keyword
        }

        // A viewRank of 0 is sent as an empty rank; for example, 5 is sent as "5".
        val rank = if (item.viewRank != 0) item.viewRank.toString() else ""
        keywordText!!.text = keyword
        // Snapshots for the lambda so the click uses the values from this bind.
        val finalKeyword: String? = keyword
        val finalRank: String = rank
        itemView.setOnClickListener { view ->
            onKeywordClick(this@SearchKeywordHolder3, finalKeyword, finalRank, view)
        }
    }

    companion object {
        private fun onKeywordClick(holder: SearchKeywordHolder3, keyword: String?, rank: String, view: View) {
            // With any other context, the click logs nothing and does not navigate.
            if (holder.context !is com.calsaren.base.BaseActivity) {
                return
            }
            (holder.context as BaseActivity).logEvent("키워드 검색", holder.getSectionName(), holder.getClickLabel())
            // Logging happens before any navigation, for every BaseActivity context; the search
            // screens keep the keyword in their recent searches, as the ranking's image cells do.
            ClickTracker.sendClickLog(holder.context!!, holder.getScid(), null, null, null, null, null, null, null, keyword, rank, GlobalSettings.searchTrackingType(), 0, null)
            // On SearchCategoryActivity the keyword must be non-null, or saveKeyword's assertion
            // throws before navigation.
            if (holder.context is SearchCategoryActivity) {
                (holder.context as SearchCategoryActivity).saveKeyword(keyword!!)
                (holder.context as SearchCategoryActivity).setSearchKeyword(keyword)
                (holder.context as SearchCategoryActivity).hideInputMethodManager()
            } else if (holder.context is SearchResultActivity) {
                (holder.context as SearchResultActivity).saveRecentSearch(keyword)
                (holder.context as SearchResultActivity).setSearchKeyword(keyword)
                (holder.context as SearchResultActivity).clearSearchFocus()
                (holder.context as SearchResultActivity).onAutocompleteSelected()
            }
            // SINGLE_TOP with CLEAR_TOP makes Android reuse an existing SearchResultActivity in
            // the task and clear whatever is above it, instead of stacking a new instance.
            val i = Intent(holder.context, SearchResultActivity::class.java)
            i.putExtra("keyword", keyword)
            i.putExtra("tracking_scid", holder.getScid())
            i.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Only the two search screens start the intent; any other BaseActivity has logged the
            // click but does not navigate. The zero transition turns off the animation for both.
            if (holder.context is SearchCategoryActivity) {
                (holder.context as SearchCategoryActivity).launchSearchResult(i)
            } else if (holder.context is SearchResultActivity) {
                (holder.context as SearchResultActivity).startActivity(i)
            }
            (holder.context as BaseActivity).overridePendingTransition(0, 0)
        }
    }
}
