/*
 * Turns a shop list into recycler rows. rebuildList takes at most the first ten shops as ranking
 * rows and adds one more row at the end when the more flag is "Y". The list and the flag setters
 * only store values, so both must be set before rebuildList for a change to show.
 * createItemViewHolder maps the two row types to their holders and passes this adapter to each.
 */
package com.calsaren.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.calsaren.adapter.holder.ShopInfoHolder
import com.calsaren.adapter.holder.ShopMoreHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.StyleShopRankingShopVo
import com.calsaren.listener.BaseListener
import com.calsaren.util.ImageLoader2

class ShopRankingAdapter(context: Context, private val mImageLoader: ImageLoader2) : BaseRecyclerAdapter(context) {
    private var listener: BaseListener? = null
    private var shopList: ArrayList<StyleShopRankingShopVo>? = null
    var categoryId: String? = null
        private set
    private var moreFlag: String? = null

    fun getImageLoader(): ImageLoader2 = mImageLoader

    fun setCategoryId(_cid: String?) {
        categoryId = _cid
    }

    fun setMoreFlag(flag: String?) {
        moreFlag = flag
    }

    fun rebuildList() {
        // Old rows are dropped first, so calling this again replaces the rows instead of adding to
        // them.
        clear()
        shopList?.let {
            if (it.size > 0) {
                // At most the first ten shops are shown
                for (i in 0..9) {
                    if (it.size <= i) break
                    it[i].viewType = VIEW_TYPE_RANK
                    addItem(it[i])
                }
                if (!TextUtils.isEmpty(moreFlag) && "Y" == moreFlag) {
                    // The more row carries only its view type and no shop data.
                    addItem(RecyclerItem(VIEW_TYPE_MORE))
                }
            }
        }
        // A full refresh is sent even when the list is null or empty, which leaves the recycler
        // with no rows.
        notifyDataSetChanged()
    }

    fun setListener(_listener: BaseListener?) {
        listener = _listener
    }

    fun setShopList(_shopList: ArrayList<StyleShopRankingShopVo>?) {
        shopList = _shopList
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, i: Int) {
        super.bindItemViewHolder(holder, i)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return when (viewType) {
            VIEW_TYPE_RANK -> ShopInfoHolder(this, parent)
            VIEW_TYPE_MORE -> ShopMoreHolder(this, parent)
            else            -> null
        } as BaseViewHolder<RecyclerItem>
    }

    companion object {
        private const val VIEW_TYPE_RANK = 1
        private const val VIEW_TYPE_MORE = 2
    }
}
