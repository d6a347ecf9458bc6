package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class ComparePriceModel {

    /**
     * Tab codes are single-letter Strings, so compare them with equals, not ==.
     */
    public static final String DEAL_TYPE_CARD = "C"; //가격/카드 탭
    public static final String DEAL_TYPE_SHOP = "S"; //쇼핑몰 탭
        
    public String code;
    public String msg;
    public DealInfo model_info; //주상품에 대한 정보
    public ArrayList<DealInfo> deal_list; //가격비교 리스트
    /**
     * Delivered as a String and not tied to deal_list.size(), so the two can differ.
     */
    public String deal_cnt;
    public String show_all_yn; //리스트 노출 제한 기준 개수보다 클 경우 전체보기 표시
    public String show_all_text; //전체보기 텍스트
    
    public static class DealInfo extends BaseItem{
        public String spec_title; //스펙 정보 라벨 (노트북, 휴대폰 등)
        public String deal_name;
        public String did;
        public String shop_name;
        public String nm_price; //표기가격
        public String lower_price; //단위당가격 (ex:10원)
        public String sid;
        public String img_url;
        public float rating;
        public String rating_text; //ex:5점만점에 3.98점
        public int like_count;
        public String deal_delivery_fee_text; //무료배송
        public String delivery_price_sum; //도착가
        public String regist_date;
        public String mweb_url;
        public String oid;
        public ArrayList<String> spec_summary; //요약 정보
        public ArrayList<ComparePriceSpecGroup> spec_detail; //스펙 상세 데이터
        public ArrayList<String> simple_pay_arr; //카드명 정보
        public String tip;
        public String event_desc; //일부카드 20% 청구할인
        /**
         * card_price is a numeric long, while nm_price and lower_price are preformatted Strings.
         */
        public long card_price; //카드 할인가격
        public String card_name; //카드할인보기버튼문구
        public String price_pre_text;
        
        public DealInfo(){
            // Passes 200 to BaseItem, the same value as ComparePriceSpecGroup. ComparePriceSpec
            // passes 201.
            super(200);
        }
    }
    

    public static class ComparePriceSpecGroup extends BaseItem{
        public ArrayList<ComparePriceSpec> list;
        public String title; //각 스펙 :  개수 OR 크기
        
        public ComparePriceSpecGroup(){
            super(200);
        }
    }
    

    public static class ComparePriceSpec extends BaseItem {
        public String title; //각 스펙 :  개수 OR 크기
        public String value; //각 스펙 스트링 값
        
        public ComparePriceSpec(){
            // 201 keeps spec rows distinct from the 200 used by DealInfo and spec groups.
            super(201);
        }
    }
}
