/*
 * Feeds a plain list view with category rows, each showing a CategoryDB's cname in the tv_name
 * text view. The caller supplies the list and, optionally, a layout resource, and setting the list
 * refreshes the view at once.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.CategoryDB

class CategoryAdapter(private val context: Context) : BaseAdapter() {
    private var categories: ArrayList<CategoryDB>? = null
    private var layoutResId = -1

    override fun getCount(): Int {
        // A null list counts as empty, so no rows are drawn.
        return categories?.size ?: 0
    }

    override fun getItem(pos: Int): CategoryDB? {
        var item: CategoryDB? = null
        // With no list or an empty one the result is null; otherwise pos must lie inside the list.
        if (getCount() > 0) {
            item = categories?.get(pos)
        }

        return item
    }

    override fun getItemId(pos: Int): Long {
        return pos.toLong()
    }


    override fun getView(pos: Int, v: View?, parent: ViewGroup): View {
        var v: View? = v

        // Recycled rows are reused as they are, so a layout set later through setLayoutResId
        // affects only rows inflated after that call.
        if (v == null) {
            var layoutId = layoutResId
            // -1 means no layout was set, so listview_category is used instead.
            if (layoutId == -1) layoutId = R.layout.listview_category
            v = LayoutInflater.from(context).inflate(layoutId, parent, false)
        }

        val item = getItem(pos)

        val tvName = ViewCacheUtil.findCachedView(v, R.id.tv_name) as TextView
        tvName.text = item!!.cname

        return v!!
    }

    fun setCategories(categories: ArrayList<CategoryDB>?) {
        this.categories = categories
        notifyDataSetChanged()
    }

    fun setLayoutResId(resId: Int) {
        this.layoutResId = resId
    }
}
