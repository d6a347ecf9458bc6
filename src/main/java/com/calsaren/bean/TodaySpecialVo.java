package com.calsaren.bean;

import android.text.TextUtils;

import com.calsaren.base.ViewTypeInfo;
import com.calsaren.currency.CurrencyFormatter;
import com.calsaren.currency.PriceFormatterFactory;

import java.util.ArrayList;

public class TodaySpecialVo extends ViewTypeInfo {

    public String code;
    public String msg;
    public String server_time;
    public String deal_cnt; // String (총 상품 수)
    public String is_weekend_yn; // Y일 경우 주말 배너 노출
    public ArrayList<TodaySpecialDeal> deal_list;

    /**
     * Sets view type 17 after ViewTypeInfo's constructor runs, overriding any value assigned there.
     */
    public TodaySpecialVo() {
        super();
        setViewType(17);
    }

    public static class TodaySpecialDeal extends ViewTypeInfo {

        public String did; // String	상품 아이디
        public String nm_price; // String	기존 가격 표시 ("10,001")
        public String dc_price; // String	할인 가격 표시 ("8,001")
        public String nm_dollar; // String	달러 가격 (" $ 9.21")
        public String img_path; // String	상품 이미지
        public String img_name; // String	상품 이미지
        public String dealname; // String	상품명
        public String shop_name; // String	제휴사명
        public String sid; // Sring	쇼핑몰 아이디
        public String sdate_hhmiss; // String	타임특가 시작시간 (ex "080000")
        public String edate_hhmiss; // String	타임특가 종료시간 (ex "090000")
        public String dc_view_msg; // String	할인률 표시 문구 ("20% 할인")
        public String bbyn;//상품 스타일샵에 속한 상품인지 정보 , 쇼핑스타일 인경우에 "9"
        public String dc_ratio; // String	할인률 (ex 20)
        public String is_sold_out_yn; // String	품절 여부 Y / N 으로 전달됨
        public String mweb_url; // String	상품 상세 보기 모바일 url
        public String is_free_yn; // String N = 유료 / Y = 무료 (ex “Y”)
        public String cardImg_path; // String	쇼핑몰 롤 (타입 쇼핑몰 로고일 경우만 내려옴)
        public String cardImg_name; // String	쇼핑몰 롤 (타입 쇼핑몰 로고일 경우만 내려옴)
        public int mall_type; // Integer	(Int, 몰 로고 타입) 1 = 쇼핑몰 로고 / 2 = 카드 혜택
        /**
         * Defaults to 1. Only 2 switches getPriceText to the dollar string.
         */
        public int price_type = 1;
        /**
         * 스타일샵 상품인지 여부를 반환
         */
        public boolean isStyleShop() {
            // Only "9" marks a style shop item. Null, empty or any other code returns false.
            if (TextUtils.isEmpty(bbyn))
                return false;
            else if ("9".equals(bbyn))
                return true;
            else
                return false;
        }

        public boolean isSoldOut() {
            // Accepts "Y" in any letter case. Null or any other value means not sold out.
            return (is_sold_out_yn != null && "Y".equals(is_sold_out_yn.toUpperCase()));
        }

        public transient CurrencyFormatter priceText;
        /**
         * Cached after the first call. Dollar items pass nm_dollar for both prices. Others pass
         * nm_price as the original and dc_price as the discounted price, e.g. "10,001" and
         * "8,001".
         */
        public CurrencyFormatter getPriceText() {
            if (priceText == null) {
                switch (price_type) {
                    case 2: // 달러 가격
                        priceText = PriceFormatterFactory.INSTANCE.createFromStrings(price_type, nm_dollar != null ? nm_dollar : "", nm_dollar != null ? nm_dollar : "");
                        break;
                    default:
                        priceText = PriceFormatterFactory.INSTANCE.createFromStrings(price_type, nm_price != null ? nm_price : "", dc_price != null ? dc_price : "");
                        break;
                }
            }
            return priceText;
        }
    }
}
