/*
 * Turns the "more" row of a deal list into a link that opens a swipe-list screen. The click
 * handler is set once in init and reads the menu entry by its fixed id only at click time. It goes
 * on only when that entry exists and is enabled and the holder's context is a
 * ProductFragmentActivity. It then sends a click log and fires an ACTION_VIEW intent for a
 * custom-scheme URI.
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.ProductFragmentActivity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.database.helper.MenuDbHelper
import com.calsaren.listener.TitleProvider
import com.calsaren.network.ClickTracker

class BestDealMoreHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_best_deal_more) {

    /**
     * Narrows the adapter type for callers; if the holder is built with an adapter that isn't a
     * BaseDealAdapter, this cast throws a ClassCastException.
     */
    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    init {
        itemView.setOnClickListener { v ->
            val menu = MenuDbHelper.instance.getMenuByMid(context!!, "S_95")
            // A missing or disabled menu entry makes the tap do nothing, with no log and no
            // navigation.
            if (menu != null && menu.isEnable) {
                // Any other context is ignored silently, so this row is inert outside a
                // ProductFragmentActivity.
                if (context is ProductFragmentActivity) {
                    ClickTracker.sendClickLog(context!!, "102009")
                    // tab_cid is appended only when the adapter is a TitleProvider, and the title
                    // is encoded before it is inserted into the URL.
                    val url = if (adapter is TitleProvider) {
                        "dealapp://?landing=swipe_list&landing_val=S_95&tab_cid=${Uri.encode((adapter as TitleProvider).title)}"
                    } else {
                        "dealapp://?landing=swipe_list&landing_val=S_95"
                    }
                    // Whichever component handles the URI scheme receives the intent; the click
                    // log above is sent before this, even if the launch fails.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context!!.startActivity(intent)
                }
            }
        }
    }
}
