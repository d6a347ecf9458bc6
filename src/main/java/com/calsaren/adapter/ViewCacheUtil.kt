package com.calsaren.adapter

import android.util.SparseArray
import android.view.View

object ViewCacheUtil {

    fun findCachedView(holderView: View?, id: Int): View? {
        // The view's tag must already hold a SparseArray; each id is looked up once, then cached.
        val viewHolder = holderView!!.tag as SparseArray<View?>
        var childView = viewHolder.get(id)
        if (childView == null) {
            childView = holderView.findViewById(id)
            viewHolder.put(id, childView)
        }
        return childView
    }
}
