/*
 * Response with a code, a message and one floating banner.
 */
package com.CalsaRen.bean;

public class FloatingPopupVo {
	public String code;
	public String msg;
	public BannerDB floating_banner;
}
