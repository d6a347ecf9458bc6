/*
 * Lists recently viewed products, with a trailing "more" row that opens the full liked-products
 * screen. createItemViewHolder builds an inline holder for view type moreType and uses
 * LatestSeenHolder for every other type. The "more" click logs the event, sends a click code,
 * clears search focus on the host activity and starts LikeProductActivity.
 */
package com.calsaren.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.activity.LikeProductActivity
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.holder.LatestSeenHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.network.ClickTracker
import com.calsaren.util.ImageLoader2

class LatestSeenMoreAdapter(context: Context) : BaseRecyclerAdapter(context) {

    val imageLoader: ImageLoader2

    init {
        imageLoader = ImageLoader2(context)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> =
        if (viewType == moreType) object : BaseViewHolder<RecyclerItem>(this@LatestSeenMoreAdapter, parent, R.layout.item_latest_seen_more) {}.apply {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    (context as BaseActivity).logEvent("키워드 검색", "최근검색어", "내가 본 상품 더보기 클릭")
                    ClickTracker.sendClickCode(context, "105021")
                    // Only the two search activities have focus to clear; any other host skips
                    // this step.
                    if (context is SearchCategoryActivity) {
                        (context as SearchCategoryActivity).clearEditTextFocus()
                    } else if (context is SearchResultActivity) {
                        (context as SearchResultActivity).clearSearchFocus()
                    }
                    Intent(context, LikeProductActivity::class.java).apply {
                        // SINGLE_TOP together with CLEAR_TOP reuses a LikeProductActivity already
                        // on the back stack and removes the activities above it, instead of
                        // stacking a new copy.
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        putExtra("key_like_product_view_type", 2)
                    }.let {
                        context.startActivity(it)
                    }
                }

            })
        } else LatestSeenHolder(this, parent) as BaseViewHolder<RecyclerItem>

    /**
     * Overridden as public so that callers outside the adapter can empty the list.
     */
    public override fun clear() = super.clear()

    companion object {
        private val TYPE_MORE = 100
        val moreType: Int
            get() = TYPE_MORE
    }
}
