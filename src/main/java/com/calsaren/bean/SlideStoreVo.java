/*
 * Holds a store response: categories, each with its own list of shops, plus popup info.
 * CategoryInfo rows use view type 100 and ShopListInfo rows use 200, so both can share one list.
 * CategoryInfo is Parcelable, but ShopListInfo is only Serializable. A category therefore writes
 * its whole shop list into the parcel as one serialized object.
 */
package com.calsaren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calsaren.base.ViewTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class SlideStoreVo implements Serializable {
	public String code;
	public String msg;
	public ArrayList<CategoryInfo> category_list;
	public StoreInfoPopupVo popup_info;
	public String popup_yn;

	/**
	 * Starts category_list empty, so callers can add to it without a null check.
	 */
	public SlideStoreVo() {
		category_list = new ArrayList<CategoryInfo>();
	}

	public static class CategoryInfo extends ViewTypeInfo implements Parcelable {
		public String cid;
		public String cname;
		public String img_path;
		public ArrayList<ShopListInfo> shop_list;

		public CategoryInfo() {
			setViewType(100);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(cid);
			dest.writeString(cname);
			dest.writeString(img_path);
			dest.writeSerializable(shop_list);
		}

		/**
		 * setViewType(100) is called again here because this constructor does not run the
		 * no-argument one. The reads follow the order of writeToParcel: three strings, then the
		 * serialized shop list.
		 */
		protected CategoryInfo(Parcel in) {
			setViewType(100);
			cid = in.readString();
			cname = in.readString();
			img_path = in.readString();
			shop_list = (ArrayList<ShopListInfo>) in.readSerializable();
		}

		public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
			@Override
			public CategoryInfo createFromParcel(Parcel in) {
				return new CategoryInfo(in);
			}

			@Override
			public CategoryInfo[] newArray(int size) {
				return new CategoryInfo[size];
			}
		};
	}

	public static class ShopListInfo extends ViewTypeInfo implements Serializable {
		public String shop_id;
		public String shop_name;
		public String cname;
		public String cid;
		public String img_path;
		public String status;
		public String open_scheduled_date;
		public String papi_type_cd;

		public ShopListInfo() {
			setViewType(200);
		}
	}
	
	public static class StoreInfoPopupVo implements Serializable {
		public String title;
		public String main;
		public String detail;
	}
}
