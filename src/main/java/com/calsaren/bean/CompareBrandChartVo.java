/*
 * Models a brand comparison chart response: a code and message plus ranked brand entries, each
 * with a keyword, a request count and its deals. A DealInfo builds its price text on first request
 * through the shared PriceFormatterFactory and keeps it in a transient field, so a deserialized
 * copy starts with no cached text and builds it again.
 */
package com.calsaren.bean;

import com.calsaren.currency.PriceFormatterFactory;
import com.calsaren.currency.CurrencyFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompareBrandChartVo {
    public String code;
    public String msg;
    public List<BrandChart> brand_chart;

    public static class BrandChart {
        public int rank;
        public String brand_kwd;
        public int request_cnt;
        /**
         * Starts as an empty list, so a BrandChart built in code iterates as empty rather than
         * null.
         */
        public List<DealInfo> deal_list = new ArrayList<DealInfo>();
    }

    public static class DealInfo implements Serializable {
        private static final long serialVersionUID = 5243265974334748959L;
        public String a2a_pkg_name;
        public String mweb_url;
        public int price_type = 1;              // 가격 텍스트 형식 타입: 1(원), 2(달러)
        public String dc_view_msg = "";
        public String shop_name = "";
        public String o_img_path = "";
        public int dc_view_ratio = 0;
        public int dc_ratio = 0;
        public String dealname = "";
        public String sid;
        public String did = "";
        public String extra = "";
        public String tn_img_file;
        public String cid = "";
        public String dealer_name = "";
        public int nm_price = 0;
        public int dc_price = 0;
        public String web_url = "";
        public String nm_dollar;
        public transient CurrencyFormatter priceText;

        public CurrencyFormatter getPriceText() {
            if (priceText == null) {
                // Type 2 formats nm_dollar, with null turned into "", as both the normal and the
                // discounted text. Any other type, such as the default 1, formats nm_price and
                // dc_price, e.g. 10000 and 8000.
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
