/*
 * Response holder for a list of hot keywords with a publish time; each keyword entry is a list
 * item carrying its rank change and related images.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import java.util.ArrayList

class HotKeywordVo {
    var code: String? = null
    var msg: String? = null
    var publish_time: String? = null
    var keyword_list: ArrayList<KeywordBean>? = null

    /**
     * Each keyword is a list row item, so it inherits a view type from ViewTypeInfo.
     */
    class KeywordBean : ViewTypeInfo() {
        var idx = 0
        var keyword: String? = null
        var fluctuation = 0 //변동
        var rank_rise_yn = 0
        var publishTime: String? = null
        var imageList: ArrayList<ImageDeal>? = null

        /**
         * Named values for the rank change direction and the rise flag.
         */
        companion object {
            const val RANK_CHANGE_DOWN = -1
            const val RANK_CHANGE_NONE = 0
            const val RANK_CHANGE_UP = 1
            const val RANK_RISE_NOMAL = 0
            const val RANK_RISE_UP = 1
        }
    }
}
