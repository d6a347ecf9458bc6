/*
 * Binds a suggested-search keyword row. It colors every occurrence of the adapter's current search
 * terms inside the keyword and runs a search for that keyword when clicked. The click path stores
 * the keyword globally, updates whichever search screen hosts the list, and starts
 * SearchResultActivity with no transition. It then sends a click log whose code depends on the
 * adapter's search type.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.EmptySuggestionKeywordRow
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker

class SuggestionKeywordHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_suggestion_keyword) {
    val keywordView: TextView
    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindSuggestion(item as EmptySuggestionKeywordRow, position)
    }

    /**
     * Narrows the adapter to SearchResultAdapter, which supplies keywordList and getSearchType;
     * the cast throws for any other adapter.
     */
    override fun getAdapter(): SearchResultAdapter =
        super.getAdapter() as SearchResultAdapter

    fun searchKeyword(keyword: String?) {
        GlobalSettings.setSearchKeyword(keyword)
        val context = context
        // Bookkeeping depends on the host screen. A context of any other type skips straight to
        // starting the activity.
        if (context is SearchCategoryActivity) {
            context.saveKeyword(keyword ?: "")
            context.hideAutocompleteFragment()
        } else if (context is SearchResultActivity) {
            context.saveRecentSearch(keyword)
            context.onAutocompleteSelected()
            context.refreshLatestKeywords()
        }
        val intent = Intent(context, SearchResultActivity::class.java)
        intent.putExtra("keyword", keyword)
        // CLEAR_TOP with SINGLE_TOP reuses an existing SearchResultActivity and delivers the
        // keyword through onNewIntent instead of creating a new instance. It also finishes any
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Passing 0 for both animations removes the transition, and the context must be a
        // BaseActivity or the cast that follows throws.
        context!!.startActivity(intent)
        (context as BaseActivity).overridePendingTransition(0, 0)
        val searchType = adapter.getSearchType()
        // Search type 3 selects the other code. The chosen code is passed as both ClickShopData
        // arguments, and the keyword is set as kwdid.
        var code = "105028"
        if (searchType == 3) {
            code = "105026"
        }
        ClickTracker.sendClickLog(context,
                ClickShopData(code, code)
                        .setKwdid(keyword))
    }

    fun bindSuggestion(item: EmptySuggestionKeywordRow, position: Int) {
        super.bindItem(item, position)
        val keyword = item.mKeyword.word
        val keywordList = adapter.keywordList
        val sp = SpannableString(keyword)
        // Holds the parsed highlight color, which is the same fixed value for every match.
        var color: Int
        // Highlight every occurrence of each search keyword
        for (i in keywordList.indices) {
            // The span length is the term's length, so each span covers exactly one match.
            val searchLen = keywordList[i]!!.length
            var startPos = 0
            var index = keyword!!.indexOf(keywordList[i] ?: "")
            // Example: keyword "red shoes red" with the term "red" gets spans at 0..3 and 10..13.
            // After each match the search resumes just past it, so matches never overlap.
            while (index != -1) {
                color = Color.parseColor("#5900d7")
                sp.setSpan(ForegroundColorSpan(color), index, index + searchLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                startPos = index + searchLen
                index = keyword.indexOf(keywordList[i] ?: "", startPos)
            }
        }
        keywordView.text = sp
        // The listener is replaced on every bind so that a click uses this item's keyword.
        itemView.setOnClickListener { onKeywordClick(this@SuggestionKeywordHolder, keyword, it) }
    }

    companion object {
        private fun onKeywordClick(holder: SuggestionKeywordHolder, keyword: String?, view: View) {
            holder.searchKeyword(keyword)
        }
    }

    init {
        // Runs during construction, so the keyword TextView is set before any bind.
        keywordView = itemView.findViewById(R.id.tv_keyword)
    }
}
