/*
 * Ranking response: result code, gender, a switch flag string, the new-shop entry and the ranked
 * shops.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class StyleShopRankingVo {
    public String code;
    public String msg;
    public String gender;
    public String swich_yn;
    public StyleShopRankingNewShopVo new_shop_add;
    public ArrayList<StyleShopRankingShopVo> shop_list;
}
