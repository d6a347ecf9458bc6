package com.CalsaRen.bean;

import com.CalsaRen.adapter.BaseRow;

public class HotDealMdMoreRow extends BaseRow {
    public String searchkeyword;
    public boolean isHotMDExtend;

    /**
     * Sets the inherited BaseRow viewType to whatever the caller passes.
     */
    public HotDealMdMoreRow(int viewType) {
        this.viewType = viewType;
    }

}
