/*
 * Holds a search-service response: status code and messages, popup settings, and two lists, one of
 * best shopping malls and one of search services. The outer class, both nested classes and
 * ArrayList all implement Serializable, so the whole object graph can be written with Java
 * serialization.
 */
package com.calsaren.bean

import java.io.Serializable
import java.util.ArrayList

class SlideSearchServiceVo : Serializable {
    var best_shop_msg: String? = null
    var code: String? = null
    var msg: String? = null
    var search_msg: String? = null
    var search_service_msg: String? = null
    var search_service_point_txt: String? = null
    var search_service_popup_img: String? = null
    var search_service_popup_yn: String? = null
    var slide_best_shopping_mall_list: ArrayList<SlideBestMall>? = null
    var slide_search_service_list: ArrayList<SlideSearchService>? = null

    /**
     * Nested classes are static in Kotlin, so serializing an element pulls in no reference to an
     * outer object.
     */
    class SlideBestMall : Serializable {
        var avail_point: String? = null
        var avail_point_txt: String? = null
        var bsshop_id: String? = null
        var img_file: String? = null
        var join_cnt: String? = null
        var link_url: String? = null
        var shop_name: String? = null
        var sid: String? = null

    }

    class SlideSearchService : Serializable {
        /**
         * Point values are kept as strings, and nothing here parses them.
         */
        var avail_point: String? = null
        var avail_point_txt: String? = null
        var img_path: String? = null
        var reward_check_domain: String? = null
        var reward_check_param: String? = null
        var search_service_msg: String? = null
        var search_url: String? = null
        var service_id: String? = null
        var service_num_id: String? = null
        var webview_script //웹뷰에 수행할 스크립트
                : String? = null
        var service_name: String? = null
    }
}
