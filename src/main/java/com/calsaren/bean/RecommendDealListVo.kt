/*
 * Response with hot keywords from HotKeywordVo and a list of recommended deals, plus code and
 * message.
 */
package com.calsaren.bean

import java.util.ArrayList

class RecommendDealListVo {
    var code: String? = null
    var msg: String? = null
    var hot_kw_list: ArrayList<HotKeywordVo.KeywordBean>? = null
    var recommend_deal_list: ArrayList<ProductDeal>? = null
}
