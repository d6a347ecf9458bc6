/*
 * Response holder with code, message, publish time and a list of image deals.
 */
package com.calsaren.bean

import java.util.ArrayList

class GetHotKeywordVo {
    var code: String? = null
    var msg: String? = null
    var publish_time: String? = null
    var image_list: ArrayList<ImageDeal>? = null
}
