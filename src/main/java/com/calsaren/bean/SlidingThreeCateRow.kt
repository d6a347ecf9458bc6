/*
 * Row holding a growable list of categories plus the selected cid. The list is created on the
 * first addItem call, so a fresh row reports size 0.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

import java.util.ArrayList

class SlidingThreeCateRow(viewType: Int) : ViewTypeInfo(viewType) {
    var arrayList: ArrayList<CategoryDB>? = null
    var selectCid: String? = null
    var isUserSelectCate = false
    fun addItem(categoryDB: CategoryDB) {
        if (arrayList == null) {
            arrayList = ArrayList()
        }
        arrayList!!.add(categoryDB)
    }

    fun getItem(index: Int): CategoryDB? {
        if (arrayList != null) {
            // Returns null when no list exists or the index is at or past its end, e.g. index 3 on
            // three items.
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
}
