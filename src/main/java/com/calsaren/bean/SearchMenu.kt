/*
 * Serializable menu entry with an id, a name, a sort value and five scid strings, built either
 * empty or with all fields but sort.
 */
package com.calsaren.bean

import java.io.Serializable

class SearchMenu : Serializable {
    var mid: String? = null
    var mname: String? = null
    var sort: Int = 0
    var menu_click_scid : String? = null
    var hotclick_bill_scid : String? = null
    var hotdeal_bill_scid : String? = null
    var lowest_click_scid  : String? = null
    var lowest_bill_scid  : String? = null

    /**
     * Sets every field except sort, which stays 0.
     */
    constructor(mid: String?, mname: String?, menu_click_scid:String?, hotclick_bill_scid:String?, hotdeal_bill_scid:String?, lowest_click_scid:String?, lowest_bill_scid:String?) {
        this.mid = mid
        this.mname = mname
        this.menu_click_scid = menu_click_scid
        this.hotclick_bill_scid = hotclick_bill_scid
        this.hotdeal_bill_scid = hotdeal_bill_scid
        this.lowest_click_scid = lowest_click_scid
        this.lowest_bill_scid = lowest_bill_scid
    }

    /**
     * Leaves all string fields null and sort at 0.
     */
    constructor() {}

    /**
     * Three string codes kept as constants; none is referenced inside this class.
     */
    companion object {
        const val TOTAL = ""
        const val HOT_DEAL = "H"
        const val LOWEST_DEAL = "C"
    }
}
