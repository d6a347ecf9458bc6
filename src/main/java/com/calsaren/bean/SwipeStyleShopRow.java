/*
 * Wraps one style shop deal as a row with view type 1.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseRow;

public class SwipeStyleShopRow extends BaseRow {
    public StyleShopVo.StyleShopDeal item;

    public SwipeStyleShopRow() {
        super();
        viewType = 1;
    }
}
