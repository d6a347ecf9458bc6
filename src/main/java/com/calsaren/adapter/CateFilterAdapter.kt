/*
 * Shows a list of selectable filter entries, each an id and a display name, and gives a filled
 * radio icon to the entry whose id matches the string passed in at construction. Rows are inflated
 * once and then recycled: the holder is stored in the row's tag, and each getView call rebinds the
 * name and icon. The class has no setter for the selected id.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R

class CateFilterAdapter(context: Context?, private val items: ArrayList<FilterItem>?, item: String) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var selectedCid: String = item

    /**
     * A null list and an empty list both report zero rows.
     */
    override fun getCount(): Int = if (items != null && items.size > 0) {
        items.size
    } else 0

    /**
     * Returns null only when there are no rows; otherwise the index goes straight into the list.
     */
    override fun getItem(i: Int): FilterItem? = if (count > 0) {
        items!![i]
    } else null

    override fun getItemId(i: Int): Long = i.toLong()

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {
        val row: View
        val holder: ViewHolder
        if (view == null) {
            row = inflater.inflate(R.layout.row_style_shop_filter_category_n_sort, parent, false)
            holder = ViewHolder(row)
            row.tag = holder
        } else {
            row = view
            val tag = row.tag
            // A recycled row always carries the holder set when it was inflated, so the cast
            // relies on every row coming from this adapter.
            holder = tag as ViewHolder
        }
        holder.bind(i)

        return row
    }

    inner class ViewHolder(view: View) {
        private val nameText: TextView = view.findViewById(R.id.tv_name)
        private val radioIcon: ImageView = view.findViewById(R.id.iv_radio)

        fun bind(i: Int) {
            val item = getItem(i)
            item?.let {
                nameText.text = item.getCname()
                // Ids are compared as strings, so an entry is checked only when it exactly equals
                // selectedCid.
                radioIcon.setImageResource(if (item.getCid() == selectedCid) R.drawable.but_radio_gray_on else R.drawable.but_radio_gray_off)
            }
        }
    }

    class FilterItem(private val cid: String, private val cname: String) {
        fun getCid(): String {
            return cid
        }

        fun getCname(): String {
            return cname
        }
    }
}
