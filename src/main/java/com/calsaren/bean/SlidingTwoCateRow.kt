/*
 * Row holding main categories, added only through addItem, plus a selected cid and a one-way
 * expanded flag. The list appears on the first add, and size reads 0 before that.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

import java.util.ArrayList

class SlidingTwoCateRow(viewType: Int) : ViewTypeInfo(viewType) {
    private var arrayList: ArrayList<MainCategoryDB>? = null
    var selectCid: String? = null
    private var isNextExpanded = false
    fun addItem(mainCategoryDB: MainCategoryDB) {
        if (arrayList == null) {
            arrayList = ArrayList()
        }
        arrayList!!.add(mainCategoryDB)
    }

    fun getItem(index: Int): MainCategoryDB? {
        if (arrayList != null) {
            // An index at or past the end, or no list yet, yields null.
            if (arrayList!!.size > index) {
                return arrayList!![index]
            }
        }
        return null
    }

    val size: Int
        get() = if (arrayList != null) {
            arrayList!!.size
        } else {
            0
        }

    fun isNextExpanded(): Boolean {
        return isNextExpanded
    }

    // Once expanded, the flag stays set
    fun setNextExpanded(nextExpanded: Boolean) {
        // E.g. setNextExpanded(true) then setNextExpanded(false) leaves it true, while
        // setNextExpanded(false) on a fresh row keeps it false.
        if (isNextExpanded) {
            return
        }
        isNextExpanded = nextExpanded
    }
}
