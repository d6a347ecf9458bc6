/*
 * Response holder for top-ranked hot deals, with categories and a deal count.
 */
package com.calsaren.bean

import java.util.ArrayList

class HotdealTop50Vo {
    var social_top_categoty: ArrayList<SwipeSubMenuData>? = null
    var social_top_rank: ArrayList<HotdealRankDeal>? = null
    var code: String? = null
    var msg: String? = null
    var deal_cnt = 0

    /**
     * An inner class, so each instance needs an outer HotdealTop50Vo; it groups the deals that
     * share one rank.
     */
    inner class HotdealRankDeal {
        var rank = 0
        var deal_list: ArrayList<ProductDeal>? = null
    }
}
