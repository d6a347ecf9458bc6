/*
 * BaseItem row carrying a mall's link banner list and link logo list, both of ProductListVo types.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class MallBannerItem extends BaseItem {

    public ArrayList<ProductListVo.MallLinkBannerData> mall_link_banner_list;
    public ArrayList<ProductListVo.MallLinkLogoData> mall_link_logo_list;
}
