/*
 * A list row that carries sub-menu entries together with selection and scroll flags. isInit is
 * tied to the list: setSwipeSubMenuList clears it and getSwipeSubMenuList sets it, so the flag
 * shows whether the current list has been fetched since it was last replaced.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.List;

public class Top100SubMenuRow extends BaseItem {
    private List<Top100SubMenuData> subMenuDataList;
    public int selectPosition = 0;
    public boolean moveToPosition = false;
    public boolean smoothScrollToFirst = false;
    public boolean isInit = true;
    public int selectedTab = 0;

    /**
     * Assigns the inherited viewType field directly.
     */
    public Top100SubMenuRow(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns 0 for a null list and, unlike getSwipeSubMenuList, leaves isInit untouched.
     */
    public int getListSize() {
        return (subMenuDataList != null) ? subMenuDataList.size() : 0;
    }

    /**
     * smoothScrollToFirst is left out of the output.
     */
    @Override
    public String toString() {
        return "Top100SubMenuRow{" +
                "subMenuDataList=" + subMenuDataList +
                ", selectPosition=" + selectPosition +
                ", moveToPosition=" + moveToPosition +
                ", isInit=" + isInit +
                ", selectedTab=" + selectedTab +
                '}';
    }

    // Sub 메뉴를 가져올 때 이 값은 초기화 상태임을 알린다.
    public List<Top100SubMenuData> getSwipeSubMenuList() {
        // Reading sets isInit to true even when the list is null.
        isInit = true;
        return subMenuDataList;
    }

    public void setSwipeSubMenuList(List<Top100SubMenuData> subMenuDataList)  {
        isInit = false;
        this.subMenuDataList = subMenuDataList;
    }
}
