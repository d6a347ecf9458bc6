/*
 * Models a recommendation response: code, message, relation_type, scid and a list of RecobellData
 * deals. Each deal formats its price once on request and caches the result in a transient field.
 */
package com.calsaren.bean;

import com.calsaren.currency.PriceFormatterFactory;
import com.calsaren.currency.CurrencyFormatter;

import java.io.Serializable;
import java.util.ArrayList;

public class RecobellDataVo {
    public String code;
    public String relation_type;
    public String msg;
    public int scid;

    public ArrayList<RecobellData> deal_list;

    public static class RecobellData  implements Serializable {
        private static final long serialVersionUID = 3888037592929103694L;
        public String did;
        public String cid;
        public String nm_dollar;
        public int dc_ratio;
        public String shop_name;
        /**
         * org_price and price are passed to the numeric formatter as the normal and the discounted
         * value; nm_dollar is used only for type 2.
         */
        public int org_price;
        public int price;
        public int list_rank;
        public String pnm;
        public String img_url;
        public String mweb_url;
        public double longitude;
        public double langitude;
        public String sid;
        public String dc_view_msg;
        public String dc_view_msg_yn;

        public int price_type = 1;
        public transient CurrencyFormatter priceText;

        public CurrencyFormatter getPriceText() {

            if (priceText == null) {
                // Type 2 uses nm_dollar, or "" when null, for both values. Any other type formats
                // org_price and price, e.g. 20000 and 15000.
                switch (price_type) {
                    default:
                        priceText = PriceFormatterFactory.INSTANCE.createFromFloats(price_type, org_price, price);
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
