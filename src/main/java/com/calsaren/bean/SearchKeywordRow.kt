/*
 * List row carrying a keyword and its original form, with the view type fixed at construction. The
 * setters return the row itself, so calls chain, e.g.
 * SearchKeywordRow(t).setKeyword(a).setOriginalKeyword(b).
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SearchKeywordRow(viewType: Int) : ViewTypeInfo() {
    private var keyword: String? = null
    private var originalKeyword: String? = null

    init {
        setViewType(viewType)
    }

    fun getKeyword(): String? {
        return keyword
    }

    fun getOriginalKeyword(): String? {
        return originalKeyword
    }

    fun setKeyword(keyword: String?): SearchKeywordRow {
        this.keyword = keyword
        return this
    }

    fun setOriginalKeyword(originalKeyword: String?): SearchKeywordRow {
        this.originalKeyword = originalKeyword
        return this
    }

}
