/*
 * Serializable record of a shop's sid, name and majoryn, all set by its only constructor.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class ShopList implements Serializable {
	private static final long serialVersionUID = -3817041657013031618L;
	public String sid;
	public String shop_name;
	public int majoryn;

	
	
	public ShopList(String sid, String shop_name, int majoryn) {
		this.sid = sid;
		this.shop_name = shop_name;
		this.majoryn = majoryn;
	}
	
}
