/*
 * Holds a coupon product detail response: result code and message plus nested product, shop and
 * member sections, one field per key. The nested classes are inner (non-static), so creating one
 * needs an enclosing CouponProductDetailVo instance. Flags ending in _yn are kept as strings.
 */
package com.calsaren.bean;

public class CouponProductDetailVo {
	
	public String code;
	public String msg;
	public CouponProductInfo product_info;
	public ShopInfo shop_info;
	public MemberInfo member_info;
	
	/**
	 * Kept apart from product_info.expiration_yn; nothing here copies one into the other, so each
	 * must be set on its own.
	 */
	public String mExpirationYN;  //만료 상태
	
	public String getExpirationYN() {
		return mExpirationYN;
	}
	public void setExpirationYN(String expirationYN) {
		mExpirationYN = expirationYN;
	}
	
	public class CouponProductInfo {
		public String product_id;
		public String product_name;
		public String coupon_type_code_value;
		public String coupon_value;
		public String useable_yn;
		public String expiration_date;
		public String img_path;
		public String detail_desc;
		public String point;
		public String barcode_type;
		public String exchange_shop;
		public String expiration_yn;
		public String refund_expiration_yn;
		
		public String refund_hide_yn;
		public String refund_date;
		public String enc;
	}
	
	public class ShopInfo {
		public String shop_id;
		public String cname;
		public String open_scheduled_date;
		public String cid;
		public String papi_type_cd;
		public String shop_name;
		public String img_path;
		public String status;
	}
}
