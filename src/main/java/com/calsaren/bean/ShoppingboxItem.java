/*
 * Parcelable description of one shopping box banner: deal name, image and its size, description,
 * link type and URLs, banner and slot keys, and shop id and name, all read through getters. The
 * class has no setters; the Parcel constructor is the only code here that fills its fields. The
 * Parcel constructor and writeToParcel form a pair that must agree field by field.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShoppingboxItem implements Parcelable {
	private static final String WEB_LINK = "1"; 
	private static final String APP_LINK = "2";
	private String deal_name;
	private String deal_img;
	private String deal_link_gb;
	private String deal_descr;
	private String link_url;
	private String and_link_url;
	private String bannerkey;
	private String slotkey;
	private String shop_id;
	private String shop_name;
	private int deal_img_width;
	private int deal_img_height;

	public ShoppingboxItem() {

	}

	/**
	 * Reads the twelve values in exactly the order writeToParcel writes them: width, name, link
	 * type, link url, image, description, height, shop id, shop name, slot key, banner key, app
	 * link url. Adding or moving a field on only one side shifts every later value into the wrong
	 * field.
	 */
	protected ShoppingboxItem(Parcel in) {
		deal_img_width = in.readInt();
		deal_name = in.readString();
		deal_link_gb = in.readString();
		link_url = in.readString();
		deal_img = in.readString();
		deal_descr = in.readString();
		deal_img_height = in.readInt();
		shop_id = in.readString();
		shop_name = in.readString();
		slotkey = in.readString();
		bannerkey = in.readString();
		and_link_url = in.readString();
	}

	public String getAndLinkUrl() {
		return and_link_url;
	}

	public String getBannerkey() {
		return bannerkey;
	}

	public String getDealDescr() {
		return deal_descr;
	}

	public String getDealImg() {
		return deal_img;
	}

	public int getDealImgHeight() {
		return deal_img_height;
	}

	public int getDealImgWidth() {
		return deal_img_width;
	}

	public String getDealLinkGb() {
		return deal_link_gb;
	}

	public String getDealName() {
		return deal_name;
	}

	public String getLinkUrl() {
		return link_url;
	}

	public String getShopId() {
		return shop_id;
	}

	public String getShopName() {
		return shop_name;
	}

	public String getSlotkey() {
		return slotkey;
	}

	/**
	 * True only when deal_link_gb equals WEB_LINK; a null or any other value gives false.
	 */
	public boolean isWebLink() {
		return WEB_LINK.equals(deal_link_gb);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(deal_img_width);
		dest.writeString(deal_name);
		dest.writeString(deal_link_gb);
		dest.writeString(link_url);
		dest.writeString(deal_img);
		dest.writeString(deal_descr);
		dest.writeInt(deal_img_height);
		dest.writeString(shop_id);
		dest.writeString(shop_name);
		dest.writeString(slotkey);
		dest.writeString(bannerkey);
		dest.writeString(and_link_url);
	}

	/**
	 * Lets Android rebuild single items and arrays of items from a Parcel.
	 */
	public static final Creator<ShoppingboxItem> CREATOR = new Creator<ShoppingboxItem>() {
		@Override
		public ShoppingboxItem createFromParcel(Parcel in) {
			return new ShoppingboxItem(in);
		}

		@Override
		public ShoppingboxItem[] newArray(int size) {
			return new ShoppingboxItem[size];
		}
	};
}
