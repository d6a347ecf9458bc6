/*
 * Holds four raw string fields of a popup response. No parsing or validation happens here.
 */
package com.calsaren.bean

class RainbowPopupVo {
    var status: String? = null
    var images: String? = null
    var clicks: String? = null
    var imps: String? = null
}
