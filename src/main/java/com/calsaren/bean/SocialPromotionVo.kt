/*
 * Holds a code, a message and a list of promotions; the list and each promotion's partner start
 * non-null, so reads need no null checks.
 */
package com.calsaren.bean

class SocialPromotionVo {
    var code: String? = null

    var msg: String? = null

    var social_promotion = ArrayList<SocialPromotion>()

    class Partner {
        var sid: String? = null

        var sname: String? = null

        var image: String? = null

        var color: String? = null
    }

    class SocialPromotion {
        var pid = 0

        var tn_img_file: String? = null

        var o_img_path: String? = null

        var partner = Partner()
    }
}
