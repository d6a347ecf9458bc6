/*
 * Serializable search menu entry: a menu id and name, a sort order and several scid strings, with
 * constants for the menu kinds.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class SearchMenu implements Serializable {
    /**
     * 인기 : H
     * 최저가 : C
     */
    public static final String TOTAL = "";
    public static final String HOT_DEAL = "H";
    public static final String LOWEST_DEAL = "C";

    public String mid;
    public String mname;
    public int sort;
    public String menu_click_scid;  //통합 메뉴 click 지표겸 호출 key
    public String hotclick_bill_scid; //구버전 - SCID
    public String hotdeal_bill_scid; //구버전 - 인기 SCID
    public String lowest_click_scid; //구버전 - 최저 SCID
    public String lowest_bill_scid; //구버전 - 최저가 SCID

    /**
     * Leaves every string field null and sort at 0.
     */
    public SearchMenu() {
    }

    /**
     * Sets every field except sort, which stays 0 until it is assigned directly.
     */
    public SearchMenu(String mid, String mname, String menu_click_scid,
                      String hotclick_bill_scid, String hotdeal_bill_scid,
                      String lowest_click_scid, String lowest_bill_scid) {
        super();
        this.mid = mid;
        this.mname = mname;
        this.menu_click_scid = menu_click_scid;
        this.hotclick_bill_scid = hotclick_bill_scid;
        this.hotdeal_bill_scid = hotdeal_bill_scid;
        this.lowest_click_scid = lowest_click_scid;
        this.lowest_bill_scid = lowest_bill_scid;
    }
}
