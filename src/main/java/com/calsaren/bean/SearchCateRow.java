/*
 * View-typed row holding a category menu list, a selected position and two flags. isDataInit
 * records whether getCateList has handed out the list since the last reset.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.util.ArrayList;

public class SearchCateRow extends ViewTypeInfo {

    public int mSelectPositon = 0;
    public ArrayList<NewSearchMenu> menuList;
    private boolean isDataInit = false;
    private boolean isExtend = false;

    public SearchCateRow(int viewType) {
        setViewType(viewType);
    }

    /**
     * A null list is ignored, keeping the old list and state. A new list resets the selection to 0
     * and both flags to false.
     */
    public void setCateList(ArrayList<NewSearchMenu> menuList) {
        if (menuList != null) {
            this.menuList = menuList;
            mSelectPositon = 0;
            isDataInit = false;
            isExtend = false;
        }
    }

    /**
     * Reading the list sets isDataInit, so calling it only to inspect the list also changes the
     * flag.
     */
    public ArrayList<NewSearchMenu> getCateList() {
        isDataInit = true;
        return menuList;
    }

    public int getCateListSize() {
        return menuList != null ? menuList.size() : 0;
    }

    public boolean isDataInit() {
        return isDataInit;
    }

    /**
     * Changing the expanded state clears isDataInit until the next getCateList call.
     */
    public void setExtend(boolean isExtend) {
        this.isExtend = isExtend;
        this.isDataInit = false;
    }

    public boolean isExtend() {
        return isExtend;
    }
}
