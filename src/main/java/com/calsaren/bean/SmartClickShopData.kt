/*
 * Identifiers for a click record. The two-argument constructor fills only click_scid and bill_scid
 * and leaves the other five fields null, while the empty constructor leaves all seven null.
 */
package com.calsaren.bean

class SmartClickShopData {
    var click_scid: String? = null
    var bill_scid: String? = null
    var sdid: String? = null
    var s_cid: String? = null
    var sid: String? = null
    var kwdid: String? = null
    var cur_rank: String? = null

    constructor(click_scid: String?, bill_scid: String?) {
        this.click_scid = click_scid
        this.bill_scid = bill_scid
    }

    /**
     * Arguments map to fields in declaration order.
     */
    constructor(click_scid: String?, bill_scid: String?, sdid: String?, s_cid: String?, sid: String?, kwdid: String?, cur_rank: String?) {
        this.click_scid = click_scid
        this.bill_scid = bill_scid
        this.sdid = sdid
        this.s_cid = s_cid
        this.sid = sid
        this.kwdid = kwdid
        this.cur_rank = cur_rank
    }

    constructor()
}
