/*
 * Builds and maintains the rows of a deal list that can switch between one deal per row and
 * two-deal grid rows. rebuildItems lays out fixed header rows first: banners, swipe menu, filter
 * or section header and syndication. It then adds the deals, and appendDeals adds later pages
 * without rebuilding. In grid mode an odd deal is held in pendingRow and taken out of its source
 * list, so the next page can pair it. flushPendingRow puts it back and shows it alone. Deal ranks
 * come from one shared counter, viewRankCounter, which is reset on each rebuild and decremented
 * whenever a deal is held back.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.adapter.holder.AdxHolder
import com.calsaren.adapter.holder.CategoryGridHolder
import com.calsaren.adapter.holder.DealListHolder
import com.calsaren.adapter.holder.DealListHolder2
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.EmptySearchHolder2
import com.calsaren.adapter.holder.FilterSectionViewHolder
import com.calsaren.adapter.holder.FooterHolder
import com.calsaren.adapter.holder.ListPaddingHolder2
import com.calsaren.adapter.holder.NewDealGridHolder
import com.calsaren.adapter.holder.OutletGridHolder
import com.calsaren.adapter.holder.OutletPagerHolder
import com.calsaren.adapter.holder.SectionViewHolder
import com.calsaren.adapter.holder.SmartClickListHolder
import com.calsaren.adapter.holder.SubMenuMarginHolder
import com.calsaren.adapter.holder.SwipeSubMenuHolder
import com.calsaren.adapter.holder.SyndicationRowHolder
import com.calsaren.adapter.holder.TopBannerHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.EmptySearchRow
import com.calsaren.bean.FilterRow
import com.calsaren.bean.GridRow
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ListPaddingRow
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SectionRow
import com.calsaren.bean.SmartClickDeal
import com.calsaren.bean.SwipeSubMenuData
import com.calsaren.bean.SwipeSubMenuRow
import com.calsaren.bean.SyndicationDeal
import com.calsaren.bean.SyndicationRow
import com.calsaren.listener.BaseListener
import com.calsaren.listener.CategoryListener
import com.calsaren.listener.LongValueProvider
import com.calsaren.network.ClickLogSender
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.EpLogSender
import com.calsaren.util.ImpressionLogQueue
import java.io.Serializable
import java.util.Arrays

/**
 * Uses the base adapter's item list (clear, addItem, getItem, itemCount) and shares displayType,
 * defaultCid and keyword with it.
 */
class ProductListAdapter3(context: Context) : BaseDealAdapter(context), LongValueProvider {
    var filterList: ArrayList<Int>? = null
    var keywordType: String? = null
    /**
     * Assigning a list renumbers its deals in place, giving ranks 1, 2, 3… and the smart-click
     * view type; for three deals the ranks are 1, 2 and 3. A null value is stored as null and
     * nothing is renumbered.
     */
    var smartClickList: ArrayList<SmartClickDeal>? = null
        set(value) {
            field = value
            if (value == null) return
            var index = 0
            for (i in 0 until value.size) {
                value[i].viewRank = ++index
                value[i].viewType = VIEW_TYPE_SMART_CLICK
            }
        }

    /**
     * Holds a grid row with a single deal at the end of a page; that deal has been removed from
     * todayDealList or dealList until it is paired or flushed.
     */
    var pendingRow: GridRow? = null
    private var swipeMenuRow: SwipeSubMenuRow? = null
    /**
     * Set the first time addPaddingRow adds a row; rebuildItems clears it, so each rebuild adds at
     * most one padding row.
     */
    private var paddingRow: ListPaddingRow? = null
    var searchMode: Boolean = false
    /**
     * Next rank minus one; every placed deal takes ++viewRankCounter, so ranks start at 1 after
     * each rebuild.
     */
    private var viewRankCounter = 0
    var listener: BaseListener? = null
    /**
     * When true, bindItemViewHolder skips the listener call near the end of the list; rebuildItems
     * sets it from its flush argument.
     */
    var loadDisabled: Boolean = false
    /**
     * Becomes true only at the end of checkPageBreak.
     */
    var isLoaded: Boolean = false
        private set
    var scrollPosition: Int = 0
    var totalCount: Int = 0
    var bannerList: ArrayList<CategoryDB>? = null
    var pageIndex: Int = 0
    var dealList: ArrayList<ProductDeal>? = null
    var todayDealList: ArrayList<ProductDeal>? = null
        private set
    var pageOffset: Int = 0
    /**
     * Adapter position of the swipe menu row, or -1 until rebuildItems places it; the pending
     * deal's recorded position uses it when present.
     */
    var swipeMenuIndex = -1
        private set
    var scrollView: HorizontalScrollView? = null
    /**
     * Copied into every syndication row; reset to false whenever syndicationList is replaced.
     */
    private var sendLog = false
    /**
     * True once a section header row is added in the current rebuild; addPaddingRow adds nothing
     * while it is set.
     */
    private var sectionAdded = false
    /**
     * A deal shown inside the grid syndication row, which the grid loops then skip so that it is
     * not listed twice.
     */
    var featuredDeal: ProductDeal? = null
    var syndicationList: ArrayList<SyndicationDeal>? = null
        set(value) {
            sendLog = false
            field = value
        }
    /**
     * Mutable list initialised with four section type names.
     */
    var sectionTypes: ArrayList<String> = ArrayList(Arrays.asList("keyword_ad_banner", "hot_click", "style_shop_page", "hot_deal_recommend"))
    /** The list's depths: filterCode is the first ("S" for a search menu), subCode the second. */
    var filterCode: String? = null
    var subCode: String? = null
    var threeDepth: String? = null
    var fourDepth: String? = null
    /** The deal a link names (da deal) and the row it is shown at, where the list scrolls back to. */
    var pendingDeal: ProductDeal? = null
    var pendingPosition = 0
    var timestamp: Long = 0
    var startTime: Long = 0
    /**
     * Last batch handed to setDealItems, setTodayDealItems or appendDeals, before duplicates are
     * removed.
     */
    var dealData: ArrayList<ProductDeal>? = null
    var infoDealCount = 0
    /**
     * Empty by default; getDealScid then falls back to a fixed code for hot-click deals.
     */
    var hotClickCode = ""
    var defaultDealCode = ""
    var searchCid: String? = null
    var sectionList: ArrayList<Parcelable>? = null

    val isSmartClickType: Boolean
        get() = "S" == filterCode


    /**
     * True only outside the "S" menu, with at least one syndication deal and at least 10 deals in
     * totalCount.
     */
    val isSyndicationVisible: Boolean
        get() = !isSmartClickType && syndicationList != null && syndicationList!!.size > 0 && totalCount >= 10

    val hasSwipeMenu: Boolean
        get() = swipeMenuRow != null && swipeMenuRow!!.listSize > 0

    init {
        epLogSender = EpLogSender(context)
        impLogQueue = ImpressionLogQueue(context)
    }

    /**
     * Reads the display type saved for defaultCid; rebuilding happens only when it differs from
     * the current one. The held grid deal is first returned to the end of its source list (today
     * list for hot-click deals, otherwise dealList), so the rebuild lays it out again. The
     * listener is told the type even when nothing changed.
     */
    fun applyViewTypeChange() {
        val lt = CommonDataManager.getInstance().getCategoryParam(defaultCid)
        if (lt != displayType) {
            displayType = lt
            if (pendingRow != null && pendingRow!!.size() > 0) {
                val deal = pendingRow!!.getDeal(0) as ProductDeal
                if (deal.isHotClickDeal) {
                    val list = if (todayDealList != null) ArrayList(todayDealList!!) else ArrayList()
                    list.add(deal)
                    todayDealList = list
                } else {
                    val list = if (dealList != null) ArrayList(dealList!!) else ArrayList()
                    list.add(deal)
                    dealList = list
                }
                pendingRow = null
            }

            rebuildItems(loadDisabled)
            checkPageBreak()
        }

        if (listener is CategoryListener) {
            (listener as CategoryListener).onCategoryTabSelected(displayType)
        }
    }

    /**
     * Each incoming deal is found in dealList and todayDealList by equality. A stored status of
     * 100 takes the incoming status. Any other stored status that differs from the incoming one
     * becomes 100. For example, stored 1 with incoming 0 becomes 100, and a later incoming 0 then
     * sets it to 0. The whole list is redrawn afterwards.
     */
    fun updateLikeStatus(likeStatusData: ArrayList<LikeStatusData>?) {
        if (outletRow != null) {
            // Flags the outlet row as changed whether or not any status arrives.
            outletRow!!.isChangedJjim = true
        }

        if (likeStatusData != null && likeStatusData.size > 0) {
            for (j in likeStatusData.indices) {
                val deal = likeStatusData[j].productDeal
                if (dealList != null) {
                    val list = dealList!!
                    if (list.contains(deal)) {
                        val index = list.indexOf(deal)
                        if (index != -1) {
                            val productDeal = list[index]
                            if (productDeal.like_status == 100) {
                                productDeal.like_status = likeStatusData[j].status
                            } else if (productDeal.like_status != likeStatusData[j].status) {
                                //like_status 값이 변경되면 100으로 수정
                                productDeal.like_status = 100
                            }
                        }
                    }
                }

                if (todayDealList != null) {
                    val todayList = todayDealList!!
                    if (todayList.contains(deal)) {
                        val index = todayList.indexOf(deal)
                        if (index != -1) {
                            val productDeal = todayList[index]
                            if (productDeal.like_status == 100) {
                                productDeal.like_status = likeStatusData[j].status
                            } else if (productDeal.like_status != likeStatusData[j].status) {
                                //like_status 값이 변경되면 100으로 수정
                                productDeal.like_status = 100
                            }
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Clears all rows and per-build state, then adds header rows in a fixed order: banner grid,
     * top banner, swipe menu, filter row and syndication row. After those come either one
     * empty-state row or the deals. With flush true, the held grid deal is shown on its own at the
     * end, and loadDisabled stops the near-end listener call.
     */
    fun rebuildItems(flush: Boolean) {
        clear()
        featuredDeal = null
        viewRankCounter = 0
        paddingRow = null
        sectionAdded = false
        loadDisabled = flush
        pendingRow = null

        // Ends true only when the banner grid is the last header added; it is then passed to the
        // empty-deal row.
        var minusMargin = false
        if (bannerList != null) {
            addItem(ViewTypeInfo(VIEW_TYPE_BANNER))
            minusMargin = true
        }

        if (!TextUtils.isEmpty(bannerImage)) {
            addItem(ViewTypeInfo(VIEW_TYPE_TOP_BANNER))
            minusMargin = false
        }

        // An image-tab menu gets an extra margin row before it, so swipeMenuIndex is read after
        // that row is added.
        if (hasSwipeMenu) {
            if (swipeMenuRow!!.isImageTab) {
                addItem(ViewTypeInfo(VIEW_TYPE_EXTRA_MARGIN))
            }

            swipeMenuIndex = itemCount
            addItem(swipeMenuRow!!)
            minusMargin = false
        }

        // No filter row is shown for the two sub codes named here, even when filters exist.
        if (filterList != null && filterList!!.size > 0 && "S_118" != subCode && "S_114" != subCode) {
            val filterRow = FilterRow()
            if ("S" == filterCode) {//모아도보기는 별도의 filter View 사용
                filterRow.viewType = VIEW_TYPE_FILTER_TOP
            } else {
                filterRow.viewType = VIEW_TYPE_FILTER_SECTION
            }
            filterRow.filterList = filterList
            filterRow.totalCount = totalCount
            addItem(filterRow)
            minusMargin = false
        }

        if (isSyndicationVisible) {
            addSyndicationRow(0)
        }

        // Empty-state branch: both lists are null or empty.
        if ((dealList == null || dealList!!.size <= 0) && (todayDealList == null || todayDealList!!.size <= 0)) {
            if (pendingDeal != null) {
                // The pending deal will sit at itemCount; for example, three header rows and no
                // swipe menu give pendingPosition 3.
                val index = if (hasSwipeMenu && swipeMenuIndex != -1) swipeMenuIndex else itemCount
                pendingPosition = index
                pendingDeal!!.viewType = VIEW_TYPE_DEAL_LIST
                addItem(pendingDeal!!)
            } else if (searchMode && !TextUtils.isEmpty(keyword)) {
                val emptyRow = EmptySearchRow(VIEW_TYPE_EMPTY_SEARCH)
                emptyRow.keyword = keyword
                emptyRow.isFullScreen = true
                addItem(emptyRow)
            } else {
                addItem(EmptyDealRow(VIEW_TYPE_EMPTY_DEAL).addMinusMarginTop(minusMargin))
            }
        } else {
            if (filterCode == "S") {
                // In the "S" menu a null filter list always gets a header; an empty one gets it
                // only outside the two sub codes above.
                if (filterList == null || (filterList!!.size == 0 && "S_118" != subCode && "S_114" != subCode)) {//필터 미노출
                    addItem(SectionRow(VIEW_TYPE_SECTION, LIST_HEADER_SECTION, null, totalCount))
                    sectionAdded = true
                }
            } else {
                if (filterList == null || filterList!!.size == 0) {//필터 미노출
                    addItem(SectionRow(VIEW_TYPE_SECTION, LIST_HEADER_SECTION, null, totalCount))
                    sectionAdded = true
                }
            }
            // Any type other than grid is laid out like the list type.
            when (displayType) {
                LIST_TYPE_LIST -> {
                    if (todayDealList != null && todayDealList!!.size > 0) {
                        for (deal in todayDealList!!) {
                            deal.viewType = VIEW_TYPE_DEAL_LIST
                            // Today deals are ranked first and flagged as hot-click; later clicks
                            // and grid carry-over use that flag to know their source list.
                            deal.viewRank = ++viewRankCounter
                            deal.isHotClickDeal = true
                            addItem(deal)
                        }
                    }
                    if (pendingDeal != null) {
                        // Here the recorded position is the row before the pending deal, not the
                        // deal's own index.
                        val index = if (hasSwipeMenu && swipeMenuIndex != -1) swipeMenuIndex else itemCount - 1
                        pendingPosition = index
                        pendingDeal!!.viewType = VIEW_TYPE_DEAL_LIST
                        addItem(pendingDeal!!)
                    }

                    if (dealList != null && dealList!!.size > 0) {
                        for (deal in dealList!!) {
                            deal.viewType = VIEW_TYPE_DEAL_LIST
                            deal.viewRank = ++viewRankCounter
                            addItem(deal)
                        }
                    }
                }
                LIST_TYPE_GRID -> {
                    // Deals are packed two per GridRow; a row is added only when it holds two
                    // deals.
                    var gridRow = GridRow(VIEW_TYPE_NEW_DEAL_GRID)
                    if (todayDealList != null && todayDealList!!.size > 0) {
                        addPaddingRow()
                        for (deal in todayDealList!!) {
                            // Skips the deal already shown inside the syndication row, without
                            // giving it a rank.
                            if (isFeaturedDeal(true, deal)) continue
                            deal.viewType = VIEW_TYPE_NEW_DEAL_GRID
                            deal.viewRank = ++viewRankCounter
                            deal.isHotClickDeal = true
                            gridRow.addDeal(deal)
                            if (gridRow.size() == 2) {
                                addItem(gridRow)
                                gridRow = GridRow(VIEW_TYPE_NEW_DEAL_GRID)
                            }
                        }
                    }

                    // The pending deal joins the current grid row rather than getting a row of its
                    // own; its view type is not changed here.
                    if (pendingDeal != null) {
                        addPaddingRow()
                        val index = if (hasSwipeMenu && swipeMenuIndex != -1) swipeMenuIndex else itemCount - 1
                        pendingPosition = index
                        gridRow.addDeal(pendingDeal!!)
                    }

                    if (dealList != null && dealList!!.size > 0) {
                        addPaddingRow()
                        for (deal in dealList!!) {
                            if (isFeaturedDeal(false, deal)) continue
                            deal.viewType = VIEW_TYPE_NEW_DEAL_GRID
                            deal.viewRank = ++viewRankCounter
                            gridRow.addDeal(deal)
                            if (gridRow.size() == 2) {
                                addItem(gridRow)
                                gridRow = GridRow(VIEW_TYPE_NEW_DEAL_GRID)
                            }
                        }
                    }

                    // A half-filled row is held back instead of shown. Its first deal is taken off
                    // the end of its source list and its rank is released. For example, five deals
                    // give rows [1,2] and [3,4]; deal 5 waits in pendingRow and the counter drops
                    // back to 4.
                    if (gridRow.size() > 0) {
                        pendingRow = gridRow
                        val deal = gridRow.getDeal(0) as ProductDeal
                        if (deal.isHotClickDeal) {
                            todayDealList!!.removeAt(todayDealList!!.size - 1)
                        } else {
                            dealList!!.removeAt(dealList!!.size - 1)
                        }
                        viewRankCounter--
                    }
                }
                else -> {
                    if (todayDealList != null && todayDealList!!.size > 0) {
                        for (deal in todayDealList!!) {
                            deal.viewType = VIEW_TYPE_DEAL_LIST
                            deal.viewRank = ++viewRankCounter
                            deal.isHotClickDeal = true
                            addItem(deal)
                        }
                    }
                    if (pendingDeal != null) {
                        val index = if (hasSwipeMenu && swipeMenuIndex != -1) swipeMenuIndex else itemCount - 1
                        pendingPosition = index
                        pendingDeal!!.viewType = VIEW_TYPE_DEAL_LIST
                        addItem(pendingDeal!!)
                    }
                    if (dealList != null && dealList!!.size > 0) {
                        for (deal in dealList!!) {
                            deal.viewType = VIEW_TYPE_DEAL_LIST
                            deal.viewRank = ++viewRankCounter
                            addItem(deal)
                        }
                    }
                }
            }
        }

        updateTimestamp()
        notifyDataSetChanged()
        // Puts the held grid deal back and shows it in a one-deal row, since no later page will
        // pair it.
        if (flush) {
            flushPendingRow()
        }
    }

    /**
     * Called at the end of each rebuild.
     */
    fun updateTimestamp() {
        timestamp = System.currentTimeMillis()
    }

    /**
     * Among the first 20 incoming deals, those already in todayDealList are dropped while a today
     * list exists; kept deals in that range keep their rank as it was. Deals from index 20 on, or
     * every deal when there is no today list, get rank = size of the kept list. For example, with
     * no today list, 3 deals get ranks 1, 2 and 3. An empty or null input leaves dealList empty,
     * not null.
     */
    fun setDealItems(value: ArrayList<ProductDeal>?) {
        dealData = value

        val uniqueList = ArrayList<ProductDeal>()
        if (value != null && value.size > 0) {
            value.indices.forEach {
                val deal = value[it]
                if (it < 20 && todayDealList != null && todayDealList!!.size > 0) {
                    // 상위 20개 중 오늘 목록에 이미 있는 상품은 제외
                    val todayList = todayDealList!!
                    if (!todayList.contains(deal)) {
                        uniqueList.add(deal)
                    }
                    return@forEach
                }
                uniqueList.add(deal)
                deal.viewRank = uniqueList.size
            }
        }
        dealList = uniqueList
    }

    /**
     * Stores the list itself, not a copy, in both fields.
     */
    fun setTodayDealItems(todayDeals: ArrayList<ProductDeal>?) {
        dealData = todayDeals
        todayDealList = todayDeals
    }

    /**
     * In the "S" menu (compared case-insensitively) the type is list only when subCode equals the
     * mid_dc_coupon string resource, otherwise grid. Elsewhere a non-zero saved type for
     * defaultCid replaces the one passed in. The listener is notified in both cases.
     */
    fun updateViewType(listType: Int) {
        var lt = listType

        val list = filterCode?.uppercase() == "S"
        if (list) {
            lt = if (subCode != null && context.getString(R.string.mid_dc_coupon) == subCode)
                LIST_TYPE_LIST
            else
                LIST_TYPE_GRID
        } else {
            //카테고리 저장된 최신 값으로 체크할것.
            val lastBackupType = CommonDataManager.getInstance().getCategoryParam(defaultCid)
            if (lastBackupType != 0) {
                //저장된 기록이 있으면 최신 값으로 설정하도록.
                lt = lastBackupType
            }
        }
        this.displayType = lt
        if (listener is CategoryListener) {
            (listener as CategoryListener).onCategoryTabSelected(this.displayType)
        }
    }

    /**
     * Hot-click deals use hotClickCode, or "1112" when it is empty. The pending deal matched by
     * equality with rank 0 uses "1109". All others use defaultDealCode. Throws on a null deal.
     */
    override fun getDealScid(deal: ProductDeal?): String {
        var typeCode: String
        if (deal!!.isHotClickDeal) {
            typeCode = if (TextUtils.isEmpty(hotClickCode)) "1112" else hotClickCode
        } else if (pendingDeal != null && pendingDeal == deal && deal.viewRank == 0) {
            typeCode = "1109"
        } else {
            typeCode = defaultDealCode
        }
        return typeCode
    }

    /**
     * Only the first call with a non-empty list creates the menu; later calls are ignored while
     * the row exists.
     */
    fun initSwipeMenu(menuList: ArrayList<SwipeSubMenuData>?, isImageTab: Boolean) {
        if (swipeMenuRow == null && menuList != null && menuList.size > 0) {
            swipeMenuRow = SwipeSubMenuRow(VIEW_TYPE_SWIPE_SUB_MENU)
            swipeMenuRow!!.setSwipeSubMenuList(menuList)
            swipeMenuRow!!.isImageTab = isImageTab
        }
    }

    /**
     * Does nothing until initSwipeMenu has created the row.
     */
    fun setSwipeMovePosition(movePos: Int) {
        if (swipeMenuRow != null) {
            swipeMenuRow!!.mMovePosition = movePos
        }
    }

    fun setSwipeSelectPosition(selectPos: Int) {
        if (swipeMenuRow != null) {
            swipeMenuRow!!.mSelectPosition = selectPos
        }
    }

    /**
     * Returns startTime as stored, not a difference from the current time.
     */
    override fun getElapsedTime(): Long {
        return startTime
    }

    /**
     * Opens the filter drawer for searchCid, or defaultCid when searchCid is empty; the context
     * must be a ProductFragmentActivity.
     */
    override fun logProductListEvent() {
        super.logProductListEvent()
        val targetCid = (if (!TextUtils.isEmpty(searchCid)) searchCid else defaultCid)!!
        (context as ProductFragmentActivity).showFilterDrawer(targetCid, sectionTitle, filterList, sectionList, sortOrder, keyword, null)
    }

    /**
     * Does not change displayType itself. It saves the opposite type for defaultCid, which
     * applyViewTypeChange and updateViewType read later. It sends one of two click codes and
     * resets pageOffset. It drops the smart-click and outlet rows, then asks the activity to
     * refresh its pager.
     */
    override fun toggleDisplayType() {
        var lt = if (displayType == LIST_TYPE_GRID) {
            LIST_TYPE_LIST
        } else {
            LIST_TYPE_GRID
        }

        CommonDataManager.getInstance().setCategoryParam(defaultCid, lt)

        val logCode = if (lt == LIST_TYPE_LIST) "1221" else "1222"
        val data = ClickShopData(logCode, logCode)
        data.s_cid = defaultCid
        ClickTracker.sendClickShopLog(context, data)

        pageOffset = 0

        if (smartClickList != null) {
            smartClickList!!.clear()
            smartClickList = null
        }

        if (outletRow != null) {
            outletRow!!.clear()
            outletRow = null
        }

        val context = context
        if (context is ProductFragmentActivity) {
            context.refreshPager()
        }
    }

    /**
     * Adds a later page at the end of the rows and notifies only the inserted range. Incoming
     * deals already in dealList, or repeated in the same batch, are skipped.
     */
    fun appendDeals(moreDeals: ArrayList<ProductDeal>?) {
        // append deals
        val tempdealList: ArrayList<ProductDeal> = if (dealList != null) ArrayList(dealList!!) else ArrayList()
        val prevItemCount = itemCount
        dealData = moreDeals
        when (displayType) {
            LIST_TYPE_LIST -> {
                // A null or empty batch leaves dealList as it was.
                if (moreDeals != null && moreDeals.size > 0) {
                    for (deal in moreDeals) {
                        if (!tempdealList.contains(deal)) {
                            tempdealList.add(deal)
                            deal.viewType = VIEW_TYPE_DEAL_LIST
                            deal.viewRank = ++viewRankCounter
                            addItem(deal)
                        }
                    }
                    dealList = tempdealList
                }
            }
            LIST_TYPE_GRID -> {
                var gridRow = GridRow(VIEW_TYPE_NEW_DEAL_GRID)
                // In grid mode the held deal goes back to its source list and opens the first new
                // row. For example, held A plus incoming B, C and D give rows [A,B] and [C,D] with
                // nothing held.
                if (pendingRow != null && pendingRow!!.size() > 0) {
                    val pendingDeal = pendingRow!!.getDeal(0) as ProductDeal
                    if (pendingDeal.isHotClickDeal) {
                        todayDealList!!.add(pendingRow!!.getDeal(0) as ProductDeal)
                    } else {
                        tempdealList.add(pendingRow!!.getDeal(0) as ProductDeal)
                    }
                    pendingRow!!.getDeal(0)!!.viewRank = ++viewRankCounter
                    gridRow.addDeal(pendingRow!!.getDeal(0)!!)
                    pendingRow = null
                }
                if (moreDeals != null && moreDeals.size > 0) {
                    // addPaddingRow adds nothing here once a padding row or section header exists
                    // from the rebuild.
                    addPaddingRow()
                    for (deal in moreDeals) {
                        if (!tempdealList.contains(deal)) {
                            tempdealList.add(deal)
                            deal.viewType = VIEW_TYPE_NEW_DEAL_GRID
                            gridRow.addDeal(deal)
                            deal.viewRank = ++viewRankCounter
                            if (gridRow.size() == 2) {
                                addItem(gridRow)
                                gridRow = GridRow(VIEW_TYPE_NEW_DEAL_GRID)
                            }
                        }
                    }
                }
                // An odd leftover deal is held again and removed from its source list, as in
                // rebuildItems.
                if (gridRow.size() > 0) {
                    pendingRow = gridRow
                    val pendingDeal = gridRow.getDeal(0) as ProductDeal
                    if (pendingDeal.isHotClickDeal) {
                        todayDealList!!.remove(pendingDeal)
                    } else {
                        tempdealList.remove(pendingDeal)
                    }
                    viewRankCounter--
                }
                // In grid mode dealList is replaced even when no new deals arrived, so a returned
                // held deal stays in it.
                dealList = tempdealList
            }
            else -> {
                if (moreDeals != null && moreDeals.size > 0) {
                    for (deal in moreDeals) {
                        if (tempdealList.contains(deal)) continue
                        tempdealList.add(deal)
                        deal.viewType = VIEW_TYPE_DEAL_LIST
                        deal.viewRank = ++viewRankCounter
                        addItem(deal)
                    }
                    dealList = tempdealList
                }
            }
        }

        // Rows from prevItemCount on are new; header rows before it are untouched.
        notifyItemRangeInserted(prevItemCount, itemCount - prevItemCount)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    /**
     * Calls the listener's onCancel when binding the row 11 from the end, for example position 39
     * of 50 rows. This happens only while loading is allowed and dealList has deals.
     */
    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)

        if (!loadDisabled && dealList != null && dealList!!.size != 0 && position == itemCount - 11) {
            if (listener != null) {
                listener!!.onCancel()
            }
        }
    }

    /**
     * Adds one white row, 20 dp high, before grid deals, unless a section header or padding row is
     * already in this build. In the "S" menu the filter list must also include the section filter
     * type.
     */
    fun addPaddingRow() {
        if ("S" == filterCode) {
            if (filterList != null && filterList!!.size > 0 && filterList!!.contains(FILTER_TYPE_SECTION) && paddingRow == null && !sectionAdded) {
                paddingRow = ListPaddingRow()
                paddingRow!!.bgRes = R.color.white
                paddingRow!!.heightPixel = CouponUtils.dpToPx(context, 20)
                addItem(paddingRow!!)
            }
        } else {
            if (paddingRow == null && !sectionAdded) {
                paddingRow = ListPaddingRow()
                paddingRow!!.bgRes = R.color.white
                paddingRow!!.heightPixel = CouponUtils.dpToPx(context, 20)
                addItem(paddingRow!!)
            }
        }
    }

    /**
     * Sends the extra logging each data type needs before the base click handling. Product deals
     * send an EP click log, except in the "S" menu. Smart-click deals log and open a web view,
     * then return without calling the base method. Type-A syndication deals send a click log and
     * ping any tracking and pay URLs.
     */
    override fun sendClick(data: Serializable?, image: String?, rank: String, closeable: Boolean, imagetext: String?) {
        if (data is ProductDeal) {
            val deal = data as ProductDeal?
            if (deal!!.isEpClkSendLog() && !isSmartClickType) {
                logEp(CLICK_ACTION_DEF, deal.click_log_url)
            }
        } else if (data is SmartClickDeal) {
            val targetCid = (if (TextUtils.isEmpty(searchCid)) defaultCid else searchCid)!!
            val deal = data as SmartClickDeal?
            if (!TextUtils.isEmpty(deal!!.clk_t)) {
                logEp(CLICK_ACTION_DEF, deal.clk_t)
                ClickLogSender.sendSmartClickLog(context, "106006", deal.sdid, targetCid, image, null, rank)
            }
            (context as BaseActivity).requestWebViewSchemaBasic(
                    "106006",
                    null, deal.sid, deal.viewRank.toString(),
                    targetCid, null, keyword, false,
                    data, false, null, 0, null, null
                    , null)
            return
        } else if (data is SyndicationDeal) {
            val deal = data as SyndicationDeal?
            val syndiType = deal!!.syndiType
            if (syndiType != null && syndiType == SYNDICATION_TYPE_A) {
                ClickTracker.sendSyndicationClickLog(context, "106013",
                        deal.productNum!!, deal.sid!!, "", defaultCid ?: "", deal.rank.toString()
                )
                if (!TextUtils.isEmpty(deal.clickTrackingUrl)) {
                    RequestManager2.sendTrackingUrl(deal.clickTrackingUrl!!)
                }
                if (!TextUtils.isEmpty(deal.payUrl)) {
                    RequestManager2.sendTrackingUrl(deal.payUrl!!)
                }
            }
        }

        super.sendClick(data, image, rank, closeable, imagetext)
    }

    /**
     * The location argument is not read. In grid mode with exactly one syndication deal, the first
     * today deal, or else the first regular deal, is shown inside the syndication row. That deal
     * takes the next rank and is recorded as featuredDeal, so the grid loops skip it later.
     */
    fun addSyndicationRow(location: Int) {
        if (displayType == LIST_TYPE_GRID) {
            addPaddingRow()
            val syndicationRow = SyndicationRow(VIEW_TYPE_SYNDICATION_GRID)
            syndicationRow.syndiType = SYNDICATION_TYPE_A
            syndicationRow.syndicationDealList = syndicationList
            syndicationRow.isSendLog = sendLog
            var productDeal: ProductDeal? = null
            if (syndicationList != null && syndicationList!!.size == 1) {
                if (todayDealList != null && todayDealList!!.size > 0) {
                    productDeal = todayDealList!![0]
                    productDeal.isHotClickDeal = true
                    productDeal.viewType = VIEW_TYPE_NEW_DEAL_GRID
                    productDeal.viewRank = ++viewRankCounter
                } else if (dealList != null && dealList!!.size > 0) {
                    productDeal = dealList!![0]
                    productDeal.viewType = VIEW_TYPE_NEW_DEAL_GRID
                    productDeal.keyword_type = keywordType
                    productDeal.viewRank = ++viewRankCounter
                }
            }
            featuredDeal = productDeal
            syndicationRow.productDeal = productDeal
            super.addItem(syndicationRow)
        } else {//List
            val syndicationRow = SyndicationRow(VIEW_TYPE_SYNDICATION_LIST)
            syndicationRow.syndiType = SYNDICATION_TYPE_A
            syndicationRow.syndicationDealList = syndicationList
            syndicationRow.isSendLog = sendLog
            super.addItem(syndicationRow)
        }
    }

    /**
     * Finds the row just after the tenth list deal row, or after the fifth grid row. Grid rows
     * count on their own, since each holds two deals. For example, two header rows followed by
     * list deals put the tenth deal at index 11, so the break is 12. When no break is found, the
     * listener is told the list is empty.
     */
    fun checkPageBreak() {
        var pageBreak = 0
        var dealCount = 0
        for (i in 0 until itemCount) {
            val row = getItem(i)
            if (row.viewType == VIEW_TYPE_DEAL_LIST || row.viewType == VIEW_TYPE_DEAL_LIST_SYNDICATION) {
                if (++dealCount == 10) {
                    pageBreak = i + 1
                }
            } else if (row.viewType == VIEW_TYPE_NEW_DEAL_GRID ||
                    row.viewType == VIEW_TYPE_NEW_DEAL_GRID_SYNDICATION) {
                if (++dealCount == 5) {
                    pageBreak = i + 1
                }
            }

            if (pageBreak > 0) {
                break
            }
        }

        if (pageBreak > 0) {
            if (listener is CategoryListener) {
                (listener as CategoryListener).onCategoryScrolled(displayType, pageBreak)
            }
        } else {
            if (listener is CategoryListener) {
                (listener as CategoryListener).onCategoryEmpty()
            }
        }

        isLoaded = true
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    /**
     * Returns the held deal to the end of its source list as a new copy of the list. It then adds
     * it as a one-deal grid row. An empty rows list is passed when nothing is held.
     */
    fun flushPendingRow() {
        val rows = ArrayList<GridRow>()
        if (pendingRow != null && pendingRow!!.size() > 0) {
            val deal = pendingRow!!.getDeal(0) as ProductDeal

            if (deal.isHotClickDeal) {
                val list = if (todayDealList != null) ArrayList(todayDealList!!) else ArrayList()
                list.add(deal)
                todayDealList = list
            } else {
                val list = if (dealList != null) ArrayList(dealList!!) else ArrayList()
                list.add(deal)
                dealList = list
            }

            pendingRow = null

            val gridRow = GridRow(VIEW_TYPE_NEW_DEAL_GRID)
            gridRow.addDeal(deal)
            rows.add(gridRow)
        }

        addItems(rows)
    }

    /**
     * True only when the deal equals featuredDeal and both come from the same source: the today
     * list when hotClick is true, regular deals otherwise.
     */
    fun isFeaturedDeal(hotClick: Boolean, deal: ProductDeal?): Boolean {
        var isFeatured = false
        if (featuredDeal != null) {
            isFeatured = if (hotClick) {
                featuredDeal!!.isHotClickDeal && featuredDeal == deal
            } else {
                !featuredDeal!!.isHotClickDeal && featuredDeal == deal
            }
        }
        return isFeatured
    }

    @Suppress("UNCHECKED_CAST")
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ViewTypeInfo> {
        var holder: BaseViewHolder<*>? = null
        when (viewType) {
            VIEW_TYPE_EMPTY_DEAL -> {
                holder = EmptyDealHolder(this, parent)
            }
            VIEW_TYPE_BANNER -> {
                holder = CategoryGridHolder(this, parent, listener)
            }
            VIEW_TYPE_TOP_BANNER -> {
                holder = TopBannerHolder(this, parent, R.layout.view_grid_top_banner_no_padding)
            }
            VIEW_TYPE_SYNDICATION_LIST -> {
                holder = SyndicationRowHolder(this, parent, R.layout.view_syndication_list_holder, viewType)
            }
            VIEW_TYPE_SYNDICATION_GRID -> {
                holder = SyndicationRowHolder(this, parent, R.layout.view_syndication_grid_holder, viewType)
            }
            VIEW_TYPE_SECTION -> {
                holder = SectionViewHolder(this, parent)
            }
            VIEW_TYPE_DEAL_LIST -> {
                holder = DealListHolder(this, parent)
            }
            VIEW_TYPE_DEAL_LIST2 -> {
                holder = DealListHolder2(this, parent)
            }
            VIEW_TYPE_DIVIDER_MARGIN -> {
                holder = ListPaddingHolder2(this, parent)
            }
            VIEW_TYPE_EMPTY_SEARCH -> {
                holder = EmptySearchHolder2(this, parent)
            }
            VIEW_TYPE_NEW_DEAL_GRID -> {
                holder = NewDealGridHolder(this, parent)
            }
            VIEW_TYPE_EXTRA_MARGIN -> {
                holder = SubMenuMarginHolder(this, parent)
            }
            VIEW_TYPE_FILTER_TOP -> {
                holder = FilterSectionViewHolder(this, parent, R.layout.view_main_swipe_filter_section, listener!!)
            }
            VIEW_TYPE_SWIPE_SUB_MENU -> {
                holder = SwipeSubMenuHolder(this, parent, scrollView!!, listener)
            }
            VIEW_TYPE_FILTER_SECTION -> {
                holder = FilterSectionViewHolder(this, parent, R.layout.view_grid_filter_section, listener!!)
            }
            VIEW_TYPE_FOOTER -> {
                holder = FooterHolder(this, parent)
            }
            VIEW_TYPE_SMART_CLICK -> {
                holder = SmartClickListHolder(this, parent)
            }
            VIEW_TYPE_ADX -> {
                holder = AdxHolder(this, parent)
            }
            VIEW_TYPE_BANNER_MALL -> {
                holder = TopBannerHolder(this, parent)
            }
            VIEW_TYPE_OUTLET_PAGER -> {
                holder = OutletPagerHolder(this, parent)
            }
            VIEW_TYPE_OUTLET_GRID -> {
                holder = OutletGridHolder(this, parent)
            }
        }
        return holder as BaseViewHolder<ViewTypeInfo>
    }

    /**
     * Display types 1 and 2 are the values saved per category and compared with displayType. View
     * types 300 to 304 mark deal rows, and checkPageBreak counts them.
     */
    companion object {
        private const val LIST_HEADER_SECTION = "section_deal"
        private const val LIST_TYPE_LIST = 1
        private const val LIST_TYPE_GRID = 2
        private const val SYNDICATION_TYPE_A = 1
        private const val FILTER_TYPE_SECTION = 1
        private const val CLICK_ACTION_DEF = 300
        private const val VIEW_TYPE_SMART_CLICK = 10
        private const val VIEW_TYPE_EXTRA_MARGIN = 11
        private const val VIEW_TYPE_BANNER_MALL = 100
        private const val VIEW_TYPE_TOP_BANNER = 102
        private const val VIEW_TYPE_FOOTER = 200
        private const val VIEW_TYPE_SECTION = 201
        private const val VIEW_TYPE_EMPTY_DEAL = 202
        private const val VIEW_TYPE_EMPTY_SEARCH = 203
        private const val VIEW_TYPE_FILTER_SECTION = 204
        private const val VIEW_TYPE_BANNER = 205
        private const val VIEW_TYPE_SWIPE_SUB_MENU = 207
        private const val VIEW_TYPE_FILTER_TOP = 208
        private const val VIEW_TYPE_DIVIDER_MARGIN = 212
        private const val VIEW_TYPE_DEAL_LIST = 300
        private const val VIEW_TYPE_NEW_DEAL_GRID = 301
        private const val VIEW_TYPE_DEAL_LIST2 = 302
        private const val VIEW_TYPE_NEW_DEAL_GRID_SYNDICATION = 303
        private const val VIEW_TYPE_DEAL_LIST_SYNDICATION = 304
        private const val VIEW_TYPE_OUTLET_PAGER = 401
        private const val VIEW_TYPE_OUTLET_GRID = 402
        private const val VIEW_TYPE_SYNDICATION_LIST = 406
        private const val VIEW_TYPE_SYNDICATION_GRID = 407
        private const val VIEW_TYPE_ADX = 408
    }
}
