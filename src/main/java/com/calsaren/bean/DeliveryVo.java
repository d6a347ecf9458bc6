/*
 * Pairs a delivery type code with its display name as a filter entry; the constructor sets both.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.FilterItem;

public class DeliveryVo extends FilterItem {
	public String delivery_type_code;
	public String delivery_type_name;
	
	public DeliveryVo(String code, String name) {
		delivery_type_code = code;
		delivery_type_name = name;
	}
}
