/*
 * Row item with a vote count and rating; passes 0 to BaseItem's constructor.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class ComparePriceShopReviewInfoRow extends BaseItem{
    public int vote;
    public float rating;
    
    public ComparePriceShopReviewInfoRow(){
        super(0);
    }
}
