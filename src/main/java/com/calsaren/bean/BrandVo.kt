/*
 * Mutable holder for a brand response: code, msg, a time string and an optional list of BrandItem
 * entries, all nullable.
 */
package com.calsaren.bean

import java.util.ArrayList

class BrandVo {
    var mdate_hhmiss: String? = null
    var code: String? = null
    var msg: String? = null
    var brand_filter_list: ArrayList<BrandItem>? = null
}
