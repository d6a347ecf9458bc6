package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class ConnShopGroupRow extends BaseItem {

    public String title;

    public ConnShopGroupRow(int viewType) {
        // Writes BaseItem's viewType directly, so the caller picks the row type.
        this.viewType = viewType;
    }
}
