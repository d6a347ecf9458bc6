/*
 * Theme list response with a status code, a message, a tab list and themes, reusing the nested
 * types of SwipeThemeDealListVo.
 */
package com.calsaren.bean

import java.util.ArrayList

class SwipeThemeListVo {

    var code: String? = null
    var msg: String? = null
    var swipe_theme_tab_list: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>? = null
    var swipe_theme_list: ArrayList<SwipeThemeDealListVo.SwipeTheme>? = null
}
