package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class SpecialThemeRankRow extends BaseItem {
    public int rank;

    /**
     * rank is not set here and stays 0 until the caller assigns it.
     */
    public SpecialThemeRankRow(int viewType) {
        super(viewType);
    }
}
