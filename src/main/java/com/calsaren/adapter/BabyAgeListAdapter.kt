/*
 * Backs a list of baby age choices and marks the one whose code matches the selected code. Rows
 * are inflated once, and a ViewHolder is kept in each row's tag. Setting selectedCode redraws
 * every row. When the code is blank, the first item counts as selected.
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
import com.calsaren.bean.BabyAge

class BabyAgeListAdapter(context: Context?, private val ageItems: ArrayList<BabyAge>?) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // a blank code falls back to the first item's code; the value read before the fallback is returned
    var selectedCode: String? = null
        get() {
            // Taking a local copy lets the getter fill the field with the fallback while still
            // returning the earlier null or blank value to this caller.
            val code = field
            if (code == null || code.trim { it <= ' ' }.isEmpty()) {
                if (getItem(0) != null) {
                    field = getItem(0)!!.code
                }
            }
            return code
        }
        set(code) {
            field = code
            // Every visible row is rebound, so the old row loses its selected state and the new
            // one gains it.
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): BabyAge? {
        // Returns null for an empty or null list, which the selection fallback and bind both
        // handle.
        return if (count > 0) {
            ageItems!![position]
        } else null
    }

    override fun getCount(): Int {
        return if (ageItems != null && ageItems.size > 0) ageItems.size else 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        // Reuses a recycled row and its holder from the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            view = inflater.inflate(R.layout.lv_item_filter_baby_age, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        holder.bind(position)
        return view
    }


    inner class ViewHolder(view: View) {
        internal var iconView: ImageView = view.findViewById(R.id.img_baby_age)
        internal var labelView: TextView = view.findViewById(R.id.tv_baby_age)

        fun bind(position: Int) {
            val item = getItem(position)
            // item 이 선택된 item 일 경우 selected 표시
            val selected = selectedCode == null && position == 0 || selectedCode != null && selectedCode == (item?.code ?: "")

            iconView.isSelected = selected
            labelView.isSelected = selected
            labelView.text = item?.name ?: ""
        }
    }
}
