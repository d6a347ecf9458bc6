/*
 * Response for a sale deal list, carrying status, title, deal count, filter options and deals.
 * Each SaleDeal is both Parcelable and Serializable. The Parcel constructor and writeToParcel move
 * sixteen fields in one fixed order. priceText is left out of both, and getPriceText rebuilds it
 * on demand from price_type and the price fields.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.CalsaRen.price.PriceTextFactory;
import com.CalsaRen.price.PriceText;

import java.io.Serializable;
import java.util.ArrayList;

public class StyleShopSaleDealVo
{

	public String							code;
	public String							msg;
	public String							deal_title;
	public String							deal_count;
	public ArrayList<SortVo.SortDataDB>		filter_list;
	public ArrayList<SaleDeal>				deal_list;

	public static class SaleDeal implements Parcelable, Serializable
	{
		public String					account_id;
		public String					sid;
		public String					did;
		public String					cid;
		public String					dealname;
		public String					shopsName;
		public String					img_path;
		public String					img_name;
		public int						dc_price;
		public int						nm_price;
		public String					mweb_url;
		public String					dc_ratio;
		public String					dealmemo;
		public String					deal_delivery_fee;
		public String					nm_dollar;

		/**
		 * Starts at 1, so a deal whose price type is never set takes the integer-price branch of
		 * getPriceText.
		 */
		public int						price_type = 1;
		/**
		 * Cached result of getPriceText. It is transient, so Java serialization skips it, and it
		 * is not parcelled, so a restored deal rebuilds it on the first call.
		 */
		public transient PriceText	priceText;

		/**
		 * Read order must match writeToParcel field for field. price_type and nm_dollar are
		 * parcelled too, so a restored deal keeps its price type and dollar price.
		 */
		protected SaleDeal(Parcel in)
		{
			did = in.readString();
			sid = in.readString();
			dealname = in.readString();
			shopsName = in.readString();
			account_id = in.readString();
			cid = in.readString();
			img_path = in.readString();
			img_name = in.readString();
			dc_price = in.readInt();
			nm_price = in.readInt();
			mweb_url = in.readString();
			dc_ratio = in.readString();
			dealmemo = in.readString();
			deal_delivery_fee = in.readString();
			price_type = in.readInt();
			nm_dollar = in.readString();
		}

		public static final Creator<SaleDeal>	CREATOR	= new Creator<SaleDeal>()
														{
															@Override
															public SaleDeal createFromParcel(Parcel in)
															{
																return new SaleDeal(in);
															}

															@Override
															public SaleDeal[] newArray(int size)
															{
																return new SaleDeal[size];
															}
														};

		@Override
		public int describeContents()
		{
			return 0;
		}

		/**
		 * Builds the price text once and returns the cached object afterwards. Type 2 passes
		 * nm_dollar as both string prices. Every other type, including the default 1, passes
		 * nm_price and dc_price, for example 30000 and 24000. Changing the price fields after the
		 * first call does not refresh the cache.
		 */
		public PriceText getPriceText()
		{
			if (priceText == null)
			{
				switch (price_type)
				{
					case 2:
						priceText = PriceTextFactory.createFromStrings(price_type, nm_dollar, nm_dollar);
						break;
					default:
						priceText = PriceTextFactory.createFromPrices(price_type, nm_price, dc_price);
						break;
				}
			}
			return priceText;

		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(did);
			dest.writeString(sid);
			dest.writeString(dealname);
			dest.writeString(shopsName);
			dest.writeString(account_id);
			dest.writeString(cid);
			dest.writeString(img_path);
			dest.writeString(img_name);
			dest.writeInt(dc_price);
			dest.writeInt(nm_price);
			dest.writeString(mweb_url);
			dest.writeString(dc_ratio);
			dest.writeString(dealmemo);
			dest.writeString(deal_delivery_fee);
			dest.writeInt(price_type);
			dest.writeString(nm_dollar);
		}
	}
}
