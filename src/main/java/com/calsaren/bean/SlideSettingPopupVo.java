/*
 * Holds the settings popup fields as strings: a use flag, a title, content, a URL and the OK
 * button text.
 */
package com.CalsaRen.bean;

public class SlideSettingPopupVo {
	public String slide_setting_popup_use_yn;
	public String slide_setting_popup_title;
	public String slide_setting_popup_content;
	public String slide_setting_popup_url;
	public String slide_setting_popup_btn_ok_text;
}
