package com.CalsaRen.bean;

import java.util.ArrayList;

/**
 * Description : 추천상품+초기상품 조회 VO
 */

public class SearchPreDealListVo {
    /**
     * Which lists are filled depends on the call. Any list the response omits stays null.
     */
    public String code;
    public String msg;
    //T02 HOT, extra
    public ArrayList<HotKeywordVo.KeywordBean> hot_kw_list;
    // sug_keyword_list extra
    public ArrayList<SuggestKeyword> sug_keyword_list;
    public String keyword_type; //SEARCH : 추천상품/키워드             MAIN : 오늘의 초특가 , BEST : 베스트상품
    /**
     * search_case is a String here but an int in SuggestKeyword, so convert before comparing the
     * two.
     */
    public String search_case;  //1 : 자모분리         2 : 따라가기(연관어)        3 : 오탈자
    public String sug_keyword;  //신조어 및 오탈자가 교정된 내부적으로 사용할 검색어

    //searchPreDeal에서만
    public ArrayList<SuggestKeyword> recom_keyword_list;
    //todayBest에서만
    public ArrayList<ProductDeal> recommend_deal_list;

    //longclick search result
    public ArrayList<String> extract_keyword_list; //태그 업체 상품명 매칭 키워드

    public static class SuggestKeyword {
        public String word; //sug, recent는 null
        public int search_case;
    }
}
