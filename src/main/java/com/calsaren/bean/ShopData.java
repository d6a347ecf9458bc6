/*
 * Serializable holder for a single sid string with a fixed serialVersionUID.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class ShopData implements Serializable {
	private static final long serialVersionUID = -4683027652651958627L;
	public String sid;
}
