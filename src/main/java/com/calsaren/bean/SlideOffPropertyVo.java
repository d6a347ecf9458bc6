/*
 * Holds the settings for turning the slide off: a message, a link, the link text and a list of
 * options. Each OptionList holds a code, a duration, a text and a default_yn string, and it can go
 * through an Android Parcel.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SlideOffPropertyVo {
	public String ccslide_off_msg;
	public String ccslide_off_link;
	public String ccslide_off_link_txt;
	public ArrayList<OptionList> ccslide_off_option_list;
	
	public static class OptionList implements Parcelable {
		public String code;
		public String duration;
		public String text;
		public String default_yn;
		
		/**
		 * Reads the four strings in the same order that writeToParcel writes them. A change on one
		 * side alone would put each later value into the wrong field.
		 */
		protected OptionList(Parcel in) {
			code = in.readString();
			duration = in.readString();
			text = in.readString();
			default_yn = in.readString();
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(code);
			dest.writeString(duration);
			dest.writeString(text);
			dest.writeString(default_yn);
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		/**
		 * Lets Android rebuild single OptionList objects and arrays of them from a Parcel.
		 */
		public static final Creator<OptionList> CREATOR = new Creator<OptionList>() {
			@Override
			public OptionList createFromParcel(Parcel in) {
				return new OptionList(in);
			}
			
			@Override
			public OptionList[] newArray(int size) {
				return new OptionList[size];
			}
		};
	}
}
