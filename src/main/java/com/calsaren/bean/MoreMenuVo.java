package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.util.ArrayList;

public class MoreMenuVo {

    public String code;
    public String msg;
    public String menu_location_down_title;
    public ArrayList<Menu> more_menu_list;

    /**
     * The NAME_ and LOCATION_ constants are fixed string codes for name and menu_location. Their
     * values, not their Java names, must stay as they are.
     */
    public static class Menu extends ViewTypeInfo {

	// 슬라이드
	public static final String NAME_SLIDE = "cc_slide";
	// 몰
	public static final String NAME_COOCHA_MALL = "cc_mall";
	// 로그인/로그아웃
	public static final String NAME_LOGIN = "login";
	// 회원 정보 수정
	public static final String NAME_USER_EDIT = "user_edit";
	// 내 지역
	public static final String NAME_MYTOWN = "my_area";
	// 알림 
	public static final String NAME_NOTICE = "notice";
	// 알림 설정 
	public static final String NAME_PUSH = "have_push_list";
	// 쇼핑앱 연동
	public static final String NAME_CONNECT_SHOP = "shopping_mall_link";
	// 본 상품
	public static final String NAME_SEEN = "have_see_list";
	// 찜 한 상품
	public static final String NAME_LIKE = "have_like_list";
	// 설정
	public static final String NAME_SETTING = "settings";

	// 리스트 메뉴 상단 노출
	public static final String LOCATION_UP = "U";
	// 리스트 메뉴 하단 노출
	public static final String LOCATION_DOWN = "D";

	public String menu_location;
	public String name;
	public String img_path;
	public String link_url;
    }
}
