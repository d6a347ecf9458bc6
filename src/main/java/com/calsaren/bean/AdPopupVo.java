/*
 * Response holder pairing a result code and message with a single BannerDB popup banner.
 */
package com.CalsaRen.bean;

public class AdPopupVo {
    public String code;
    public String msg;
    public BannerDB popup_banner;
}
