/*
 * Serializable response carrying a code, message and a list of ShopDataDB filter entries.
 */
package com.CalsaRen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCountVo implements Serializable {
	public String code;
	public String msg;
	/**
	 * Starts as an empty list, so it is non-null unless replaced.
	 */
	public ArrayList<ShopVo.ShopDataDB> filter_list = new ArrayList<ShopVo.ShopDataDB>();
}
