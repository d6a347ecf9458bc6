/*
 * Serializable response carrying channel groups in display order. Each ChannelGroup is also
 * Parcelable and writes and reads its six string fields in one fixed order.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class SlideChannelListVo implements Serializable{
	public String							code;   				// 결과코드
	public String							msg;					// 결과메시지
	public ArrayList<ChannelGroup>			channel_order_list;		// 채널 그룹 출력목록

	public static class ChannelGroup implements Parcelable, Serializable {
		public String channel_id;
		public String channel_name;
		public String home_yn;
		public String view_fix_yn;
		public String view_yn;
		public String new_icon_yn;      // 해당 채널 신규 아이콘 표시여부
		
		/**
		 * Reads the six strings in the order writeToParcel writes them; changing one side without
		 * the other puts every later field in the wrong place.
		 */
		protected ChannelGroup(Parcel in) {
			channel_id = in.readString();
			channel_name = in.readString();
			home_yn = in.readString();
			view_fix_yn = in.readString();
			view_yn = in.readString();
			new_icon_yn = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(channel_id);
			dest.writeString(channel_name);
			dest.writeString(home_yn);
			dest.writeString(view_fix_yn);
			dest.writeString(view_yn);
			dest.writeString(new_icon_yn);
		}
		
		/**
		 * Used by Android to rebuild ChannelGroup objects and arrays from a Parcel.
		 */
		public static final Creator<ChannelGroup> CREATOR = new Creator<ChannelGroup>() {
			@Override
			public ChannelGroup createFromParcel(Parcel in) {
				return new ChannelGroup(in);
			}

			@Override
			public ChannelGroup[] newArray(int size) {
				return new ChannelGroup[size];
			}
		};
		
	}
}
