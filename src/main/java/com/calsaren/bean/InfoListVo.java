/*
 * Composite page response that is itself a BaseItem, so it can sit in an item list. It gathers
 * many optional sections as separate public fields: banners, deal lists, brands, slide and
 * mall-link banners, keyword lists and sub-menus; any section left unfilled stays null. Yes/no
 * flags such as outlet_more_yn and tab_img_use_yn are strings, not booleans.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class InfoListVo extends BaseItem {
	/**
	 * Candidate values for the int display_type field.
	 */
	public static final int DISPLAY_TYPE_LIST = 1;
	public static final int DISPLAY_TYPE_GRID = 2;

	public static final String MENU_ORDER_HOT_CLICK = "hot_click";
	public static final String MENU_ORDER_SMART_CLICK = "smart_click";
	public static final String MENU_ORDER_HOT_DEAL_RECOMMEND = "hot_deal_recommend";
	public static final String MENU_ORDER_OUTLET = "cc_outlet";
	public static final String MENU_ORDER_KEYWORD_AD_BANNER = "keyword_ad_banner";
	
	public static final String MENU_ORDER_SWIPE_THEME_PAGE = "swipe_theme";
	public static final String MENU_ORDER_STYLE_SHOP_PAGE = "style_shop_page";
	
	public SwipeThemeDetailVo.SwipeThemeInfo swipe_theme;
	
	public String code;
	public String msg;
	public int display_type;
	public ArrayList<String> menu_order;
	public ArrayList<String> main_menu_order;
	
	public ArrayList<MainBanner> main_banner_list;
	public ArrayList<SmartClickDeal> smart_click;
	public ArrayList<ProductDeal> outlet_deal_list;
	public ArrayList<HotKeywordVo.KeywordBean> similar_keyword_list;
	public String outlet_more_yn;
	public String outlet_page_title;
	public ArrayList<OutletBrand> outlet_brand_list;
	
	public ArrayList<BrandKey> brand_list;
	
	public BannerDB promotion_banner_main;
	public String promotion_banner_title;
	
	public ArrayList<ProductDeal> da_deal_list;
	public ArrayList<ProductDeal> deal_list;
	public ArrayList<ProductDeal> search_personalize_list;
	
	/**
	 * Types borrowed from ProductListVo, so these sections share its nested shapes.
	 */
	public ProductListVo.SlideBannerData ccslide_banner;
	public ArrayList<ProductListVo.MallLinkLogoData> mall_link_logo_list;
	public ArrayList<ProductListVo.MallLinkBannerData> mall_link_banner_list;
	public ArrayList<ProductListVo.KeywordBannerData> keyword_banner_list;
	public ArrayList<ProductListVo.YouTubeBannerData> youtube_banner_list;
	
	public ArrayList<ShoppingNTalkGridVo.ShoppingNTalkSet> pikicast_contents;	
	public String pikicast_contents_page_title;

	public ArrayList<BannerDB> banner_list;
	public BannerDB slide_banner_main;
	public String slide_banner_title;
	public ArrayList<SwipeSubMenuData> swipe_sub_menu_list;
	public ArrayList<ShoppingboxVo.ShoppingboxSet> shopping_box_list;
	public ArrayList<BannerDB> upper_banner_list;  //상단 배너 리스트
	/**
	 * Defaults to 0 and is not set anywhere in this class.
	 */
	public int position;
	
	public String tab_img_use_yn;
}
