package com.CalsaRen.bean;

/**
 * 
 * 설명			: 앱 서비스 종료 공지 팝업
 */
public class TerminatePopupVo {

	public String code;
	
	public String msg;
	
	/**
	 * Both banners stay null until they are assigned.
	 */
	public BannerDB terminate_popup_banner;
	
	public BannerDB coocha_popup_banner;
}
