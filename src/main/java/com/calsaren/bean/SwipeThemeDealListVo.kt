/*
 * Response for themed deal swiping, holding a tab list and themes that carry display text,
 * colours, hash tags and deals. The nested classes are inner, so each instance needs an enclosing
 * SwipeThemeDealListVo.
 */
package com.calsaren.bean

import android.text.TextUtils

import java.util.ArrayList

class SwipeThemeDealListVo {

    var code: String? = null
    var msg: String? = null
    var swipe_theme_tab_list: ArrayList<SwipeThemeTab>? = null
    var swipe_theme_deal_list: ArrayList<SwipeThemeDeal>? = null

    inner class SwipeThemeTab {
        var mid: String? = null
        var mname: String? = null
        var sort: Int = 0
        var img_url: String? = null
    }

    inner class SwipeThemeDeal : SwipeTheme() {
        var deal_list: ArrayList<ProductDeal>? = null

        /**
         * Uses the same mid rule as SwipeTheme. A plain SwipeTheme argument goes to the parent
         * check, which also compares mid.
         */
        override fun equals(obj: Any?): Boolean {
            return if (obj is SwipeThemeDeal) {
                if (!TextUtils.isEmpty(mid)) mid == obj.mid else false
            } else {
                super.equals(obj)
            }
        }
    }

    inner class ThemeHashTag {
        var kwdid: String? = null
        var tag: String? = null
    }


    open inner class SwipeTheme {
        var mid: String? = null
        var mname: String? = null
        var theme_desc: String? = null
        var text_color: String? = null
        var bg_color: String? = null
        var hot_icon_show_yn: Int = 0
        var theme_highlight_word: String? = null
        var view_deal_count: Int = 0
        var srch_keywords: ArrayList<ThemeHashTag>? = null

        /**
         * For a SwipeTheme argument, equality holds only when this mid is non-empty and equals
         * obj.mid. An empty or null mid never matches, and other types fall back to identity from
         * Any.
         */
        override fun equals(obj: Any?): Boolean {
            return if (obj is SwipeTheme) {
                if (!TextUtils.isEmpty(mid))
                    mid == obj.mid
                else
                    false
            } else
                super.equals(obj)
        }
    }
}
