/*
 * Lists personal recommendation items by name in a BaseAdapter for a ListView-style view. The row
 * whose prdid matches the id that GlobalSettings holds for this list's param_key is marked
 * selected. Rows are inflated once and reused through a ViewHolder kept in the view's tag.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.PersonalRecommend
import com.calsaren.bean.PersonalRecommendVo
import com.calsaren.global.GlobalSettings

class PersonalRecommendAdapter2(private val context: Context, var itemList: PersonalRecommendVo.ItemListVo?): BaseAdapter() {

    private val selectedId: String?
    var textScale: Float = 0.toFloat()

    init {
        // The selected id is read once at construction, so later changes in GlobalSettings are not
        // reflected; itemList must be non-null here or this throws.
        selectedId = GlobalSettings.getPersonalRecommendId(itemList!!.param_key)
    }

    override fun getCount(): Int {
        return if (itemList?.item_list.isNullOrEmpty()) 0 else itemList!!.item_list!!.size
    }

    override fun getItem(position: Int): PersonalRecommend? {
        // Positions at or past the count return null instead of throwing; negative positions are
        // not checked.
        return if (count <= position) null else itemList!!.item_list!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_personal_recommend_list, parent, false)
            holder = ViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        holder.bind(position)

        return convertView!!
    }

    inner class ViewHolder(private val convertView: View) {
        private val nameView: TextView = convertView.findViewById<View>(R.id.tv_name) as TextView
        fun bind(position: Int) {
            val item = getItem(position)
            // With no stored id every row is unselected; otherwise a row is selected when the
            // stored id equals its prdid converted to a string.
            convertView.isSelected = if (selectedId != null)
                selectedId == item!!.prdid.toString()
            else
                false

            nameView.text = item!!.prname
        }

        init {
            // The name view's height shrinks only when textScale is below 1 and not 0, e.g. 100 px
            // at 0.8 becomes 80 px; this runs once per holder, so textScale must be set before
            // rows are created.
            if (textScale != 0f && textScale < 1f) {
                nameView.layoutParams.height = (nameView.layoutParams.height *
                        textScale).toInt()
            }
        }
    }
}
