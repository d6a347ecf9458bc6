/*
 * A list row that wraps one swipe-theme result and reads its theme fields; every assignment to the
 * theme, including the one in clear(), sets isInit back to false.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SwipeThemePageRow(viewType: Int) : ViewTypeInfo(viewType) {
    var swipe_theme: SwipeThemeDetailVo.SwipeThemeInfo? = null
        set(value) {
            field = value
            // Runs even when the same value or null is assigned.
            isInit = false
        }
    var isInit: Boolean = false
    var isJjimInit: Boolean = false
    var title: String? = null
    var title_keyword: String? = null
    var keyword: String? = null
    fun clear() {
        swipe_theme?.let {
            it.rank_deal_list?.let { dealList ->
                dealList.clear()
                it.rank_deal_list = null
            }
            swipe_theme = null
        }
    }

    fun getName(): String? {
        // The result is "" when the theme or theme_info is missing, but a present theme_info can
        // still give null; the three getters below work the same way.
        val themeInfo = swipe_theme?.theme_info ?: return ""
        return themeInfo.mname
    }

    fun getMid(): String? {
        val themeInfo = swipe_theme?.theme_info ?: return ""
        return themeInfo.mid
    }

    fun getThemeHighlightWord(): String? {
        val themeInfo = swipe_theme?.theme_info ?: return ""
        return themeInfo.theme_highlight_word
    }

    fun getThemeDesc(): String? {
        val themeInfo = swipe_theme?.theme_info ?: return ""
        return themeInfo.theme_desc
    }
}
