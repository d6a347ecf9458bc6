/*
 * Response holder with code, message, a deal count and a SelectProductDeal list.
 */
package com.calsaren.bean

import java.util.ArrayList

class SelectProductVo {
    var code: String? = null
    var msg: String? = null
    var deal_cnt: Int = 0
    var deal_list: ArrayList<SelectProductDeal>? = null
}
