/*
 * API response carrying ranked deal lists plus top categories and shops, and a fixed list of shop
 * ids.
 */
package com.calsaren.bean

import java.util.ArrayList

class Top100Vo : CooChaApiVo() {
    var social_top_rank: ArrayList<Top100RankDeal>? = null          //top 100
    var social_top_category: ArrayList<Top100SocialTopCategoryData>? = null
    var social_top_shops: ArrayList<Top100SocialTopShopData>? = null

    /**
     * Builds a fresh list of ten hard-coded sid strings on each call; it ignores the parsed
     * fields, so callers may modify the result freely.
     */
    fun getTop100SidList() : ArrayList<String> {
        val list = ArrayList<String>()
        list.add("ticketmonster")
        list.add("coupang_plan")
        list.add("11st")
        list.add("WEMAKEPRICE")
        list.add("g9g9")
        list.add("cjmall")
        list.add("happybuyrus")
        list.add("lotteimall")
        list.add("emart")
        list.add("interparkep")
        return list
    }
}
