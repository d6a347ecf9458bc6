/*
 * Holds one banner's ids, images, links, shop name and exposure areas, extending ViewTypeInfo,
 * with banner_type taking one of the companion constants.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import java.util.ArrayList

class BannerDB : ViewTypeInfo() {
    var banner_id: String? = null
    var ccslide_banner_type: String? = null
    var img_name: String? = null
    var img_path: String? = null
    var did: String? = null
    var link_url: String? = null
    var deep_link_url: String? = null
    var sid: String? = null
    /**
     * Meant to hold one of the BANNER_TYPE constants below; its default of 0 matches none of them.
     */
    var banner_type: Int = 0
    var close_date: String? = null
    var ref_camp_id: String? = null
    var shop_name: String? = null
    var slide_start_yn: String? = null
    var exposure_area: ArrayList<String>? = null

    companion object {
        const val BANNER_TYPE_STARTING = 1 //시작시 팝업
        const val BANNER_TYPE_FLOATING = 2 //떠있는 형태의 배너
        const val BANNER_TYPE_TERMINATE = 3 //종료시 팝업
    }
}
