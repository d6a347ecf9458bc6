/*
 * Response combining deal entries of ProductListVo.DealInfo with a shop list, under one code and
 * message.
 */
package com.calsaren.bean

import java.util.ArrayList

class RealTimeTopListVo {
    var code: String? = null
    var msg: String? = null

    var deal_list: ArrayList<ProductListVo.DealInfo>? = null
    var shop_list: ArrayList<ShopList>? = null
}
