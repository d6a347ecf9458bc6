/*
 * Row holding shopping box sets. setList stores the sets in random order, shuffles each set's
 * banner items as well, and marks the row as initialised with view type 20. ShoppingboxSet is a
 * Parcelable group of banners identified by a screen id and box key.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShoppingboxVo extends BaseItem {
	public ArrayList<ShoppingboxSet>	shopping_box_list;
	private boolean isInit = true;

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean init) {
		isInit = init;
	}

	/**
	 * Shuffles the caller's list and each set's item list in place, so the caller sees the new
	 * order too. Lists with zero or one element are left as they are, and a null list is stored as
	 * null.
	 */
	public void setList(ArrayList<ShoppingboxSet> list){
		viewType = 20;
		setInit(true);
		if(list != null){
			if(list.size() > 1) {
				Collections.shuffle(list);
			}
			for (ShoppingboxSet shoppingBox : list) {
				List<ShoppingboxItem> items = shoppingBox.getItems();
				if (items != null && items.size() > 1) {
					Collections.shuffle(items);
				}
			}
		}
		shopping_box_list = list;

	}

	public static class ShoppingboxSet extends BaseItem implements Parcelable {

		public String	screen_id;			// 슬롯-박스 화면구분 키
		public String	shopboxkey;			// 쇼핑박스의 고유번호
		@Deprecated
		public String	boxNo;
		@Deprecated
		public String	times;
		@Deprecated
		public String	year;
		public ArrayList<ShoppingboxItem>	items;				// 쇼핑박스를 구성하는 배너정보 리스트

		/**
		 * Reads fields in the order writeToParcel writes them, then fills a fresh list, so items
		 * is never null after unparceling, even when it is empty.
		 */
		protected ShoppingboxSet(Parcel in) {
			screen_id = in.readString();
			boxNo = in.readString();
			shopboxkey = in.readString();
			times = in.readString();
			year = in.readString();
			items = new ArrayList<>();
			in.readList(items, ShoppingboxItem.class.getClassLoader());
		}


		public String getBoxNo() {
			return boxNo;
		}

		public ArrayList<ShoppingboxItem> getItems() {
			return items;
		}

		public String getScreenId() {
			return screen_id;
		}


		public String getShopboxkey() {
			return shopboxkey;
		}

		public String getTimes() {
			return times;
		}

		public String getYear() {
			return year;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(screen_id);
			dest.writeString(boxNo);
			dest.writeString(shopboxkey);
			dest.writeString(times);
			dest.writeString(year);
			// Writes each item through its own Parcelable support; the constructor restores them
			// with ShoppingboxItem's class loader.
			dest.writeList(items);
		}

		public static final Creator<ShoppingboxSet> CREATOR = new Creator<ShoppingboxSet>() {
			@Override
			public ShoppingboxSet createFromParcel(Parcel in) {
				return new ShoppingboxSet(in);
			}

			@Override
			public ShoppingboxSet[] newArray(int size) {
				return new ShoppingboxSet[size];
			}
		};
	}
}
