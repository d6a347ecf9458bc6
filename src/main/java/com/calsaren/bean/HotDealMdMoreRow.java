package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class HotDealMdMoreRow extends ViewTypeInfo {
    public String searchkeyword;
    public boolean isHotMDExtend;

    /**
     * Sets the inherited ViewTypeInfo viewType to whatever the caller passes.
     */
    public HotDealMdMoreRow(int viewType) {
        setViewType(viewType);
    }

}
