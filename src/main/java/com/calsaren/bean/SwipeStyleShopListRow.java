/*
 * Holds the style shop rows for one screen: a list of shops, a list of deals, a deal count, a
 * more-button flag and a page title, plus two init flags. Setters store the given lists by
 * reference, so this row and the caller share the same list objects. The getters turn missing
 * values into defaults: "N" for the button flag, "스타일#" for the title, and 0 for the deal count.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import com.CalsaRen.base.BaseRow;

import java.util.ArrayList;

public class SwipeStyleShopListRow extends BaseRow {
    
    private ArrayList<StyleShopVo.StyleShopList> mStyleShopList;
    
    private ArrayList<StyleShopVo.StyleShopDeal> mStyleshopDealList;
    private String mStyleshopDealCount;
    private String mStyleshopMoreViewBtnYn; // 스타일샵 Item 더보기 버튼 유무값(Y or N)
    private String mStyleshopPageTitle;
    private boolean isStyleShopInit;
    private boolean isJjimInit;

    /**
     * Empties each list before dropping it, and because the setters keep the caller's reference,
     * the caller's list is emptied too. Afterwards the list getters return null and
     * getStyleShopDealListCount returns 0.
     */
    public void clear() {
        if(mStyleShopList != null) {
            mStyleShopList.clear();
            mStyleShopList = null;
        }
        if(mStyleshopDealList != null) {
            mStyleshopDealList.clear();
            mStyleshopDealList = null;
        }
    }

    public ArrayList<StyleShopVo.StyleShopList> getStyleShopList() {
        return mStyleShopList;
    }

    public void setStyleShopList(ArrayList<StyleShopVo.StyleShopList> list) {
        this.mStyleShopList = list;
    }

    public ArrayList<StyleShopVo.StyleShopDeal> getStyleShopDealList() {
        return mStyleshopDealList;
    }

    public int getStyleShopDealListCount() {
        return mStyleshopDealList != null ? mStyleshopDealList.size() : 0;
    }

    /**
     * Also resets isStyleShopInit to false, so new deal data reads as not yet initialised until
     * setStyleShopInit(true) is called.
     */
    public void setStyleShopDealList(ArrayList<StyleShopVo.StyleShopDeal> styleshopDealList) {
        this.mStyleshopDealList = styleshopDealList;
        isStyleShopInit = false;
    }

    /**
     * Upper-cases the stored value, so "y" becomes "Y", while null or "" become "N".
     */
    public String getStyleshopMoreViewBtnYn() {
        return !TextUtils.isEmpty(mStyleshopMoreViewBtnYn) ? mStyleshopMoreViewBtnYn.toUpperCase() : "N";
    }

    public void setStyleshopMoreViewBtnYn(String styleshopMoreViewBtnYn) {
        this.mStyleshopMoreViewBtnYn = styleshopMoreViewBtnYn;
    }

    public String getStyleshopPageTitle() {
        return !TextUtils.isEmpty(mStyleshopPageTitle) ? mStyleshopPageTitle : "스타일#";
    }

    public void setStyleshopPageTitle(String mStyleshopPageTitle) {
        this.mStyleshopPageTitle = mStyleshopPageTitle;
    }

    /**
     * True only when the value upper-cases to "Y"; null, "" and "n" give false.
     */
    public boolean isStyleshopMoreViewBtnYn(){
        return !TextUtils.isEmpty(mStyleshopMoreViewBtnYn) && "Y".equals(mStyleshopMoreViewBtnYn.toUpperCase());
    }

    public boolean isStyleShopInit() {
        return isStyleShopInit;
    }

    public void setStyleShopInit(boolean styleShopInit) {
        isStyleShopInit = styleShopInit;
    }

    public boolean isJjimInit() {
        return isJjimInit;
    }

    public void setJjimInit(boolean jjimInit) {
        isJjimInit = jjimInit;
    }

    public void setStyleShopDealCount(String dealCount) {
        this.mStyleshopDealCount = dealCount;
    }

}
