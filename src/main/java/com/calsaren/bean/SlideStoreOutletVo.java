/*
 * Models an outlet deal response with a page title, a landing URL and an OutletDeal list.
 */
package com.calsaren.bean;

import java.util.ArrayList;

public class SlideStoreOutletVo {
    public String code;
    public String msg;
    public ArrayList<OutletDeal> outlet_deal_list; //상품리스트

    public String outlet_page_title;
    public String outlet_landing_url; //아울렛 랜딩 URL

    private boolean isInit = false;

    /**
     * Fetching the list sets isInit, and nothing here sets it back, so isInit tells whether the
     * list has been read at least once.
     */
    public ArrayList<OutletDeal> getDealList() {
        isInit = true;
        return outlet_deal_list;
    }

    public boolean isInit() {
        return isInit;
    }
}
