/*
 * Holds a menu response: LineMap cid/depth pairs and Menu entries, which sortMainList orders by
 * sort. Menu turns its yes/no strings into booleans. The webview checks are chained: each cookie
 * flag needs a cookie domain, and the cookie domain needs webview use.
 */
package com.calsaren.bean

import android.text.TextUtils
import com.calsaren.base.ViewTypeInfo
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class MainListVo {

    var code = ""
    var msg = ""
    var linemap_list: ArrayList<LineMap> = ArrayList()
    /**
     * Unlike linemap_list, this list is nullable, and sortMainList skips sorting when it is null.
     */
    var menu_list: ArrayList<Menu>? = ArrayList()

    fun sortMainList(){
        if(null != this.menu_list){
            // Sorts ascending by sort. Collections.sort is stable, so menus with equal sort values
            // keep their list order.
            Collections.sort(this.menu_list, MenuListComparator())
        }
    }

    class LineMap (var cid: String, var depth: Int)

    open class Menu : ViewTypeInfo() {
        var mid: String? = null
        var mname: String? = null
        var new_yn: String? = null
        var new_count = 0
        var required_yn: String? = null
        var img_url: String? = null
        var billing_scid: String? = null
        var billing_today_scid: String? = null
        var click_detail_scid: String? = null
        var click_list_scid: String? = null
        var img_link_url: String? = null
        var img_link_sid: String? = null
        var img_link_shop_name: String? = null
        var enable_yn: String? = null
        var filter_list: ArrayList<String>? = null
        var inner_keyword_use_yn: String? = null
        var webview_use_yn: String? = null
        var webview_url: String? = null
        var webview_cookie_domain: String? = null
        var webview_set_mid_yn: String? = null
        var webview_set_mdid_yn: String? = null
        var webview_set_encodedmid_yn: String? = null
        var sort = 0

        /**
         * Two menus with the same non-empty mid are equal. With an empty mid, or against a
         * non-Menu, it falls back to the default identity check.
         */
        override fun equals(o: Any?): Boolean {
            if (!TextUtils.isEmpty(mid)) { //mid 가 null 이면 안됨...
                return if (o is Menu) {
                    mid == o.mid //mid 값으로 비교
                } else {
                    super.equals(o)
                }
            }
            return super.equals(o)
        }

        val isNew: Boolean
            get() = new_count > 0

        fun isEmpty(): Boolean {
            return TextUtils.isEmpty(mid)
        }

        fun isMenuNewIconUse(): Boolean {
            return "1" == new_yn
        }

        /**
         * Null unless the webview is in use and a domain is set. For example, webview_use_yn "N"
         * makes all three isWebviewSet flags false.
         */
        val webviewCookieDomain: String? get() = if (isWebviewUse && !TextUtils.isEmpty(webview_cookie_domain)) webview_cookie_domain else null

        /**
         * Needs a non-empty webview_url and exactly "Y"; a lowercase "y" gives false.
         */
        val isWebviewUse: Boolean get() = (!TextUtils.isEmpty(webview_url)) && ("Y" == webview_use_yn)

        val isWebviewSetMid: Boolean get() = (!TextUtils.isEmpty(webviewCookieDomain)) && ("Y" == webview_set_mid_yn)

        val isWebviewSetMdid: Boolean get() = !TextUtils.isEmpty(webviewCookieDomain) && "Y" == webview_set_mdid_yn

        val isWebviewSetEncodedMid: Boolean get() = (!TextUtils.isEmpty(webviewCookieDomain)) && ("Y" == webview_set_encodedmid_yn)

        /**
         * Uppercases before comparing, so "y" also counts. An empty mid gives false whatever
         * required_yn holds.
         */
        val isRequired: Boolean get() {
            if (!isEmpty() && !TextUtils.isEmpty(required_yn)) {
                val yUpper = required_yn!!.uppercase()
                return "Y" == yUpper
            }
            return false
        }

        /** Case-insensitive like isRequired: "Y" shows the menu's tab, "N" (hidden in the menu management) does not. */
        val isEnable: Boolean
            get() = "Y".equals(enable_yn, ignoreCase = true)
    }

    class MenuDB : Menu() {
        var filter: String? = null
    }

    inner class MenuListComparator : Comparator<Menu> {

        override fun compare(lhs: Menu, rhs: Menu): Int {
            var result = 0

            val sort_l = lhs.sort
            val sort_r = rhs.sort

            // Compares the two sort values, so sort 1 against 3 gives a negative result and puts 1
            // first.
            result = sort_l.compareTo(sort_r)

            return result
        }
    }

}
