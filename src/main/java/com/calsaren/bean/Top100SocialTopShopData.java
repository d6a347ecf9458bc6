/*
 * Plain holder for one shop entry: sid, sname and a logo image name and path. Each field has a
 * getter and a setter that pass values through unchanged, with no checks or defaults, so unset
 * fields read as null.
 */
package com.CalsaRen.bean;

public class Top100SocialTopShopData {

	private String sid;
	private String sname;
	private String shop_logo_name;
	private String shop_logo_path;
	
	
	
	
	
	public String getShop_logo_name() {
		return shop_logo_name;
	}
	public String getShop_logo_path() {
		return shop_logo_path;
	}
	public String getSid() {
		return sid;
	}
	public String getSname() {
		return sname;
	}
	public void setShop_logo_name(String shop_logo_name) {
		this.shop_logo_name = shop_logo_name;
	}
	public void setShop_logo_path(String shop_logo_path) {
		this.shop_logo_path = shop_logo_path;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	
	
}
