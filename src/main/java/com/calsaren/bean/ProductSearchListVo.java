/*
 * Holds a search result response: a status code, a message, a deal count and a list of deals. Each
 * deal builds its display price on first request, choosing the price source by price_type, and
 * caches it in a transient field. Two deals compare equal by mall_deal_id alone. The list methods
 * either append to the current list or replace it with a fresh copy.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;
import com.CalsaRen.price.CurrencyFormatter;
import com.CalsaRen.price.PriceText;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchListVo {
    public String code;
    public String msg;
    public int deal_cnt;
    /**
     * Starts as an empty list so that addDealList can append without a null check.
     */
    public List<ProductBBInfo> deal_list = new ArrayList<ProductBBInfo>();

    public void addDealList(List<ProductBBInfo> deal_list) {
        // Appends rather than replaces, so repeated calls add up across pages; a null argument
        // throws NullPointerException from addAll.
        this.deal_list.addAll(deal_list);
    }

    public List<ProductBBInfo> getDealList() {
        return deal_list;
    }

    public int getDeal_cnt() {
        return deal_cnt;
    }

    public void setDealList(List<ProductBBInfo> deal_list) {
        // Copies the argument into a new ArrayList, so later changes to the caller's list do not
        // reach this object; a null argument throws.
        this.deal_list = new ArrayList<ProductBBInfo>(deal_list);
    }

    public void setDeal_cnt(int deal_cnt) {
        this.deal_cnt = deal_cnt;
    }

    public static class ProductBBInfo extends BaseItem {
        public String bp_view_msg;
        public String cid;
        public String dc_view_msg;
        public String link_url;
        public String mall_deal_id;
        public String mall_grp_id;
        public String sid;
        public int merchant_count;
        public String deal_name;
        public String option_name;
        public String shop_id;
        public String shop_name;
        public int price_type = 1; // 1:won, 2:nml
        public int price;
        public String nm_dollar;
        public String coupon_price;
        public String img_url;
        public int list_rank;
        public String deal_delivery_freeyn;
        public String deal_delivery_fee;

        /**
         * transient keeps the cached text out of Java serialization, so after deserializing it is
         * null and getPriceText rebuilds it.
         */
        public transient PriceText priceText;

        public PriceText getPriceText() {
            // Built once and then cached, so later changes to price, nm_dollar or price_type are
            // not seen while priceText is non-null.
            if (priceText == null) {
                // Any price_type other than 2, including the default 1, uses the int price; 2 uses
                // the nm_dollar string. The chosen value is passed as both price arguments.
                if (price_type != 2) {
                    priceText = CurrencyFormatter.getCurrency(price_type, price, price);
                } else {
                    priceText = CurrencyFormatter.getCurrency(price_type, nm_dollar, nm_dollar);
                }
            }
            return priceText;
        }

        public boolean isDealDeliveryFree() {
            // True only when the flag is exactly "1". Null, empty or blank gives false, and " 1"
            // gives false because equals compares the untrimmed value.
            return deal_delivery_freeyn != null && deal_delivery_freeyn.trim().length() > 0 ? deal_delivery_freeyn.equals("1") : false;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ProductBBInfo) {
                ProductBBInfo c = (ProductBBInfo)o;
                // Two deals with the same mall_deal_id are equal, and so are two deals whose ids
                // are both null.
                return mall_deal_id == null ? c.mall_deal_id == null : mall_deal_id.equals(c.mall_deal_id);
            }
            // An object that is not a ProductBBInfo falls back to BaseItem's equals.
            return super.equals(o);
        }
    }
}
