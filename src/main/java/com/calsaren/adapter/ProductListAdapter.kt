/*
 * Builds the rows of a RecyclerView deal list: reload clears the rows and rebuilds them in a fixed
 * order (mall link banner, the linked top deal, the sections named by sectionOrder or a default
 * pair, then an optional bottom grid), and appendDeals adds later pages. Deals are laid out two
 * per GridRow, and an odd leftover deal waits in pendingGridRow until the next batch or the next
 * reload puts it back in front. The overridden addItem inserts the YouTube banner when the list
 * holds exactly eight rows, and adds the sponsored rows after the row that reaches rank six. The
 * setters only store state, so they must run before reload or appendDeals reads it.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.holder.YoutubeBannerViewHolder
import com.calsaren.adapter.holder.ShoppingNTalkHolder2
import com.calsaren.adapter.holder.ShoppingboxHolder
import com.calsaren.adapter.holder.MallLinkViewHolder
import com.calsaren.adapter.holder.SwipeThemeHolder
import com.calsaren.adapter.holder.FooterHolder
import com.calsaren.adapter.holder.NewDealGridHolder
import com.calsaren.adapter.holder.PowerShoppingDealGridHolder
import com.calsaren.adapter.holder.ListPaddingHolder2
import com.calsaren.adapter.holder.BestDealMoreHolder
import com.calsaren.adapter.holder.AdxHolder
import com.calsaren.adapter.holder.BestDealLargeHolder
import com.calsaren.adapter.holder.BestDealHolder
import com.calsaren.adapter.holder.CoupangDealGridHolder
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.DealListHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.AdlibNativeItemRow
import com.calsaren.bean.BestCateDealListVo
import com.calsaren.bean.CoupangAdMainRow
import com.calsaren.bean.CoupangAdRow
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.GridRow
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ListPaddingRow
import com.calsaren.bean.MallBannerItem
import com.calsaren.bean.PowerShoppingDealListRow
import com.calsaren.bean.PowerShoppingVo
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.ProductListVo
import com.calsaren.bean.ProductSearchListVo
import com.calsaren.bean.ShoppingNTalkGridVo
import com.calsaren.bean.ShoppingboxVo
import com.calsaren.bean.YoutubeBannerItem
import com.calsaren.listener.BaseListener
import com.calsaren.listener.LongValueProvider
import com.calsaren.listener.OnMainAdapterListener
import com.calsaren.listener.TitleProvider
import com.calsaren.util.EpLogSender
import com.calsaren.util.ImageLoader2
import com.calsaren.util.Logger
import com.calsaren.util.CouponUtils
import java.io.Serializable

/**
 * The image loader must be non-null; the !! throws before the base class receives it.
 */
class ProductListAdapter(context: Context, imageLoader: ImageLoader2?) : BaseDealAdapter(context, imageLoader!!), TitleProvider, LongValueProvider {

    /**
     * Passed to the mall link and YouTube holders, told through onCancel when binding nears the
     * list end, and, when it is an OnMainAdapterListener, given the position chosen by
     * notifyMainListener.
     */
    private var listener: BaseListener? = null

    private var theme: BestCateDealListVo.Theme? = null
    private var bannerList: ArrayList<*>? = null
    private var subDealList: ArrayList<*>? = null
    /**
     * Deals already placed in full rows; a leftover odd deal is taken out while it waits in
     * pendingGridRow, so the list's size is the rank the next deal continues from.
     */
    private var dealList: ArrayList<ProductDeal>? = null
    /**
     * Holds one deal at most, because rows are emitted as soon as they reach two; setDealList,
     * reload and appendDeals each reset it.
     */
    private var pendingGridRow: GridRow? = null
    private var slideBanner: ProductListVo.SlideBannerData? = null
    private var mallBanner: MallBannerItem? = null
    /**
     * Created once per reload by addPaddingRow, so only one spacer sits above the first grid row
     * until reload resets it.
     */
    private var paddingRow: ListPaddingRow? = null
    private var hasYoutubeBanner = false
    private var youtubeBanner: YoutubeBannerItem? = null
    /**
     * Reset to zero by reload; appendDeals uses a local of the same name, so only setDealCount
     * sets a nonzero value.
     */
    private var dealCount = 0
    private var isAdsEnabled = false
    private var mallLinkBannerRows: MutableList<ProductListVo.MallLinkBannerData>? = null
    private var mallLinkLogoRows: MutableList<ProductListVo.MallLinkLogoData>? = null
    private var itemOffset = 0
    private var mallBannerLoaded = false
    private var hasBottomGrid = false
    private var isNewDealsEnabled = false
    private var sectionOrder: List<String>? = null
    private var pageNumber = 0
    private var searchKeyword: String? = null
    private var timestamp: Long = 0
    private var cleared = false
    private var sortIndex = 1
    /**
     * Item count just before reload adds the mall link banner, that is, the banner's position.
     */
    private var mainItemCount = 0
    private var mallBannerDisplayed = false
    private var adlibNativeRow: AdlibNativeItemRow? = null
    /**
     * Held only while a MallLinkViewHolder is attached to the window.
     */
    private var dealMallLinkBannerList: MallLinkViewHolder? = null
    /**
     * Held while attached so updateBannerVisibility can pause its videos when the page is hidden.
     */
    private var youtubeBannerViewHolder: YoutubeBannerViewHolder? = null
    /**
     * Set when the row is added, so hasPowerShopping turns false and the row appears once per
     * reload; reload clears it.
     */
    private var isPowerShoppingDisplayed = false
    private var powerShoppingRow: PowerShoppingDealListRow? = null
    /**
     * Same one-per-reload rule as isPowerShoppingDisplayed, for the Coupang row.
     */
    private var isCoupangAdDisplayed = false
    private var coupangAdRow: CoupangAdMainRow? = null
    private var shoppingBox: ShoppingboxVo? = ShoppingboxVo()
    private var shoppingNtalk: ShoppingNTalkGridVo? = ShoppingNTalkGridVo()
    // The deal a link names (da deal): shown first, and the list scrolls back to it once.
    private var topDeal: ProductDeal? = null
    /**
     * Position the top deal got during the last reload.
     */
    private var topDealPosition = 0
    private var defaultClickScid = ""
    private var billingTodayScid: String? = null
    private var updatedTime: Long = 0
    /** The time the list was last shown; holders log their impressions once per value. */
    var loadTime: Long = 0
        private set
    /** False once the top (mall link) banner is scrolled away or the page is hidden; it stops auto-scroll. */
    var isSectionEnabled = false
    var mMallBannerIndex = 0
    val viewedMallBannerIds = HashSet<String>()
    private var filterList: ArrayList<String>? = null
    private var loadComplete = false
    private var logBatchSize = 0

    fun setDaDeal(deal: ProductDeal?) { topDeal = deal }
    fun getRestoreItem(): ProductDeal? = topDeal
    fun getRestorePosition(): Int = topDealPosition
    fun getTopBannerPosition(): Int = mainItemCount
    fun setTopBannerVisible(visible: Boolean) { isSectionEnabled = visible }
    fun setVisibleTime(time: Long) { loadTime = time }
    fun setClickScid(scid: String?) { defaultClickScid = scid ?: "" }
    fun setBillingTodayScid(scid: String?) { billingTodayScid = scid }
    fun setSAids(aids: String?) { adId = aids }
    /**
     * Also passes the id to the EP log sender, keeping both in step.
     */
    fun setSCid(sCid: String?) {
        defaultCid = sCid
        updateEpSCid(sCid)
    }
    fun setFilterList(list: ArrayList<String>?) { filterList = list }
    fun setLoadComplete(complete: Boolean) { loadComplete = complete }

    fun getDealCount(): Int {
        return dealCount
    }

    fun getMallLinkBannerRows(): MutableList<ProductListVo.MallLinkBannerData>? {
        return mallLinkBannerRows
    }

    fun getTimestamp(): Long {
        return timestamp
    }

    fun getShoppingBox(): ShoppingboxVo? {
        return shoppingBox
    }

    fun getShoppingNTalk(): ShoppingNTalkGridVo? {
        return shoppingNtalk
    }

    fun getItemCountAfterMallBanner(): Int {
        return mainItemCount
    }

    /**
     * True only while a row exists and has not been added since the last reload.
     */
    fun hasCoupangAd(): Boolean {
        return !isCoupangAdDisplayed && coupangAdRow != null
    }

    fun hasPowerShopping(): Boolean {
        return !isPowerShoppingDisplayed && powerShoppingRow != null
    }

    fun isAdsEnabled(): Boolean {
        return isAdsEnabled
    }

    fun isNewDealsEnabled(): Boolean {
        return isNewDealsEnabled
    }

    /**
     * A ProductDeal shown in ProductFragmentActivity or SearchResultActivity gets its code from
     * getDealScid; in any other context it gets defaultClickScid. Two other data types get fixed
     * codes, and anything else gets an empty string.
     */
    override fun getClickScid(data: Any?): String {
        if (data is ProductDeal) {
            if (context is ProductFragmentActivity) {
                return getDealScid(data)
            } else return if (context is SearchResultActivity) {
                getDealScid(data)
            } else {
                defaultClickScid
            }
        } else if (data is ProductSearchListVo.ProductBBInfo) {
            return "1420"
        } else if (data is BestCateDealListVo.ThemeDealInfo) {
            return "1905"
        }
        return ""
    }

    /**
     * Matches incoming deals to stored ones by equality and merges each status into the stored
     * deal.
     */
    fun updateLikeStatus(likeStatusList: ArrayList<LikeStatusData?>?) {
        if (likeStatusList != null && likeStatusList.size > 0) {
            val likeStatusLen = likeStatusList.size
            for (i in 0 until likeStatusLen) {
                val deal = likeStatusList[i]!!.productDeal
                if (dealList != null && dealList!!.contains(deal)) {
                    val dealIndex = dealList!!.indexOf(deal)
                    if (dealIndex != -1) {
                        val targetDeal = dealList!![dealIndex]
                        // A stored 100 takes the incoming status; a stored status that differs
                        // from the incoming one becomes 100; e.g. stored 1 with incoming 0 gives
                        // 100, stored 100 with incoming 1 gives 1, and equal values are left
                        // alone.
                        if (targetDeal.like_status == 100) {
                            targetDeal.like_status = likeStatusList[i]!!.status
                        } else if (targetDeal.like_status != likeStatusList[i]!!.status) {
                            targetDeal.like_status = 100
                        }
                    }
                }
            }
        }
        // Runs even for a null or empty input, so the whole list rebinds either way.
        notifyDataSetChanged()
    }

    /**
     * Keeps a reference to whichever mall link or YouTube holder was attached last.
     */
    public override fun onViewAttachedToWindow(holder: BaseViewHolder<RecyclerItem>) {
        super.onViewAttachedToWindow(holder)
        if (holder is MallLinkViewHolder) {
            dealMallLinkBannerList = holder
        } else if (holder is YoutubeBannerViewHolder) {
            youtubeBannerViewHolder = holder
        }
    }

    /**
     * Only the top deal with view rank 0 gets the fixed code; every other deal gets
     * defaultClickScid.
     */
    override fun getDealScid(deal: ProductDeal?): String {
        if (topDeal != null && topDeal!! == deal) {
            val dealViewRank = deal.getViewRank()
            if (dealViewRank == 0) {
                return "1109"
            }
        }
        return defaultClickScid
    }

    public override fun onViewDetachedFromWindow(holder: BaseViewHolder<RecyclerItem>) {
        super.onViewDetachedFromWindow(holder)
        // Any detaching holder of that type clears the reference, even when it is not the instance
        // that was stored.
        if (holder is MallLinkViewHolder && dealMallLinkBannerList != null) {
            dealMallLinkBannerList = null
        } else if (holder is YoutubeBannerViewHolder && youtubeBannerViewHolder != null) {
            youtubeBannerViewHolder = null
        }
    }

    /**
     * Rebuilds every row from stored state; the display flags and the padding row are reset first
     * so each one-time row can be added again.
     */
    fun reload() {
        clear()
        isPowerShoppingDisplayed = false
        mallBannerDisplayed = false
        paddingRow = null
        itemOffset = 0
        mallBannerLoaded = false
        // Puts the held-back odd deal at the end of dealList so addTodaysPickRows lays it out
        // again in its old place.
        if (pendingGridRow != null && dealList != null) {
            for (productDeal in pendingGridRow!!.dealList!!) {
                if (productDeal is ProductDeal) {
                    dealList!!.add(productDeal)
                }
            }
        }
        pendingGridRow = null
        dealCount = 0
        isCoupangAdDisplayed = false
        val context = context
        // The activity is told before any row is added, and only when a top deal is set.
        if (topDeal != null) {
            if (context is ProductFragmentActivity) {
                context.onListReloaded()
            }
        }
        if (mallBanner != null) {
            val linkBannerList = mallBanner!!.mall_link_banner_list
            val linkLogoList = mallBanner!!.mall_link_logo_list
            val hasLinkBanner = linkBannerList != null && linkBannerList.size > 0
            val hasLinkLogo = linkLogoList != null && linkLogoList.size > 0
            // The banner row is skipped when both link lists are null or empty, and
            // mallBannerDisplayed then stays false.
            if (hasLinkBanner || hasLinkLogo) {
                mainItemCount = getItemCount()
                mallBannerDisplayed = true
                addItem(mallBanner!!)
            }
        }

        if (topDeal != null) {
            topDealPosition = getItemCount()
            // View type 14 makes createItemViewHolder bind the top deal with a DealListHolder
            // instead of a grid cell.
            topDeal!!.viewType = 14
            addItem(topDeal!!)
        }
        if (sectionOrder != null) {
            // Sections are added in the given order; names not matched add nothing.
            for (section in sectionOrder!!) {
                when (section) {
                    "upper_banner" -> {
                        // no row is added for this section
                    }
                    "shoppingNtalk" -> {
                        if (section == "shoppingNtalk") {
                            addShoppingNTalk()
                        }
                    }
                    "shopping_box" -> {
                        if (shoppingBox != null && shoppingBox!!.shopping_box_list != null && !shoppingBox!!.shopping_box_list!!.isEmpty()) {
                            addItem(shoppingBox!!)
                        }
                    }
                    "video_banner" -> {
                        addAdlibRow()
                    }
                    "todays_pick" -> {
                        addTodaysPickRows()
                    }
                }
            }
        } else {
            // With no section order, only the video banner row and the deal grid are added.
            addAdlibRow()
            addTodaysPickRows()
        }

        // Any bottom grid is added last, after the deal rows.
        if (hasBottomGrid) {
            addBottomGrid()
        }
        // Runs after all rows are added so the listener gets a position based on the final display
        // flags.
        notifyMainListener()
        updateTimestamp()
        notifyDataSetChanged()
    }

    fun updateTimestamp() {
        updatedTime = System.currentTimeMillis()
    }

    fun setCleared(b: Boolean) {
        cleared = b
    }

    /**
     * filterOverseas runs before the list is stored, so it sees the deals first. A deal held back
     * from the old list is dropped, so reload does not put it into the new one.
     */
    fun setDealList(dealList: ArrayList<ProductDeal>?) {
        filterOverseas(dealList)
        this.dealList = dealList
        pendingGridRow = null
    }

    /**
     * Fewer than two entries clears the row; view type 419 maps to CoupangDealGridHolder.
     */
    fun setCoupangAdRow(kwdid: String?, dealList: ArrayList<CoupangAdRow>?) {
        if (dealList != null && dealList.size >= 2) {
            coupangAdRow = CoupangAdMainRow(419).apply {
                this.dealList = dealList
                this.kwdid = kwdid
            }
        } else {
            coupangAdRow = null
        }
    }

    fun setHasYoutubeBanner(has: Boolean) {
        hasYoutubeBanner = has
    }

    fun setHasBottomGrid(has: Boolean) {
        hasBottomGrid = has
    }

    fun setBannerList(bannerList: ArrayList<*>?) {
        this.bannerList = bannerList
    }

    fun setDealCount(dealCount: Int) {
        this.dealCount = dealCount
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    fun setSlideBanner(slideBanner: ProductListVo.SlideBannerData?) {
        this.slideBanner = slideBanner
    }

    fun setTheme(theme: BestCateDealListVo.Theme?) {
        this.theme = theme
    }

    fun setSubDealList(subDealList: ArrayList<*>?) {
        this.subDealList = subDealList
    }

    fun setPageNumber(pageNumber: Int) {
        this.pageNumber = pageNumber
    }

    fun setScidAndSortIndex(scid: String?, sortIndex: Int) {
        this.scid = scid
        this.sortIndex = sortIndex
    }

    /**
     * View type 1 maps to MallLinkViewHolder; reload adds this row only if it has link banners or
     * logos.
     */
    fun addMallBanner(mallBanner: MallBannerItem) {
        mallBanner.viewType = 1
        this.mallBanner = mallBanner
        val bannerRows = mallBanner.mall_link_banner_list
        if (bannerRows != null) {
            if (bannerRows.size > 0) {
                // Allocated only once, with capacity equal to the first non-empty list's size.
                if (mallLinkBannerRows == null)
                    mallLinkBannerRows = ArrayList(bannerRows.size)

            }
        }
        val logoRows = mallBanner.mall_link_logo_list
        if (logoRows != null) {
            if (logoRows.size > 0) {
                if (mallLinkLogoRows == null)
                    mallLinkLogoRows = ArrayList(logoRows.size)

            }
        }
    }

    override fun getElapsedTime(): Long {
        return loadTime
    }

    fun setSectionOrder(order: List<String>?) {
        sectionOrder = order
    }

    fun setListener(listener: BaseListener?) {
        this.listener = listener
    }

    /**
     * Fewer than two entries clears the row; view type 418 maps to PowerShoppingDealGridHolder.
     */
    fun setPowerShoppingRow(kwdid: String?, dealList: ArrayList<PowerShoppingVo>?) {
        if (dealList != null && dealList.size >= 2) {
            powerShoppingRow = PowerShoppingDealListRow(418).apply {
                this.dealList = dealList
                this.kwdid = kwdid
            }
        } else {
            powerShoppingRow = null
        }
    }

    fun setSearchKeyword(searchKeyword: String?) {
        this.searchKeyword = searchKeyword
    }

    /**
     * Hiding the page turns off logging and pauses the attached YouTube banner.
     */
    fun setMenuVisibility(menuVisible: Boolean) {
        setLogEnabled(menuVisible)
        updateBannerVisibility(menuVisible)
    }

    fun setAdsEnabled(isEnabled: Boolean) {
        isAdsEnabled = isEnabled
    }

    fun setNewDealsEnabled(isEnabled: Boolean) {
        isNewDealsEnabled = isEnabled
    }

    fun setYoutubeBanner(youtubeBanner: YoutubeBannerItem?) {
        // The flag is set even for a null item; addYoutubeBanner still checks the item and its
        // list.
        hasYoutubeBanner = true
        this.youtubeBanner = youtubeBanner
    }


    override fun getTitle(): String? {
        return scid
    }

    fun updateBannerVisibility(visible: Boolean) {
        // Showing the page again does nothing here; only hiding pauses playback.
        if (!visible) {
            if (youtubeBannerViewHolder != null) {
                val youtubeAdapter = youtubeBannerViewHolder!!.getYoutubeAdapter()
                youtubeAdapter?.pauseAll()
            }
        }
    }

    override fun getCount(): Int {
        return pageNumber
    }

    fun addAdlibRow() {
        if (adlibNativeRow != null) {
            addItem(adlibNativeRow!!)
        }
    }

    override fun addItem(item: RecyclerItem) {
        // The banner goes in ahead of the item only when the list holds exactly eight rows at that
        // moment; once added, the count is past eight, so it is not repeated.
        if (8 == getItemCount()) {
            addYoutubeBanner()
        }
        // The base add happens before the rank check, so sponsored rows land after this item.
        super.addItem(item)

        var viewRank: Int
        // A grid row is ranked by its second deal, or by its first when it has only one.
        if (item is GridRow) {
            var deal = item.getDeal(1)
            viewRank = if (deal != null) {
                deal.getViewRank()
            } else {
                deal = item.getDeal(0)
                deal!!.getViewRank()
            }
        } else {
            val deal: ProductDeal? = if (item is ProductDeal) item else null
            viewRank = deal?.getViewRank() ?: -1
        }
        // Items that are not deals or grid rows never trigger sponsored rows.
        if (viewRank == -1) return

        // With two deals per row, ranks 1–2, 3–4 and 5–6 fill three rows, so the sponsored rows
        // follow the third row; later rows find them already shown.
        if (viewRank >= 6) {
            addSponsoredRows()
        }
    }

    /**
     * Adds the spacer, then pairs deals into 301 rows with ranks from 1; e.g. five deals give rows
     * (1,2) and (3,4), and deal 5 waits in pendingGridRow.
     */
    fun addTodaysPickRows() {
        if (dealList != null && dealList!!.size > 0) {
            addPaddingRow()
            var row = GridRow(301)
            val dealListSize = dealList!!.size
            for (i in 0 until dealListSize) {
                val deal = dealList!![i]
                deal.viewType = 301
                deal.viewRank = i + 1
                row.addDeal(deal)
                if (row.size() == 2) {
                    addItem(row)
                    row = GridRow(301)
                }
            }
            // an incomplete last row is kept back until more deals arrive
            if (row.size() > 0) {
                pendingGridRow = row
                // The held-back deal is the last one, so dropping the list's last element keeps
                // dealList equal to the deals in full rows.
                dealList!!.removeAt(dealList!!.size - 1)
            }
        }
    }

    /**
     * Logs, runs the base out-link handling and, for a ProductDeal marked for it, sends its click
     * log URL, before asking the activity to open the target.
     */
    public override fun sendClick(data: Serializable?, targetUrl: String?, rank: String, isOuting: Boolean, excludedPackages: String?) {
        Logger.logError("%%%% new rank : $rank")
        Logger.logError("%%%% new getClickScid(data) : " + getClickScid(data))
        super.handleOutLink(data)

        if (data is ProductDeal) {
            if (data.isEpClkSendLog()) {
                logEp(300, data.click_log_url)
            }
        }

        val title = getTitle()
        var keyword: String? = null
        if (title != null)
            // The search keyword is sent only when the title (the scid) is "2".
            if ("2" == title)
                keyword = searchKeyword

        // The adapter's context must be a BaseActivity; otherwise the cast throws.
        val bAct = context as BaseActivity
        bAct.requestWebViewSchemaWithPayload(getClickScid(data),
                null,
                targetUrl,
                rank,
                title,
                keyword,
                currentKeyword(),
                isOuting,
                data,
                false,
                excludedPackages,
                displayType,
                null, null, adId, null, null)
    }

    /**
     * Adds a later page: the held-back deal goes first, deals already in the list are skipped, and
     * ranks continue from the current count.
     */
    fun appendDeals(deals: ArrayList<ProductDeal>?) {
        if (deals != null && deals.size != 0) {
            filterOverseas(deals)
            addPaddingRow()
            if (dealList == null) {
                dealList = ArrayList<ProductDeal>()
            }

            // Working copy; it replaces dealList only after the new rows are built.
            val filteredDeals = ArrayList<ProductDeal>(dealList!!)
            var dealCount = filteredDeals.size
            val newDealList = ArrayList<RecyclerItem>()
            // The waiting deal is put in front so it fills the first new row with its old rank.
            if (pendingGridRow != null) {
                for (productDeal in pendingGridRow!!.dealList!!) {
                    if (productDeal is ProductDeal) {
                        deals.add(0, productDeal)
                    }
                }
            }
            var oddGridRow = GridRow(301)
            var deal: ProductDeal?
            val i = deals.iterator()
            while (i.hasNext()) {
                deal = i.next()
                // Deals already in the list are skipped, so a repeated page adds no rows and uses
                // no rank.
                if (deal != null && !filteredDeals.contains(deal)) {
                    deal.viewType = 301
                    // E.g. four deals stored and deal 5 waiting: deal 5 gets rank 5 again, two new
                    // deals get 6 and 7, row (5,6) is added, and 7 waits.
                    deal.viewRank = ++dealCount
                    filteredDeals.add(deal)
                    oddGridRow.addDeal(deal)
                    if (oddGridRow.size() == 2) {
                        addItem(oddGridRow)
                        oddGridRow = GridRow(301)
                    }
                }
            }

            pendingGridRow = null
            if (oddGridRow.size() > 0) {
                pendingGridRow = oddGridRow
                // The waiting deal is taken out of the list, so its rank is given again when it is
                // laid out later.
                for (productDeal in oddGridRow.dealList!!) {
                    filteredDeals.remove(productDeal)
                }
            }

            dealList = filteredDeals
            addItems(newDealList, false)
            if (hasBottomGrid) {
                addBottomGrid()
            }
        } else {
            if (hasBottomGrid) {
                addBottomGrid()
            }
        }
    }

    /**
     * Uses the base add so this row does not go through the rank check again.
     */
    fun addCoupangAd() {
        if (hasCoupangAd()) {
            isCoupangAdDisplayed = true
            super.addItem(coupangAdRow!!)
        }
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    fun addPaddingRow() {
        if (paddingRow == null) {
            paddingRow = ListPaddingRow()
            paddingRow!!.bgRes = R.color.white
            // A 20dp white spacer, converted to pixels for this context.
            paddingRow!!.heightPixel = CouponUtils.dpToPx(context, 20)
            addItem(paddingRow!!)
        }
    }

    /**
     * Power shopping goes first when available, then Coupang; each is added at most once per
     * reload.
     */
    fun addSponsoredRows() {
        if (hasPowerShopping()) {
            isPowerShoppingDisplayed = true
            super.addItem(powerShoppingRow!!)
            addCoupangAd()
        } else {
            addCoupangAd()
        }
    }

    fun addShoppingNTalk() {
        if (shoppingNtalk != null && shoppingNtalk!!.pikicast_contents != null && shoppingNtalk!!.pikicast_contents!!.size > 0) {
            addItem(shoppingNtalk!!)
        }
    }

    /**
     * Uses the base add so adding the banner does not re-enter the eight-row check.
     */
    fun addYoutubeBanner() {
        if (youtubeBanner != null) {
            val youtube_banner_list = youtubeBanner!!.youtube_banner_list
            if (youtube_banner_list != null && youtube_banner_list.size > 0) {
                super.addItem(youtubeBanner!!)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (!hasBottomGrid) {
            if (dealList != null && dealList!!.size != 0) {
                // While no bottom grid is shown, binding the row eleven from the end calls
                // onCancel; e.g. with 40 rows this is position 29, and it fires on every bind of
                // that row.
                if (position == getItemCount() - 11) {
                    if (listener != null) {
                        listener!!.onCancel()
                    }
                }
            }
        }
    }

    fun notifyMainListener() {
        if (listener is OnMainAdapterListener) {
            // Position 13 if any sponsored row was added, else 8 with the mall banner, else 7.
            val pos = if (isPowerShoppingDisplayed || isCoupangAdDisplayed) {
                13
            } else if (mallBannerDisplayed) {
                8
            } else {
                7
            }

            (listener as OnMainAdapterListener).onScrolled(2, pos)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: BaseViewHolder<*>? = null
        // A view type not listed leaves holder null, and the cast below then throws.
        when (viewType) {
            1 -> holder = MallLinkViewHolder(this, parent, listener)
            12 -> holder = FooterHolder(this, parent)
            14 -> holder = DealListHolder(this, parent)
            16 -> holder = EmptyDealHolder(this, parent)
            22 -> holder = BestDealMoreHolder(this, parent)
            29 -> holder = YoutubeBannerViewHolder(this, parent, listener)
            212 -> holder = ListPaddingHolder2(this, parent)
            301 -> holder = NewDealGridHolder(this, parent)
            408 -> holder = AdxHolder(this, parent)
            7 -> holder = BestDealLargeHolder(this, parent)
            8 -> holder = BestDealHolder(this, parent)
            9 -> holder = SwipeThemeHolder(this, parent)
            418 -> holder = PowerShoppingDealGridHolder(this, parent)
            419 -> holder = CoupangDealGridHolder(this, parent, "")
            20 -> holder = ShoppingboxHolder(this, parent)
            21 -> holder = ShoppingNTalkHolder2(this, parent)
        }
        return holder as BaseViewHolder<RecyclerItem>
    }


    /**
     * Ends the list: the waiting odd row if there is one, else an empty-deal row when fewer than
     * two deals are stored, then a footer of view type 12.
     */
    fun addBottomGrid() {
        // Setting the flag also stops the near-end onCancel calls in onBindViewHolder.
        hasBottomGrid = true
        val rows = ArrayList<RecyclerItem>()
        // The waiting row is shown here, but pendingGridRow still refers to it.
        if (pendingGridRow != null && pendingGridRow!!.size() > 0) {
            rows.add(pendingGridRow!!)
        } else {
            if (!(dealList != null && dealList!!.size > 1)) {
                rows.add(EmptyDealRow(16))
            }
        }
        val footerRow = RecyclerItem()
        footerRow.viewType = 12
        rows.add(footerRow)
        addItems(rows, false)
    }

    fun clearPowerShopping() {
        // Empties the row's deal list before dropping the row, so hasPowerShopping stays false
        // until a new row is set.
        if (powerShoppingRow != null) {
            powerShoppingRow!!.dealList?.clear()
            powerShoppingRow = null
        }
    }

    fun hasYoutubeBanner(): Boolean {
        return hasYoutubeBanner
    }


    init {
        // Two impressions per log batch, with an EP sender built on this adapter's context.
        logBatchSize = 2
        epLogSender = EpLogSender(context)
    }

    companion object
}
