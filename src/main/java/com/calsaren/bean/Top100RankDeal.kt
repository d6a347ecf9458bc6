package com.calsaren.bean

import java.util.ArrayList

/**
 * Pairs a rank number with the deals listed under that rank.
 */
class Top100RankDeal {
    var rank: Int = 0
    var deal_list: ArrayList<ProductDeal>? = null

    /**
     * Leaves rank at 0 and deal_list null.
     */
    constructor() {}

    constructor(rank: Int, deal_list: ArrayList<ProductDeal>?) {
        this.rank = rank
        this.deal_list = deal_list
    }
}
