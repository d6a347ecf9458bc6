/*
 * A ViewTypeInfo row carrying a shop name and deal count, both set from the constructor.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class LikeShopMoreItem(viewType: Int, shop_name: String, deal_count: Int) : ViewTypeInfo(viewType) {

    var shop_name: String
    var deal_count: Int = 0

    init {
        this.shop_name = shop_name
        this.deal_count = deal_count
    }
}
