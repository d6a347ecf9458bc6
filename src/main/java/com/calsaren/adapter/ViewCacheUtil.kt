package com.calsaren.adapter

import android.util.SparseArray
import android.view.View

object ViewCacheUtil {

    fun findCachedView(holderView: View?, id: Int): View? {
        // The view's tag holds a SparseArray, set here on first use; each id is looked up once, then cached.
        val viewHolder = holderView!!.tag as SparseArray<View?>? ?: SparseArray<View?>().also { holderView.tag = it }
        var childView = viewHolder.get(id)
        if (childView == null) {
            childView = holderView.findViewById(id)
            viewHolder.put(id, childView)
        }
        return childView
    }
}
