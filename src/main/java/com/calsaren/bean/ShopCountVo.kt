/*
 * Carries a code, a message and a list of ShopDataDB rows.
 */
package com.calsaren.bean

import java.io.Serializable

class ShopCountVo : Serializable {

    var code: String? = null
    var msg: String? = null
    var filter_list = arrayListOf<ShopVo.ShopDataDB>()

}
