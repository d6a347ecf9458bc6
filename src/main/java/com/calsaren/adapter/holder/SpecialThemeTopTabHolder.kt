package com.calsaren.adapter.holder

import android.os.Handler
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.SpecialThemeTabRow
import com.calsaren.listener.BaseListener
import com.calsaren.util.CouponUtils
import com.calsaren.view.SpecialThemeTopTabView

class SpecialThemeTopTabHolder(
    adapter: BaseRecyclerAdapter, parent: ViewGroup, listener: BaseListener? = null
) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_special_theme_top_tab) {

    private val topTabView: SpecialThemeTopTabView =
        itemView.findViewById(R.id.view_theme_tab) as SpecialThemeTopTabView
    // Row whose tabs this holder currently shows.
    private var boundRow: SpecialThemeTabRow? = null

    init {
        topTabView.run {
            setImageLoader(dealHelper!!)
            setOnBaseAdapterListener(listener)
        }
    }
    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }
    override fun bindItem(item: RecyclerItem, position: Int) {
        bindTabRow(item as SpecialThemeTabRow, position)
    }
    private fun bindTabRow(item: SpecialThemeTabRow, position: Int) {
        super.bindItem(item, position)
        if (item.isBottomPadding) {
            itemView.setPadding(
                itemView.paddingLeft,
                itemView.paddingTop,
                itemView.paddingRight,
                CouponUtils.dpToPxFloat(context!!, 8f)
            )
        }
        // The tab data is loaded on the first bind of a row and whenever this holder shows another
        // row. Clearing the flag first means a rebind of the same row keeps the tabs and their
        // scroll as they are.
        if (item.isInit || boundRow !== item) {
            //Needs to run once.
            item.isInit = false
            boundRow = item
            topTabView.apply {
                setData(item.swipeThemeTabList)
                // The target tab is copied and then zeroed so the scroll runs once per request.
                // The post waits until setData has been handled. An unattached view has no
                // handler, so a new Handler on the current thread is used then.
                if (item.movePosition > 0) {
                    val pos: Int = item.movePosition
                    item.movePosition = 0
                    (handler ?: Handler()).post { moveTabTo(this@SpecialThemeTopTabHolder, pos) }
                }
            }
        }
        // Selection is applied on every bind, so it follows the row even when the tab data is not
        // reloaded.
        topTabView.setSelectTabMenu(item.selectCid)

    }
    private fun moveTabTo(holder: SpecialThemeTopTabHolder, position: Int) {
        holder.topTabView.scrollToTab(position)
    }

}
