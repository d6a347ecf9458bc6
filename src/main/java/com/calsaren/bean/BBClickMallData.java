/*
 * Mutable holder of string parameters: search and keyword IDs, category, sort orders, shop include
 * and exclude lists, price, date, rank, coordinates and more. The no-argument constructor leaves
 * every field null; the other sets only scid.
 */
package com.CalsaRen.bean;

public class BBClickMallData {
    public String scid;
    public String kwdid;
    public String dpid;
    public String smid;
    public String s_cid;
    public String s_default_order;
    public String s_shopping_orders;
    public String max_price;
    public String s_exclusion_shops;
    public String s_shops;
    public String departure_date;
    public String cur_rank;
    public String mpid;
    public String inner_keyword;
    public String s_lon;
    public String s_lan;
    public String s_aids;
    public String baby_age;

    public BBClickMallData() {}

    public BBClickMallData(String scid) {
        this.scid = scid;
    }
}
