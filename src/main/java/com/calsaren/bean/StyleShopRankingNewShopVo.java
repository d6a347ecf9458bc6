package com.CalsaRen.bean;

/**
 * StyleShopRankingShopVo를 그대로 상속 받음.
 */
public class StyleShopRankingNewShopVo extends StyleShopRankingShopVo {
    public StyleShopRankingNewShopVo() {
        // Same fields as the shop row, but view type 102 instead of 101 so the two differ by view
        // type.
        super(102);
    }
}
