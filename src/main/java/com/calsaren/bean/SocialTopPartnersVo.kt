/*
 * Holds a code, a message and a nullable list of Serializable partners with logo, sid and name.
 */
package com.calsaren.bean

import java.io.Serializable

class SocialTopPartnersVo {
    var code: String? = null
    var msg: String? = null
    var partners: ArrayList<Partners>? = null

    class Partners : Serializable {
        var shop_logo_url: String? = null
        var sid: String? = null
        var sname: String? = null
    }
}
