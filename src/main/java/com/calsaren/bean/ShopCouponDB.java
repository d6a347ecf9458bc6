/*
 * Holds a coupon id and end date; toString renders both quoted, e.g. ShopCouponDB{couponId='a',
 * endDate='b'}.
 */
package com.CalsaRen.bean;

public class ShopCouponDB {
	public String couponId;
	public String endDate;
	
	public ShopCouponDB(String id, String endDate){
		this.couponId = id;
		this.endDate = endDate;
	}
	
	@Override
	public String toString() {
		return "ShopCouponDB{" + "couponId='" + couponId + '\'' + ", endDate='" + endDate + '\'' + '}';
	}
}
