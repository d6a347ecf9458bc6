/*
 * Sub-category cid and name pair, used in StyleShopDetailVo's category_list.
 */
package com.CalsaRen.bean;

public class StyleShopSubCateVo {
    public String cid;
    public String cname;
}
