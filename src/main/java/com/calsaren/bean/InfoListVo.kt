/*
 * Holds one list-screen response as a ViewTypeInfo row. The response is spread over many nullable
 * collections: deals, banners, brands, keywords, outlet data and theme menus. The companion
 * supplies the values that display_type and the menu-order string lists use, but nothing in this
 * class reads those fields itself.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class InfoListVo : ViewTypeInfo() {
    var tab_img_use_yn: String? = null
    /**
     * Every list field starts as null rather than empty, so each reader must null-check before
     * iterating.
     */
    var da_deal_list: ArrayList<ProductDeal>? = null

    var deal_list: ArrayList<ProductDeal>? = null
    var hottopic_deal_list: ArrayList<ProductDeal>? = null
    var shopping_box_list: ArrayList<ShoppingboxVo.ShoppingboxSet>? = null
    var pikicast_contents: ArrayList<ShoppingNTalkGridVo.ShoppingNTalkSet>? = null
    var pikicast_contents_page_title: String? = null

    var slide_banner_title: String? = null
    var slide_banner_main: BannerDB? = null
    var banner_list: ArrayList<BannerDB>? = null
    var promotion_banner_title: String? = null
    var promotion_banner_main: BannerDB? = null

    var brand_list: ArrayList<BrandKey>? = null
    var keyword_banner_list: ArrayList<ProductListVo.KeywordBannerData>? = null
    var mall_link_logo_list: ArrayList<ProductListVo.MallLinkLogoData>? = null
    var mall_link_banner_list: ArrayList<ProductListVo.MallLinkBannerData>? = null
    var ccslide_banner: ProductListVo.SlideBannerData? = null
    //youtube 영상배너 리스트
    var youtube_banner_list: ArrayList<ProductListVo.YouTubeBannerData>? = null


    var smart_click: ArrayList<SmartClickDeal>? = null
    var similar_keyword_list: ArrayList<HotKeywordVo.KeywordBean>? = null
    /**
     * Ordered menu keys kept as plain strings, the same type as the MENU_ORDER_ constants below.
     */
    var menu_order: ArrayList<String>? = null
    /**
     * Defaults to 0, which matches neither DISPLAY_TYPE_LIST (1) nor DISPLAY_TYPE_GRID (2) until a
     * value is assigned.
     */
    var display_type: Int = 0
    var position: Int = 0

    //전체 메뉴 list
    var main_menu_order: ArrayList<String>? = null

    var outlet_deal_list: ArrayList<ProductDeal>? = null
    var outlet_brand_list: ArrayList<OutletBrand>? = null

    var code: String? = null

    var msg: String? = null

    var main_banner_list: ArrayList<MainBanner>? = null
    var outlet_page_title: String? = null
    var outlet_more_yn: String? = null

    /** search 자동완성 개인화추천 리스트 */
    var search_personalize_list: ArrayList<ProductDeal>? = null


    //인기테마
    var swipe_theme: SwipeThemeDetailVo.SwipeThemeInfo? = null
    var swipe_sub_menu_list: ArrayList<SwipeSubMenuData>? = null


    /**
     * These are compile-time constants, so call sites inline their values and only pick up a
     * change when rebuilt.
     */
    companion object {
        /** 리스트로 표시  */
        const val DISPLAY_TYPE_LIST = 1
        /** 그리드로 표시  */
        const val DISPLAY_TYPE_GRID = 2

        const val MENU_ORDER_OUTLET = "cc_outlet"
        const val MENU_ORDER_HOT_DEAL_RECOMMEND = "hot_deal_recommend"
        const val MENU_ORDER_SMART_CLICK = "smart_click"
        const val MENU_ORDER_HOT_CLICK = "hot_click"
        const val MENU_ORDER_KEYWORD_AD_BANNER = "keyword_ad_banner"
        const val MENU_ORDER_STYLE_SHOP_PAGE = "style_shop_page"
        const val MENU_ORDER_SWIPE_THEME_PAGE = "swipe_theme"
    }
}
