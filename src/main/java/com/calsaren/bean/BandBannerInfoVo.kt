/*
 * Wraps a response code and message around one band banner's id, landing type and url, image path
 * and show flag.
 */
package com.calsaren.bean

import java.io.Serializable

class BandBannerInfoVo {
    var code: String? = null
    var msg: String? = null
    var band_banner_info: BandBannerInfo? = null


    class BandBannerInfo : Serializable {


        var banner_id: String? = null
        var landing_type: String? = null
        var landing_url: String? = null
        var img_path: String? = null
        var banner_show_yn: String? = null

    }

}
