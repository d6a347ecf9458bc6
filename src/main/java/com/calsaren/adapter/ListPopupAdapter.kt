/*
 * Supplies rows for a popup list, each with an icon and a title. The rows come from a fixed list
 * of ListData passed in at construction. Rows are reused through a ViewHolder stored in the tag.
 * Spacer views are shown only above the first row and below the last row.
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

class ListPopupAdapter(val mContext: Context, val mDataList: ArrayList<ListData>) : BaseAdapter() {
    override fun getCount(): Int {
        return mDataList.size
    }

    override fun getItem(position: Int): Any {
        return mDataList[position] ?: mDataList
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_list_popup_item, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        val item = getItem(position) as ListData
        // In a one-item list, position 0 is also the last position, so both spacers are shown.
        holder.paddingTopView.visibility = if (position == 0) View.VISIBLE else View.GONE
        holder.paddingBottomView.visibility = if (position == count.minus(1)) View.VISIBLE else View.GONE
        holder.iconView.setImageResource(item.iconRes)
        holder.titleView.text = item.title
        return view
    }

    class ViewHolder(view: View) {
        internal val paddingTopView: View = view.findViewById(R.id.v_padding_top)
        internal val paddingBottomView: View = view.findViewById(R.id.v_padding_bottom)
        internal val iconView: ImageView = view.findViewById(R.id.iv_icon)
        internal val titleView: TextView = view.findViewById(R.id.tv_title)

    }

    /**
     * iconRes is a drawable resource id that is passed straight to setImageResource.
     */
    class ListData (val iconRes: Int, val title: String) {

    }
}
