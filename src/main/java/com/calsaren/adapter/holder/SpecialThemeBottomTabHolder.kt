/*
 * Lays out up to nine theme tabs in three rows of three and sends tab taps to a listener or to the
 * detail activity. The init block collects the nine tab views in display order and gives each row
 * the full screen width minus 1dp. Each bind labels the tabs from the row's list and disables the
 * one whose id matches the selected cid, or the first tab if none matches. It hides unused tabs
 * and shows the second and third rows only when the list reaches them. Taps pass a 1-based tab
 * position and the tab's cid.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.activity.SpecialThemeDetailActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SpecialThemeTabRow
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.BaseListener
import com.calsaren.listener.TabListener
import com.calsaren.util.CouponUtils

class SpecialThemeBottomTabHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val listener: BaseListener? = null) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_special_theme_bottom_tab) {
    private val tabTexts: ArrayList<TextView> = ArrayList()
    private val tabLayout2: LinearLayout
    private val tabLayout3: LinearLayout
    private val line1: View
    private val line2: View

    init {
        itemView.let {
            tabTexts.add(itemView.findViewById<View>(R.id.tv_tab_1) as TextView)
            tabTexts.add(itemView.findViewById<View>(R.id.tv_tab_2) as TextView)
            tabTexts.add(itemView.findViewById<View>(R.id.tv_tab_3) as TextView)
            tabTexts.add(itemView.findViewById<View>(R.id.tv_tab_4) as TextView)
            tabTexts.add(itemView.findViewById<View>(R.id.tv_tab_5) as TextView)
            tabTexts.add(itemView.findViewById<View>(R.id.tv_tab_6) as TextView)
            tabTexts.add(itemView.findViewById<View>(R.id.tv_tab_7) as TextView)
            tabTexts.add(itemView.findViewById<View>(R.id.tv_tab_8) as TextView)
            tabTexts.add(itemView.findViewById<View>(R.id.tv_tab_9) as TextView)
            tabLayout2 = itemView.findViewById<View>(R.id.ll_tab_2) as LinearLayout
            tabLayout3 = itemView.findViewById<View>(R.id.ll_tab_3) as LinearLayout
            line1 = itemView.findViewById(R.id.v_line_1)
            line2 = itemView.findViewById(R.id.v_line_2)
        }

        // every third tab takes the remainder so the row fills the full width
        val width = GlobalSettings.getScreenWidth() - CouponUtils.dpToPxFloat(context!!, 1f)
        // Integer division leaves the remainder to the third tab. For example, a width of 1000
        // gives 333, 333 and 1000 - 666 = 334.
        tabTexts.forEachIndexed { index, view ->
            if ((index + 1) % 3 == 0) {
                tabTexts[index].layoutParams.width = width - (width / 3 * 2)
            } else {
                tabTexts[index].layoutParams.width = width / 3
            }
        }
    }

    /**
     * A TabListener takes priority and receives the position with a selected flag of true.
     * Otherwise, only a SpecialThemeDetailActivity context reacts, opening the swipe list with the
     * cid, or an empty string when the cid is null. Any other setup ignores the tap.
     */
    private fun onTabClick(holder: SpecialThemeBottomTabHolder, index: Int, cid: String?, v: View) {
        if (holder.listener is TabListener) {
            holder.listener.onCheckChanged(index, cid, true)
        } else if (holder.context is SpecialThemeDetailActivity) {
            (holder.context as SpecialThemeDetailActivity).openSwipeList(cid ?: "")
        }
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindTabs(info as SpecialThemeTabRow, position)
    }

    fun bindTabs(item: SpecialThemeTabRow, position: Int) {
        super.bindItem(item, position)

        // When the list is null, nothing is changed, so the views keep whatever the previous bind
        // set.
        item.swipeThemeTabList?.let {
            var isFound = false
            tabTexts.forEachIndexed { index, textView ->
                if (it.size > index) {
                    textView.visibility = View.VISIBLE
                    textView.text = it[index].mname

                    val cid = it[index].mid
                    val order = index + 1
                    // A selected tab is disabled. An empty selectCid never matches, so no tab is
                    // disabled in this step.
                    if (!TextUtils.isEmpty(item.selectCid) && item.selectCid == cid) {
                        textView.isEnabled = false
                        isFound = true
                    } else {
                        textView.isEnabled = true
                    }
                    // The captured order is index + 1, so the first tab reports 1. Inside the
                    // lambda, it is the clicked view, not the list.
                    textView.setOnClickListener { onTabClick(this, order, cid, it) }
                } else {
                    // Slots beyond the list size are INVISIBLE rather than GONE, so the remaining
                    // tabs keep their grid widths. The slot is re-enabled so a later bind starts
                    // clean.
                    textView.setOnClickListener(null)
                    textView.visibility = View.INVISIBLE
                    textView.isEnabled = true
                }
            }
            // If no tab matches selectCid, the first tab is disabled instead. This happens even
            // when the list is empty and that tab is invisible.
            if (!isFound) {
                if (tabTexts.size > 0)
                    tabTexts[0].isEnabled = false
            }
            // Rows follow the list size. For example, 7 tabs show all three rows, while 5 tabs
            // show two rows, with the sixth slot invisible.
            if (it.size > 6) {
                tabLayout3.visibility = View.VISIBLE
                line2.visibility = View.VISIBLE
            } else {
                tabLayout3.visibility = View.GONE
                line2.visibility = View.GONE
            }
            // The second row is shown only when there are more than three tabs.
            if (it.size > 3) {
                tabLayout2.visibility = View.VISIBLE
                line1.visibility = View.VISIBLE
            } else {
                tabLayout2.visibility = View.GONE
                line1.visibility = View.GONE
            }
        }
    }

}
