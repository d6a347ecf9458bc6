/*
 * Outlet brand: a name and a URL.
 */
package com.CalsaRen.bean;

public class OutletBrand {

	public String brand_name;
	public String brand_url;
}
