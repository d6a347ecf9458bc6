/*
 * Row of swipe sub-menu entries with selected and move positions. listSize reports 0 when no list
 * is set.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

import java.util.ArrayList

class SwipeSubMenuRow(viewType: Int) : ViewTypeInfo() {
    var isImageTab: Boolean = false
    var isInit: Boolean = true

    private var mArrayList: ArrayList<SwipeSubMenuData>? = null

    var mMovePosition: Int = 0
    var mSelectPosition: Int = 0

    val listSize: Int get() = mArrayList?.size ?: 0

    /**
     * Reading the list sets isInit to true, and setSwipeSubMenuList sets it to false. So false
     * means a list was set but not yet read.
     */
    val swipeSubMenuList: ArrayList<SwipeSubMenuData>?
        get() {
            isInit = true
            return mArrayList
        }

    fun setSwipeSubMenuList(mArrayList: ArrayList<SwipeSubMenuData>?) {
        this.isInit = false
        this.mArrayList = mArrayList
    }

    init {
        this.viewType = viewType
    }
}
