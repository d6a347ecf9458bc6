/*
 * Binds a SwipeSubMenuRow to a horizontally swipeable sub-menu view. That view is tied, in the
 * init block, to a shared HorizontalScrollView, the holder's deal helper as image loader, and the
 * adapter's scid when the adapter is a BaseDealAdapter. A bind either rebuilds the menu fully or
 * only refreshes the selection and scroll sync, depending on the row's isInit flag and whether the
 * same row was bound before. Menu taps are reported to the optional listener with the row's
 * viewType, the tapped position and the item's cid.
 */
package com.calsaren.adapter.holder

import android.os.Handler
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SwipeSubMenuData
import com.calsaren.bean.SwipeSubMenuRow
import com.calsaren.listener.BaseListener
import com.calsaren.util.CouponUtils
import com.calsaren.view.SwipeSubMenuView

class SwipeSubMenuHolder(
    adapter: BaseRecyclerAdapter,
    parent: ViewGroup,
    syncScrollView: HorizontalScrollView,
    private val listener: BaseListener?
) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_sync_clearances) {
    private val subMenuView: SwipeSubMenuView = itemView.findViewById(R.id.sv_clearances_holder)
    // Row whose menu this holder currently shows.
    private var boundRow: SwipeSubMenuRow? = null

    override fun getAdapter(): BaseDealAdapter? =
        super.getAdapter() as BaseDealAdapter

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindSubMenu(item as SwipeSubMenuRow, position)
    }

    private fun bindSubMenu(item: SwipeSubMenuRow, position: Int) {
        super.bindItem(item, position)

        // The full setup runs while isInit is false or when this holder last showed another row;
        // otherwise just the selection and scroll sync are refreshed.
        if (!item.isInit || boundRow !== item) {
            val menuVo: SwipeSubMenuRow = item
            boundRow = item

            val left = itemView.paddingLeft
            val right = itemView.paddingRight
            val top = itemView.paddingTop
            // Image tabs get a 17dp bottom padding; other rows get 0. The other three paddings
            // keep their current values.
            val bottom: Int = if (item.isImageTab) CouponUtils.dpToPxFloat(context!!, 17f) else 0
            itemView.setPadding(left, top, right, bottom)

            this.subMenuView.setImageTab(item.isImageTab)

            val mSubMenuList = menuVo.swipeSubMenuList

            this.subMenuView.setonClickClearances(object : SwipeSubMenuView.OnSubMenuClickListener {
                override fun onSubMenuClick(currentPosition: Int, data: SwipeSubMenuData) {
                    if (listener != null) {
                        // The listener is called only when it is non-null; taps are otherwise
                        // ignored.
                        listener.onItemChanged(menuVo.viewType, currentPosition, data.cid)
                    }
                }
            })

            this.subMenuView.setSwipeSubMenuList(mSubMenuList)
            this.subMenuView.setMenuSelectPosition(menuVo.mSelectPosition)

            var movePosition = 0

            // A pending move position is consumed here and reset to 0, so it scrolls the menu once
            // and later full rebinds start from the left.
            if (menuVo.mMovePosition > 0 && this.subMenuView != null) {
                movePosition = menuVo.mMovePosition
                menuVo.mMovePosition = 0
            }

            // Posted so the scroll runs after the new list is laid out. Without an attached view
            // handler, the no-argument Handler uses the current thread's Looper.
            val newHandler = this.subMenuView.handler ?: Handler()
            newHandler.post(object : Runnable {
                override fun run() {
                    if (subMenuView != null) {
                        if (movePosition > 0) {
                            subMenuView.scrollToPosition(movePosition)
                        } else {
                            // With no pending move, the menu returns to the start and then takes
                            // its offset from the synced scroll view.
                            subMenuView.scrollTo(0, 0)
                            subMenuView.syncScrollPosition()
                        }
                    }
                }
            })
        } else {
            this.subMenuView.setMenuSelectPosition(item.mSelectPosition)
            this.subMenuView.syncScroll()
        }
    }

    init {
        this.subMenuView.setSyncHorizontalScrollView(syncScrollView)
        // dealHelper must be non-null when the holder is created, or the !! throws.
        this.subMenuView.setImageLoader(dealHelper!!)
        if (adapter is BaseDealAdapter) {
            this.subMenuView.setMenuId(adapter.scid)
        }
    }
}
