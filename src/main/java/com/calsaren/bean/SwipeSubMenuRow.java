/*
 * Sub-menu row: entry list, selected and scroll positions, image-tab flag and isInit.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class SwipeSubMenuRow extends BaseItem {
    private ArrayList<SwipeSubMenuData> mArrayList;
    public int mSelectPosition = 0;
    public int mMovePosition = 0;
    public boolean isImageTab = false;
    public boolean isInit = true;

    public SwipeSubMenuRow(int viewType) {
        super();
        this.viewType = viewType;
    }

    public int getListSize() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    /**
     * Reading the list sets isInit to true, while storing one sets it to false, so isInit tells
     * whether the current list has been fetched since it was set.
     */
    public ArrayList<SwipeSubMenuData> getSwipeSubMenuList() {
        isInit = true;
        return mArrayList;
    }

    public void setSwipeSubMenuList(ArrayList<SwipeSubMenuData> arrayList) {
        isInit = false;
        mArrayList = arrayList;
    }
}
