/*
 * Serializable holder for a shop's identifiers, name and URL, filled in one step by its
 * four-argument constructor.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class LowestPriceMartData implements Serializable {

	public String did;
	public String shopName;
	public String sid;
	public String url;

	public LowestPriceMartData(String did, String shopName, String sid, String url) {
		super();
		this.did = did;
		this.shopName = shopName;
		this.sid = sid;
		this.url = url;
	}
}
