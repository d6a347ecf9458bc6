/*
 * Models one shop row in a ranking list and stores its row kind in the viewType field inherited
 * from ViewTypeInfo. The two constructors decide that kind, and subclasses pick their own code
 * through the second one.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

import java.util.ArrayList

open class StyleShopRankingShopVo : ViewTypeInfo {
    var bgImgUrl: String? = null
    var genderPrdids: String? = null
    var mainImgUrl: String? = null
    var newYn: String? = null
    var rank: Int = 0
    var shopDesc: String? = null
    var shopName: String? = null
    var shopUrl: String? = null
    var sid: String? = null
    var simplePayArr: ArrayList<String>? = null
    var spayids: String? = null

    /**
     * Plain ranking entries use view type 101. StyleShopRankingNewShopVo passes 102 through the
     * other constructor.
     */
    constructor() : super(101)

    constructor(viewType: Int) : super(viewType) {}

    /**
     * Builds a debug string from the base viewType and viewRank plus every field of this class.
     * String fields are wrapped in single quotes, and null fields print as null.
     */
    override fun toString(): String {
        return "StyleShopRankingShopVo{" +
                "viewType=" + viewType +
                ", viewRank=" + viewRank +
                ", bgImgUrl='" + bgImgUrl + '\''.toString() +
                ", genderPrdids='" + genderPrdids + '\''.toString() +
                ", mainImgUrl='" + mainImgUrl + '\''.toString() +
                ", newYn='" + newYn + '\''.toString() +
                ", rank=" + rank +
                ", shopDesc='" + shopDesc + '\''.toString() +
                ", shopName='" + shopName + '\''.toString() +
                ", shopUrl='" + shopUrl + '\''.toString() +
                ", sid='" + sid + '\''.toString() +
                ", simplePayArr=" + simplePayArr +
                ", spayids='" + spayids + '\''.toString() +
                '}'.toString()
    }
}
