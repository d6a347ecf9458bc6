/*
 * A banner entry typed as ViewTypeInfo, with image, link, shop name and two flag strings.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class MainBanner : ViewTypeInfo() {
    var img_path: String? = null
    var img_name: String? = null
    var link_url: String? = null
    var shop_name: String? = null
    var event_yn: String? = null
    var webview_yn: String? = null
}
