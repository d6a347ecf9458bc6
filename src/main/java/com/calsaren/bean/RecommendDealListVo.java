/*
 * Response carrying hot keywords and recommended deals along with a status code and message.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

/**
 * Description : 추천상품+초기상품 조회 VO
 */

public class RecommendDealListVo {
    public String code;
    public String msg;
    public ArrayList<HotKeywordVo.KeywordBean> hot_kw_list;
    public ArrayList<ProductDeal> recommend_deal_list;
}
