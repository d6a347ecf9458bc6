/*
 * Holds a deal list response along with theme lists and syndication deals. getDealThemeList sorts
 * deal_theme_list in place by ascending rank on every call, then returns that same list.
 */
package com.calsaren.bean

import com.calsaren.bean.BestCateDealListVo.Theme
import com.google.gson.annotations.SerializedName
import java.util.Collections
import java.util.Comparator

class ProductVo {

    var deal_theme_list: ArrayList<Theme>? = null

    var deal_list: ArrayList<ProductDeal>? = null
    var deal_cnt: Int = 0
    var code: String? = null
    var msg: String? = null

    var view_change_rank: Int = 0
    var syndication_deal_list: ArrayList<SyndicationDeal>? = null

    /**
     * Gson maps the JSON key swipe_theme_list here; getDealThemeList leaves this list unsorted.
     */
    @SerializedName("swipe_theme_list")
    var swipeThemeList: ArrayList<Theme>? = null

    /** Theme list, sorted by rank.
     */
    fun getDealThemeList(): ArrayList<Theme>? {
        if (deal_theme_list != null) {
            // Collections.sort is stable, so themes with equal rank keep their original order.
            Collections.sort(deal_theme_list, COMPARATOR)
        }
        return deal_theme_list
    }

    companion object {

        /**
         * Ascending by rank: ranks 3 and 1 compare as 1, so rank 1 sorts first.
         */
        private val COMPARATOR = Comparator<Theme> { o1, o2 ->
            if (o1.rank > o2.rank) {
                return@Comparator 1
            } else if (o1.rank == o2.rank) {
                return@Comparator 0
            } else {
                return@Comparator -1
            }
        }
    }

}
