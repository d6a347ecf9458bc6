/*
 * Deal list response for a style shop: total count, deals and result code.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class StyleShopDealVo {
    public int deal_cnt;
    public ArrayList<ProductDeal> deal_list;

    public String code;
    public String msg;
}
