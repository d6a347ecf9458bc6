/*
 * Models a response carrying cname and a deal list. Each DealInfo builds its price text on first
 * call and keeps it in a transient field, so that text is never serialized.
 */
package com.calsaren.bean;

import com.calsaren.currency.PriceFormatterFactory;
import com.calsaren.currency.CurrencyFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OthersProductVo {
    public String code;
    public String msg;
    public String cname;
    /**
     * Starts empty, and getDealList returns this same list object, so changes made through the
     * getter change the response.
     */
    public List<DealInfo> deal_list = new ArrayList<DealInfo>();
    public List<DealInfo> getDealList() {
        return deal_list;
    }

    public static class DealInfo implements Serializable {
        private static final long serialVersionUID = -148596117978126667L;
        public String dealname;
        public String dc_ratio;
        public String nm_dollar;
        public String shop_name;
        public String o_img_path;
        public String web_url;
        public String sid;
        public String tn_img_file;
        public String did;
        public String extra;
        public String cid;
        public String shoppingyn;
        public int price_type = 1;
        public int nm_price;
        public int dc_price;
        public transient CurrencyFormatter priceText;

        public CurrencyFormatter getPriceText() {
            if (priceText == null) {
                // Type 2 passes nm_dollar, or "" when null, as both values. Any other type formats
                // the int fields nm_price and dc_price; the string dc_ratio plays no part.
                switch (price_type) {
                    default:
                        priceText = PriceFormatterFactory.INSTANCE.createFromFloats(price_type, nm_price, dc_price);
                        break;
                    case 2:
                        priceText = PriceFormatterFactory.INSTANCE.createFromStrings(price_type, nm_dollar != null ? nm_dollar : "", nm_dollar != null ? nm_dollar : "");
                        break;
                }
            }
            return priceText;
        }
    }
}
