/*
 * Carries a shop detail response: status code and message, shop name, description, background
 * image, gender, and category and filter lists.
 */
package com.calsaren.bean

import java.util.ArrayList

class StyleShopDetailVo {
    var category_list: ArrayList<StyleShopSubCateVo>? = null
    var code: String? = null
    var filter_list: ArrayList<SortVo.SortDataDB>? = null
    var gender: String? = null
    var msg: String? = null
    var shop_bg_img_url: String? = null
    var shop_desc: String? = null
    var shop_name: String? = null
}
