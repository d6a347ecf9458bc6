/*
 * Carries the mall link banner and logo lists for a single list row, built through ViewTypeInfo's
 * no-argument constructor.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class MallBannerItem : ViewTypeInfo() {
    var mall_link_banner_list: ArrayList<ProductListVo.MallLinkBannerData>? = null
    var mall_link_logo_list: ArrayList<ProductListVo.MallLinkLogoData>? = null
}
