/*
 * Tab-strip row state: the tab list, the selected cid, the scroll target position and two flags,
 * one for initialisation and one for bottom padding.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class SpecialThemeTabRow extends BaseItem {
    private ArrayList<SwipeThemeDealListVo.SwipeThemeTab> swipeThemeTabList;
    public String selectCid;
    /**
     * Position the strip should move to; it is plain state and is not checked against the list
     * size.
     */
    public int movePosition;
    private boolean isInit = false;
    private boolean isBottomPadding = false;

    public SpecialThemeTabRow(int viewType) {
        super(viewType);
    }

    /**
     * Storing a list also sets isInit to true; setInit can later clear the flag without touching
     * the list.
     */
    public void setSwipeThemeTabList(ArrayList<SwipeThemeDealListVo.SwipeThemeTab> swipeThemeTabList) {
        this.isInit = true;
        this.swipeThemeTabList = swipeThemeTabList;
    }

    public ArrayList<SwipeThemeDealListVo.SwipeThemeTab> getSwipeThemeTabList() {
        return swipeThemeTabList;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public boolean isBottomPadding() {
        return isBottomPadding;
    }

    public void setBottomPadding(boolean bottomPadding) {
        isBottomPadding = bottomPadding;
    }

}
