/*
 * Style shop detail response: shop name, gender, description and background image, plus its
 * sub-categories, sort filters and result code.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class StyleShopDetailVo {
    public String shop_name;
    public String gender;
    public String shop_desc;
    public String shop_bg_img_url;
    public ArrayList<StyleShopSubCateVo> category_list;
    public ArrayList<SortVo.SortDataDB> filter_list;

    public String code;
    public String msg;
}
