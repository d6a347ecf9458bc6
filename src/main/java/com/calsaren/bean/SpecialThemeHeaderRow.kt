/*
 * Holds a theme header's colors, ids, name, highlight word, deal count, hash tags and description,
 * and derives display strings from them.
 */
package com.calsaren.bean

import android.text.TextUtils
import com.calsaren.base.ViewTypeInfo
import com.calsaren.util.CouponUtils

class SpecialThemeHeaderRow : ViewTypeInfo {

    var bg_color: String? = null

    var text_color: String? = null

    var mid: String? = null

    var pmid: String? = null

    var mname: String? = null

    var theme_highlight_word: String? = null

    var hot_icon_show_yn = 0

    var view_deal_count = 0

    var srch_keywords: ArrayList<SwipeThemeDealListVo.ThemeHashTag>? = null

    var theme_desc: String? = null

    constructor() {}
    constructor(viewType: Int) : super(viewType) {}

    /**
     * Only the value 1 counts as hot; the default 0 or any other value does not.
     */
    val isHot: Boolean
        get() = hot_icon_show_yn == 1

    val backgroundColor: String
        get() {
            // Returns a color only when it is non-empty and CouponUtils.isValidColor accepts it;
            // any '#' is stripped and one is put back, e.g. "ff0000" gives "#ff0000". Otherwise
            // the result is an empty string.
            if (!TextUtils.isEmpty(bg_color) && bg_color?.let { CouponUtils.isValidColor(it) } == true) {
                return "#" + bg_color?.replace("#", "")
            }
            return ""
        }

    val dealCount: String
        get() = view_deal_count.toString()

    val highlightTextColor: String
        get() {
            // Applies the same check and '#' handling as backgroundColor, but to text_color.
            if (!TextUtils.isEmpty(text_color) && text_color?.let { CouponUtils.isValidColor(it) } == true) {
                return "#" + text_color?.replace("#", "")
            }
            return ""
        }
}
