/*
 * Main menu response: a status code and message, a list of line-map entries (category id and
 * depth), and a list of menus. sortMainList reorders menu_list in place by each menu's ascending
 * sort value. Menu turns its raw string flags into boolean checks that depend on one another: the
 * three webview cookie checks need a cookie domain, and getWebviewCookieDomain returns one only
 * while webview use is on.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainListVo {

    public String code = "";
    public String msg = "";
    public ArrayList<LineMap> linemap_list = new ArrayList<>();
    public ArrayList<Menu> menu_list = new ArrayList<>();

    public static class LineMap {

	public String cid;
	public int depth;

	public LineMap(String cid, int depth) {
	    this.cid = cid;
	    this.depth = depth;
	}
    }

    public static class Menu extends BaseItem {

	public int sort;
	public String mid;
	public int new_count;
	public String mname;
	public String img_url;
	public String required_yn;

	public String webview_url;
	public String webview_use_yn;
	public String webview_cookie_domain;
	public String webview_set_mid_yn;
	public String webview_set_mdid_yn;
	public String webview_set_encodedmid_yn;
	public String new_yn;
	public String click_list_scid;
	public String click_detail_scid;

	public String img_link_url;
	public String img_link_sid;
	public String img_link_shop_name;
	public String inner_keyword_use_yn;
	public String billing_scid;
        public String billing_today_scid;
	public ArrayList<String> filter_list;
	public String enable_yn;

	public boolean isEmpty() {
	    return TextUtils.isEmpty(mid);
	}

	@Override
	public boolean equals(Object o) {
	    // Menus with a non-empty mid compare equal by mid alone; otherwise the check falls back to
	    // BaseItem's equals.
	    if (TextUtils.isEmpty(mid) == false && 
		    o instanceof Menu) {
		return mid.equals(((Menu)o).mid);
	    }
	    return super.equals(o);
	}

	public boolean isEnable() {
	    return true;
	}

	public boolean isNew() {
	    return new_count > 0;
	}

	/**
	 * Case-insensitive, so both "y" and "Y" count, but only when mid is set.
	 */
	public boolean isRequired() {
	    return isEmpty() == false &&
		    TextUtils.isEmpty(required_yn) == false &&
		    "Y".equals(required_yn.toUpperCase());
	}

	/**
	 * Needs an exact uppercase "Y", unlike isRequired, and a non-empty webview_url.
	 */
	public boolean isWebviewUse() {
	    return TextUtils.isEmpty(webview_url) == false &&
		    "Y".equals(webview_use_yn);
	}

	public boolean isWebviewSetMid() {
	    return TextUtils.isEmpty(getWebviewCookieDomain()) == false &&
		    "Y".equals(webview_set_mid_yn);
	}

	public boolean isWebviewSetMdid() {
	    return TextUtils.isEmpty(getWebviewCookieDomain()) == false &&
		    "Y".equals(webview_set_mdid_yn);
	}

	public boolean isWebviewSetEncodedMid() {
	    return TextUtils.isEmpty(getWebviewCookieDomain()) == false &&
		    "Y".equals(webview_set_encodedmid_yn);
	}

	/**
	 * Only the string "1" counts here, unlike the Y flags elsewhere.
	 */
	public boolean isMenuNewIconUse() {
	    return "1".equals(new_yn);
	}

	/**
	 * Returns null unless webview use is on and a cookie domain is set; for example, with the use
	 * flag "Y" and a URL present but an empty domain, the result is null, so all three
	 * isWebviewSet checks return false.
	 */
	public String getWebviewCookieDomain() {
	    if (isWebviewUse()) {
		if (TextUtils.isEmpty(webview_cookie_domain) == false) {
		    return webview_cookie_domain;
		}
	    }
	    return null;
	}
    }

    public static class MenuDB extends Menu {
	public String filter;
    }

    public void sortMainList() {
	if (menu_list != null) {
	    Collections.sort(menu_list, new MenuListComparator());
	}
    }

    private class MenuListComparator implements Comparator<Menu> {

	@Override
	public int compare(Menu lhs, Menu rhs) {
	    // Ascending by sort; equal values keep their existing order because Collections.sort is
	    // stable.
	    return Integer.valueOf(lhs.sort).compareTo(Integer.valueOf(rhs.sort));
	}
    }
}
