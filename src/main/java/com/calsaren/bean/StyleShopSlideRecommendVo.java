/*
 * Response for a slide recommendation feed: a status code, a message and a list of campaigns. Each
 * SlideCampaign extends ViewTypeInfo so it can sit in a typed list, and it is both Parcelable and
 * Serializable. All nineteen of its fields are strings, prices and flags included, so they pass
 * through a Parcel unconverted.
 */
package com.calsaren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calsaren.base.ViewTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class StyleShopSlideRecommendVo
{
	public String					code;
	public String					msg;
	public ArrayList<SlideCampaign>	recommend_list;

	public static class SlideCampaign extends ViewTypeInfo implements Parcelable, Serializable
	{
		public String	campaign_id;
		public String	campaign_type;
		public String	ad_type_code_value;
		public String	campaign_name;
		public String	img_path;
		public String	landing_url;
		public String	link_type_code_value;
		public String	channel_name;
		public String	did;
		public String	sid;
		public String	nm_price;
		public String	dc_price;
		public String	dc_ratio;
		public String	dc_view_msg;
		public String	lowest_price_yn;
		public String	reward_after_yn;
		public String	reward_give_type_yn;
		public String	channel_id;
		public String	home_yn;

		/**
		 * Lets a campaign be created empty and filled field by field, apart from the Parcel path.
		 */
		public SlideCampaign()
		{
		}

		/**
		 * Reads the nineteen strings in exactly the order writeToParcel writes them. Adding or
		 * reordering a field on only one side would shift every later value into the wrong field.
		 */
		protected SlideCampaign(Parcel in)
		{
			campaign_id = in.readString();
			campaign_type = in.readString();
			ad_type_code_value = in.readString();
			campaign_name = in.readString();
			img_path = in.readString();
			landing_url = in.readString();
			link_type_code_value = in.readString();
			channel_name = in.readString();
			did = in.readString();
			sid = in.readString();
			nm_price = in.readString();
			dc_price = in.readString();
			dc_ratio = in.readString();
			dc_view_msg = in.readString();
			lowest_price_yn = in.readString();
			reward_after_yn = in.readString();
			reward_give_type_yn = in.readString();
			channel_id = in.readString();
			home_yn = in.readString();
		}

		public static final Creator<SlideCampaign>	CREATOR	= new Creator<SlideCampaign>()
															{
																@Override
																public SlideCampaign createFromParcel(Parcel in)
																{
																	return new SlideCampaign(in);
																}

																@Override
																public SlideCampaign[] newArray(int size)
																{
																	return new SlideCampaign[size];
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
			dest.writeString(campaign_id);
			dest.writeString(campaign_type);
			dest.writeString(ad_type_code_value);
			dest.writeString(campaign_name);
			dest.writeString(img_path);
			dest.writeString(landing_url);
			dest.writeString(link_type_code_value);
			dest.writeString(channel_name);
			dest.writeString(did);
			dest.writeString(sid);
			dest.writeString(nm_price);
			dest.writeString(dc_price);
			dest.writeString(dc_ratio);
			dest.writeString(dc_view_msg);
			dest.writeString(lowest_price_yn);
			dest.writeString(reward_after_yn);
			dest.writeString(reward_give_type_yn);
			dest.writeString(channel_id);
			dest.writeString(home_yn);
		}
	}
}
