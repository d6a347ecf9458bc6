/*
 * Row naming another theme by mid and mname, with a caller-given view type.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class SwipeThemeMoreViewRow extends BaseItem {
    public String mid;
    public String mname;

    public SwipeThemeMoreViewRow(int viewType) {
        super(viewType);
    }
}
