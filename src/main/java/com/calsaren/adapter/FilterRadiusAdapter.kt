/*
 * Feeds a ListView-style list of DistanceRadius rows, each showing a name and a radio image. The
 * checked row is the position read from GlobalSettings once, in the constructor, and this class
 * never changes it afterwards. Rows are recycled through the view tag.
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
import com.calsaren.bean.DistanceRadius
import com.calsaren.global.GlobalSettings

class FilterRadiusAdapter : BaseAdapter {

    private val inflater: LayoutInflater

    private val items: ArrayList<DistanceRadius>?
    private var selectedPosition: Int

    constructor(context: Context?, items: ArrayList<DistanceRadius>?) {
        inflater = LayoutInflater.from(context)
        this.items = items
        selectedPosition = GlobalSettings.getRadiusPosition()
    }

    override fun getItem(i: Int): DistanceRadius? {
        // Null for an empty or null list; otherwise the index goes straight to the list, so it
        // must be below getCount.
        return if (count > 0) items?.get(i) else null
    }

    override fun getCount(): Int {
        // A null list and an empty one both count as 0 rows.
        return if (items?.isNotEmpty() == true) {
            items?.size!!
        } else {
            0
        }
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: FilterRadiusViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_style_shop_filter_category_n_sort, parent, false)
            viewHolder = FilterRadiusViewHolder(convertView)
            convertView.tag = viewHolder
        } else {
            // A recycled row already carries its holder in the tag, so its child views are not
            // looked up again.
            viewHolder = convertView.tag as FilterRadiusViewHolder
        }
        viewHolder.bind(position)
        return convertView!!
    }

    inner class FilterRadiusViewHolder(view: View) {
        private val radioImage: ImageView = view.findViewById(R.id.iv_radio)
        private val nameText: TextView = view.findViewById(R.id.tv_name)

        fun bind(position: Int) {
            val filterRadius = getItem(position)
            // Only the row whose position equals the saved radius position shows the on image.
            radioImage.setImageResource(if (selectedPosition == position) R.drawable.but_radio_gray_on else R.drawable.but_radio_gray_off)
            nameText.text = filterRadius!!.name
        }
    }
}
