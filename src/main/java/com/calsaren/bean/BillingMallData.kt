/*
 * A plain holder of string fields, all null by default; the one-argument constructor sets only
 * scid.
 */
package com.calsaren.bean

class BillingMallData {
    var scid: String? = null
    var mpid: String? = null
    var cid: String? = null
    var pmsgid: String? = null
    var cur_rank: String? = null
    var order_rank: String? = null
    var push_type: String? = null
    var keyword: String? = null
    var s_aids: String? = null

    constructor(scid: String?) {
        this.scid = scid
    }

    constructor() {}
}
