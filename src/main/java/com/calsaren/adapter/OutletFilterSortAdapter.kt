/*
 * Shows filter options as rows, each with a radio icon and a name, and marks the row whose fd_code
 * matches the code passed in. The same object is the list's adapter and its item click listener.
 * Tapping a row other than the selected one hands that filter back to the hosting
 * OutletFilterSortActivity through finishWithFilter. Each row reuses its views through a
 * ViewHolder kept in the view's tag.
 */
package com.calsaren.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.OutletFilterSortActivity
import com.calsaren.bean.OutletMoreVo.OutletMoreFilter

class OutletFilterSortAdapter(private val context: Context, private val filters: ArrayList<out OutletMoreFilter?>?,
                              private val selectedFdCode: String) : BaseAdapter(), OnItemClickListener {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getCount(): Int {
        return filters?.size ?: 0
    }

    override fun getItem(position: Int): OutletMoreFilter? {
        // A position only gets here after count has exceeded it, and that means filters is
        // non-null, so the !! holds. Positions at or past the end give null.
        return if (count > position) {
            filters!![position]
        } else null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var v = convertView
        var vh: ViewHolder
        // A recycled row already carries its ViewHolder in its tag from when it was first
        // inflated, so the id lookups run once per row view.
        if (convertView == null) {
            v = inflater.inflate(R.layout.row_outlet_filter_sort, parent, false)
            vh = ViewHolder(v)
            v.tag = vh
        } else {
            vh = v.tag as ViewHolder
        }
        vh.bind(position)
        return v!!
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (context is OutletFilterSortActivity) {
            val item = parent.getItemAtPosition(position) as OutletMoreFilter
            // An empty selected code lets any row pass. Otherwise tapping the row that is already
            // selected does nothing, and the screen stays open.
            if (TextUtils.isEmpty(selectedFdCode) || selectedFdCode != item.fd_code) {
                context.finishWithFilter(parent.getItemAtPosition(position) as OutletMoreFilter)
            }
        }
    }

    inner class ViewHolder internal constructor(view: View) {
        var radioIcon: ImageView
        var nameView: TextView
        fun bind(position: Int) {
            val filter = getItem(position)
            // A row whose fd_code is null is never shown as selected, even when selectedFdCode is
            // empty.
            radioIcon.setImageResource(if (filter!!.fd_code != null && filter.fd_code == selectedFdCode) R.drawable.but_radio_gray_on else R.drawable.but_radio_gray_off)
            nameView.text = filter.fd_name
        }

        init {
            radioIcon = view.findViewById<View>(R.id.iv_radio) as ImageView
            nameView = view.findViewById<View>(R.id.tv_name) as TextView
        }
    }

}
