/*
 * Hosts a Top100SubMenuView and a show-all layout in one list row. The view is set up once at
 * construction with the constructor's selectedTab and listener. After that, each bind refreshes
 * the list, the selection and the show-all visibility from the Top100SubMenuRow, and carries out
 * one-shot scroll requests flagged on that row.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.Top100SubMenuRow
import com.calsaren.listener.FilterListener
import com.calsaren.view.Top100SubMenuView

class Top100SubMenuHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, val listener: FilterListener?, selectedTab: Int) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_top100_sub_menu) {
    var subMenuView: Top100SubMenuView? = null
    var showAllLayout: LinearLayout? = null

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindSubMenu(item as Top100SubMenuRow, position)
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    /**
     * Visible only for a non-null list of at least 10 entries on tab 0. For example, 12 entries on
     * tab 0 give VISIBLE, while 12 on tab 1 or 9 on tab 0 give GONE.
     */
    fun visibilityFor(selectedTab: Int, list: List<*>?): Int {
        return if (list != null && list.size >= 10 && selectedTab == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    init {
        initSubMenu(selectedTab)
    }

    fun initSubMenu(selectedTab: Int) {
        subMenuView = itemView.findViewById(R.id.top_100_sub_menu)
        // A non-null listener is required here, because the !! throws on null.
        subMenuView!!.setup(adapter.imageLoader, selectedTab, listener!!)

        showAllLayout = itemView.findViewById(R.id.ll_show_all_shop)
        showAllLayout!!.setOnClickListener { listener?.onReset() }
    }

    fun bindSubMenu(item: Top100SubMenuRow, position: Int) {
        super.bindItem(item, position)
        subMenuView!!.setSwipeSubMenuList(item.subMenuDataList)
        // Visibility uses the row's own selectedTab, not the one passed at construction.
        showAllLayout!!.visibility = visibilityFor(item.selectedTab, item.subMenuDataList)
        subMenuView!!.updateMenuSelection(item.selectPosition, item.selectedTab)
        // Each flag is cleared after it is acted on, so rebinding the same row does not focus or
        // scroll again.
        if (item.moveToPosition) {
            subMenuView!!.focusChild(item.selectPosition)
            item.moveToPosition = false
        }
        if (item.smoothScrollToFirst) {
            subMenuView!!.resetScroll()
            item.smoothScrollToFirst = false
        }
    }
}
