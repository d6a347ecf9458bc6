/*
 * Response holder pairing a floating banner with a code and message.
 */
package com.calsaren.bean

class FloatingPopupVo {
    var floating_banner: BannerDB? = null
    var code: String? = null
    var msg: String? = null
}
