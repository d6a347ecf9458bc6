/*
 * Holds a response made of a code, a message, invite info and a list of SdkList entries. Each
 * SdkList can be written to and rebuilt from an Android Parcel, so it can be put in an Intent or
 * Bundle.
 */
package com.calsaren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SlideCoinStationVo {
	public String code;
	public String msg;
	public PointVo.FriendInviteInfo friend_invite_info;
	public ArrayList<SdkList> sdk_list;
	
	public static class SdkList implements Parcelable {
		public String id;
		public String name;
		public String order;
		public String use_yn;
		public String sdk_yn;
		
		/**
		 * Reads the five strings in the same order that writeToParcel writes them. If one side
		 * changes without the other, every later field is shifted.
		 */
		protected SdkList(Parcel in) {
			id = in.readString();
			name = in.readString();
			order = in.readString();
			use_yn = in.readString();
			sdk_yn = in.readString();
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(name);
			dest.writeString(order);
			dest.writeString(use_yn);
			dest.writeString(sdk_yn);
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		/**
		 * Lets Android rebuild single SdkList objects and arrays of them from a Parcel.
		 */
		public static final Creator<SdkList> CREATOR = new Creator<SdkList>() {
			@Override
			public SdkList createFromParcel(Parcel in) {
				return new SdkList(in);
			}
			
			@Override
			public SdkList[] newArray(int size) {
				return new SdkList[size];
			}
		};
	}
}
