/*
 * Serializable coupon record holding a start date, an end date, a coupon number and a use state.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class PurchaseCoupon implements Serializable{

	private static final long serialVersionUID = -771571294069418004L;
	public String coupon_start_date;
	public String coupon_end_date;
	public String coupon_number;
	/**
	 * 0 : 미사용, 1 : 사용됨, 2 : 사용기한 만료
	 */
	public int coupon_state;
}
