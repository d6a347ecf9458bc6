/*
 * Row extending BaseRow that carries style shop hash tags. The constructor writes viewType
 * directly, and the setter stores the caller's list itself rather than a copy.
 */
package com.CalsaRen.bean;

import com.CalsaRen.adapter.BaseRow;

import java.util.ArrayList;

public class SearchTagRow extends BaseRow {
    public ArrayList<StyleShopVo.StyleShopHashTag> mStyleShopTagList;

    public SearchTagRow(int viewType) {
        this.viewType = viewType;
    }

    public void setStyleShopHashTagList(ArrayList<StyleShopVo.StyleShopHashTag> mStyleShopTagList) {
        this.mStyleShopTagList = mStyleShopTagList;
    }
}
