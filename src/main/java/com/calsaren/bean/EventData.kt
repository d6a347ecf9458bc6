/*
 * A list row describing one event: shop and deal names, a file path and file name, a rank, and web
 * and deep-link URLs. Every field except rank may be null.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class EventData : ViewTypeInfo() {
    var did: String? = null
    var sdate: String? = null
    var edate: String? = null
    var sid: String? = null
    var event_id: String? = null
    var shop_name: String? = null
    var deal_name: String? = null
    var file_path: String? = null
    var file_name: String? = null
    var rank: Int = 0
    var web_url: String? = null
    var deep_link_url: String? = null
}
