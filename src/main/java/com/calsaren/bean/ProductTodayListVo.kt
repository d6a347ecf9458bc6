/*
 * Extends ProductListVo with several nullable banner lists, da_deal_list, a slide banner and
 * main_menu_order.
 */
package com.calsaren.bean

class ProductTodayListVo : ProductListVo() {

    var banner_list: List<BannerDB>? = null

    var da_deal_list: ArrayList<DealInfo>? = null

    var ccslide_banner: SlideBannerData? = null

    var keyword_banner_list: List<KeywordBannerData>? = null

    var main_banner_list: List<MainBanner>? = null

    // 메인 메뉴의 탭 배열값
    var main_menu_order: List<String>? = null
}
