/*
 * Holds one deal as a BaseItem: ids, images, shop, shipping and int price fields. The two price
 * texts are formatted on first request and then cached.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;
import com.CalsaRen.util.CurrencyFormatter;
import com.CalsaRen.util.PriceText;

public class SmartClickDeal extends BaseItem{
	
	public String sdid;
	public String imgL;
	public String imgS;
	public String imp_t;
	public String clk_t;
	public String title;
	public String sid;
	public String shop_name;
	public int shipping_fee;
	public String shipping_fee_txt;
	public int sell_price;
	public int sale_rate;
	public String sale_rate_txt;
	public int sale_price;
	public int rank;
	public String landing;
	
	/**
	 * transient keeps the cached texts out of Java serialization. After deserialization they are
	 * null and are rebuilt on demand.
	 */
	public transient PriceText priceText;
	public transient PriceText dcPriceText;
	public boolean isSendEpLog = false;
	
	public SmartClickDeal() {
	}

	/**
	 * Formats sale_price only on the first call. If sale_price changes later, the cached text is
	 * not refreshed.
	 */
	public PriceText getDcPriceText() {
		if (dcPriceText == null) {
			dcPriceText = CurrencyFormatter.getCurrency(false, sale_price + "");
		}
		return dcPriceText;
	}
	
	public PriceText getPriceText() {
		if (priceText == null) {
			priceText = CurrencyFormatter.getCurrency(false, sell_price + "");
		}
		return priceText;
	}
}
