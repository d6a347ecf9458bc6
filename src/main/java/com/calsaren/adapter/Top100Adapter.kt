/*
 * Builds a ranked deal list with a category selector row first, then an optional sub-menu row,
 * then deals from Top100RankDeal groups packed two per GridRow. When the filter index is 1, each
 * group also gets a rank header row above it. rebuildItems rebuilds everything from rankDealList,
 * while appendRankDeals adds a further page, skips deals already shown and notifies only the
 * inserted range. The filter listener must be set before either build runs with deals. Binding
 * near the end of the list calls the listener's onCancel.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.NewDealGridHolder
import com.calsaren.adapter.holder.Top100ShopCategoryHolder
import com.calsaren.adapter.holder.Top100SubMenuHolder
import com.calsaren.adapter.holder.Top50RankHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.GridRow
import com.calsaren.bean.HotdealTop50RankRow
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.Top100RankDeal
import com.calsaren.bean.Top100ShopCategorySelectRow
import com.calsaren.bean.Top100SubMenuData
import com.calsaren.bean.Top100SubMenuRow
import com.calsaren.listener.FilterListener
import com.calsaren.util.CommonDataManager
import java.io.Serializable

class Top100Adapter(context: Context) : BaseDealAdapter(context) {
    var rankDealList: ArrayList<Top100RankDeal>? = null
        private set
    var dealListener: FilterListener? = null
        private set
    /**
     * While true, isLoadMoreTrigger returns false, so binding stops signalling the listener.
     */
    private var loadingMore = false
    /**
     * Created lazily by setSubMenuData and reused across rebuilds, so its selection fields survive
     * rebuildItems.
     */
    private var subMenuRow: Top100SubMenuRow? = null
    private var categorySelectRow: Top100ShopCategorySelectRow? = null
    /**
     * Adapter index of the sub-menu row after the last rebuildItems, or -1 when it was not added.
     * Because the category row always comes first, the value is 1 when the row is present.
     */
    var subMenuPosition = -1
        private set
    val hasRankDeals: Boolean
        get() = rankDealList?.size ?: 0 > 0

    fun setDealListener(listener: FilterListener?) {
        dealListener = listener
    }

    fun setRankDealList(list: ArrayList<Top100RankDeal>?) {
        rankDealList = list
    }

    fun isLoadMoreTrigger(position: Int): Boolean {
        // Fires at the item eleven from the end, so 50 items trigger at position 39. It needs rank
        // deals to exist and no load to be in progress.
        return !loadingMore && rankDealList?.size ?: 0 != 0 && position == itemCount - 11
    }

    fun setLoadingMore(loadingMore: Boolean) {
        this.loadingMore = loadingMore
    }

    fun rebuildItems(networkOk: Boolean) {
        clear()
        if (categorySelectRow == null) {
            categorySelectRow = Top100ShopCategorySelectRow()
        }
        addItem(categorySelectRow!!)
        subMenuPosition = -1
        // The sub-menu row is added only when it has at least one entry.
        if (subMenuRow?.subMenuDataList?.size ?: 0 > 0) {
            subMenuPosition = itemCount
            addItem(subMenuRow!!)
        }
        val overseasCouponList = CommonDataManager.getInstance().couponList
        if (rankDealList?.size ?: 0 > 0) {
            for (i in rankDealList!!.indices) {
                val dealList = rankDealList!![i].deal_list
                if (dealList?.size ?: 0 > 0) {
                    // dealListener is dereferenced without a null check here.
                    if (dealListener!!.filterIndex == 1) {
                        val row = HotdealTop50RankRow(1)
                        row.rank = rankDealList!![i].rank
                        addItem(row)
                    }
                    // A deal's own positive viewRank takes precedence. Otherwise the deal inherits
                    // the last rank seen, starting from the group's rank, and that value is
                    // written back. For example, group rank 5 with deal viewRanks 0, 7 and 0 gives
                    // 5, 7 and 7.
                    var rank = rankDealList!![i].rank
                    var gridRow = GridRow(301)
                    for (j in dealList!!.indices) {
                        rank = if(dealList[j].viewRank > 0) dealList[j].viewRank else rank
                        dealList[j].viewRank = rank
                        dealList[j].viewType = 301
                        //직구 체크
                        if (overseasCouponList.contains(dealList[j].sid)) {
                            dealList[j].isOverseasDeal = true
                        }
                        gridRow.addDeal(dealList[j])
                        // Each full row takes the rank of its second deal. A leftover single deal
                        // forms its own row without a viewRank set here. Rows never span groups,
                        // so a group of three deals makes one full row and one single row.
                        if (gridRow.size() == 2) {
                            gridRow.viewRank = rank
                            addItem(gridRow)
                            gridRow = GridRow(301)
                        }
                    }
                    if (gridRow.size() > 0) {
                        addItem(gridRow)
                    }
                }
            }
            notifyDataSetChanged()
        } else {
            // With no rank deals, one empty row follows the header rows, flagged as a network
            // failure when networkOk is false.
            val emptyRow = EmptyDealRow(202)
            emptyRow.title = context.getString(R.string.txt_htodeal_top50_deal_empty)
            emptyRow.isNetworkFailed = !networkOk
            addItem(emptyRow)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
        // onCancel is called on every bind of that position until setLoadingMore(true) suppresses
        // it.
        if (isLoadMoreTrigger(position)) {
            dealListener?.onCancel()
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        // Types 202, 1, 3 and 301 match the row constructors used in this adapter. The category
        // holder needs a non-null dealListener.
        return when (viewType) {
            202 -> EmptyDealHolder(this, parent)
            1 -> Top50RankHolder(this, parent)
            3 -> Top100SubMenuHolder(this, parent, dealListener, viewType)
            2 -> Top100ShopCategoryHolder(this, parent, dealListener!!)
            301 -> NewDealGridHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    /**
     * A row reaches the list only through rebuildItems, so on first use the data shows after the
     * next rebuild.
     */
    fun setSubMenuData(list: List<Top100SubMenuData>?) {
        if (subMenuRow == null) {
            subMenuRow = Top100SubMenuRow(3)
        }
        subMenuRow!!.subMenuDataList = list
    }

    fun resetSubMenuSelection() {
        if (subMenuRow != null) {
            subMenuRow!!.selectPosition = 0
            subMenuRow!!.smoothScrollToFirst = true
        }
    }

    override fun sendClick(item: Serializable?, eventArea: String?, rank: String, logBanner: Boolean, overrideImgUrl: String?) {
        // Non-deal items pass null to assignDeal but still open the web view. The context must be
        // a BaseActivity for the cast to succeed.
        super.assignDeal(item as? ProductDeal)
        if (item is ProductDeal && item.isEpClkSendLog()) {
            logEp(300, item.click_log_url)
        }
        val filterName: String? = if(dealListener != null) dealListener!!.getFilterName() else null
        (context as BaseActivity).requestWebViewSchema(getClickScid(item), null, eventArea, rank, filterName, null, null, false, item, false, overrideImgUrl)
    }

    /**
     * For each like entry, only the first group whose deal_list contains an equal deal is touched.
     * A stored status of 100 is replaced by the entry's status, a differing status becomes 100,
     * and an equal status is kept. The list is redrawn even when nothing matched.
     */
    fun updateLikeStatus(likeList: ArrayList<LikeStatusData>?) {
        if (likeList != null && likeList.size > 0 && rankDealList != null && rankDealList!!.size > 0) {
            var productDeal: ProductDeal
            for(i in likeList.indices){
                productDeal = likeList[i].productDeal
                for(j in rankDealList!!.indices){
                    if(rankDealList!![j]?.deal_list != null
                            && rankDealList!![j]?.deal_list!!.contains(productDeal)){
                        val index = rankDealList!![j]?.deal_list!!.indexOf(productDeal)
                        if(index != -1){
                            if(rankDealList!![j]?.deal_list!![index].like_status == 100){
                                rankDealList!![j]?.deal_list!![index].like_status = likeList[i].status
                                break
                            }else if(rankDealList!![j]?.deal_list!![index].like_status != likeList[i].status){
                                rankDealList!![j]?.deal_list!![index].like_status = 100
                            }
                        }
                        break
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    fun containsDeal(list: ArrayList<Top100RankDeal>, deal: ProductDeal): Boolean {
        for (i in list.indices) {
            if (list[i].deal_list?.contains(deal) == true) {
                return true
            }
        }
        return false
    }

    fun appendRankDeals(rankDeals: ArrayList<Top100RankDeal>) {
        // New groups collect in this copy, and rankDealList is replaced only at the end.
        var rankList = if(rankDealList != null) ArrayList<Top100RankDeal>(rankDealList!!) else ArrayList<Top100RankDeal>()
        val prevItemCount = itemCount
        var latestRow: GridRow? = null
        // If the current last item is a GridRow holding one deal, the first accepted new deal
        // fills that row before any new row is started.
        if (itemCount > 0) {
            val lastLoc = itemCount - 1
            val lastRow = getItem(lastLoc)
            if (lastRow != null) {
                if (lastRow is GridRow) {
                    latestRow = lastRow
                    if (latestRow.size() != 1) {
                        latestRow = null
                    }
                }
            }
        }
        val overseasCouponList = CommonDataManager.getInstance().couponList
        for (i in rankDeals.indices) {
            if (rankDeals[i].deal_list?.size ?: 0 > 0) {
                if (dealListener!!.filterIndex == 1) {
                    val row = HotdealTop50RankRow(1)
                    row.rank = rankDeals[i].rank
                    addItem(row)
                }
                var rank = rankDeals[i].rank
                var gridRow = GridRow(301)
                val dealListOut = ArrayList<ProductDeal>()
                for (j in rankDeals[i].deal_list!!.indices) {
                    // A deal already present in an earlier group, including groups accepted
                    // earlier in this batch, is neither ranked nor shown. Duplicates within the
                    // same incoming group are not caught, because its deals join rankList only
                    // after the loop.
                    if (!containsDeal(rankList, rankDeals[i].deal_list!![j])) {
                        rank = if (rankDeals[i].deal_list!![j].viewRank > 0) rankDeals[i].deal_list!![j].viewRank else rank
                        rankDeals[i].deal_list!![j].viewRank = rank
                        rankDeals[i].deal_list!![j].viewType = 301
                        //직구 체크
                        if (overseasCouponList.contains(rankDeals[i].deal_list!![j].sid)) {
                            rankDeals[i].deal_list!![j].isOverseasDeal = true
                        }
                        dealListOut.add(rankDeals[i].deal_list!![j])
                        if (latestRow != null) {
                            latestRow.addDeal(rankDeals[i].deal_list!![j])
                            latestRow = null
                        } else {
                            gridRow.addDeal(rankDeals[i].deal_list!![j])
                            if (gridRow.size() == 2) {
                                gridRow.viewRank = rank
                                addItem(gridRow)
                                gridRow = GridRow(301)
                            }
                        }
                    }
                }
                // The stored group carries the last rank reached and only the accepted deals. It
                // is added, and its rank header shown, even when every deal was a duplicate.
                rankList.add(Top100RankDeal(rank, dealListOut))
                if (gridRow.size() > 0) {
                    addItem(gridRow)
                }
            }
        }
        rankDealList = rankList
        // Only the new tail is announced. For example, growing from 40 to 47 items notifies
        // positions 40 through 46.
        notifyItemRangeInserted(prevItemCount, itemCount - prevItemCount)
    }

    fun selectSubMenuPosition(position: Int, moveToPosition: Boolean) {
        if (subMenuRow != null) {
            subMenuRow!!.selectPosition = position
            subMenuRow!!.moveToPosition = moveToPosition
        }
    }

    /**
     * Both rows only store the tab, and nothing is redrawn here.
     */
    fun selectTab(selectedTab: Int) {
        if (subMenuRow != null) {
            subMenuRow!!.selectedTab = selectedTab
        }
        if (categorySelectRow != null) {
            categorySelectRow!!.selectTab = selectedTab
        }
    }

    override fun getExtraBundle(): Bundle? = null

    /**
     * Uses the first non-empty value among selectedCid and fallbackCid, else the fixed default.
     */
    override fun getDealScid(deal: ProductDeal?): String? {
        return if (!TextUtils.isEmpty(selectedCid)) selectedCid else if (!TextUtils.isEmpty(fallbackCid)) fallbackCid else "104089"
    }
}
