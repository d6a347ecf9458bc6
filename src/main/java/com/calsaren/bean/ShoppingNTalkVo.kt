/*
 * Holds a list of content cards and marks it with view type 21 when the list is set. Each nested
 * ShoppingNTalk carries its fields as raw strings and derives display values from them: a combined
 * series title and two yes/no flags parsed from "Y". Two cards count as equal when their
 * contents_id matches.
 */
package com.calsaren.bean

import android.text.TextUtils
import com.calsaren.base.ViewTypeInfo

class ShoppingNTalkVo : ViewTypeInfo() {

    var pikicast_content_list: ArrayList<ShoppingNTalk>? = null
    var isInit = true

    /**
     * Replaces the list, even with null, and sets isInit back to true on every call.
     */
    fun setList(list: ArrayList<ShoppingNTalk>?) {
        pikicast_content_list = list
        setViewType(21)
        isInit = true
    }

    class ShoppingNTalk : ViewTypeInfo() {
        var contents_id: String? = null
        var title: String? = null
        var thumbnail_url: String? = null
        var mweb_url: String? = null
        var is_series_ordering_displayed: String? = null
        var series_short_title: String? = null
        var series_order_title: String? = null
        var webview_title: String? = null
        var is_vertical: String? = null

        /**
         * Cards are matched by contents_id alone, so two cards with the same id but different
         * titles compare equal.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is ShoppingNTalk) other.contents_id == contents_id else super.equals(other)
        }

        /**
         * Yields null when both parts are empty. With a short title "Ep" and order "3" it gives
         * "Ep 3"; with no short title it gives just "3".
         */
        val seriesTitle: String?
            get() {
                return if (TextUtils.isEmpty(series_short_title) &&
                        TextUtils.isEmpty(series_order_title)) null
                else if (!TextUtils.isEmpty(series_short_title)) series_short_title + " " + series_order_title else series_order_title
            }

        /**
         * Compares after uppercasing, so "y" and "Y" both give true; null or any other value gives
         * false.
         */
        fun isSeriesOrderingDisplayed(): Boolean {
            return is_series_ordering_displayed != null && "Y" == is_series_ordering_displayed!!.uppercase()
        }

        fun isVerticalImage(): Boolean {
            return is_vertical != null && "Y" == is_vertical!!.uppercase()
        }
    }
}
