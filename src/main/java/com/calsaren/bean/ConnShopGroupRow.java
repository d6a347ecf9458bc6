package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class ConnShopGroupRow extends ViewTypeInfo {

    public String title;

    public ConnShopGroupRow(int viewType) {
        // Sets the viewType directly, so the caller picks the row type.
        setViewType(viewType);
    }
}
