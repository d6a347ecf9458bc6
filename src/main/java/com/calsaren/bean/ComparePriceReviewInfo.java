package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

/**
 * No constructor, so BaseItem's no-argument constructor applies.
 */
public class ComparePriceReviewInfo extends BaseItem{
    public String did;
    public float review_score_avg; //리뷰 리커트 평균
    public int review_cnt; //리뷰 카운트 총합 1~5 리뷰갯수의 총합
}
