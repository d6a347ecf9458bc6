/*
 * Response wrapper with a status code, message, shop count and list of shops. Each shop can be
 * passed between Android components as a Parcelable.
 */
package com.calsaren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleShopGroupVo
{
	public String						code;
	public String						msg;
	public String						shop_cnt;
	public ArrayList<StyleShopGroup>	shop_list;

	public static class StyleShopGroup implements Parcelable
	{
		public String	sid;
		public String	name;
		public String	content;
		public String	img_path;
		public String	img_name;
		public String	shop_url;
		public String	cid;
		public boolean	isBookMstk;

		protected StyleShopGroup(Parcel in)
		{
			sid = in.readString();
			name = in.readString();
			content = in.readString();
			img_path = in.readString();
			img_name = in.readString();
			shop_url = in.readString();
			cid = in.readString();
			// The boolean travels as an int, 1 for true and 0 for false, matching writeToParcel.
			// The read order of all eight values must mirror the write order, or later fields
			// shift.
			isBookMstk = in.readInt() == 1;
		}

		/**
		 * Required by Parcelable; builds each shop through the protected Parcel constructor.
		 */
		public static final Creator<StyleShopGroup>	CREATOR	= new Creator<StyleShopGroup>()
															{
																@Override
																public StyleShopGroup createFromParcel(Parcel in)
																{
																	return new StyleShopGroup(in);
																}

																@Override
																public StyleShopGroup[] newArray(int size)
																{
																	return new StyleShopGroup[size];
																}
															};

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(sid);
			dest.writeString(name);
			dest.writeString(content);
			dest.writeString(img_path);
			dest.writeString(img_name);
			dest.writeString(shop_url);
			dest.writeString(cid);
			dest.writeInt(isBookMstk ? 1 : 0);
		}
	}
}
