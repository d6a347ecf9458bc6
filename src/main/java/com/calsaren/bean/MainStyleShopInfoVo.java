package com.CalsaRen.bean;

import java.util.ArrayList;

public class MainStyleShopInfoVo {

    public String code;
    public String msg;
    public String gender;
    public String swich_yn;
    public String more_yn;
    public ArrayList<SwipeSubMenuData> category_list;
    public ArrayList<StyleShopRankingShopVo> shop_list;
    public ArrayList<StyleShopRankingShopVo> new_shop_list;

    /**
     * Returns a copy of shop_list with new_shop_list prepended; shop_list itself is left as is. A
     * null shop_list returns new_shop_list as is.
     */
    public ArrayList<StyleShopRankingShopVo> getShopList() {
        synchronized(this) {
            if(shop_list == null) {
                return new_shop_list;
            }
            if(new_shop_list != null && new_shop_list.size() > 0) {
                // Inserting at 0 from the back keeps order: [a, b] onto [c] gives [a, b, c].
                ArrayList<StyleShopRankingShopVo> merged = new ArrayList<StyleShopRankingShopVo>(shop_list);
                for(int i=new_shop_list.size()-1; i>=0; i--) {
                    merged.add(0, new_shop_list.get(i));
                }
                return merged;
            }
            return shop_list;
        }
    }

}
