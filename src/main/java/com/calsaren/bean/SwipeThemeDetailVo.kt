/*
 * Theme detail response holding one theme's info, title, title keyword and deals grouped by rank,
 * plus the tab list. The nested classes are inner, so they need an outer instance.
 */
package com.calsaren.bean

import java.util.ArrayList

class SwipeThemeDetailVo {
    var code: String? = null
    var msg: String? = null
    var swipe_theme_info: SwipeThemeInfo? = null
    var swipe_theme_tab_list: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>? = null

    inner class SwipeThemeInfo {
        var theme_info: SwipeThemeDealListVo.SwipeTheme? = null
        var rank_deal_list: ArrayList<RankDealList>? = null
        var title: String? = null
        var title_keyword: String? = null
    }

    inner class RankDealList {
        var rank: Int = 0
        var deal_list: ArrayList<ProductDeal>? = null
    }
}
