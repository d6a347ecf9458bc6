package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

// 특가 테마 상세안에서 다른 테마 더보기
public class SpecialThemeMoreRow extends BaseItem {
    public String mid;
    public String mname;

    /**
     * The view type passes through to BaseItem; mid and mname are not set here.
     */
    public SpecialThemeMoreRow(int viewType) {
        super(viewType);
    }
}
