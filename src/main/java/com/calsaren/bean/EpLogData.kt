/*
 * Carries a URL and its integer type, plus five optional string ids and a rank.
 */
package com.calsaren.bean

class EpLogData(
    var click_scid: String?,
    var sdid: String?,
    var sid: String?,
    var cur_rank: String?,
    var kwdid: String?,
    var url_type: Int,
    var url: String
) {
    /**
     * Builds an entry from only the URL type and URL, leaving all five optional fields null.
     */
    constructor(url_type: Int, url: String) : this(null, null, null, null, null, url_type, url)
}
