/*
 * Shows a flat list where String items are section headers and CategoryDB items are entries under
 * them, picking one of two view types from each item's runtime type. The group and child layouts
 * can be replaced through the setters, and a change only reaches views inflated afterwards, since
 * recycled views keep whatever layout they were created with. Each bind sets the header padding
 * again, so a recycled view moved to or from the top position is corrected.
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
import com.calsaren.util.CouponUtils

class CategoryListAdapter(private val context: Context) : BaseAdapter() {
    @JvmField
    var items: List<Any>? = null
    /**
     * A value of -1 means no custom layout was set, and the built-in group or child layout is
     * used.
     */
    private var groupLayoutRes = -1
    private var childLayoutRes = -1

    fun setGroupLayout(layout: Int) {
        groupLayoutRes = layout
    }

    fun setChildLayout(layout: Int) {
        childLayoutRes = layout
    }

    internal enum class ViewType {
        GROUP, CHILD
    }

    /**
     * A null or empty list is ignored and the current items stay, so this method can never clear
     * the list.
     */
    fun setItems(items: List<Any>?) {
        if (items != null && items.size > 0) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int {
        return if (items != null) items!!.size else 0
    }

    override fun getItem(position: Int): Any? {
        // Returns null only when the list is empty; for a non-empty list, an out-of-range position
        // reaches the list lookup.
        return if (count > 0) items!![position] else null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {
        return ViewType.values().size
    }

    override fun getItemViewType(position: Int): Int {
        val o = getItem(position)
        return (if (o != null && isGroup(o)) ViewType.GROUP else ViewType.CHILD).ordinal
    }

    override fun getView(position: Int, v: View?, parent: ViewGroup): View {
        // Items must be either String headers or CategoryDB entries, because each branch casts to
        // the type that getItemViewType assumed.
        return if (getItemViewType(position) == ViewType.GROUP.ordinal) {
            getGroupView(position, getItem(position) as String, v, parent)
        } else {
            getChildView(getItem(position) as CategoryDB, v, parent)
        }
    }

    private fun isGroup(o: Any) = o is String

    private fun getGroupView(position: Int, `object`: String, v: View?, parent: ViewGroup): View {
        var convertView = v
        if (convertView == null) {
            val layout = if (groupLayoutRes == -1) R.layout.listview_category_group else groupLayoutRes
            convertView = LayoutInflater.from(context).inflate(layout, parent, false)
        }
        val left = convertView!!.paddingLeft
        val top = CouponUtils.dpToPx(context, 8)
        val right = convertView.paddingRight
        val bottom = convertView.paddingBottom
        // The first header gets no top padding so the list starts flush. Every later header gets
        // an 8 dp gap above it, and its left, right and bottom padding are kept.
        if (position != 0) {
            convertView.setPadding(left, top, right, bottom)
        } else {
            convertView.setPadding(left, CouponUtils.dpToPx(context, 0), right, bottom)
        }
        val tv_name = ViewCacheUtil.findCachedView(convertView, R.id.tv_name) as TextView
        tv_name.text = `object`
        return convertView
    }

    private fun getChildView(`object`: CategoryDB, v: View?, parent: ViewGroup): View {
        var convertView = v
        if (convertView == null) {
            val layout = if (childLayoutRes == -1) R.layout.listview_category_child else childLayoutRes
            convertView = LayoutInflater.from(context).inflate(layout, parent, false)
        }
        val tv_name = ViewCacheUtil.findCachedView(convertView, R.id.tv_name) as TextView
        tv_name.text = `object`.cname
        return convertView!!
    }
}
