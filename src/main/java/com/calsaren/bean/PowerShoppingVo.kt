/*
 * Data holder for one power shopping item. Every field is nullable and starts unset except
 * naverPayIconType, which starts at 0.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class PowerShoppingVo : ViewTypeInfo() { //  power shopping 상품
    var rank: Int? = null
    var adType: Int? = null
    var mallName: String? = null
    var imageUrl: String? = null
    var productTitle: String? = null
    var reviewCount: Long? = null
    var minPrice: Long? = null
    var purchaseCount: Long? = null
    var clickUrl: String? = null
    var naverPayIconType: Int? = 0
    var mallCount: Long? = null
}
