/*
 * Describes one purchased or basket product together with its shop, order, seller and delivery
 * details, as a serializable record. The int constants are the codes for product_type, shop_type,
 * product_kind and product_order_state, and the field defaults pick one code of each. The shopId
 * constructor fills shop defaults for a fixed set of ids. equals treats two records as the same
 * purchase when their ids match, and toString prints nearly every field.
 */
package com.calsaren.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseProduct implements Serializable {
    /**
     * Changing this id makes objects serialized under the old id fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6806445915429142860L;

    /**
     * Codes for product_type; the field default 1 is PRODUCT_TYPE_PURCHASE.
     */
    public static final int PRODUCT_TYPE_BASKET = 0;    //장바구니
    public static final int PRODUCT_TYPE_PURCHASE = 1;  //구매목록

    /**
     * Codes for shop_type; the field default 1000 is SHOP_TYPE_SOCIAL.
     */
    public static final int SHOP_TYPE_SOCIAL = 1000;    //소셜
    public static final int SHOP_TYPE_MARKET = 1001;    //오픈마켓

    /**
     * Codes for product_kind; the field default 10 is PRODUCT_KIND_DELIVERY.
     */
    public static final int PRODUCT_KIND_DELIVERY = 10;  //배송
    public static final int PRODUCT_KIND_TICKET = 11;    //티켓

    /**
     * Codes for product_order_state, 200 through 209; the field default 200 is
     * ORDER_STATE_WAITING. Nothing here checks that a stored state is one of them.
     */
    public static final int ORDER_STATE_WAITING = 200;               //결재대기
    public static final int ORDER_STATE_PAID = 201;                  //결제완료
    public static final int ORDER_STATE_DELIVERING = 202;            //배송중
    public static final int ORDER_STATE_DELIVERED = 203;             //배송완료
    public static final int ORDER_STATE_CANCEL = 204;                //취소
    public static final int ORDER_STATE_ENABLE  = 205;               //사용가능
    public static final int ORDER_STATE_DISABLE = 206;               //사용불가능
    public static final int ORDER_STATE_REFUND = 207;                //환불
    public static final int ORDER_STATE_DELIVERY_READY = 208;        //배송준비
    public static final int ORDER_STATE_USED = 209;                  //사용완료

    /**
     * String fields start as "" rather than null. equals calls methods on purchase_id, shop_id and
     * product_id, so these must stay non-null.
     */
    public String purchase_id = "";         //구매ID
    public String product_id = "";          //상품ID
    public int    product_type = 1;         //상품타입(0=장바구니, 1=구매목록)
    public String product_thumbnail = "";   //상품이미지

    public int    shop_type = 1000;         //상점타입(1000=소셜, 1001=오픈마켓)
    public String shop_id = "";             //상점ID (11st, auction, coupang etc...)
    public String shop_name = "";           //상점명
    public String shop_phone = "";          //상점 전화번호

    public String product_name = "";     //상품명
    public int    product_kind = 10;      //상품구분(10=배송,11=티켓)
    public int    purchase_count = 0;       //구매 수량
    public int    product_price = 0;        //상품가격
    public int    product_delivery_fee = 0; //배송비

    public String product_order_date = "";      //주문일시
    public String product_order_number = "";    //주문번호
    public int    product_order_state = 200;    //상품 구매 상태

    public boolean is_updated = false;          //상태변경 여부
    public boolean is_show_badge = true;       //카운터 배지 표출 여부

    public String market_info_url = "";     //상점 정보 페이지 url
    public String seller_phone = "";        //판매자 전화번호
    public String seller_name = "";         //판매자명
    public String question_url = "";        //문의하기 url
    public String detail_url = "";          //상세보기 url

    public String delivery_receiver = "";      // 수취인
    public String delivery_sender = "";
    public String delivery_invoice_nm = "";
    public String delivery_phone = "";         // 배송사 전화번호
    public String delivery_detail_url = "";    // 배송조회 웹 URL

    /**
     * The lists start empty, so a new record iterates them, and toString prints them, as [] rather
     * than null.
     */
    public ArrayList<Option> option_list = new ArrayList<Option>();              //옵션 리스트
    public ArrayList<PurchaseCoupon> coupon_list = new ArrayList<PurchaseCoupon>(); //쿠폰 리스트
    public ArrayList<DeliveryDetailInfo> delivery_detail_list = new ArrayList<DeliveryDetailInfo>(); // 배송상세 리스트

    public String parser_parameter = ""; //파서호출 파라미터

    /**
     * Leaves every field at its declared default: no shop, social shop type, purchase product
     * type, delivery kind and waiting state.
     */
    public PurchaseProduct() { }

    //shopId 기반 기본값 설정
    public PurchaseProduct(String shopId) {
        // A null shopId, or one that matches no case, keeps the no-arg defaults. Matching is exact
        // and case-sensitive: one id is matched in upper case and the rest in lower case. Each
        // match sets shop_id to the same id, sets a display name and phone, and sets product_type
        // to PRODUCT_TYPE_PURCHASE. shop_type becomes SHOP_TYPE_MARKET for the first three cases
        // and SHOP_TYPE_SOCIAL for the last three.
        if (shopId != null) {
            switch (shopId) {
                case "11st" :
                    shop_id = "11st";
                    shop_name = "11번가";
                    shop_phone = "1599-0110";
                    shop_type = SHOP_TYPE_MARKET;
                    product_type = PRODUCT_TYPE_PURCHASE;
                    break;
                case "auction" :
                    shop_id = "auction";
                    shop_name = "옥션";
                    shop_phone = "1588-0184";
                    shop_type = SHOP_TYPE_MARKET;
                    product_type = PRODUCT_TYPE_PURCHASE;
                    break;
                case "gmarket" :
                    shop_id = "gmarket";
                    shop_name = "G마켓";
                    shop_phone = "1566-5701";
                    shop_type = SHOP_TYPE_MARKET;
                    product_type = PRODUCT_TYPE_PURCHASE;
                    break;
                case "coupang" :
                    shop_id = "coupang";
                    shop_name = "쿠팡";
                    shop_phone = "1577-7011";
                    shop_type = SHOP_TYPE_SOCIAL;
                    product_type = PRODUCT_TYPE_PURCHASE;
                    break;
                case "ticketmonster" :
                    shop_id = "ticketmonster";
                    shop_name = "티몬";
                    shop_phone = "1544-6240";
                    shop_type = SHOP_TYPE_SOCIAL;
                    product_type = PRODUCT_TYPE_PURCHASE;
                    break;
                case "WEMAKEPRICE" :
                    shop_id = "WEMAKEPRICE";
                    shop_name = "위메프";
                    shop_phone = "1588-4763";
                    shop_type = SHOP_TYPE_SOCIAL;
                    product_type = PRODUCT_TYPE_PURCHASE;
                    break;
            }
        }
    }

    /**
     * Two records are equal when purchase_id, product_type, shop_id and product_id all match;
     * price, state and every other field are ignored. So the same purchase with a newer order
     * state still equals the older record, and lookups such as ArrayList.contains find it. A null
     * or non-PurchaseProduct argument gives false. A null purchase_id, shop_id or product_id on
     * the argument can throw NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj instanceof PurchaseProduct) {
            PurchaseProduct p = (PurchaseProduct)obj;
            if (p.purchase_id.equals(this.purchase_id) &&
                p.product_type  == this.product_type &&
                p.shop_id.equals(this.shop_id) &&
                p.product_id.equals(this.product_id)
            ) {
                isEqual = true;
            }
        }

        return isEqual;
    }

    /**
     * Prints every instance field except parser_parameter. The lists print through their elements'
     * toString, and Option and DeliveryDetailInfo, which don't override it, appear in the default
     * Object form. A newly added field is not printed until it is added here.
     */
    @Override
    public String toString() {
        return "PurchaseProduct [purchase_id=" + purchase_id + ", product_id=" + product_id + ", product_type="
                + product_type + ", product_thumbnail=" + product_thumbnail + ", shop_type=" + shop_type + ", shop_id="
                + shop_id + ", shop_name=" + shop_name + ", shop_phone=" + shop_phone + ", product_name=" + product_name
                + ", product_kind=" + product_kind + ", purchase_count=" + purchase_count + ", product_price="
                + product_price + ", product_delivery_fee=" + product_delivery_fee + ", product_order_date="
                + product_order_date + ", product_order_number=" + product_order_number + ", product_order_state="
                + product_order_state + ", is_updated=" + is_updated + ", is_show_badge=" + is_show_badge
                + ", market_info_url=" + market_info_url + ", seller_phone=" + seller_phone + ", seller_name="
                + seller_name + ", question_url=" + question_url + ", detail_url=" + detail_url + ", delivery_receiver="
                + delivery_receiver + ", delivery_sender=" + delivery_sender + ", delivery_invoice_nm="
                + delivery_invoice_nm + ", delivery_phone=" + delivery_phone + ", delivery_detail_url="
                + delivery_detail_url + ", option_list=" + option_list + ", coupon_list=" + coupon_list
                + ", delivery_detail_list=" + delivery_detail_list + "]";
    }

    /**
     * Carries only an option name; with no constructor, option_name starts null.
     */
    public static class Option implements Serializable {
        private static final long serialVersionUID = 8798860738605898728L;

        public String option_name;
    }

    /**
     * One delivery step with departure date, state and location texts. It has no no-arg
     * constructor, so it must be built with one of the two below.
     */
    public static class DeliveryDetailInfo implements Serializable {
        private static final long serialVersionUID = -3743694700182277952L;

        public String departureDate = "";

        public String state = "";

        public String currentLocation = "";

        /**
         * 0 : 기본
         */
        public int stateType = 0;

        /**
         * Delegates with stateType 0, the field's default code.
         */
        public DeliveryDetailInfo(String departureDate, String state, String currentLocation) {
            this (departureDate, state, currentLocation, 0);
        }

        /**
         * Stores the arguments as given, so a null argument replaces the "" default with null.
         */
        public DeliveryDetailInfo(String departureDate, String state, String currentLocation, int stateType) {
            this.departureDate = departureDate;
            this.state = state;
            this.currentLocation = currentLocation;
            this.stateType = stateType;
        }
    }
}
