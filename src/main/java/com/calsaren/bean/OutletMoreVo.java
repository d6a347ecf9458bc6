/*
 * Outlet list response: status, title strings, a deal count kept as a string, the deals and filter
 * entries. Each OutletMoreFilter is a Parcelable pair of code and name.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OutletMoreVo {

	public String code;
	public String msg;
	public String title;
	public String deal_list_title;
	public String deal_cnt;
	public ArrayList<ProductDeal> deal_list;
	public ArrayList<OutletMoreFilter> filter_list;

	public static class OutletMoreFilter implements Parcelable {
		public String fd_code;
		public String fd_name;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.fd_code);
			dest.writeString(this.fd_name);
		}

		/**
		 * Reads code then name, matching writeToParcel's order; this protected constructor is the
		 * class's only one, so CREATOR is how Android rebuilds filters.
		 */
		protected OutletMoreFilter(Parcel in) {
			this.fd_code = in.readString();
			this.fd_name = in.readString();
		}

		public static final Creator<OutletMoreFilter> CREATOR = new Creator<OutletMoreFilter>() {
			@Override
			public OutletMoreFilter createFromParcel(Parcel source) {
				return new OutletMoreFilter(source);
			}

			@Override
			public OutletMoreFilter[] newArray(int size) {
				return new OutletMoreFilter[size];
			}
		};
	}
}
