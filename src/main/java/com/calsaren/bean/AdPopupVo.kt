/*
 * Holds a message, code and optional popup banner, all initially null.
 */
package com.calsaren.bean

class AdPopupVo {
    var msg: String? = null
    var code: String? = null
    var popup_banner: BannerDB? = null
}
