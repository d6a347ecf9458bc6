/*
 * Holds a top-deals response: groups of products, each product with its partner. SocialTopProduct
 * formats its price once and caches it. It uses did alone for equality and hashing, so two
 * products with the same did count as one in sets and maps.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;
import com.CalsaRen.util.CurrencyFormatter;
import com.CalsaRen.util.PriceText;

import java.io.Serializable;
import java.util.ArrayList;

public class SocialTopVo{
	public String code;
	public String msg;
	public ArrayList<SocialTopInfo> social_top;
	
	public static class SocialTopInfo extends BaseItem {
		public int id;
		public ArrayList<SocialTopProduct> product;
		
		@Override
		public String toString() {
			return "SocialTopInfo [id=" + id + ", product=" + product + "]";
		}
	}
	
	public static class SocialTopProduct implements Serializable {
		/**
		 * A fixed serialVersionUID keeps stored products readable while the field layout stays
		 * compatible.
		 */
		private static final long serialVersionUID = -4415411294790864336L;
		public String did;
		public PartnerInfo partner;
		public String dealname;
		public String cid;
		public String tn_img_file;
		public String o_img_path;
		public int dc_ratio;
		public int nm_price;
		public int dc_price;
		public String extra;
		public String a2a_pkg_name;
		public String mweb_url;
		public int price_type = 1;
		public String nm_dollar;
		
		/**
		 * Not serialized. getPriceText rebuilds it on demand.
		 */
		public transient PriceText priceText;
		
		@Override
		public String toString() {
			return "SocialTopProduct [did=" + did + ", partner=" + partner + ", dealname=" + dealname + ", o_img_path=" + o_img_path + ", cid=" + cid + ", tn_img_file=" + tn_img_file + ", dc_ratio=" + dc_ratio + ", nm_price=" + nm_price + ", dc_price=" + dc_price + "]";
		}
		
		public PriceText getPriceText() {
			if (priceText == null) {
				// A price_type of 2 formats nm_dollar for both price slots. Any other value,
				// including the default of 1, formats nm_price and dc_price.
				if (price_type == 2) {
					priceText = CurrencyFormatter.getCurrency(price_type, nm_dollar, nm_dollar);
				} else {
				priceText = CurrencyFormatter.getCurrency(price_type, nm_price, dc_price);
				}
			}
			return priceText;
		}
		
		@Override
		public int hashCode() {
			return did != null ? did.hashCode() : 0;
		}
		
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (o instanceof SocialTopProduct) {
				String did = ((SocialTopProduct)o).did;
				if (did != null) {
					if (did.equals(this.did)) {
						result = true;
					}
				}
			}
			return result;
		} 
	}
	
	public static class PartnerInfo implements Serializable {
		private static final long serialVersionUID = -953418120422436171L;
		public String sid;
		public String sname;
		public String color;
		
		@Override
		public String toString() {
			return "PartnerInfo [sid=" + sid + ", sname=" + sname + "]";
		}
	}

	@Override
	public String toString() {
		return "SocialTopVo [code=" + code + ", msg=" + msg + ", social_top=" + social_top + "]";
	}
}
