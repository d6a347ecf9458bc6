/*
 * Holds search keyword suggestions and builds holders for title, recent and keyword rows.
 * buildKeywordList stores the given list as keywordList. If that list is empty, it fills it with
 * variants of searchWord and then sorts it. indexOfItem maps an item to an index that depends on
 * the type of the first row. Row actions are reported through the KeywordClickListener in
 * listener.
 */
package com.calsaren.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.calsaren.adapter.holder.SearchAutoCompleteCateViewHolder
import com.calsaren.adapter.holder.SearchCategoryTitleHolder
import com.calsaren.adapter.holder.SearchKeywordHolder2
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.SearchVo
import com.calsaren.bean.sort.KeywordSort
import java.util.Collections
import java.util.regex.Pattern

class KeywordAdapter(context: Context) : BaseRecyclerAdapter(context) {
    var keywordList: ArrayList<String>? = null
    var listener: KeywordClickListener? = null
    var searchWord = ""

    /**
     * Returns the item's index in items, plus one when the first item is not the keyword type, and
     * 0 when the adapter is empty. For example, with a recent row first, the item at index 2
     * yields 3. An item that is not found gives -1 or 0.
     */
    fun indexOfItem(vo: SearchVo?): Int {
        val list = items as ArrayList<SearchVo>
        return if (!list.isEmpty()) {
            if (list[0].viewType == TYPE_KEYWORD) {
                items!!.indexOf(vo as RecyclerItem)
            } else {
                items!!.indexOf(vo as RecyclerItem) + 1
            }
        } else {
            0
        }
    }

    fun buildKeywordList(kwdidList: ArrayList<String>) {
        // keywordList and kwdidList are the same list, so the additions, removal and sort below
        // all change keywordList itself.
        keywordList = kwdidList
        if (kwdidList.size == 0) { //데이터가 없는 경우에는 검색값 그대로 혹은 특수기호 빼고 다시 노출한다.
            kwdidList.clear()
            if (!TextUtils.isEmpty(searchWord)) kwdidList.add(searchWord)
            /*Search without special characters*/
            var nonId = searchWord
            val p = Pattern.compile("[^가-힣xfe0-9a-zA-Z\\s]")
            val m = p.matcher(nonId)
            if (m.find()) {
                // Every character outside the allowed class (Hangul syllables, ASCII letters,
                // digits and whitespace) becomes a space. So "a-b c" becomes "a b c" here and
                // "abc" below, which gives three entries.
                nonId = m.replaceAll(" ")
            }
            if (!TextUtils.isEmpty(nonId) && !kwdidList.contains(nonId)) {
                kwdidList.add(nonId)
            }
            /*Search without spaces*/
            var spId = nonId
            spId = spId.replace(" ".toRegex(), "")
            if (!TextUtils.isEmpty(spId) && !kwdidList.contains(spId)) kwdidList.add(spId)
        }

        //Remove empty keywords
        kwdidList.remove("")
        Collections.sort(keywordList, KeywordSort())
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, i: Int) {
        super.bindItemViewHolder(holder, i)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return if (viewType == TYPE_KEYWORD) {
            SearchCategoryTitleHolder(this, parent)
        } else if (viewType == TYPE_RECENT) {
            SearchAutoCompleteCateViewHolder(this, parent)
        } else {
            SearchKeywordHolder2(this, parent)
        }
    }

    interface KeywordClickListener {
        fun onKeywordDelete(vo: SearchVo?)
        fun onKeywordClick(vo: SearchVo?)
        fun onKeywordLongClick(vo: SearchVo?)
    }

    companion object {
        private val TYPE_KEYWORD = 0
        private val TYPE_RECENT = 1
        private val TYPE_EMPTY = 2
        val typeRecent: Int
            get() = TYPE_RECENT
        val typeKeyword: Int
            get() = TYPE_KEYWORD
        val typeEmpty: Int
            get() = TYPE_EMPTY
    }
}
