/*
 * Holds a best-category response: a status code and message, counters, two lists of themes and a
 * plain deal list. Each Theme groups ThemeDealInfo deals and ThemeCategory entries, and its
 * theme_type takes one of the Theme companion constants. Reading dealThemeList sorts
 * deal_theme_list by rank before returning it. ThemeDealInfo builds its price formatter on first
 * read and keeps it.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import com.calsaren.currency.CurrencyFormatter
import com.calsaren.currency.PriceFormatterFactory
import java.util.Collections

class BestCateDealListVo {
    var code: String? = null
    var msg: String? = null
    var view_change_rank = 0
    var deal_cnt = 0
    var swipe_theme_list: ArrayList<Theme>? = null
    var deal_theme_list: ArrayList<Theme>? = null
    /**
     * Each read sorts deal_theme_list in place by ascending rank, so the raw field changes order
     * too after the first read; a null list is returned unsorted.
     */
    val dealThemeList: ArrayList<Theme>?
        get() {
            if (deal_theme_list != null) {
                Collections.sort(deal_theme_list, COMPARATOR)
            }
            return deal_theme_list
        }
    var deal_list: ArrayList<BestDealInfo>? = null

    class ThemeCategory : ViewTypeInfo() {
        var id: String? = null
        var cid: String? = null
        var cname: String? = null
        var img_name: String? = null
        var img_path: String? = null
        var rank = 0
    }

    class ThemeDealInfo : ViewTypeInfo() {
        var did: String? = null
        var cid: String? = null
        var sid: String? = null
        var dealname: String? = null
        var nm_price = 0
        /**
         * A value of 2 takes the price from nm_dollar; any other value uses nm_price. The default
         * is 1.
         */
        var price_type = 1
        var nm_dollar: String? = null
        var mweb_url: String? = null
        var cname: String? = null
        var dealmemo: String? = null
        var img_path: String? = null
        var img_name: String? = null
        var id: String? = null
        var rank = 0

        /**
         * Marked transient so that serializers which honour the modifier leave the cached
         * formatter out.
         */
        @Transient
        private var priceTextField: CurrencyFormatter? = null
        val priceText: CurrencyFormatter?
            get() {
                // The formatter is built once and cached, so changing price_type, nm_price or
                // nm_dollar after the first read does not change the result.
                if (priceTextField == null) {
                    // Both arguments get the same value: with price_type 2 and a null nm_dollar,
                    // "" is passed twice; otherwise nm_price, for example 1500, is passed as
                    // 1500.0f twice.
                    priceTextField = if (price_type == 2) {
                        PriceFormatterFactory
                                .createFromStrings(price_type, if (nm_dollar != null) nm_dollar!! else "",
                                        if (nm_dollar != null) nm_dollar!! else "")
                    } else {
                        PriceFormatterFactory
                                .createFromFloats(price_type, nm_price.toFloat(), nm_price.toFloat())
                    }
                }
                return priceTextField
            }

    }

    class Theme : ViewTypeInfo() {
        var id: String? = null
        var title: String? = null
        var img_path: String? = null
        var img_name: String? = null
        var deal_list: ArrayList<ThemeDealInfo>? = null
        var cate_list: ArrayList<ThemeCategory>? = null
        var deal_cnt: String? = null
        var is_new_icon: String? = null
        var theme_type = 0
        var rank = 0

        companion object {
            const val SWIPE_DEAL = 1
            const val SWIPE_DEAL_STYLE_SHOP = 2
            const val CATEGORY = 3
            const val DEAL = 4
        }
    }

    companion object {
        /**
         * Sorts by ascending rank: ranks 3 and 1 give 1, so rank 1 comes first. Equal ranks give
         * 0, and because Collections.sort is stable those themes keep their list order.
         */
        private val COMPARATOR = Comparator<Theme> { o1, o2 ->
            if (o1.rank > o2.rank) {
                return@Comparator 1
            } else if (o1.rank == o2.rank) {
                0
            } else -1
        }
    }
}
