/*
 * Adds banner, slide banner, keyword banner, main menu order and main banner data to the inherited
 * deal list response.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;
import java.util.List;

public class ProductTodayListVo extends ProductListVo {

    public List<BannerDB> banner_list;
    public SlideBannerData ccslide_banner;
    public ArrayList<DealInfo> da_deal_list;
    public List<KeywordBannerData> keyword_banner_list;
    public List<String> main_menu_order;
    public List<MainBanner> main_banner_list;

}
