/*
 * List row that holds the search menu tabs and the selected tab position, which starts at 0. The
 * constructor fixes the view type at 410 and keeps the given list reference without copying it.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.List;

public class SearchTabRow extends BaseItem {

    private int position = 0;
    private List<NewSearchMenu> searchMenuList;

    public SearchTabRow(List<NewSearchMenu> searchMenuList) {
        super();
        this.viewType = 410;
        this.searchMenuList = searchMenuList;
    }

    public int getPosition() {
        return position;
    }

    public List<NewSearchMenu> getSearchMenuList() {
        return searchMenuList;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
