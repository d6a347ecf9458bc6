/*
 * Supplies ListView rows for a list of sort options. Each row shows the option's name, with its
 * icon and text marked selected when its fd_code equals selectedCode. Rows are recycled through a
 * ViewHolder kept in the view's tag. The first time selectedCode is read while blank, its getter
 * fills it from the first option.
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
import com.calsaren.bean.SortVo

class ShoppingOptionListAdapter(
    context: Context?, private var items: java.util.ArrayList<SortVo.SortDataDB>?
) : BaseAdapter() {
    var selectedCode: String? = null
        get() {
            val code = field
            if (code != null && code.trim { it <= ' ' }.isNotEmpty()) return code
            // 비어 있으면 첫 항목의 코드로 채우고, 이번 호출에는 이전 값을 돌려준다
            if (getItem(0) != null) {
                field = getItem(0)!!.fd_code
            }
            return code
        }
        private set

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * This is the public way to change the selection; it redraws all rows.
     */
    fun setSelectedCode(selectedCode: String?) {
        this.selectedCode = selectedCode
        notifyDataSetChanged()
    }

    /**
     * Returns null for an empty list; otherwise the position must be in range.
     */
    override fun getItem(position: Int): SortVo.SortDataDB? {
        return if (count > 0) items!![position] else null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return if (items != null && items!!.size > 0) {
            items!!.size
        } else {
            0
        }

    }

    override fun getView(position: Int, converView: View?, parent: ViewGroup): View {
        var view = converView
        var holder: ViewHolder?
        if (view == null) {
            view = inflater.inflate(R.layout.lv_item_filter_shopping_option, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        holder.bind(position)

        return view!!
    }

    internal inner class ViewHolder(view: View) {
        var img: ImageView = view.findViewById<View>(R.id.img_shopping_option) as ImageView
        var tv: TextView = view.findViewById<View>(R.id.tv_shopping_option) as TextView

        fun bind(position: Int) {
            val item = getItem(position)
            var isSelected = false
            // The first read of selectedCode while it is null returns null but stores the first
            // option's code, so row 0 is highlighted. Later rows then read that code and compare
            // against it.
            if (selectedCode == null && position == 0) {
                isSelected = true
            } else if (selectedCode != null) {
                isSelected = selectedCode == item!!.fd_code
            }
            img.isSelected = isSelected
            tv.isSelected = isSelected
            tv.text = item!!.fd_name
        }
    }
}
