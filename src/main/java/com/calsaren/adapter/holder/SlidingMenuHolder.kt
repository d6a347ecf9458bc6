/*
 * Wires the three entries of a sliding menu row to a listener. Click handlers are set once in the
 * constructor, and each calls a different method of the listener after casting it to
 * WebEventListener. The seen entry calls onShow, the like entry onPause and the connect-shop entry
 * onResume. Binding adds nothing beyond the base class.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.listener.BaseListener
import com.calsaren.listener.WebEventListener

class SlidingMenuHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, listener: BaseListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_sliding_menu_list) {

    private val listener: BaseListener? = listener

    val seenLayout = itemView.findViewById<LinearLayout>(R.id.ll_seen)
    val likeLayout = itemView.findViewById<LinearLayout>(R.id.ll_like)
    val connectShopLayout = itemView.findViewById<LinearLayout>(R.id.ll_connect_shop)

    init {
        seenLayout.setOnClickListener { onSeenClick(this,it) }
        likeLayout.setOnClickListener { onLikeClick(this,it) }
        connectShopLayout.setOnClickListener { onConnectShopClick(this,it) }
    }

    fun onSeenClick(holder: SlidingMenuHolder, v: View) {
        if (holder.getListener() != null) {
            holder.getListener()?.onShow()
        }
    }

    fun onLikeClick(holder: SlidingMenuHolder, v: View) {
        if (holder.getListener() != null) {
            holder.getListener()?.onPause()
        }
    }

    fun onConnectShopClick(holder: SlidingMenuHolder, v: View) {
        if (holder.getListener() != null) {
            holder.getListener()?.onResume()
        }
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        super.bindItem(item, position)
    }

    /**
     * The listener is stored as a BaseListener and cast on each call; a null listener gives null,
     * so the click handlers then do nothing.
     */
    fun getListener() : WebEventListener?{
        return listener as WebEventListener?
    }
}
