package com.calsaren.bean

class TabDealListVo {
    var code: String? = null        //	에러 코드
    var msg: String? = null        //	메세지
    var total_sum_cnt: Int = 0    //	전채 딜 리스트 카운트
    var total_cnt: Int = 0        //	전체 딜 리스트 카운트
    var lowest_deal_cnt: Int = 0    //	역대 최저가 딜 리스트 카운트
    var hot_deal_cnt: Int = 0        //	인기 핫딜 리스트 카운트
    var deal_list: MutableList<ProductListVo.DealInfo>? = null    //	딜리스트
        set(deal_list) {
            // Stores a copy, so later edits to the passed list don't reach deal_list. Null becomes
            // an empty list, so deal_list is never null after a set.
            field = if (deal_list != null) ArrayList(deal_list) else ArrayList()
        }

    init {
        // Goes through the setter above, so deal_list starts as an empty list.
        deal_list = ArrayList()
    }

    fun addDealList(list: List<ProductListVo.DealInfo>?) {
        // A null list is ignored.
        if (deal_list != null && list != null) {
            deal_list!!.addAll(list)
        }
    }
}
