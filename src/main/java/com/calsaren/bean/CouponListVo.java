package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.util.ArrayList;

public class CouponListVo {

    public String code;
    public String msg;
    public ArrayList<CouponProduct> product_list;

    public static class CouponProduct extends ViewTypeInfo {
        /**
         * status is a String code, and "07" marks issued coupons. Compare it as text so the
         * leading zero is kept.
         */
        public String status;   //발급완료:07
        public String product_id;   //쿠폰판매상품코드
        public String coupon_id;   //쿠폰상품번호
        public String product_name;   //쿠폰명
        public String shop_id;   //매장번호
        public String papi_type_cd;   //타입코드
        public String refund_hide_yn;   //환불건 숨김여부
        public String buy_date;   //결제일시
        public String useable_yn;   //환불가능여부(Y:가능)
        public String expiration_date;   //사용기간
        public String expiration_yn;
        public String img_path;
        public String exchange_shop; //사용가능업체
        
        public CouponProduct() {
            super();
            // super() runs first, so the 10 assigned here replaces whatever viewType ViewTypeInfo set.
            setViewType(10);
        }
    }
}
