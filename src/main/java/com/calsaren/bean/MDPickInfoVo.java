/*
 * Models the pick list response, which is itself a view-typed row fixed to view type 3 by its
 * constructor, along with PickList entries and a SoldOutComment. Unlike the other deal beans,
 * PickList keeps its prices as strings, so both branches of getPriceText use the string formatter.
 * The built text is cached in a transient field.
 */
package com.calsaren.bean;

import android.text.TextUtils;

import com.calsaren.base.ViewTypeInfo;
import com.calsaren.currency.PriceFormatterFactory;
import com.calsaren.currency.CurrencyFormatter;

import java.io.Serializable;
import java.util.ArrayList;

public class MDPickInfoVo extends ViewTypeInfo {
    public String code;
    public String msg;
    public SoldOutComment soldout_comment;
    public ArrayList<MDPickInfoVo.PickList> pick_list;

    public static class PickList extends ViewTypeInfo implements Serializable {
        public String pick_id;
        public String did;
        public String md_name;
        public String md_desc;
        public String md_profile_img;
        public String icon_img;
        public String shop_name;
        public String sid;
        public String deal_name;
        public String nm_price;
        public String dc_price;
        public String dc_view_msg;
        public String dc_ratio;
        public String nm_dollar;
        public String bp;
        public String rdate;
        public String interest_count;
        public String comment_count;
        public String deal_img;
        public String mweb_url;
        public String soldout_yn;
        public String limited_quantity_yn;
        public String is_free_yn;
        public int price_type = 1;              // 가격 텍스트 형식 타입: 1(원), 2(달러)
        public transient CurrencyFormatter priceText;

        public CurrencyFormatter getPriceText() {
            try {
                Integer.parseInt(dc_ratio);
            } catch (Exception e) { }

            // The text is built only once. After deserialization the transient field is null
            // again, and this rebuilds it.
            if (priceText == null) {
                // Type 2 passes nm_dollar as both values. Any other type passes nm_price and
                // dc_price. Each null is replaced by "".
                switch (price_type) {
                    default:
                        priceText = PriceFormatterFactory.INSTANCE.createFromStrings(price_type, nm_price != null ? nm_price : "", dc_price != null ? dc_price : "");
                        break;
                    case 2:
                        priceText = PriceFormatterFactory.INSTANCE.createFromStrings(price_type, nm_dollar != null ? nm_dollar : "", nm_dollar != null ? nm_dollar : "");
                        break;
                }
            }
            return priceText;
        }

        /**
         * True only for a non-empty soldout_yn that upper-cases to "Y": "y" and "Y" give true,
         * while null, "" and "N" give false.
         */
        public boolean isSoldOut() {
            return !TextUtils.isEmpty(soldout_yn) && "Y".equals(soldout_yn.toUpperCase());
        }
    }

    static public class SoldOutComment {
        public String md_name;
        public String md_profile_img;
        public String icon_img;
        public String ready_comment;
    }

    public MDPickInfoVo() {
        setViewType(3);
    }
}
