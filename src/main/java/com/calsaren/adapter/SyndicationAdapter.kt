/*
 * Shows syndicated deals as ranked rows and logs a tracking event when one is clicked. After
 * setSyndicationDealList, rebuildRows clears the adapter and wraps each deal in an EbayDealRow of
 * view type 1, which createItemViewHolder maps to EbayDealHolder. The linked delegate is only
 * stored here and handed back through getLinkedAdapter. Clicks on SyndicationDeal items are
 * reported through ClickTracker before the base class's shared click handling runs.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.adapter.holder.EbayDealHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EbayDealRow
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SyndicationDeal
import com.calsaren.network.ClickTracker
import com.calsaren.util.ImageLoader2
import java.io.Serializable

class SyndicationAdapter(context: Context, imageLoader: ImageLoader2) : BaseDealAdapter(context, imageLoader) {
    var syndicationDealList: ArrayList<SyndicationDeal>? = null
        private set
    private var linkedAdapter: BaseDealDelegate? = null

    fun setLinkedAdapter(adapter: BaseDealDelegate) {
        linkedAdapter = adapter
    }

    fun setSyndicationDealList(list: ArrayList<SyndicationDeal>?) {
        syndicationDealList = list
    }

    fun getLinkedAdapter(): BaseDealDelegate? {
        return linkedAdapter
    }

    fun rebuildRows() {
        clear()
        // viewRank is 1-based by list position, so the deal at index 2 shows rank 3. A null or
        // empty list leaves the adapter empty.
        if (syndicationDealList?.size ?: 0 > 0) {
            for (i in syndicationDealList!!.indices) {
                val ebayDealRow = EbayDealRow(1)
                ebayDealRow.deal = syndicationDealList!![i]
                ebayDealRow.viewRank = i + 1
                addItem(ebayDealRow)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return when(viewType){
            1 -> EbayDealHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    /**
     * A missing productNum or sid is logged as an empty string, and pageCid must be non-null
     * whenever a SyndicationDeal is clicked. Other item types skip logging but still reach
     * sendClickInternal.
     */
    override fun sendClick(item: Serializable?, debugMsg: String?, position: String, isBanner: Boolean, overrideImgUrl: String?) {
        if (item is SyndicationDeal) {
            val syndicationDeal = item
            val productNum: String? = syndicationDeal.productNum
            val sid: String? = syndicationDeal.sid
            ClickTracker.logDealClick(context, "105058", productNum ?: "", sid
                    ?: "", pageCid!!, "", syndicationDeal.rank.toString())
        }
        super.sendClickInternal(item, debugMsg, position, isBanner, overrideImgUrl, "")
    }

    override fun getExtraBundle(): Bundle? = null

    override fun getDealScid(deal: ProductDeal?): String {
        return ""
    }
}
