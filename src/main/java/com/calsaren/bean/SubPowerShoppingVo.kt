/*
 * Response with a status code, a message, a kwdid and two lists of result rows of different types.
 */
package com.calsaren.bean

import java.util.ArrayList

class SubPowerShoppingVo {
    var code: String? = null
    var genius_coupang_list: ArrayList<CoupangAdRow>? = null
    var kwdid: String? = null
    var msg: String? = null
    var power_shopping_list: ArrayList<PowerShoppingVo>? = null
}
