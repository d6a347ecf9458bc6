/*
 * Holds the fields of a popup: an image, a message, a button and banner settings, and a delay and
 * count kept as strings.
 */
package com.calsaren.bean;

import android.text.TextUtils;

public class SlidePopupPropVo {
	public String property_key;
	public String img_url;
	public String msg;
	public String btn_type;
	public String btn_text;
	public String ccslide_banner_type;
	public String camp_id;

	public String delay;
	public String count;
	
	/**
	 * Returns true when btn_type is null, empty or "A". Any other value, for example "B", gives
	 * false.
	 */
	public boolean isTopCloseBtn() {
		if (TextUtils.isEmpty(btn_type) || "A".equals(btn_type)) {
			return true;
		} else {
			return false;
		}
	}
}
