/*
 * Binds a styled shop-ranking row made of an optional women/men toggle, a link to the full ranking
 * and a horizontal shop list. The list is backed by a ShopRankingAdapter created once per holder.
 * All three taps go to the BaseListener passed in, but only when it is a RetryListener; any other
 * listener, or null, makes them no-ops. Each bind pushes the row's gender, more-flag and shop list
 * into the inner adapter and shows or hides the list section.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.ShopRankingAdapter
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.MainStyleShopListRow
import com.calsaren.listener.BaseListener
import com.calsaren.listener.RetryListener

class MainStyleShopListViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val listener: BaseListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_main_style_shop_list) {
    private val moveRankingLayout: RelativeLayout = itemView.findViewById(R.id.rl_move_ranking)
    private val sortLayout: RelativeLayout = itemView.findViewById(R.id.rl_sort)
    private val womenLayout: LinearLayout = itemView.findViewById(R.id.ll_women)
    private val menLayout: LinearLayout = itemView.findViewById(R.id.ll_men)
    private val shopListLayout: RelativeLayout = itemView.findViewById(R.id.rl_shop_list)
    private val shopRecycler: RecyclerView = itemView.findViewById(R.id.rv_shop_list)
    private val shopAdapter: ShopRankingAdapter

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    private val styleShopListener: RetryListener?
        get() = if (listener != null && listener is RetryListener) {
            listener
        } else null

    init {
        // context and dealHelper must be non-null at construction. The adapter, layout manager and
        // listener are set once here and reused across binds, and with no item animator,
        // rebuildList updates the list without change animations.
        shopAdapter = ShopRankingAdapter(context!!, dealHelper!!)
        shopRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        shopRecycler.itemAnimator = null
        shopAdapter.setListener(listener)
        shopRecycler.adapter = shopAdapter
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindStyleShop(info as MainStyleShopListRow, position)
    }

    private fun bindStyleShop(item: MainStyleShopListRow?, position: Int) {
        super.bindItem(item, position)

        moveRankingLayout.setOnClickListener { v -> onMoveRankingClick(this, v) }


        // Gender "2" selects the men tab, and any other value, including null, selects women. With
        // isSwichYn false the toggle is hidden and keeps its earlier selection.
        if (item!!.isSwichYn) {
            sortLayout.visibility = View.VISIBLE
            if ("2" == item.gender) {
                menLayout.isSelected = true
                womenLayout.isSelected = false
            } else {
                menLayout.isSelected = false
                womenLayout.isSelected = true
            }
        } else {
            sortLayout.visibility = View.GONE
        }

        womenLayout.setOnClickListener { v -> onWomenClick(this, v) }

        menLayout.setOnClickListener { v -> onMenClick(this, v) }

        // Category, more-flag and the shop list are refreshed on every bind.
        shopAdapter.setCategoryId(item.gender)
        shopAdapter.setMoreFlag(item.moreYn)

        // isInit is kept on the row, so the inner list is scrolled to the start once per row.
        // A null or empty shopList hides the whole list section.
        if (item.shopList != null && item.shopList!!.size > 0) {
            shopListLayout.visibility = View.VISIBLE
            shopAdapter.setShopList(item.shopList)
            shopAdapter.rebuildList()
            if (!item.isInit) {
                item.isInit = true
                shopRecycler.scrollToPosition(0)
            }
        } else {
            // An empty row is still marked initialised. If the same row later gains shops, its
            // first non-empty bind does not scroll to the start.
            item.isInit = true
            shopListLayout.visibility = View.GONE
        }
    }

    companion object {

        private fun onMoveRankingClick(holder: MainStyleShopListViewHolder, v: View) {
            val listener: RetryListener? = holder.styleShopListener

            // The ranking link is delivered as onRetry.
            listener?.onRetry()
        }

        private fun onWomenClick(holder: MainStyleShopListViewHolder, v: View) {
            val listener: RetryListener? = holder.styleShopListener

            // Tab taps reuse onErrorMessage to pass the chosen gender: "1" for women here and "2"
            // for men below. These are the same codes bindStyleShop reads from item.gender.
            listener?.onErrorMessage("1")
        }

        private fun onMenClick(holder: MainStyleShopListViewHolder, v: View) {
            val listener: RetryListener? = holder.styleShopListener

            listener?.onErrorMessage("2")
        }
    }
}
