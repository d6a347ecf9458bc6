/*
 * List item for an image deal with an image URL, identifiers, a keyword and two link URLs.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ImageDeal : ViewTypeInfo() {
    var httpImgUrl1: String? = null
    var did: String? = null
    var sid: String? = null
    var keyword: String? = null
    var webUrlCc: String? = null
    var mwebUrlCc: String? = null
}
