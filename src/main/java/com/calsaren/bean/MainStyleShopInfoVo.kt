package com.calsaren.bean

import java.util.ArrayList

class MainStyleShopInfoVo {
    var code: String? = null
    var msg: String? = null
    var swich_yn: String? = null
    var gender: String? = null
    var more_yn: String? = null
    var category_list: ArrayList<SwipeSubMenuData>? = null
    var new_shop_list: ArrayList<StyleShopRankingShopVo>? = null
    var shop_list: ArrayList<StyleShopRankingShopVo>? = null

    @Synchronized
    fun getShopList(): ArrayList<StyleShopRankingShopVo>? {
        // When shop_list is null, new_shop_list is returned as is. Otherwise shop_list itself is
        // left as is and a combined copy is returned: new [a,b] and shop [c] give [a,b,c].
        if (shop_list != null) {
            val newShopList = new_shop_list
            if (newShopList != null && newShopList.size > 0) {
                // prepend the new shops in their original order
                val merged = ArrayList<StyleShopRankingShopVo>(shop_list!!)
                for (i in newShopList.size - 1 downTo 0) merged.add(0, newShopList[i])
                return merged
            }
        } else return new_shop_list

        return shop_list
    }

}
