/*
 * A list row carrying YouTube banner data, with its view type set on construction.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class YoutubeBannerItem(viewType: Int) : ViewTypeInfo() {
    var youtube_banner_list: ArrayList<ProductListVo.YouTubeBannerData>? = null

    init {
        setViewType(viewType)
    }
}
