/*
 * Search response with status, deal and total counts, deals, menus, syndication deals and
 * power-click entries.
 */
package com.calsaren.bean;

import java.util.ArrayList;

public class NewSearchVo {
    public String code;
    public String msg;
    public int deal_cnt;
    public int total_cnt;
    public ArrayList<ProductDeal> deal_list;
    public ArrayList<NewSearchMenu> menu_list;
    public ArrayList<SyndicationDeal> syndication_deal_list;
    public ArrayList<PowerClickVo> power_click_list;
}
