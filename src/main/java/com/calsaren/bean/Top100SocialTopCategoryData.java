/*
 * Plain holder for one category entry: cid, cname and an icon image name and path. Each field has
 * a getter and a setter that pass values through unchanged, with no checks or defaults, so unset
 * fields stay null.
 */
package com.CalsaRen.bean;

public class Top100SocialTopCategoryData 
{
	private String cid;
	private String cname;
	private String icon_img_name;
	private String icon_img_path;
	
	public String getCid() {
		return cid;
	}
	public String getCname() {
		return cname;
	}
	public String getIcon_img_name() {
		return icon_img_name;
	}
	public String getIcon_img_path() {
		return icon_img_path;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public void setIcon_img_name(String icon_img_name) {
		this.icon_img_name = icon_img_name;
	}
	public void setIcon_img_path(String icon_img_path) {
		this.icon_img_path = icon_img_path;
	}
	
}
