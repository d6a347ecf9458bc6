/*
 * Response holder for a point store, grouping point balances, result code and messages, purchase
 * outcome flags, shop, product and member detail objects, and the product list.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.util.ArrayList;

/**
 * Not a ViewTypeInfo itself; only the StoreProduct entries in product_list are list rows.
 */
public class StoreProductVo {
    /**
     * Points are strings, so any arithmetic on them needs parsing first.
     */
    public String avail_point;
    public String purchase_point;
    public String remain_point;
    public String event_popup_image_url;

    public String enc;
    public String password_check;

    public String code;
    public String msg;
    public String info_msg;

    public String purchase_result_code;
    /**
     * purchase_yn and first_buy_yn are strings, so callers compare their text instead of reading
     * booleans.
     */
    public String purchase_yn;
    public String first_buy_yn;
    public String auth_url;

    public StoreInfo shop_info;
    public ProductInfo product_info;

    public MemberInfo member_info;

    public ArrayList<StoreProduct> product_list;

    public static class StoreInfo {
        public String shop_id;
        public String img_path;
        public String cid;
        public String cname;
        public String shop_name;
        public String status;
        public String open_scheduled_date;
        public String papi_type_cd;
    }

    public static class ProductInfo {
        public String product_id;
        public String product_name;
        public String point;
        public String img_path;
        public String detail_desc;
        public String exchange_shop;
        public String expiration_date;
        public String expiration_date_duration;
        public String expiration_type_yn;
    }

    /**
     * Product entry that is a list row; unlike ProductInfo it carries status, cid, open date and
     * type code, but no description or expiration fields.
     */
    public static class StoreProduct extends ViewTypeInfo {
        public String product_id;
        public String product_name;
        public String point;
        public String img_path;
        public String exchange_shop;
        public String status;
        public String cid;
        public String open_scheduled_date;
        public String papi_type_cd;

        /**
         * Every instance built here gets view type 1, set through setViewType rather than through
         * a super call.
         */
        public StoreProduct() {
            setViewType(1);
        }
    }
}
