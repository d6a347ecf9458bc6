/*
 * Serializable list item for an image deal: ids, keyword, two URL variants and an image URL.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.io.Serializable;

public class ImageDeal extends BaseItem implements Serializable {
	
	public String did;
	public String sid;
	public String keyword;
	public String webUrlCc;
	public String mwebUrlCc;
	public String httpImgUrl1;
}
