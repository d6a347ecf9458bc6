/*
 * Shop entry row in the style shop ranking list. The public constructor fixes it to view type 101,
 * while the protected one lets subclasses such as StyleShopRankingNewShopVo pick their own type,
 * 102.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class StyleShopRankingShopVo extends BaseItem {
    public String bgImgUrl;
    public String genderPrdids;
    public String mainImgUrl;
    public String newYn;
    public int rank;
    public String shopDesc;
    public String shopName;
    public String shopUrl;
    public String sid;
    /**
     * spayids and simplePayArr are separate fields; nothing here keeps them in step.
     */
    public String spayids;
    public ArrayList<String> simplePayArr;

    public StyleShopRankingShopVo() {
        super(101);
    }

    protected StyleShopRankingShopVo(int viewType) {
        super(viewType);
    }

    @Override
    public String toString() {
        // Debug text lists every field, including the inherited viewType and viewRank; a null
        // string prints as 'null' inside the quotes.
        return "StyleShopRankingShopVo{" +
                "viewType=" + viewType +
                ", viewRank=" + viewRank +
                ", bgImgUrl='" + bgImgUrl + '\'' +
                ", genderPrdids='" + genderPrdids + '\'' +
                ", mainImgUrl='" + mainImgUrl + '\'' +
                ", newYn='" + newYn + '\'' +
                ", rank=" + rank +
                ", shopDesc='" + shopDesc + '\'' +
                ", shopName='" + shopName + '\'' +
                ", shopUrl='" + shopUrl + '\'' +
                ", sid='" + sid + '\'' +
                ", simplePayArr=" + simplePayArr +
                ", spayids='" + spayids + '\'' +
                '}';
    }
}
