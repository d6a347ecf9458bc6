/*
 * BaseItem row holding a style-shop list, a gender and two Y/N flag strings, plus an init marker.
 * Replacing the list through setShopList clears the marker, so isInit reads false until
 * setInit(true) is called again.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class MainStyleShopListRow extends BaseItem {

    private ArrayList<StyleShopRankingShopVo> shopList;

    public String gender;
    public String swichYn;
    public String moreYn;

    private boolean isInit = false;

    public boolean isMoreYn() {
        // Matches an exact "Y" only; null, empty or lowercase gives false.
        return !TextUtils.isEmpty(moreYn) && "Y".equals(moreYn);
    }

    public boolean isSwichYn() {
        return !TextUtils.isEmpty(swichYn) && "Y".equals(swichYn);
    }

    public MainStyleShopListRow(int pos) {
        super(pos);
    }

    public ArrayList<StyleShopRankingShopVo> getShopList() {
        return shopList;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public void setShopList(ArrayList<StyleShopRankingShopVo> shopList) {
        isInit = false;
        this.shopList = shopList;
    }

}
