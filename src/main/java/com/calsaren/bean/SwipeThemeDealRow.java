/*
 * Row holding theme deals, with view type 1 set in the no-arg constructor.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class SwipeThemeDealRow extends BaseItem {
    public String code;
    public String msg;
    public ArrayList<BestCateDealListVo.ThemeDealInfo> dealList;

    public SwipeThemeDealRow() {
        this.viewType = 1;
    }


    /**
     * Creates the list on the first add, so size() returns 0 until then instead of failing on
     * null.
     */
    public void addDeal(BestCateDealListVo.ThemeDealInfo dealInfo) {
        if (dealList == null) {
            dealList = new ArrayList<>();
        }

        dealList.add(dealInfo);
    }

    public int size() {
        return dealList != null ? dealList.size() : 0;
    }
}
