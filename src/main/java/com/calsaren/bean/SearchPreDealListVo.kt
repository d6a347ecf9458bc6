/*
 * Mutable response holder with a code, a message, keyword fields and optional lists of suggested,
 * recommended and hot keywords and recommended deals, all starting null.
 */
package com.calsaren.bean

import java.util.ArrayList

class SearchPreDealListVo {
    var code: String? = null
    var msg: String? = null
    var keyword_type: String? = null
    var search_case: String? = null
    var sug_keyword: String? = null
    var extract_keyword_list: ArrayList<String>? = null
    var sug_keyword_list: ArrayList<SuggestKeyword>? = null
    var recom_keyword_list: ArrayList<SuggestKeyword>? = null
    var hot_kw_list: ArrayList<HotKeywordVo.KeywordBean>? = null
    var recommend_deal_list: ArrayList<ProductDeal>? = null

    class SuggestKeyword {
        var word: String? = null
        /**
         * Numeric here, while the outer search_case is a String.
         */
        var search_case: Int = 0
    }
}
