package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class ComparePriceReview extends BaseItem{
    public String did; //딜공유x
    public String sid; //샵 아이디
    public String sname;
    public String buyer_id; //작성자명 
    public String review_title; //리뷰 제목
    public String review_contents; //리뷰본문
    public String review_rdate; //리뷰등록일
    public float review_score; //리뷰점수
    
    public ComparePriceReview(){
        // Passes 1 to BaseItem. ComparePriceReviewInfo uses the no-argument constructor instead.
        super(1);
    }
}
