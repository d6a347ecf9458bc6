/*
 * Holds a page of mall products: code, message, count and product_list, with set, append and get
 * methods named for deals. ProductInfo carries one product's fields and builds a cached PriceText
 * from price and dc_price, or from nm_dollar when price_type is 2.
 */
package com.CalsaRen.bean;

import com.CalsaRen.util.CurrencyFormatter;
import com.CalsaRen.util.PriceText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductMallListVo {

	public	String code;
	public	String msg;
	public	int product_cnt;

	/**
	 * Starts empty so addDealList can append at once; setDealList copies its argument into a new
	 * ArrayList.
	 */
	public	List<ProductInfo> product_list = new ArrayList<ProductInfo>();
	public void setDealList(List<ProductInfo> deal) {
		this.product_list = new ArrayList<ProductInfo>(deal);
	}
	public void addDealList(List<ProductInfo> deal) {
		this.product_list.addAll(deal);
	}
	public List<ProductInfo> getDealList() {
		return product_list;
	}

	public void setDeal_cnt(int dealCnt) {
		this.product_cnt = dealCnt;
	}
	public int getDeal_cnt() {
		return product_cnt;
	}


	public static class ProductInfo implements Serializable {

		public	String pname;
		public	String dlvcd;
		public	String igurl;
		public	String cid;
		public	String cname;
		public	String mall_special_cg_cid;
		public	String special_msg;
		public	String sdate_hhmiss;
		public	String edate_hhmiss;
		public	String cdate_hhmiss;
		public	String mpid;
		public	String dealer_name;
		public	int salecnt;
		public	String nm_dollar;
		public	int price;
		public	int dc_ratio;
		public	int dc_price;
		public	String pgurl;
		public	String extra;

		public int price_type = 1;

		private static final long serialVersionUID = -3845767158234801501L;

		/**
		 * Transient, so after deserialization it is null and the next getPriceText call rebuilds
		 * it.
		 */
		public transient PriceText priceText;
		public PriceText getPriceText() {
			if(priceText == null) {

				// price_type 2 is the dollar price type
				if(price_type != 2)
					priceText = CurrencyFormatter.getCurrency(price_type, price, dc_price);
				else {
					priceText = CurrencyFormatter.getCurrency(price_type, nm_dollar, nm_dollar);
				}
			}

			return priceText;
		}
	}
}
