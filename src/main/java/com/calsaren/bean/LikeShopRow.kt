/*
 * A ViewTypeInfo row for one shop, holding its name, deals, deal count, section flag and total
 * count.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class LikeShopRow(viewType: Int) : ViewTypeInfo(viewType) {

    var shopName: String? = null
    var deal_cnt: Int = 0
    var dealList: ArrayList<ProductDeal>? = null
    var isShowSection: Boolean = false  // 매장리스트에서 매장이름을 섹션으로 표시할지 여부
    var totalCount: Int = 0

}
