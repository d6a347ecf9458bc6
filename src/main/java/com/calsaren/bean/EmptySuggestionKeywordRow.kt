/*
 * A list row of the given view type that wraps a single suggested keyword from
 * SearchPreDealListVo.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class EmptySuggestionKeywordRow(viewType: Int, keyword: SearchPreDealListVo.SuggestKeyword) :
    ViewTypeInfo() {
    var mKeyword: SearchPreDealListVo.SuggestKeyword

    init {
        this.viewType = viewType
        mKeyword = keyword
    }
}
