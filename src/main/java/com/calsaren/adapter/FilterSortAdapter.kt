/*
 * Lists SortVo.SortDataDB sort options in a ListView-style list and marks the option whose fd_code
 * equals the code given to the constructor. The matching row puts its TextView in the selected
 * state, so selector resources on it can show the choice. The option with code "1" also shows a
 * hint and an icon, and rows are recycled through the view tag.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.SortVo

class FilterSortAdapter(context: Context?, items: ArrayList<SortVo.SortDataDB>?, item: String) : BaseAdapter() {
    private var selectedCode = item
    private val items: ArrayList<SortVo.SortDataDB>?
    private val inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(context)
        this.items = items
    }

    override fun getItem(i: Int): SortVo.SortDataDB? {
        // The !! holds because count is above 0 only when the list is non-null; an index at or
        // past the size still throws.
        return if (count > 0) items!![i] else null
    }

    override fun getCount(): Int {
        // A null or empty list gives 0 rows.
        return if (items?.isNotEmpty() == true) items.size else 0
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val vh: FilterSortViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_style_shop_filter_category_n_sort, parent, false)
            vh = FilterSortViewHolder(convertView)
            convertView.tag = vh
        } else {
            vh = convertView.tag as FilterSortViewHolder
        }
        vh.bind(position)
        return convertView!!
    }

    internal inner class FilterSortViewHolder(view: View) {
        private val nameLayout: RelativeLayout = view.findViewById(R.id.rl_name)
        private val nameText: TextView = view.findViewById(R.id.tv_name)
        private val hintText: TextView = view.findViewById(R.id.tv_hint)
        private val filterIcon: ImageView = view.findViewById(R.id.iv_filter_icon)

        fun bind(position: Int) {
            val filterSortItem = getItem(position)
            // The codes are compared as exact strings, so "1" and "01" are different options.
            nameText.isSelected = filterSortItem!!.fd_code == selectedCode
            nameText.text = filterSortItem.fd_name
            // Hint and icon visibility are set in both branches because a recycled row may still
            // show them from the option it last held.
            if (filterSortItem.fd_code == "1") {
                hintText.visibility = View.VISIBLE
                filterIcon.visibility = View.VISIBLE
            } else {
                hintText.visibility = View.GONE
                filterIcon.visibility = View.GONE
            }
        }
    }
}
