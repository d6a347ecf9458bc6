/*
 * Holds the IDs, keyword and impression-tracking URL for one syndicated item's impression log;
 * type stays TYPE_NONE until set.
 */
package com.calsaren.bean

class SyndicationImpLog {
    companion object {
        val TYPE_NONE = 0
        val TYPE_11ST = 1
    }

    var scid: String? = null
    var cid:String? = null
    var keyword: String? = null
    var impTrackingUrl: String? = null
    var type: Int = TYPE_NONE
    var rank: String? = null
    var productNum: String? = null
    var sid: String? = null

}
