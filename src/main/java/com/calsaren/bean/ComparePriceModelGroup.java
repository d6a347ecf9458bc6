package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

/**
 * 비교 구매 모델 상세정보 return 객체
 */
public class ComparePriceModelGroup {

    //모델 정보
    public String code;
    public String msg;
    /**
     * zzim_cnt is an int, unlike the String counts used in the other models.
     */
    public int zzim_cnt;
    public String delivery_free_view_yn; //상품 상세에서 도착가 뷰(1=>도착가 및 배송비 정보 영역 뷰)
    public String delivery_free_yn; //배송 여부
    
    public ArrayList<ComparePriceReview> review_list;
    public ComparePriceReviewInfo review_sum_info; //리뷰 합계 1개 객체
    public ArrayList<ComparePriceRecommendDeal> other_brand_deal_list; //다른 브랜드 추천 쿠폰 리스트
    public String other_brand_deal_list_title; //다른 브랜드 타이틀 추천 문구
    public ArrayList<ComparePriceRecommendDeal> same_brand_deal_list; //같은 브랜드 추천 쿠폰 리스트 
    public String same_brand_deal_list_title; //같은 브랜드 타이틀 추천 문구
    public ArrayList<ComparePriceRecommendDeal> same_cate_deal_list; //같은 카테고리 추천 쿠폰 리스트 
    public String same_cate_deal_list_title; //같은 카테고리 타이틀 추천 문구
    
    //추천 쿠폰 리스트 아이템
    public static class ComparePriceRecommendDeal extends BaseItem{
        /**
         * No constructor is declared, so BaseItem's no-argument constructor runs and no value is
         * passed to it.
         */
        public String oid;
        public String did;
        public String deal_name;
        public String img_url; //이미지 사진
        public String lower_price;
        public String price_pre_text;
    }
    
    //옵션 아이템 객체
    public static class Option  extends BaseItem {
       /**
        * Option likewise relies on BaseItem's no-argument constructor.
        */
       public String did; //포함 쿠폰의 ID
       public String oid; //판매 옵션의 ID
       public String option_name; //옵션 명
       public String unit_text; //단위 가격
       public String low_price; //가격 문자열
       public String stand_yn; //스탠다드 옵션에 대한 색상 노출
       public String lowest_yn; //최저가 가격에 대한 색상 노출
    }
}
