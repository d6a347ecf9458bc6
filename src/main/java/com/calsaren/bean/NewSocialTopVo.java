/*
 * Ranking response in which each RankingInfo row holds a rank and its deals, and each deal carries
 * shop and price strings, a SellProduct block of type and text, and a sold-out flag.
 */
package com.calsaren.bean;

import android.text.TextUtils;

import com.calsaren.base.ViewTypeInfo;
import com.calsaren.currency.CurrencyFormatter;
import com.calsaren.currency.PriceFormatterFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class NewSocialTopVo {

	public String code;
	public String msg;
	public ArrayList<RankingInfo> ranking_list;

	public static class DealProduct implements Serializable {

		public String did;
		public String sid;
		public String shop_name;
		public String deal_name;
		public String dc_price;
		public String dc_ratio;
		public String dc_msg;
		public String img_url;
		public String mweb_url;
		public SellProduct field_1;
		public String sold_out_yn;

		/**
		 * Transient, so it is dropped when a deal is serialized and rebuilt on the next
		 * getPriceText call.
		 */
		private transient CurrencyFormatter priceText;
	
		public CurrencyFormatter getPriceText() {
		    if (priceText == null) {
			// A null dc_price is formatted as an empty string; the first formatter is cached, so
			// later changes to dc_price do not reach it.
			priceText = PriceFormatterFactory.INSTANCE.createDcFormatter(false, dc_price != null ? dc_price : "");
		    }
		    return priceText;
		}

		public boolean isSoldOut() {
		    // Case-insensitive Y check; null or empty counts as not sold out.
		    return TextUtils.isEmpty(sold_out_yn) == false &&
			    "Y".equals(sold_out_yn.toUpperCase());
		}

	}

	public static class SellProduct implements Serializable {

		public String type;
		public String text;
		public String colored_text;

	}

	public static class RankingInfo extends ViewTypeInfo {

		public int rank;
		public ArrayList<DealProduct> deal_list;

	}
}
