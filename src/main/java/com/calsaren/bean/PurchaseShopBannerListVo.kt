/*
 * Response wrapper for a server result code, message and list of shop banners. Only the nested
 * banner entries are Serializable; the wrapper is not.
 */
package com.calsaren.bean

import java.io.Serializable
import java.util.ArrayList

class PurchaseShopBannerListVo {
    var code: String? = null
    var msg: String? = null
    var purchase_shop_banner_list: ArrayList<PurchaseShopBannerList>? = null

    class PurchaseShopBannerList : Serializable {
        var did: String? = null
        var sid: String? = null
        var link_url: String? = null
        var img_path: String? = null
        var img_name: String? = null
        var shop_name: String? = null
        var linktype_cg_cid: String? = null
        var balid: String? = null
    }
}
