/*
 * Row model that carries brand and deal lists for a pager, with flags that mark when its data
 * needs redrawing. clear() drops both lists and marks the row changed, and checkChanged() clears
 * both flags.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class OutletPagerRow extends BaseItem {
    public ArrayList<OutletBrand> brandList;
    public ArrayList<ProductDeal> dealList;
    public String moreYn;
    public String title;

    public boolean isChanged = true;
    public boolean isChangedJjim;

    public OutletPagerRow() {
        super(401);
    }

    public void checkChanged() {
        isChanged = false;
        isChangedJjim = false;
    }

    public void clear() {
        if (brandList != null) {
            brandList.clear();
            brandList = null;
        }

        if (dealList != null) {
            dealList.clear();
            dealList = null;
        }

        isChanged = true;
    }

    /**
     * Looks only at dealList, so a row that has brands but no deals counts as empty.
     */
    public boolean isEmpty() {
        return dealList == null || dealList.size() == 0;
    }
}
