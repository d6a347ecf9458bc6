/*
 * Coupon list response: a status code and message, a coupon count kept as a string, and the
 * coupons. Each MyShopCoupon is a Parcelable whose thirteen strings and one selection flag are
 * written and read back in the same fixed order.
 */
package com.calsaren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MyShopCouponVo {
    public String code;
    public String msg;
    public String coupon_cnt;
    public ArrayList<MyShopCoupon> coupon_list;

    public static class MyShopCoupon implements Parcelable {

	public String coupon_id;
	public String shop_name;
	public String memo;
	public String start_date;
	public String end_date;
	public String price_text;
	public String price_type;
	public String coupon_no;
	public String popup_content;
	public String img_path;
	public String img_name;
	public String url;
	public String sid;
	public boolean isSelect;

	@Override
	public int describeContents() {
	    return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeString(this.coupon_id);
	    dest.writeString(this.shop_name);
	    dest.writeString(this.memo);
	    dest.writeString(this.start_date);
	    dest.writeString(this.end_date);
	    dest.writeString(this.price_text);
	    dest.writeString(this.price_type);
	    dest.writeString(this.coupon_no);
	    dest.writeString(this.popup_content);
	    dest.writeString(this.img_path);
	    dest.writeString(this.img_name);
	    dest.writeString(this.url);
	    dest.writeString(this.sid);
	    // The flag travels as an int, 1 for true and 0 for false; the reader treats any value
	    // other than 1 as false.
	    dest.writeInt(this.isSelect ? 1 : 0);
	}

	/**
	 * The class's only constructor is protected, so code outside the package and subclasses gets
	 * instances through CREATOR; it reads fields in writeToParcel's order because Parcel values
	 * carry no names.
	 */
	protected MyShopCoupon(Parcel in) {
	    this.coupon_id = in.readString();
	    this.shop_name = in.readString();
	    this.memo = in.readString();
	    this.start_date = in.readString();
	    this.end_date = in.readString();
	    this.price_text = in.readString();
	    this.price_type = in.readString();
	    this.coupon_no = in.readString();
	    this.popup_content = in.readString();
	    this.img_path = in.readString();
	    this.img_name = in.readString();
	    this.url = in.readString();
	    this.sid = in.readString();
	    this.isSelect = in.readInt() == 1;
	}

	/**
	 * Android uses this to rebuild coupons, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<MyShopCoupon> CREATOR = new Parcelable.Creator<MyShopCoupon>() {
	    @Override
	    public MyShopCoupon createFromParcel(Parcel source) {
		return new MyShopCoupon(source);
	    }

	    @Override
	    public MyShopCoupon[] newArray(int size) {
		return new MyShopCoupon[size];
	    }
	};
    }
}
