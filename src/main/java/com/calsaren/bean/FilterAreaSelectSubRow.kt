/*
 * A list row of the given view type that holds AreaDB entries whose selected flags are changed in
 * place. The backing list is created only on the first addItem call. Until then getItem returns
 * null, size returns 0, and the selection methods do nothing.
 */
package com.calsaren.bean

import android.text.TextUtils
import com.calsaren.base.ViewTypeInfo

class FilterAreaSelectSubRow(viewType: Int) : ViewTypeInfo(viewType) {
    private var arrayList: ArrayList<AreaDB>? = null

    fun addItem(areaDB: AreaDB) {
        if (arrayList == null) {
            arrayList = ArrayList()
        }
        arrayList!!.add(areaDB)
    }

    /**
     * Returns null when the list is missing or the index is at or past its end.
     */
    fun getItem(index: Int): AreaDB? {
        return if (arrayList != null && arrayList!!.size > index) arrayList!![index] else null
    }

    fun clearAll() {
        if (arrayList != null) {
            if (arrayList!!.size > 0) {
                val nSize = arrayList!!.size
                for (i in 0 until nSize) {
                    arrayList!![i].isSelected = false
                }
            }
        }
    }

    /**
     * Marks every group entry as selected and every other entry as unselected.
     */
    fun setGroupSelect() {
        if (arrayList != null) {
            if (arrayList!!.size > 0) {
                val nSize = arrayList!!.size
                for (i in 0 until nSize) {
                    arrayList!![i].isSelected = arrayList!![i].isGroup
                }
            }
        }
    }

    /**
     * Walks the entries in order and clears each group entry until it reaches the first entry
     * whose aid matches. It toggles that entry and returns true. It returns false for an empty aid
     * or when nothing matches, and in the no-match case every group entry ends up cleared.
     */
    fun setSubUnSelect(aid: String): Boolean {
        if (TextUtils.isEmpty(aid)) {
            return false
        } else if (arrayList != null) {
            if (arrayList!!.size > 0) {
                val nSize = arrayList!!.size
                for (i in 0 until nSize) {
                    if (arrayList!![i].isGroup) {
                        arrayList!![i].isSelected = false
                    } else if (aid == arrayList!![i].aid) {
                        arrayList!![i].isSelected = !arrayList!![i].isSelected
                        return true
                    }
                }
            }
        }
        return false
    }

    fun size(): Int {
        return arrayList?.size ?: 0
    }


}
