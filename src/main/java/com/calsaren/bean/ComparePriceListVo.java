/*
 * Models a price comparison response: a code and message, deal counts and a list of
 * ComparePriceData rows. Each row is a view-typed list item that sorts by nm_price through
 * compareTo and builds its price text once, caching it in a transient field.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;
import com.calsaren.currency.PriceFormatterFactory;
import com.calsaren.currency.CurrencyFormatter;

import java.util.ArrayList;

public class ComparePriceListVo {
    public String code;
    public String msg;
    public int deal_total_count;
    public int deal_option_count = 0;
    public ArrayList<ComparePriceData> deal_list;

    public static class ComparePriceData  extends ViewTypeInfo implements Comparable {
        public String nm_dollar;
        public String oid;
        public String sname;
        public String deal_delivery_fee;
        public int nm_price;
        public String did;
        public String sid;
        public String web_url;
        public int price_type = 1;              // 가격 텍스트 형식 타입: 1(원), 2(달러)
        public transient CurrencyFormatter priceText;

        /**
         * Sorts ascending by nm_price, so 3000 against 5000 gives a negative value. A null
         * argument or one of another type yields 0, so it ranks as equal instead of throwing.
         */
        @Override
        public int compareTo(Object data) {
            int value = 0;
            if (data != null && data instanceof ComparePriceData) {
                ComparePriceData comparePriceData = (ComparePriceData) data;
                value = Integer.valueOf(this.nm_price).compareTo(comparePriceData.nm_price);
            }
            return value;
        }

        public CurrencyFormatter getPriceText() {
            if (priceText == null) {
                // A row carries a single price, so the default case passes nm_price as both
                // values; type 2 passes nm_dollar twice.
                switch (price_type) {
                    default:
                        priceText = PriceFormatterFactory.INSTANCE.createFromFloats(price_type, nm_price, nm_price);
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
