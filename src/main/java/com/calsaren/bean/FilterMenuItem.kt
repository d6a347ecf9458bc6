/*
 * Holds a filter menu entry's label, position and the TextView it is shown in.
 */
package com.calsaren.bean

import android.widget.TextView
import com.calsaren.base.ViewTypeInfo

class FilterMenuItem(var menuName: String, var index: Int) : ViewTypeInfo() {
    var textView: TextView? = null

    /**
     * Items count as equal when their index matches, whatever their names, and hashCode returns
     * index so hashed collections agree.
     */
    override fun equals(obj: Any?): Boolean {
        return when(obj) {
            is FilterMenuItem -> {
                index == obj.index
            }
            else -> {
                super.equals(obj)
            }
        }
    }

    override fun hashCode(): Int {
        return index
    }
}
