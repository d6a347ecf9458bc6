/*
 * Review rows for price comparison are shown and more are paged in as the user scrolls. View type
 * 1 gets ComparePriceReviewHolder, which also receives the paging listener, and every other type
 * gets CompareReviewHolder. A WeakHashMap cache is emptied at construction, on each setItems call
 * and on clear. That keeps entries from outliving the list they were built for.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.ComparePriceReviewHolder
import com.calsaren.adapter.holder.CompareReviewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.listener.PagingListener
import java.util.WeakHashMap

class ProductListAdapter2(context: Context, private val listener: PagingListener) : BaseRecyclerAdapter(context) {
    /**
     * Only read in this class; while it is true, onRefresh is not requested.
     */
    var isLoadingMore = false
    /**
     * Its keys are held weakly, so entries whose key objects are no longer referenced can be
     * dropped by the garbage collector.
     */
    val cache = WeakHashMap<Any, Boolean>()
    init {
        clearCache()
    }
    override fun setItems(items: ArrayList<ViewTypeInfo>, notify: Boolean) {
        // The cache is emptied before the new items are stored, so no entry from the old list is
        // still present once the new list is in place.
        clearCache()
        super.setItems(items, notify)
    }

    fun clearCache() {
        cache.clear()
    }

    override fun clear() {
        super.clear()
        clearCache()
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.onBindViewHolder(holder, position)
        // 리스트 하단에 갈수록 데이터가 추가되기 때문에 로딩 역시 해주어야 함.
        if (position == itemCount - 11) {
            // isLoadingMore blocks a second onRefresh while a page is loading. The trigger is the
            // exact row itemCount - 11, e.g. position 19 of 30.
            if (!isLoadingMore) listener?.onRefresh()
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return if (viewType == 1)
            ComparePriceReviewHolder(this, parent, listener)
        else
            CompareReviewHolder(this, parent)
    }

    companion object
}
