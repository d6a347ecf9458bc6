/*
 * Binds a special-theme header row in one of two styles, hot or normal, each with its own title,
 * subtitle and count views in the same layout. Each bind shows one set of views, hides the other,
 * and fills the visible set through bindTexts. Tapping the row opens that theme's detail, but only
 * when the holder's context is a SpecialThemeListActivity. A layoutRes passed in place of the
 * default must still contain every view ID looked up below, or the casts fail during construction.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.SpecialThemeListActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SpecialThemeHeaderRow
import com.calsaren.listener.BaseListener

class SpecialThemeHeaderHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val listener: BaseListener? = null,
                               layoutRes: Int = R.layout.holder_special_theme_info)
    : BaseViewHolder<ViewTypeInfo>(adapter, parent, layoutRes) {

    private val hotTitleLayout = itemView.findViewById(R.id.rl_hot_title) as RelativeLayout
    private val hotCountLayout = itemView.findViewById(R.id.rl_hot_count) as RelativeLayout
    private val hotCountText = itemView.findViewById(R.id.tv_hot_count) as TextView
    private val hotTitleText = itemView.findViewById(R.id.tv_hot_title) as TextView
    private val hotSubTitleText = itemView.findViewById(R.id.tv_hot_sub_title) as TextView

    private val titleLayout = itemView.findViewById(R.id.rl_title) as RelativeLayout
    private val countLayout = itemView.findViewById(R.id.rl_count) as RelativeLayout
    private val countText = itemView.findViewById(R.id.tv_count) as TextView
    private val titleText = itemView.findViewById(R.id.tv_title) as TextView
    private val subTitleText = itemView.findViewById(R.id.tv_sub_title) as TextView

    override fun bindItem(info: ViewTypeInfo?, position: Int) {
        val item = info as SpecialThemeHeaderRow
        bindHeader(item, position)
    }

    private fun bindHeader(item: SpecialThemeHeaderRow, position: Int) {
        super.bindItem(item, position)

        // Both view sets get their visibility set on every bind, so a recycled holder never shows
        // both styles at once.
        if (item.isHot) {
            hotCountLayout.visibility = View.VISIBLE
            hotTitleLayout.visibility = View.VISIBLE

            countLayout.visibility = View.GONE
            titleLayout.visibility = View.GONE

            // The title view receives theme_desc and the subtitle view receives
            // theme_highlight_word, in the order of bindTexts's parameters.
            bindTexts(item, hotTitleText, hotSubTitleText, hotCountText)
        } else {
            countLayout.visibility = View.VISIBLE
            titleLayout.visibility = View.VISIBLE

            hotCountLayout.visibility = View.GONE
            hotTitleLayout.visibility = View.GONE

            bindTexts(item, titleText, subTitleText, countText)
        }
        itemView.setOnClickListener {
            val activity = context

            if(activity is SpecialThemeListActivity) {
                // A null mid is passed as an empty string; mname and viewRank are passed
                // unchanged.
                activity.openThemeDetail(item.mid ?: "", item.mname, item.viewRank)
            }
        }
    }

    /**
     * If either text view is null, nothing is set, not even the count.
     */
    private fun bindTexts(row: SpecialThemeHeaderRow, descView: TextView?, highlightView: TextView?, countView: TextView) {
        if (descView == null || highlightView == null) {
            return
        }
        // Empty or null texts are written as "" so a recycled row does not keep the previous
        // theme's text.
        if (!TextUtils.isEmpty(row.theme_desc)) {
            descView.text = row.theme_desc
        } else {
            descView.text = ""
        }
        if (!TextUtils.isEmpty(row.theme_highlight_word)) {
            highlightView.text = row.theme_highlight_word
        } else {
            highlightView.text = ""
        }
        countView.text = row.dealCount
    }
}
