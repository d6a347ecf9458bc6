/*
 * Response holding a summary date and a list of keywords. It extends ViewTypeInfo so the whole
 * block can be one list row.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import java.util.ArrayList

class RealTimeKeywordVo : ViewTypeInfo() {
    var code: String? = null
    var summary_date: String? = null
    var msg: String? = null

    var keyword_list: ArrayList<RealTimeKeyword>? = null

    /**
     * Each entry carries a keyword plus separate htl_ keyword and did values.
     */
    class RealTimeKeyword {
        var keyword: String? = null
        var htl_keyword: String? = null
        var htl_did: String? = null
    }
}
