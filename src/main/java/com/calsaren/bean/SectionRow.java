/*
 * List section header carrying a title, an item type code and a count, with the view type chosen
 * by the caller.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class SectionRow extends BaseItem {
    public String title;
    /**
     * 11 : "즐겨찾는 쇼핑몰"
     * 22 : 쇼핑몰+wishCount, 좋아요 몇위
     */
    public String itemType;
    public int count;

    public SectionRow(int viewType, String itemType, String title, int count) {
        this.viewType = viewType;
        this.itemType = itemType;
        this.title = title;
        this.count = count;
    }
}
