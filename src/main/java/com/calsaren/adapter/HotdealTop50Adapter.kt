/*
 * Builds the flat row list for a ranked hot-deal screen: an optional top banner row, an optional
 * swipe submenu row, then for each rank a rank header row followed by grid rows of up to two
 * deals, or a single empty-state row when there are no deals. dealList holds the rank data behind
 * the rows; rebuildRows regenerates every row from it, while appendRankDeals adds new ranks to
 * both the data and the end of the row list for paging. Binding the row eleven before the end
 * calls loadMoreListener so the caller can fetch and append the next page, unless loadBlocked is
 * set. initSwipeSubMenu must run before rebuildRows for the submenu row to appear.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.NewDealGridHolder
import com.calsaren.adapter.holder.SwipeSubMenuHolder
import com.calsaren.adapter.holder.Top50RankHolder
import com.calsaren.adapter.holder.TopBannerHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.GridRow
import com.calsaren.bean.HotdealTop50RankRow
import com.calsaren.bean.HotdealTop50Vo
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SocialTopPartnersVo
import com.calsaren.bean.SwipeSubMenuData
import com.calsaren.bean.SwipeSubMenuRow
import com.calsaren.listener.BaseListener
import java.io.Serializable

class HotdealTop50Adapter(adapterContext: Context) : BaseDealAdapter(adapterContext) {
    var loadMoreListener: BaseListener? = null
    var dealList: ArrayList<HotdealTop50Vo.HotdealRankDeal>? = null
    /**
     * When true, bindItemViewHolder stops calling loadMoreListener, so no further page is
     * requested.
     */
    var loadBlocked = false
    /**
     * Partner records keyed by sid; stays null until buildPartnersMap receives a non-empty list.
     */
    private var partnersMap: HashMap<String?, SocialTopPartnersVo.Partners>? = null
    /**
     * Created once by initSwipeSubMenu and reused by every rebuildRows; null means no submenu row
     * is shown.
     */
    private var swipeSubMenuRow: SwipeSubMenuRow? = null
    var listTag: String? = null
    /**
     * Handed to SwipeSubMenuHolder; setSwipeScrollView must be called before a view type 207 row
     * is created, because createItemViewHolder force-unwraps it.
     */
    private var scrollView: HorizontalScrollView? = null
    /**
     * Adapter index of the submenu row as of the last rebuildRows: 0 without a banner, 1 after a
     * banner, -1 when no submenu is shown.
     */
    var swipePosition = -1
        private set

    override fun getExtraBundle(): Bundle? {
        return null
    }

    fun setSwipeScrollView(scrollView: HorizontalScrollView?) {
        this.scrollView = scrollView
    }

    /**
     * Only the first call with a non-empty list takes effect; later calls are ignored while a
     * submenu row exists, and the row appears only after rebuildRows.
     */
    fun initSwipeSubMenu(subMenuRows: ArrayList<SwipeSubMenuData>?) {
        if (swipeSubMenuRow == null && subMenuRows != null && subMenuRows.size > 0) {
            swipeSubMenuRow = SwipeSubMenuRow(207)
            swipeSubMenuRow!!.setSwipeSubMenuList(subMenuRows)
        }
    }

    /**
     * Does nothing before initSwipeSubMenu has created the row, and sends no change notification.
     */
    fun setSwipeMovePosition(pos: Int) {
        if (swipeSubMenuRow != null) {
            swipeSubMenuRow!!.mMovePosition = pos
        }
    }

    fun setSwipeSelectPosition(pos: Int) {
        if (swipeSubMenuRow != null) {
            swipeSubMenuRow!!.mSelectPosition = pos
        }
    }

    /**
     * The deal argument is ignored: the id is selectedCid, else fallbackCid, else the fixed
     * default, each checked with TextUtils.isEmpty.
     */
    override fun getDealScid(dealVo: ProductDeal?): String? {
        return if (!TextUtils.isEmpty(selectedCid)) {
            selectedCid
        } else if (!TextUtils.isEmpty(fallbackCid)) {
            fallbackCid
        } else "104053"
    }

    /**
     * Keeps the existing rows and adds only new ones at the end. A rank with an empty deal_list is
     * still kept in dealList but produces no rows. For example, a rank with five deals adds a
     * header plus grid rows of two, two and one deal, so four items are inserted.
     */
    fun appendRankDeals(rankDeals: ArrayList<HotdealTop50Vo.HotdealRankDeal>?) {
        if (rankDeals == null || rankDeals.size <= 0) {
            return
        }
        // A copy is built so the field is replaced rather than mutated, and it is swapped in only
        // after all rows are added.
        val newRankList: ArrayList<HotdealTop50Vo.HotdealRankDeal> = if (dealList != null) {
            ArrayList(dealList!!)
        } else {
            ArrayList()
        }
        // Recorded before any row is added so the insert notification covers exactly the new
        // range.
        val oldItemCount = itemCount
        val size: Int = rankDeals.size
        for (i in 0 until size) {
            val rankDeal: HotdealTop50Vo.HotdealRankDeal = rankDeals.get(i)
            newRankList.add(rankDeal)
            // This local shadows the field inside the loop; the field itself is not assigned until
            // after the loop.
            val dealList: ArrayList<ProductDeal>? = rankDeal.deal_list
            if (dealList != null && dealList.size > 0) {
                val rankRow: HotdealTop50RankRow = HotdealTop50RankRow(1)
                rankRow.rank = rankDeals.get(i).rank
                addItem(rankRow)
                val rank: Int = rankDeals.get(i).rank
                // deals of one rank are laid out two per grid row
                var row: GridRow = GridRow(301)
                val dealListSize: Int = dealList.size
                for (j in 0 until dealListSize) {
                    dealList.get(j).setViewRank(rank)
                    dealList.get(j).setViewType(301)
                    row.addDeal(dealList.get(j))
                    if (row.size() == 2) {
                        row.setViewRank(rank)
                        addItem(row)
                        row = GridRow(301)
                    }
                }
                // Flushes a trailing single deal when a rank has an odd number of deals.
                if (row.size() > 0) {
                    addItem(row)
                }
            }
        }
        dealList = newRankList
        notifyItemRangeInserted(oldItemCount, itemCount - oldItemCount)
    }

    fun hasSwipeSubMenu(): Boolean {
        return swipeSubMenuRow != null && swipeSubMenuRow!!.listSize > 0
    }

    /**
     * For each like, finds the first rank whose deal_list contains the deal and updates the stored
     * copy: a deal still at 100 takes the reported status, a settled deal whose status differs is
     * reset to 100, and a matching one is left as is. Only that first rank is updated. The whole
     * list is redrawn even when likes is null or empty.
     */
    fun updateLikeStatus(likes: ArrayList<LikeStatusData>?) {
        var i = 0
        if (likes != null && likes.size > 0) {
            if (dealList != null && dealList!!.size > 0) {
                val likeSize = likes.size
                while (i < likeSize) {
                    val likeDeal: ProductDeal = likes.get(i).productDeal
                    val rankSize = dealList!!.size
                    for (j in 0 until rankSize) {
                        if (dealList!!.get(j).deal_list != null && dealList!!.get(j).deal_list!!.contains(likeDeal)) {
                            val pos = dealList!!.get(j).deal_list!!.indexOf(likeDeal)
                            if (pos != -1) {
                                val itemDeal: ProductDeal = dealList!!.get(j).deal_list!!.get(pos)
                                // 100 marks a like status that is not settled yet
                                if (itemDeal.like_status == 100) {
                                    itemDeal.like_status = likes.get(i).status
                                    break
                                } else if (itemDeal.like_status != likes.get(i).status) {
                                    itemDeal.like_status = 100
                                }
                            }
                            // Stops checking later ranks once the first rank containing the deal
                            // has been handled.
                            break
                        }
                    }
                    i++
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Full rebuild from the current banner, submenu and dealList, followed by a full redraw.
     */
    fun rebuildRows() {
        clear()

        // save banner row as first item
        if (!TextUtils.isEmpty(bannerImage)) {
            // View type 102, the banner with the no-padding layout, is used when a submenu follows
            // the banner; 100 otherwise.
            if (hasSwipeSubMenu()) {
                addItem(RecyclerItem(102))
            } else {
                addItem(RecyclerItem(100))
            }
        }

        // set swipe submenu
        if (hasSwipeSubMenu()) {
            // Taken before the add, so it equals the index the submenu row lands on.
            swipePosition = itemCount
            addItem(swipeSubMenuRow!!)
        } else {
            swipePosition = -1
        }

        // set rows
        if (dealList != null && dealList!!.size > 0) {
            val rankSize = dealList!!.size
            for (i in 0 until rankSize) {
                val dealListInEachRank: ArrayList<ProductDeal>? = dealList!!.get(i).deal_list
                // Ranks without deals get no header, as in appendRankDeals.
                if (dealListInEachRank == null || dealListInEachRank.size <= 0) continue
                val rankRow: HotdealTop50RankRow = HotdealTop50RankRow(1)
                rankRow.rank = dealList!!.get(i).rank
                addItem(rankRow)
                val rank: Int = dealList!!.get(i).rank
                var row: GridRow = GridRow(301)
                val dealListInEachRankSize: Int = dealListInEachRank.size
                for (j in 0 until dealListInEachRankSize) {
                    dealListInEachRank.get(j).setViewRank(rank)
                    dealListInEachRank.get(j).setViewType(301)
                    row.addDeal(dealListInEachRank.get(j))
                    if (row.size() == 2) {
                        row.setViewRank(rank)
                        addItem(row)
                        row = GridRow(301)
                    }
                }
                if (row.size() > 0) {
                    addItem(row)
                }
            }
            notifyDataSetChanged()
            // Returns early so the empty-state row is added only when dealList is null or empty.
            return
        }

        // when deal is empty, display empty deal layout
        run {
            val emptyDealRow = EmptyDealRow(202)
            emptyDealRow.title = context.getString(R.string.txt_htodeal_top50_deal_empty)
            addItem(emptyDealRow)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces any previous map; a null or empty list leaves it null, and for duplicate sids the
     * later partner wins.
     */
    fun buildPartnersMap(partners: ArrayList<SocialTopPartnersVo.Partners>?) {
        if (partnersMap != null) {
            partnersMap!!.clear()
            partnersMap = null
        }
        if (partners != null && partners.size > 0) {
            partnersMap = HashMap()
            val size: Int = partners.size
            for (i in 0 until size) {
                partnersMap!!.put(partners.get(i).sid, partners.get(i))
            }
        }
    }

    /**
     * Returns null for an empty sid, when no map has been built, or when no partner has that sid.
     */
    fun getPartnerLogoUrl(sid: String?): String? {
        if (TextUtils.isEmpty(sid)) {
            return null
        }
        if (partnersMap != null) {
            if (partnersMap!!.size > 0) {
                val partner: SocialTopPartnersVo.Partners? = partnersMap!!.get(sid)
                if (partner != null) {
                    return partner.shop_logo_url
                }
            }
        }
        return null
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    /**
     * Requires the adapter's context to be a BaseActivity. The click log is sent only for a
     * ProductDeal whose isEpClkSendLog is true, and listTag is passed along with the request.
     */
    override fun sendClick(dealVo: Serializable?, viewType: String?, rank: String, sponsor: Boolean, sponsorFlag: String?) {
        super.assignDeal(dealVo as? ProductDeal)
        if (dealVo is ProductDeal) {
            if (dealVo.isEpClkSendLog()) {
                logEp(300, dealVo.click_log_url)
            }
        }
        val baseActivity: BaseActivity = context as BaseActivity
        baseActivity.requestWebViewSchema(getClickScid(dealVo), null, viewType, rank,
                listTag, null, null, false, dealVo,
                false, sponsorFlag)
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
        // request the next page shortly before the end of the list is reached
        if (!loadBlocked && dealList != null && dealList!!.size != 0 && position == itemCount - 11 && loadMoreListener != null) {
            loadMoreListener!!.onCancel()
        }
    }

    /**
     * Maps each view type that rebuildRows and appendRankDeals add to its holder; 207 needs
     * scrollView to be set.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: BaseViewHolder<*>? = null
        when (viewType) {
            1 -> holder = Top50RankHolder(this, parent)
            301 -> holder = NewDealGridHolder(this, parent)
            202 -> holder = EmptyDealHolder(this, parent)
            207 -> holder = SwipeSubMenuHolder(this, parent, scrollView!!, loadMoreListener)
            100 -> holder = TopBannerHolder(this, parent)
            102 -> holder = TopBannerHolder(this, parent, R.layout.view_grid_top_banner_no_padding)
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    companion object
}
