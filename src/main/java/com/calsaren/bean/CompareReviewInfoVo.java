/*
 * Adds a review summary and a list of reviews to CooChaApiVo.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class CompareReviewInfoVo extends CooChaApiVo{

    public ComparePriceReviewInfo review_info;
    public ArrayList<ComparePriceReview> review_list;
}
