/*
 * Mutable holder for a nested response: a code and message at the top, then a list of titled
 * groups whose shop_list holds per-shop entries with URLs, image names, messages and flag strings.
 * Every field starts as null, except sort, so readers must null-check at each level.
 */
package com.calsaren.bean

import java.util.ArrayList

class SamplePurchaseShopListVo {
    var code: String? = null
    var msg: String? = null
    var purchase_shop_list: ArrayList<PurchaseShopList>? = null

    class PurchaseShopList {
        var title: String? = null
        var shop_list: ArrayList<ShopList>? = null

        class ShopList {
            var purchase_shop_type_cg_cid: String? = null
            var svc_yn: String? = null
            var sid: String? = null
            var sname: String? = null
            /**
             * Defaults to 0 when never set; nothing in this class orders entries by it.
             */
            var sort: Int = 0
            var delivery_url: String? = null
            var join_url:String? = null
            var customer_phone: String? = null
            var search_id_url: String? = null
            var search_pw_url: String? = null
            var enable_img_path: String? = null
            var disable_img_path: String? = null
            var enable_img_name: String? = null
            var disable_img_name: String? = null
            var enable_msg: String? = null
            var disable_msg: String? = null
            var redirect_after_login_yn: String? = null
        }
    }
}
