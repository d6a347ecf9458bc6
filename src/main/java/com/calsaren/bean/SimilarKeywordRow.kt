/*
 * List row whose stored keyword beans are exposed as plain strings. isDataInit flips when data is
 * set and when it is read.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SimilarKeywordRow : ViewTypeInfo {

    private var similarKeywordData: ArrayList<HotKeywordVo.KeywordBean>? = null
    var isDataInit: Boolean = false

    constructor(viewType: Int) {
        setViewType(viewType)
    }

    /**
     * Sets isDataInit to true even when no data is stored. Returns a fresh list on each call, with
     * "" for any null keyword, or null when nothing was set.
     */
    fun getSimilarKeywordData(): ArrayList<String>? {
        isDataInit = true
        if (similarKeywordData != null) {
            val keywords = ArrayList<String>()
            for (bean in this.similarKeywordData!!) {
                keywords.add(bean.keyword ?: "")
            }
            return keywords
        }
        return null
    }

    /**
     * Resets isDataInit to false, so the next read sets it again.
     */
    fun setSimilarKeywordData(similarKeywordData: ArrayList<HotKeywordVo.KeywordBean>?) {
        isDataInit = false
        this.similarKeywordData = similarKeywordData
    }
}
