/*
 * Builds the row list that a RecyclerView shows for a search: keyword headers, hot-topic and
 * hot-click deals, the regular deal pages, ad and syndication blocks, popular-deal rows, and the
 * empty-result suggestions. Callers hand data in through the setters first, then call rebuildList
 * for a full build and appendDeals for each later page. The overridden addItem reads each deal's
 * view rank and adds ad blocks at fixed offsets counted past the hot-click deals. The *Inserted
 * flags and viewRankCounter are shared by all of these builders and are reset only by clear, so a
 * block that has been added is not offered again until the next clear. In grid mode
 * hotClickGridRow carries an unpaired deal from one page to the next, and updateScrollTarget then
 * picks a row position and reports it to the SearchListener.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.holder.AdxHolder
import com.calsaren.adapter.holder.BbDealHolder
import com.calsaren.adapter.holder.CoupangAdHolder
import com.calsaren.adapter.holder.DealListHolder
import com.calsaren.adapter.holder.DealListHolder2
import com.calsaren.adapter.holder.EbayHorizontalViewHolder
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.EmptySearchHolder2
import com.calsaren.adapter.holder.FilterSectionViewHolder
import com.calsaren.adapter.holder.FixKeywordViewHolder
import com.calsaren.adapter.holder.GridProductHolder
import com.calsaren.adapter.holder.KeywordBannerHolder
import com.calsaren.adapter.holder.ListPaddingHolder2
import com.calsaren.adapter.holder.MobonAdHolder
import com.calsaren.adapter.holder.MobonAdHolder2
import com.calsaren.adapter.holder.OutletPagerHolder
import com.calsaren.adapter.holder.PersonalRecommendHolder
import com.calsaren.adapter.holder.PowerClickHeaderHolder
import com.calsaren.adapter.holder.PowerLinkHolder
import com.calsaren.adapter.holder.PowerShoppingHolder
import com.calsaren.adapter.holder.PowerShoppingHolder3
import com.calsaren.adapter.holder.SearchKeywordHolder
import com.calsaren.adapter.holder.SearchPopularityDealHolder
import com.calsaren.adapter.holder.SearchShopTabHolder
import com.calsaren.adapter.holder.SearchTabHolder
import com.calsaren.adapter.holder.SectionViewHolder
import com.calsaren.adapter.holder.SimilarKeywordHolder
import com.calsaren.adapter.holder.SmartClickListHolder
import com.calsaren.adapter.holder.SuggestionDealHolder
import com.calsaren.adapter.holder.SuggestionHeaderHolder
import com.calsaren.adapter.holder.SuggestionKeywordHolder
import com.calsaren.adapter.holder.SurveyViewHolder
import com.calsaren.adapter.holder.SwipeThemePageHolder
import com.calsaren.adapter.holder.SyndicationRowHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.BBBillMallData
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.CoupangAdRow
import com.calsaren.bean.EbaySyndicationDeal
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.EmptySearchRow
import com.calsaren.bean.EmptySuggestionDealRow
import com.calsaren.bean.EmptySuggestionHeaderRow
import com.calsaren.bean.EmptySuggestionKeywordRow
import com.calsaren.bean.FilterRow
import com.calsaren.bean.GridRow
import com.calsaren.bean.HotKeywordVo
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ListPaddingRow
import com.calsaren.bean.MobonAdRow
import com.calsaren.bean.MobonListVo
import com.calsaren.bean.NewSearchMenu
import com.calsaren.bean.PowerClickRow
import com.calsaren.bean.PowerLinkRow
import com.calsaren.bean.PowerLinkVo
import com.calsaren.bean.PowerShoppingDealListRow
import com.calsaren.bean.PowerShoppingRow
import com.calsaren.bean.PowerShoppingVo
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.ProductListVo
import com.calsaren.bean.SearchKeywordRow
import com.calsaren.bean.SearchPopularityDealRow
import com.calsaren.bean.SearchPreDealListVo
import com.calsaren.bean.SearchShopTapRow
import com.calsaren.bean.SectionRow
import com.calsaren.bean.SimilarKeywordRow
import com.calsaren.bean.SmartClickDeal
import com.calsaren.bean.SwipeThemeDetailVo
import com.calsaren.bean.SwipeThemePageRow
import com.calsaren.bean.SyndicationDeal
import com.calsaren.bean.SyndicationRow
import com.calsaren.bean.sort.FilterSort
import com.calsaren.bean.sort.KeywordSort
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.LongValueProvider
import com.calsaren.listener.SearchListener
import com.calsaren.network.ClickLogSender
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.CommonDataManager
import com.calsaren.util.EpLogSender
import com.calsaren.util.FilterUtils
import com.calsaren.util.ImpressionLogQueue
import com.calsaren.util.RouletteManager
import java.io.Serializable
import java.util.Arrays
import java.util.Collections
import java.util.regex.Pattern

/**
 * Acts as the LongValueProvider through getElapsedTime. The init block at the end of the class
 * runs after every field initializer, so filterRow and a searchType of -1 are already in place
 * before any setter is called.
 */
class SearchResultAdapter(context: Context) : BaseDealAdapter(context), LongValueProvider {
    /**
     * Copied onto hot-click, regular and similar deals as keyword_type when they are numbered, so
     * it must be set before those builders run. Filter value 1 is kept in the filter lists only
     * when this equals "7003".
     */
    var keywordType: String? = null
    /**
     * Loaded and sorted in init. It is also assigned to filterRow.filterList in init and to each
     * SearchShopTapRow that rebuildList builds.
     */
    var filterList: ArrayList<Int>? = null
    private val suggestKeywords = ArrayList<SearchPreDealListVo.SuggestKeyword>()
    private var powerLinkRow: PowerLinkRow? = null
    private var powerShoppingRow: PowerShoppingRow? = null
    private var listPaddingRow: ListPaddingRow? = null
    private var mobonAdRow: MobonAdRow? = null
    /**
     * Feeds getTotalDealCount, so it decides every 10- and 20-deal threshold for ad blocks.
     * appendDeals adds no rows while it is zero, and updateScrollTarget reports a target only when
     * it is above 20.
     */
    private var sectionRank = 0
    /**
     * This class only ever sets this to zero, so getTotalDealCount equals sectionRank.
     */
    private var baseDealCount = 0
    /**
     * Running view rank, given first to hot-click deals and then to regular deals in list order.
     * clear resets it, so a rebuild numbers again from 1.
     */
    private var viewRankCounter = 0
    /**
     * When true, holdOddDeal shows a leftover grid deal on its own instead of holding it,
     * rebuildList calls onSearchEmpty, and bindItemViewHolder makes a different listener call at
     * the trigger row.
     */
    private var loadComplete = false
    private var isListFinished = false
    private var isLoadingMore = false
    /**
     * Set by setDealList when the first page is null or empty, and cleared as soon as a page holds
     * any deal. logProductListEvent then leaves filter types 2 and 3 out.
     */
    private var isEmptyDealList = false
    private var listener: SearchListener? = null
    private var dealList: ArrayList<ProductDeal>? = null
    private var extraDealList: ArrayList<ProductDeal>? = null
    private var hotClickList: ArrayList<ProductDeal>? = null
    private var popularDealList: ArrayList<ProductDeal>? = null
    private var popularSubDealList: ArrayList<ProductDeal>? = null
    private var hotTopicList: ArrayList<ProductDeal>? = null
    private var scrollTargetFound = false
    private var searchMenuList: ArrayList<NewSearchMenu>? = null
    /**
     * Index into searchMenuList. setSearchMenuList reads it, so it must be set first and be a
     * valid index. hasCoupangAdSlot also requires it to be 0.
     */
    private var selectedMenuIndex = 0
    /**
     * Taken from the selected menu entry. When non-empty, these override defaultScid() and
     * billScid().
     */
    private var compareClickScid: String? = null
    private var compareBillScid: String? = null
    private var syndicationList: ArrayList<SyndicationDeal>? = null
    /**
     * One-shot guard for updateSyndicationPending. Only releaseData resets it.
     */
    private var isKeywordLogSent = false
    private var coupangAdList: ArrayList<CoupangAdRow>? = null
    /**
     * Keywords already logged by sendClickedKeywordLog. The list is created on first use and
     * dropped in releaseData.
     */
    private var clickedKeywords: ArrayList<String>? = null
    private var coupangAdSubList: ArrayList<CoupangAdRow>? = null
    private var coupangAdSubInserted = false
    private var syndicationSendLog = false
    private var ebaySyndicationList: ArrayList<SyndicationDeal>? = null
    private var powerShoppingDealListRow: PowerShoppingDealListRow? = null
    private var ebaySendLog = false
    private var hotTopicKeyword: String? = null
    private var mobonListData: MobonListVo.Data? = null
    /**
     * Despite its name, this holds the half-filled grid row for any deal, hot-click or regular.
     * addDealRow fills it and adds it once it holds two deals, holdOddDeal decides what happens to
     * a single leftover, and toggleDisplayType hands that leftover back to its list.
     */
    private var hotClickGridRow: GridRow? = null
    /**
     * When it holds a deal, toggleDisplayType moves that deal into extraDealList before
     * rebuilding.
     */
    private var dealGridRow: GridRow? = null
    private var keywordBannerData: ProductListVo.KeywordBannerData? = null
    /**
     * appendDeals adds keywordBannerData with !! whenever this is true, so the flag must not be on
     * without data. setKeywordBanner keeps the two in step.
     */
    private var isKeywordBannerEnabled = false
    private var similarKeywordRow: SimilarKeywordRow? = null
    private var similarKeywordIndex = 0
    private var similarKeywordInserted = false
    private var isHeaderShown = false
    private var syndicationInserted = false
    private var powerLinkInserted = false
    private var powerShoppingInserted = false
    private var powerShoppingDealInserted = false
    private var ebaySyndicationInserted = false
    private var mobonInserted = false
    private var coupangAdInserted = false
    private var swipeThemeRow: SwipeThemePageRow? = null
    private var smartClickList: ArrayList<SmartClickDeal>? = null
    /**
     * Default list. setRankTypeList replaces it only with a non-empty list.
     */
    private var rankTypeList: ArrayList<String> =
        ArrayList(Arrays.asList("keyword_ad_banner", "hot_click", "style_shop_page", "hot_deal_recommend"))
    /**
     * Public and never null. setKeywordList refills it in place and sorts it.
     */
    val keywordList = ArrayList<String?>()
    private val recommendDealList = ArrayList<ProductDeal>()
    private var searchCode: String? = ""
    private var popularDealDid = ""
    /**
     * Built in init only when saved filters exist. While it is null, no filter row is shown.
     */
    private var filterRow: FilterRow? = null
    /**
     * It is -1 after init, so no keyword header rows are built and shouldLoadMore stays false
     * until setSearchType runs. Types 1 and 2 add a keyword header. Types 3 and 4 take the
     * empty-result path of rebuildList when there are no deals. Type 1 also makes the keyword
     * getter return typedKeyword.
     */
    private var searchType = 0
    var typedKeyword: String? = null
    var filterOption: ArrayList<String>? = null
    var selectedFilter: String? = null

    /**
     * Resets every insertion flag the ad builders check, plus the view rank counter, before the
     * base class empties the rows. Without this, a rebuilt list would find the blocks marked as
     * inserted and leave them out, and would keep numbering from the old count. The send-log flags
     * and the data lists are left as they are.
     */
    override fun clear() {
        similarKeywordInserted = false
        mobonInserted = false
        isHeaderShown = false
        syndicationInserted = false
        coupangAdInserted = false
        scrollTargetFound = false
        powerLinkInserted = false
        powerShoppingInserted = false
        ebaySyndicationInserted = false
        powerShoppingDealInserted = false
        coupangAdSubInserted = false
        viewRankCounter = 0
        super.clear()
    }

    /**
     * Drops cached data between searches. Lists are emptied in place before being released, and
     * setters such as setHotClickList keep the caller's list object itself, so a list the caller
     * handed in ends up empty as well. dealList, syndicationList, coupangAdList,
     * ebaySyndicationList and the power link and power shopping rows are kept.
     */
    fun releaseData() {
        if (deal != null) {
            deal = null
        }
        if (extraDealList != null) {
            extraDealList!!.clear()
            extraDealList = null
        }
        if (hotClickList != null) {
            hotClickList!!.clear()
            hotClickList = null
        }
        if (hotTopicList != null) {
            hotTopicList!!.clear()
            hotTopicList = null
        }
        if (smartClickList != null) {
            smartClickList!!.clear()
            smartClickList = null
        }
        if (swipeThemeRow != null) {
            swipeThemeRow!!.clear()
            swipeThemeRow = null
        }
        if (outletRow != null) {
            outletRow!!.clear()
            outletRow = null
        }
        if (popularDealList != null) {
            popularDealList!!.clear()
            popularDealList = null
        }
        if (popularSubDealList != null) {
            popularSubDealList!!.clear()
            popularSubDealList = null
        }
        // Resetting the guard lets updateSyndicationPending log again for the next search.
        popularDealDid = ""
        isKeywordLogSent = false
        hotClickGridRow = null
        dealGridRow = null
        similarKeywordRow = null
        mobonAdRow = null
        if (clickedKeywords != null) {
            clickedKeywords!!.clear()
            clickedKeywords = null
        }
        if (powerShoppingDealListRow != null) {
            if (powerShoppingDealListRow!!.dealList != null) {
                powerShoppingDealListRow!!.dealList!!.clear()
            }
            powerShoppingDealListRow = null
        }
        if (coupangAdSubList != null) {
            coupangAdSubList!!.clear()
            coupangAdSubList = null
        }
    }

    fun setLoadingMore(isLoadingMore: Boolean) {
        // bindItemViewHolder reads this. While it is true and loading is complete, reaching the
        // trigger row does not call showLoading(false).
        this.isLoadingMore = isLoadingMore
    }

    // The search word, or null when it is empty after trimming
    val validKeyword: String?
        get() {
            // The listener must be set before this getter runs, or the !! throws. The trim removes
            // only characters up to and including a space, and the word is returned untrimmed.
            val word: String? = listener!!.searchWord
            return if (word != null && word.trim { it <= ' ' }.length > 0) {
                word
            } else null
        }

    /**
     * A null or empty list clears the row, and the index is stored either way. The row uses view
     * type 10, which createItemViewHolder maps to SimilarKeywordHolder.
     */
    fun setSimilarKeywords(i: Int, list: ArrayList<HotKeywordVo.KeywordBean>?) {
        if (list != null && list.size > 0) {
            similarKeywordRow = SimilarKeywordRow(10)
            similarKeywordRow!!.setSimilarKeywordData(list)
        } else {
            similarKeywordRow = null
        }
        similarKeywordIndex = i
    }

    override fun addItem(item: RecyclerItem) {
        // Every item passes through here, but only a ProductDeal whose view rank is not -1 can
        // trigger an ad block. Ad rows are added through super.addItem, or are not ProductDeals,
        // so adding them does not recurse into this logic. The offset used below is the deal's
        // rank minus hotClickCount.
        super.addItem(item)
        val pdTemp: ProductDeal? = if (item is ProductDeal) item else null
        val rank = if (pdTemp != null) pdTemp.getViewRank() else -1
        if (rank == -1) {
            return
        }
        // Blocks go in only when no filter is applied, or once the second syndication row is in.
        // With 3 hot-click deals and nothing inserted yet: rank 7 gives offset 4, which adds power
        // shopping and the second syndication row; rank 11 gives offset 8, which adds the power
        // link and addSyndicationOrAd; rank 15 gives offset 12, which offers the power shopping
        // deal list. isFilterApplied rereads the settings on every ranked deal.
        if (syndicationInserted || !isFilterApplied()) {
            // From offset 12 on, only the power shopping deal list is offered, and this check
            // comes before all the others.
            if (rank - hotClickCount >= 12) {
                addPowerShoppingDeals()
            } else if (powerShoppingInserted ||
                (syndicationInserted && syndicationList != null && syndicationList!!.size > 2)
            ) {
                // After power shopping, or after a second syndication row built from more than two
                // deals, offset 8 adds the power link and then addSyndicationOrAd.
                if (rank - hotClickCount >= 8) {
                    addPowerLink()
                    addSyndicationOrAd(rank - hotClickCount)
                }
            } else if (!powerLinkInserted && !ebaySyndicationInserted) {
                // While neither the power link nor the ebay block is in, offset 4 tries power
                // shopping, which may itself fall back to the power link and addSyndicationOrAd.
                // It then adds the second syndication row, made of the third and fourth deals.
                if (rank - hotClickCount >= 4) {
                    addPowerShopping(rank - hotClickCount)
                    if (canShowSyndication()) {
                        // The flag is set first so canShowSyndication fails from now on and this
                        // row is not added twice.
                        syndicationInserted = true
                        addSyndicationRow(1)
                    }
                }
            } else if (rank - hotClickCount >= 8) {
                // Once the power link or the ebay block is in, offset 8 offers the power shopping
                // deal list.
                addPowerShoppingDeals()
            }
        }
    }

    /**
     * Since baseDealCount stays at zero, this is sectionRank, the count all the ad thresholds
     * compare against.
     */
    fun getTotalDealCount(): Int {
        return baseDealCount + sectionRank
    }

    /**
     * Replaces dealList with this page instead of appending to it. Null entries are dropped and
     * the rest go through filterOverseas. Among the first 20 of those deals, any that equal a
     * hot-click deal are skipped so they do not show twice, so setHotClickList must run first.
     * Example: hot-click [A, B] and page [A, C, B] give [C]; an A at index 25 would be kept. A
     * null list keeps the previous dealList.
     */
    fun setDealList(list: List<ProductDeal?>?, isFirst: Boolean) {
        if (dealList == null) {
            dealList = ArrayList()
        }
        if (isFirst && (list == null || list.isEmpty())) {
            isEmptyDealList = true
        }
        if (list == null) return
        val filteredList = ArrayList(list.filterNotNull())
        filterOverseas(filteredList)
        val tempList = ArrayList<ProductDeal>()
        for (i in filteredList.indices) {
            // Any deal that reaches the loop clears the empty mark, even one skipped just below.
            isEmptyDealList = false
            val productDeal = filteredList[i]
            if (20 > i && hotClickList != null && hotClickList!!.size > 0
                && hotClickList!!.contains(productDeal)
            ) {
                continue
            }
            tempList.add(productDeal)
        }
        dealList = tempList
    }

    /**
     * Keeps the caller's list object and passes it through filterOverseas. It then numbers the
     * deals in hotClickList from 1 and stamps keywordType on them, so keywordType must be set
     * first. rebuildList numbers them again through viewRankCounter.
     */
    fun setHotClickList(list: ArrayList<ProductDeal>?) {
        hotClickList = list
        if (hotClickList == null) return
        filterOverseas(list)
        for (i in hotClickList!!.indices) {
            hotClickList!![i].keyword_type = keywordType
            hotClickList!![i].setViewRank(i + 1)
        }
    }

    /**
     * Hot-topic deals are numbered from 1 and given view type 305, which maps to DealListHolder.
     * rebuildList adds them in this order right after any keyword header, and toggleDisplayType
     * drops them.
     */
    fun setHotTopicList(list: ArrayList<ProductDeal>?, keyword: String?) {
        hotTopicList = list
        hotTopicKeyword = keyword
        if (hotTopicList == null) return
        for (i in hotTopicList!!.indices) {
            hotTopicList!![i].setViewRank(i + 1)
            hotTopicList!![i].setViewType(305)
        }
    }

    fun getHotTopicKeyword(): String? {
        return hotTopicKeyword
    }

    /**
     * Smart click deals are numbered from 1 and given view type 26, which maps to
     * SmartClickListHolder. sendClick sends this view rank with the web view request.
     */
    fun setSmartClickDeals(list: ArrayList<SmartClickDeal>?) {
        smartClickList = list
        if (smartClickList == null) return
        for (i in smartClickList!!.indices) {
            smartClickList!![i].setViewRank(i + 1)
            smartClickList!![i].setViewType(26)
        }
    }

    /**
     * A row is built only for a theme with at least one ranked deal. A null or empty theme leaves
     * any earlier row in place. The row takes the value of the keyword getter, so setSearchType
     * should run first.
     */
    fun setSwipeTheme(data: SwipeThemeDetailVo.SwipeThemeInfo?) {
        if (data != null && data.rank_deal_list != null) {
            val size: Int = data.rank_deal_list!!.size
            if (size > 0) {
                swipeThemeRow = SwipeThemePageRow(25)
                swipeThemeRow!!.title = data.title
                swipeThemeRow!!.title_keyword = data.title_keyword
                swipeThemeRow!!.keyword = keyword
                swipeThemeRow!!.swipe_theme = data
            }
        }
    }

    fun setPopularDealList(list: ArrayList<ProductDeal>?) {
        // addSearchPopularDeals shows this list as a type 33 row and the sub list as a type 34
        // row.
        popularDealList = list
    }

    fun setPopularSubDealList(list: ArrayList<ProductDeal>?) {
        popularSubDealList = list
    }

    /**
     * Each non-empty list gets a new row with isSendLog false. A null or empty list drops the row,
     * which makes canShowPowerShopping false.
     */
    fun setPowerShoppingList(list: ArrayList<PowerShoppingVo>?) {
        if (list != null && list.size > 0) {
            powerShoppingRow = PowerShoppingRow()
            powerShoppingRow!!.isSendLog = false
            powerShoppingRow!!.powerShoppingList = list
        } else {
            powerShoppingRow = null
        }
    }

    /**
     * Same pattern as setPowerShoppingList, for the power link row that canShowPowerLink checks.
     */
    fun setPowerLinkList(list: ArrayList<PowerLinkVo>?) {
        if (list != null && list.size > 0) {
            powerLinkRow = PowerLinkRow()
            powerLinkRow!!.isSendLog = false
            powerLinkRow!!.powerLinkList = list
        } else {
            powerLinkRow = null
        }
    }

    /**
     * Needs at least two entries. A shorter or null list empties the previous row's list in place
     * and drops the row. The row uses view type 417, which maps to PowerShoppingHolder3.
     */
    fun setPowerShoppingDealList(kwdid: String?, list: ArrayList<PowerShoppingVo>?) {
        if (list != null && list.size >= 2) {
            powerShoppingDealListRow = PowerShoppingDealListRow(417)
            powerShoppingDealListRow!!.dealList = list
            powerShoppingDealListRow!!.kwdid = kwdid
        } else {
            if (powerShoppingDealListRow != null) {
                if (powerShoppingDealListRow!!.dealList != null) {
                    powerShoppingDealListRow!!.dealList!!.clear()
                }
                powerShoppingDealListRow = null
            }
        }
    }

    fun setSectionRank(rank: Int) {
        // Must be set before rebuildList or appendDeals, because their thresholds and the scroll
        // report read it.
        sectionRank = rank
    }

    /**
     * Ranks count positions in the incoming list, nulls included, and are written onto the
     * incoming deals before they are wrapped: [a, null, b] gives a rank 1 and b rank 3.
     * ebaySendLog is reset here, so setEbaySendLog(true) has to come after this call.
     */
    fun setEbaySyndicationList(list: ArrayList<EbaySyndicationDeal?>?) {
        if (list != null && list.size > 0) {
            ebaySendLog = false
            ebaySyndicationList = ArrayList()
            var i = 0
            for (deal in list) {
                i++
                if (deal != null) {
                    deal.rank = i
                    ebaySyndicationList!!.add(SyndicationDeal(deal))
                }
            }
        } else {
            ebaySyndicationList = null
        }
    }

    fun setSearchMenuList(list: ArrayList<NewSearchMenu>?) {
        // Reads the entry at selectedMenuIndex, so setSelectedMenuIndex must come first. A null or
        // empty list sets all three scids to "", and billScid() and defaultScid() then fall back
        // to the base values.
        searchMenuList = list
        if (list != null && list.size > 0) {
            compareClickScid = list[selectedMenuIndex].compare_click_scid
            compareBillScid = list[selectedMenuIndex].compare_bill_scid
            billScid = list[selectedMenuIndex].bill_scid
        } else {
            compareClickScid = ""
            compareBillScid = ""
            billScid = ""
        }
    }

    fun setSyndicationSendLog(isSendLog: Boolean) {
        syndicationSendLog = isSendLog
    }

    fun setPopularDealDid(did: String) {
        popularDealDid = did
    }

    fun setSyndicationList(list: ArrayList<SyndicationDeal>?) {
        // Resets syndicationSendLog, so setSyndicationSendLog must be called after this.
        // addSyndicationRow copies the flag into each row at build time.
        syndicationSendLog = false
        syndicationList = list
    }

    fun setSelectedMenuIndex(index: Int) {
        selectedMenuIndex = index
    }

    fun setSearchType(searchType: Int, keyword: String?) {
        // typedKeyword is the text the keyword header rows show, and for type 1 it is what keyword
        // returns.
        this.searchType = searchType
        typedKeyword = keyword
    }

    fun getSearchType(): Int {
        return searchType
    }

    fun getTypingKeyword(): String? {
        // For type 1 this gives the stored base keyword, while keyword gives typedKeyword. Every
        // other type gets null.
        return if (searchType == 1) super.keyword else null
    }

    override var keyword: String?
        get() = if (searchType == 1 && !TextUtils.isEmpty(typedKeyword)) typedKeyword else super.keyword
        set(value) { super.keyword = value }

    fun setSearchCode(searchCode: String?) {
        this.searchCode = searchCode
    }

    fun getSearchCode(): String? {
        return searchCode
    }

    fun setEbaySendLog(isSend: Boolean) {
        ebaySendLog = isSend
    }

    fun updateSyndicationPending() {
        // Sends its log once; later calls do nothing until releaseData resets the guard. It reads
        // popularDealDid, so setPopularDealDid must come first.
        if (isKeywordLogSent) return
        isKeywordLogSent = true
        val bill = ClickShopData("105063", null)
        bill.setKwdid(keyword)
        bill.did = popularDealDid
        ClickTracker.sendShopClickLog(context, bill)
    }

    fun sendClickedKeywordLog(keyword: String?) {
        // Each distinct non-empty keyword is logged once until releaseData drops the record. Null
        // and empty keywords are ignored.
        if (keyword != null && keyword.length != 0) {
            if (clickedKeywords == null) {
                clickedKeywords = ArrayList()
            }
            if (clickedKeywords!!.contains(keyword)) {
                return
            }
            clickedKeywords!!.add(keyword)
            val bill = ClickShopData("105066", null)
            bill.setKwdid(keyword)
            ClickTracker.sendShopClickLog(context, bill)
        }
    }

    val hotClickCount: Int
        get() = if (hotClickList == null) 0 else hotClickList!!.size

    override fun getElapsedTime(): Long {
        // Returns the value updateLastUpdateTime sets from System.currentTimeMillis, so it is a
        // point in time, not a duration.
        return requestTime
    }

    fun getDealListScid(): String {
        val id: String? = scid
        // Falls back to "1400" when the base scid is null.
        return id ?: "1400"
    }

    override fun billScid(): String {
        // A non-empty compare scid from the selected menu wins; an empty one falls back to the
        // base.
        return if (!TextUtils.isEmpty(compareBillScid)) compareBillScid!! else super.billScid()
    }

    override fun defaultScid(): String {
        return if (!TextUtils.isEmpty(compareClickScid)) compareClickScid!! else super.defaultScid()
    }

    override fun getDealScid(deal: ProductDeal?): String? {
        val dealScid: String
        // The checks run in order: hot-click deals first, then the featured deal when it equals
        // this deal and has view rank 0, then bb deals, then similar deals (view type 415), and
        // finally the list scid. deal must not be null.
        if (deal!!.isHotClickDeal) {
            dealScid = "1415"
        } else {
            if (this.deal != null) {
                if (this.deal!! == deal && deal.getViewRank() == 0) {
                    return "1108"
                }
            }
            dealScid = if (deal.isBbDeal) "1420" else if (deal.getViewType() == 415) "105025" else getDealListScid()
        }
        return dealScid
    }

    fun makeSectionRow(type: String?, title: String?, rank: Int): SectionRow {
        // type must not be null. View type 201 maps to SectionViewHolder.
        return SectionRow(201, type!!, title, rank)
    }

    fun updateLastUpdateTime() {
        // getElapsedTime returns this stamp. rebuildList sets it on its normal path.
        requestTime = System.currentTimeMillis()
    }

    fun setListener(listener: SearchListener?) {
        this.listener = listener
    }

    fun setLoadComplete(isLoadComplete: Boolean) {
        this.loadComplete = isLoadComplete
    }

    fun isLoadComplete(): Boolean {
        return loadComplete
    }

    fun setListFinished(isListFinished: Boolean) {
        this.isListFinished = isListFinished
    }

    fun loadDisplayType(type: Int) {
        // A non-zero display type saved for the current valid keyword wins over type; zero means
        // none is saved. This needs the listener, through validKeyword.
        val displayType: Int = CommonDataManager.getInstance().getSearchParam(validKeyword)
        this.displayType = if (0 != displayType) displayType else type
    }

    fun onKeywordChanged(text: String?) {
        updateKeyword(text)
    }

    override fun logProductListEvent() {
        // After the base logging, and only on a SearchResultActivity, asks the listener to show
        // the filter panel with the current filter types. When the result was empty, types 2 and 3
        // are left out: [1, 2, 3, 5] gives [1, 5]. A null filterList sends an empty list.
        super.logProductListEvent()
        if (context is SearchResultActivity) {
            val list = ArrayList<Int>()
            if (filterList != null) {
                if (isEmptyDealList) {
                    for (type in filterList!!) {
                        if (type != 2 && type != 3) {
                            list.add(type)
                        }
                    }
                } else {
                    list.addAll(filterList!!)
                }
            }
            listener!!.showFilterFragment(list, filterOption, selectedFilter, -1)
        }
    }

    override fun toggleDisplayType() {
        // Any value other than 2 becomes 2, and 2 becomes 1. The new mode is saved for the
        // keyword. Hot-topic, swipe theme, smart click and outlet rows are dropped, any deal
        // waiting in a grid row goes back to its list, and then the list is rebuilt from scratch
        // and the change is logged.
        val curType = if (displayType == 2) 1 else 2
        val key: String? = validKeyword
        CommonDataManager.getInstance().setSearchParam(key, curType)
        displayType = curType
        if (hotTopicList != null) {
            hotTopicList!!.clear()
            hotTopicList = null
        }
        if (swipeThemeRow != null) {
            swipeThemeRow!!.clear()
            swipeThemeRow = null
        }
        if (smartClickList != null) {
            smartClickList!!.clear()
            smartClickList = null
        }
        baseDealCount = 0
        if (outletRow != null) {
            outletRow!!.clear()
            outletRow = null
        }
        // A deal held for the next page goes back to the end of the list it came from, so the
        // rebuild shows it in the new mode. For example, five regular deals in grid mode show as
        // two rows with the fifth held; after the switch, list mode shows five rows.
        if (hotClickGridRow != null && hotClickGridRow!!.size() > 0) {
            val pd: ProductDeal = (hotClickGridRow!!.getDeal(0) as ProductDeal?)!!
            if (pd.isHotClickDeal) {
                val newHotClickList: ArrayList<ProductDeal> =
                    if (hotClickList != null) ArrayList(hotClickList!!) else ArrayList()
                newHotClickList.add(pd)
                hotClickList = newHotClickList
            } else {
                val newDealList: ArrayList<ProductDeal> =
                    if (dealList != null) ArrayList(dealList!!) else ArrayList()
                newDealList.add(pd)
                dealList = newDealList
            }
            hotClickGridRow = null
        }
        if (dealGridRow != null && dealGridRow!!.size() > 0) {
            val newExtraDealList: ArrayList<ProductDeal> =
                if (extraDealList != null) ArrayList(extraDealList!!) else ArrayList()
            newExtraDealList.add(dealGridRow!!.getDeal(0) as ProductDeal)
            extraDealList = newExtraDealList
            dealGridRow = null
        }
        rebuildList()
        // The log code follows the new mode: 1223 for display type 1 and 1224 for display type 2.
        val action = if (displayType == 1) "1223" else "1224"
        // Display type change log
        val bill = ClickShopData(action, action)
        bill.s_cid = defaultCid
        bill.setKwdid(keyword)
        ClickTracker.sendShopClickLog(context, bill)
    }

    fun setRankTypeList(rankTypeList: ArrayList<String>?) {
        // A null or empty list keeps the current one.
        if (rankTypeList != null && rankTypeList.size > 0) {
            this.rankTypeList = rankTypeList
        }
    }

    fun setKeywordList(list: ArrayList<String?>?) {
        // Uses the given keywords when there are any. Otherwise it derives them from keyword: the
        // keyword itself, the keyword with every character outside the pattern's class replaced by
        // a space, and that result with spaces removed, each added only if new. keyword must not
        // be null on this path. Example: "a-b c" gives "a-b c", "a b c" and "abc".
        keywordList.clear()
        if (list != null && !list.isEmpty()) {
            keywordList.addAll(list)
        }
        if (list == null || list.size == 0) {
            if (!TextUtils.isEmpty(keyword)) {
                keywordList.add(keyword)
            }
            var tmpKeyword: String? = keyword
            val m = Pattern.compile("[^\uac00-\ud7a3xfe0-9a-zA-Z\\s]").matcher(tmpKeyword)
            if (m.find()) {
                tmpKeyword = m.replaceAll(" ")
            }
            if (!TextUtils.isEmpty(tmpKeyword) && !keywordList.contains(tmpKeyword)) {
                keywordList.add(tmpKeyword)
            }
            val noSpaceKeyword = " ".toRegex().replace(tmpKeyword!!, "")
            if (!TextUtils.isEmpty(noSpaceKeyword) && !keywordList.contains(noSpaceKeyword)) {
                keywordList.add(noSpaceKeyword)
            }
        }
        // Removes one empty string, if present, before sorting with KeywordSort.
        keywordList.remove("")
        Collections.sort(keywordList, KeywordSort())
    }

    fun setSuggestKeywords(list: ArrayList<SearchPreDealListVo.SuggestKeyword>?) {
        // Changes search_case to 3 on the caller's own objects. rebuildList shows these only on
        // its empty-result path.
        suggestKeywords.clear()
        if (list != null && list.size > 0) {
            for (bean in list) {
                bean.search_case = 3
                suggestKeywords.add(bean)
            }
        }
    }

    fun setSuggestKeywordsFromHotList(list: ArrayList<HotKeywordVo.KeywordBean>?) {
        // Builds new suggestion entries marked with search_case 4, so the caller's beans are not
        // changed.
        suggestKeywords.clear()
        if (list != null && list.size > 0) {
            for (bean in list) {
                val suggestKeyword = SearchPreDealListVo.SuggestKeyword()
                suggestKeyword.word = bean.keyword
                suggestKeyword.search_case = 4
                suggestKeywords.add(suggestKeyword)
            }
        }
    }

    fun setRecommendDealList(list: ArrayList<ProductDeal>?) {
        // Copies into the kept list, so later changes to the caller's list do not show.
        recommendDealList.clear()
        if (list != null && !list.isEmpty()) {
            recommendDealList.addAll(list)
        }
    }

    override fun assignDeal(featuredDeal: ProductDeal?) {
        // The featured deal. When it is set, the empty-result path shows it instead of
        // suggestions, the normal path skips the filter and section rows, and getDealScid gives it
        // its own scid.
        deal = featuredDeal
    }

    fun updateLikeStatus(list: ArrayList<LikeStatusData>?) {
        // Deals are matched by equals in both dealList and hotClickList. If the current status is
        // 100, it takes the incoming one; if it differs from the incoming one, it becomes 100; if
        // it is the same, it stays. Example: current 1 and incoming 0 give 100. Outlet and swipe
        // rows are flagged to refresh their likes, and the whole list is redrawn.
        if (outletRow != null) {
            outletRow!!.isChangedJjim = true
        }
        if (swipeThemeRow != null) {
            swipeThemeRow!!.isJjimInit = true
        }
        if (list != null && list.size > 0) {
            for (i in list.indices) {
                val productDeal = list[i].productDeal
                if (dealList != null && dealList!!.contains(productDeal)) {
                    val index = dealList!!.indexOf(productDeal)
                    if (index != -1) {
                        val deal: ProductDeal = dealList!![index]
                        if (deal.like_status == 100) {
                            deal.like_status = list[i].status
                        } else if (deal.like_status != list[i].status) {
                            deal.like_status = 100
                        }
                    }
                }
                if (hotClickList != null && hotClickList!!.contains(productDeal)) {
                    val index: Int = hotClickList!!.indexOf(productDeal)
                    if (index != -1) {
                        val deal: ProductDeal = hotClickList!![index]
                        if (deal.like_status == 100) {
                            deal.like_status = list[i].status
                        } else if (deal.like_status != list[i].status) {
                            deal.like_status = 100
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun sendClick(
        o: Serializable?,
        pType: String?,
        rank: String,
        isAdx: Boolean,
        pLocation: String?
    ) {
        // Adds logging for three item types before the base handling. Smart click deals open a web
        // view and return without reaching super.sendClick, while ProductDeal and SyndicationDeal
        // items go on to it. The casts need context to be a BaseActivity.
        if (o is ProductDeal) {
            val item = o
            // For a bb deal, builds a bill mall log from the deal, the rank and the screen's ids,
            // then runs the roulette check.
            if (item.isBbDeal) {
                (context as BaseActivity).logEvent("가격비교", "상품클릭", null)
                val bill = BBBillMallData("1420")
                bill.mpid = item.mall_deal_id
                bill.keyword = keyword
                bill.cur_rank = rank
                bill.cid = defaultCid
                bill.s_aids = adId
                bill.smid = item.sid
                bill.pmsgid = context.pmsgid
                bill.alid = context.alid
                bill.push_type = context.recobellPushType
                ClickTracker.sendBillMallLog(context, bill)
                RouletteManager.checkRoulette(context)
            }
            // The EP click URL is logged only when the deal asks for it.
            if (item.isEpClkSendLog()) {
                logEp(300, item.click_log_url)
            }
        } else if (o is SmartClickDeal) {
            val item = o
            if (!TextUtils.isEmpty(item.clk_t)) {
                logEp(300, item.clk_t)
                ClickLogSender.send(
                    context, "105017", item.sdid, null, pType,
                    keyword, rank
                )
            }
            // Uses cidOverride when it is set and defaultCid otherwise. The deal's own view rank
            // is sent as the rank.
            val targetCid =
                if (TextUtils.isEmpty(cidOverride)) defaultCid else cidOverride
            (context as BaseActivity).requestWebViewSchema(
                "105017", null,
                item.sid, item.getViewRank().toString(), targetCid!!, null, keyword, true, o, false,
                null
            )
            return
        } else if (o is SyndicationDeal) {
            val item = o
            // A null syndiType counts as 0, which goes to the second branch unless TYPE_SYNDI_11ST
            // is 0.
            val syndiType = if (item.syndiType != null) item.syndiType else 0
            // This type needs productNum, sid and keyword to be non-null. Its tracking and pay
            // URLs are requested only when they are non-empty. The other branch sends "" for
            // missing ids, but still needs keyword.
            if (syndiType == SyndicationDeal.TYPE_SYNDI_11ST) {
                ClickTracker.sendSyndicationLog(
                    context,
                    "105054",
                    item.productNum!!,
                    item.sid!!,
                    keyword!!, "", item.rank.toString()
                )
                if (!TextUtils.isEmpty(item.clickTrackingUrl)) {
                    RequestManager2.sendRequest(item.clickTrackingUrl!!)
                }
                if (!TextUtils.isEmpty(item.payUrl)) {
                    RequestManager2.sendRequest(item.payUrl!!)
                }
            } else {
                ClickTracker.sendSyndicationLog(
                    context,
                    "105058",
                    item.productNum ?: "", item.sid ?: "",
                    keyword!!, "", item.rank.toString()
                )
            }
        }
        super.sendClick(
            o, pType, rank, isAdx, pLocation
        )
    }

    override fun getExtraBundle(): Bundle? {
        // The listener must be set.
        return listener!!.searchArguments
    }

    private fun shouldLoadMore(): Boolean {
        // bindItemViewHolder's load-more check applies only to search types 0, 1 and 2 with a
        // non-empty keyword.
        return !TextUtils.isEmpty(keyword) && (searchType == 0
                || searchType == 1
                || searchType == 2)
    }

    fun addSearchPopularDeals() {
        // Adds up to two rows at the end through super.addItem, so no ad blocks are triggered, and
        // notifies only the new range. Nothing is notified when both lists are null or empty.
        val startIndex: Int = itemCount
        if (popularDealList != null && popularDealList!!.size > 0) {
            val row = SearchPopularityDealRow(33)
            row.dealList = popularDealList
            super.addItem(row)
        }
        if (popularSubDealList != null && popularSubDealList!!.size > 0) {
            val row = SearchPopularityDealRow(34)
            row.dealList = popularSubDealList
            super.addItem(row)
        }
        if (startIndex != itemCount) {
            notifyItemRangeInserted(startIndex, itemCount - startIndex)
        }
    }

    fun setMobonListData(data: MobonListVo.Data?) {
        mobonListData = data
    }

    fun setKeywordBannerEnabled(isEnabled: Boolean) {
        isKeywordBannerEnabled = isEnabled
    }

    fun setKeywordBanner(data: ProductListVo.KeywordBannerData?) {
        // The data gets view type 100, which maps to KeywordBannerHolder, and the enabled flag
        // follows whether data is present.
        keywordBannerData = data
        if (keywordBannerData != null) {
            keywordBannerData!!.setViewType(100)
            setKeywordBannerEnabled(true)
        } else {
            setKeywordBannerEnabled(false)
        }
    }

    fun rebuildList() {
        // Rebuilds the whole list from the stored data. The first branch runs unless the search
        // type is 3 or 4 and there are no deals; those cases show the featured deal or the
        // empty-search suggestions instead. Rows added through addItem can pull ad blocks in at
        // deal offsets, so everything meant to sit above the deals is added first.
        clear()
        listPaddingRow = null
        // Drops a held grid row so a deal from the old build is not paired again.
        // toggleDisplayType hands such a deal back to its list before calling here.
        hotClickGridRow = null
        if (searchType != 3 && searchType != 4 || getTotalDealCount() != 0) {
            if (searchType == 1) {
                // Type 27 maps to SearchKeywordHolder and type 28 to FixKeywordViewHolder, and
                // both show typedKeyword.
                val row = SearchKeywordRow(27)
                row.setKeyword(typedKeyword)
                addItem(row)
            } else if (searchType == 2) {
                val row = SearchKeywordRow(28)
                row.setKeyword(typedKeyword)
                addItem(row)
            }
            if (hotTopicList != null && hotTopicList!!.size > 0) {
                for (i in hotTopicList!!.indices) {
                    val productDeal: ProductDeal = hotTopicList!![i]
                    addItem(productDeal)
                }
            }
            // The shop tab row carries the filter list. Unless keywordType is "7003", the value 1
            // is removed from that list; on a Kotlin list of Int, remove(1) removes the value, not
            // the index.
            val row = SearchShopTapRow(35)
            row.filterList = filterList
            if ("7003" != keywordType) {
                row.filterList!!.remove(1)
            }
            addItem(row)
            // The first syndication row, made of the first two deals with type 406, goes above the
            // hot-click deals. It does not set syndicationInserted, so the second row can still be
            // added later from addItem.
            if (canShowSyndication()) {
                addSyndicationRow(0)
            }
            // Hot-click deals are marked and numbered first, so regular deals continue the count.
            // In grid mode an odd last hot-click deal stays in the grid row and pairs with the
            // first regular deal.
            if (hotClickList != null && hotClickList!!.size > 0) {
                for (productDeal in hotClickList!!) {
                    productDeal.isHotClickDeal = true
                    viewRankCounter++
                    productDeal.setViewRank(viewRankCounter)
                    addDealRow(productDeal)
                }
            }
            // Ad rows sit between the hot-click and regular deals. addCoupangAds needs 20 or more
            // deals and the first menu tab; the sub ads also need no filter.
            addCoupangAds()
            addCoupangSubAds()
            if (dealList != null && dealList!!.size > 0) {
                // A rebuilt list (the list/grid switch) keeps the filter row and the section header
                // that appendDeals put before the first deals.
                if (deal == null) {
                    if (filterRow?.filterList?.isNotEmpty() == true) addItem(filterRow!!)
                    addItem(makeSectionRow("section_deal", null, sectionRank))
                }
                for (productDeal in dealList!!) {
                    viewRankCounter++
                    productDeal.setViewRank(viewRankCounter)
                    productDeal.keyword_type = keywordType
                    addDealRow(productDeal)
                }
            }
            // In grid mode, a final odd deal is held out of dealList for the next page unless
            // loading is complete.
            holdOddDeal(dealList)
            if (loadComplete) {
                onSearchEmpty()
            }
            addSearchPopularDeals()
            // With no deals at all, an empty-deal row closes the list.
            if (getTotalDealCount() == 0) {
                val emptyRow = EmptyDealRow(202)
                emptyRow.title = context.getString(R.string.search_result_empty)
                addItem(emptyRow)
            } else if (!isListFinished) {
                if (!listener!!.isSearchEnabled()) {
                    onSearchEmpty()
                }
            } else {
                onSearchEmpty()
            }
            // Runs after every row is in place, because it searches the finished list.
            updateScrollTarget()
            updateLastUpdateTime()
            notifyDataSetChanged()
            return
        }
        // Empty-result path for search types 3 and 4.
        if (deal != null) {
            filterRow?.displayType = displayType
            filterRow?.totalCount = getTotalDealCount()
            if (filterRow?.filterList != null) {
                if ("7003" != keywordType) {
                    filterRow!!.filterList!!.remove(1)
                }
                if (filterRow!!.filterList!!.size > 0) {
                    addItem(filterRow!!)
                }
            }
            // The position of the row just before the featured deal, or -1 when no filter row was
            // added.
            listPosition = itemCount - 1
            deal!!.viewType = 300
            addItem(deal!!)
        } else {
            val emptyRow = EmptySearchRow(203)
            emptyRow.keyword = keyword
            emptyRow.isFullScreen = false
            addItem(emptyRow)
            // Suggestions appear only when there are suggested keywords. The logged code and the
            // header strings depend on whether the search type is 4.
            if (!suggestKeywords.isEmpty()) {
                val titleResId: Int
                val sectionTitleResId: Int
                if (searchType == 4) {
                    ClickTracker.sendShopClickLog(
                        context,
                        ClickShopData("105027", "105027").setKwdid(keyword)
                    )
                    titleResId =
                        R.string.search_empty_suggestion_header_title_4
                    sectionTitleResId =
                        R.string.search_empty_deal_header_title_4
                } else {
                    ClickTracker.sendShopClickLog(
                        context,
                        ClickShopData("105025", "105025").setKwdid(keyword)
                    )
                    titleResId =
                        R.string.search_empty_suggestion_header_title
                    sectionTitleResId =
                        R.string.search_empty_deal_header_title
                }
                addItem(
                    EmptySuggestionHeaderRow(
                        209, titleResId,
                        R.drawable.ic_list_search_vector
                    )
                )
                for (suggestKeyword in suggestKeywords) {
                    addItem(EmptySuggestionKeywordRow(210, suggestKeyword))
                }
                val size: Int = recommendDealList.size
                if (size > 0) {
                    // Logged once per build when there are recommended deals, with the code chosen
                    // by whether the type is 3.
                    val logCode = if (searchType == 3) "105029" else "105030"
                    ClickTracker.sendShopClickLog(
                        context,
                        ClickShopData(logCode, logCode).setKwdid(keyword)
                    )
                }
                // Two recommended deals per row
                val count: Int = Math.round(size / 2.0f)
                // Math.round rounds half up, so five deals make three rows: deals 1 and 2, deals 3
                // and 4, then deal 5 alone. With no deals, no header is added.
                for (i in 0 until count) {
                    // The product header goes only before the first pair.
                    if (i == 0) {
                        addItem(
                            EmptySuggestionHeaderRow(
                                209,
                                sectionTitleResId,
                                R.drawable.ic_list_product_vector
                            )
                        )
                    }
                    // The pair index gives the list positions and the ranks: pair 1 takes deals 2
                    // and 3 and ranks them 3 and 4.
                    val pd1: ProductDeal = recommendDealList[i * 2]
                    pd1.setViewRank(i * 2 + 1)
                    var pd2: ProductDeal? = null
                    if (i * 2 + 1 < size) {
                        pd2 = recommendDealList[i * 2 + 1]
                        pd2.setViewRank(i * 2 + 2)
                    }
                    addItem(EmptySuggestionDealRow(211, pd1, pd2))
                }
            }
        }
        notifyDataSetChanged()
    }

    fun onSearchEmpty() {}

    fun hasCoupangAdSlot(): Boolean {
        // Unlike the sub ads, this slot is not blocked by filters, but it does need a
        // SearchResultActivity context and the first menu tab.
        return !coupangAdInserted && context is SearchResultActivity && selectedMenuIndex == 0 &&
                coupangAdList != null && coupangAdList!!.size > 0 && getTotalDealCount() >= 20
    }

    fun canShowEbaySyndication(): Boolean {
        // Needs 10 or more deals and no filter; the other paid blocks below need 20.
        return !ebaySyndicationInserted && !isFilterApplied() && getTotalDealCount() >= 10 &&
                ebaySyndicationList != null && ebaySyndicationList!!.size > 0
    }

    fun canShowPowerLink(): Boolean {
        return !powerLinkInserted && !isFilterApplied() && getTotalDealCount() >= 20 &&
                powerLinkRow != null
    }

    fun canShowPowerShopping(): Boolean {
        return !powerShoppingInserted && !isFilterApplied() && getTotalDealCount() >= 20 &&
                powerShoppingRow != null
    }

    fun canShowPowerShoppingDeal(): Boolean {
        return !powerShoppingDealInserted && !isFilterApplied() && getTotalDealCount() >= 20 &&
                powerShoppingDealListRow != null
    }

    // True when any search filter is set in the saved settings or on this screen
    fun isFilterApplied(): Boolean {
        // The settings are read fresh on every call, and the first rule that matches returns true.
        if (!TextUtils.isEmpty(GlobalSettings.getPriceFilter())) {
            return true
        }
        if (!TextUtils.isEmpty(GlobalSettings.getMallFilter())) {
            return true
        }
        val locationType = GlobalSettings.getLocationType("pref_temp")
        val locationName = GlobalSettings.getLocationName("pref_temp")
        // A location counts when the type is 1 and a name is set; otherwise it counts when both
        // saved coordinates are non-empty and neither is "0.0".
        if (locationType == 1) {
            if (!TextUtils.isEmpty(locationName)) {
                return true
            }
        } else if (!TextUtils.isEmpty(GlobalSettings.getLocation()[0]) && "0.0" != GlobalSettings.getLocation()[0]
            && !TextUtils.isEmpty(GlobalSettings.getLocation()[1]) && "0.0" != GlobalSettings.getLocation()[1]
        ) {
            return true
        }
        val areaCode = GlobalSettings.getAreaCode()
        if (!TextUtils.isEmpty(areaCode)) {
            // Area code "0" counts only when several comma-separated codes are saved, as in
            // "11,21". Any other code except "-1" counts.
            if ("0" == areaCode) {
                val areaCodes = GlobalSettings.getAreaCodes()
                if (!TextUtils.isEmpty(areaCodes)) {
                    if (areaCodes.contains(",")) {
                        return true
                    }
                }
            } else if (!TextUtils.isEmpty(areaCode) && "-1" != areaCode) {
                return true
            }
        }
        if (!TextUtils.isEmpty(GlobalSettings.getBrandFilter())) {
            return true
        }
        if (!TextUtils.isEmpty(selectedFilter)) {
            return true
        }
        if (!TextUtils.isEmpty(FilterUtils.getSavedTarget(context))) {
            return true
        }
        // The delivery filter counts unless it is empty or "1".
        return !(TextUtils.isEmpty(GlobalSettings.getDeliveryFilter()) || "1" == GlobalSettings.getDeliveryFilter())
    }

    // Finds the list position where the scroll callback is triggered
    fun updateScrollTarget() {
        // Picks one inserted block by a fixed priority, starting with the power shopping deal list
        // and ending with the coupang ads. It then walks the rows to the first row of that block's
        // view type and sets the target a few rows past it. With no block, it counts deals
        // instead.
        val filterApplied: Boolean = isFilterApplied()
        // When the flag is true, canShowSyndication has already checked the list, so the !! holds.
        val insertSyndi: Boolean = syndicationInserted && syndicationList!!.size > 2
        val insertCoupangAd: Boolean = coupangAdInserted
        val insertPowerShopping: Boolean = powerShoppingInserted
        val insertEbaySyndi: Boolean = ebaySyndicationInserted
        val insertPowerLink: Boolean = powerLinkInserted
        val insertSimilarKeyword: Boolean = similarKeywordInserted
        val insertMobon: Boolean = mobonInserted
        val insertPowerShoppingDeal: Boolean = powerShoppingDealInserted
        val partial = hotClickCount
        val index: Int = if (insertPowerShoppingDeal) {
            417
        } else if (insertMobon) {
            // mobonListData must be set whenever mobonInserted is true.
            if (!mobonListData!!.hasSearchImageUrl()) 31 else 30
        } else if (insertSimilarKeyword) {
            10
        } else if (insertEbaySyndi) {
            // Matches addSyndicationOrAd: 416 for more than two deals, 413 otherwise.
            if (ebaySyndicationList != null && ebaySyndicationList!!.size > 2) 416 else 413
        } else if (insertPowerLink) {
            409
        } else if (insertSyndi) {
            414
        } else if (insertPowerShopping) {
            411
        } else if (insertCoupangAd) {
            32
        } else {
            -1
        }
        val count: Int = itemCount
        var i = 0
        var dealCount = 0
        var targetIndex = 0
        while (i < count) {
            val info: RecyclerItem? = getItem(i)
            if (!filterApplied) {
                if (index != -1) {
                    if (info!!.getViewType() == index) {
                        // Syndication rows put the target five rows below.
                        if (info.getViewType() == 414 || info.getViewType() == 413 || info.getViewType() == 416) {
                            targetIndex = i + 5
                        } else if (info.getViewType() == 32) {
                            // Consecutive ad rows of type 32 are skipped to the last one, so ads
                            // at 7 and 8 give a target of 13.
                            val nextIndex = i + 1
                            if (count > nextIndex) {
                                val nextInfo: RecyclerItem? = getItem(nextIndex)
                                if (nextInfo != null && info.getViewType() == nextInfo.getViewType()) {
                                    i = nextIndex
                                    continue
                                }
                            }
                            targetIndex = i + 5
                        } else if (info.getViewType() == 417) {
                            targetIndex = i + 1
                        } else {
                            // Other blocks put the target four rows below in grid mode and five in
                            // list mode.
                            targetIndex = if (displayType == 2) i + 4 else i + 5
                        }
                    }
                } else {
                    // With no block, a list row counts as one deal and a grid row as two. The
                    // target is the row after the count reaches hotClickCount plus 8. Grid mode
                    // uses >= because an odd goal is stepped over by 2: with 3 hot-click deals the
                    // goal is 11, which is reached at the sixth grid row.
                    if (info!!.getViewType() == 300 || info.getViewType() == 304) {
                        dealCount++
                        if (dealCount == partial + 8) {
                            i++
                            targetIndex = i
                        }
                    } else if (info.getViewType() == 301 || info.getViewType() == 303) {
                        dealCount += 2
                        if (dealCount >= partial + 8) {
                            i++
                            targetIndex = i
                        }
                    }
                }
            } else if (index != -1) {
                // With a filter applied, a block puts the target seven rows below in grid mode and
                // eleven in list mode.
                if (info!!.getViewType() == index) {
                    targetIndex =
                        if (displayType == 2) i + 7 else i + 11
                }
            } else {
                // With a filter applied and no block, the target follows the tenth deal counted.
                if (info!!.getViewType() == 300 || info.getViewType() == 304) {
                    dealCount++
                    if (dealCount == 10) {
                        i++
                        targetIndex = i
                    }
                } else if (info.getViewType() == 301 || info.getViewType() == 303) {
                    dealCount += 2
                    if (dealCount == 10) {
                        i++
                        targetIndex = i
                    }
                }
            }
            // The search stops at the first target found. Position 0 never becomes a target, since
            // every offset adds at least 1.
            if (targetIndex > 0) {
                break
            }
            i++
        }
        // A target is reported through onSearchScrolled only when sectionRank is above 20.
        // Otherwise, or when no target was found, onSearchCleared is called. A null listener gets
        // no call.
        if (targetIndex > 0) {
            scrollTargetFound = true
            if (listener != null) {
                if (sectionRank > 20) {
                    listener!!.onSearchScrolled(displayType, targetIndex)
                } else {
                    listener!!.onSearchCleared()
                }
            }
        } else {
            scrollTargetFound = false
            if (listener != null) {
                listener!!.onSearchCleared()
            }
        }
    }

    fun canShowSyndication(): Boolean {
        // Needs 10 or more deals. It is not blocked by filters and is also used for the first row
        // in rebuildList.
        return !syndicationInserted && syndicationList != null && syndicationList!!.size > 0 && getTotalDealCount() >= 10
    }

    fun addCoupangAds() {
        // Adds at most two rows through super.addItem, each set to view type 32 with its view log
        // reset.
        if (hasCoupangAdSlot()) {
            CoupangAdRow()
            if (coupangAdList != null && coupangAdList!!.size > 0) {
                var count = 0
                for (row in coupangAdList!!) {
                    row.isSendViewLog = false
                    row.setViewType(32)
                    super.addItem(row)
                    count++
                    if (count == 2) {
                        break
                    }
                }
                coupangAdInserted = true
            } else {
                coupangAdInserted = false
            }
        }
    }

    fun setCoupangAdList(list: ArrayList<CoupangAdRow>?) {
        coupangAdList = list
    }

    fun canShowCoupangAdSub(): Boolean {
        return !coupangAdSubInserted && !isFilterApplied() && getTotalDealCount() >= 20 &&
                coupangAdSubList != null && coupangAdSubList!!.size > 0
    }

    fun setCoupangAdSubList(list: ArrayList<CoupangAdRow>?) {
        coupangAdSubList = list
    }

    fun addCoupangSubAds() {
        // Same as addCoupangAds, but with view type 419 and the filter check from
        // canShowCoupangAdSub.
        if (canShowCoupangAdSub()) {
            CoupangAdRow()
            if (coupangAdSubList != null && coupangAdSubList!!.size > 0) {
                var count = 0
                for (row in coupangAdSubList!!) {
                    row.isSendViewLog = false
                    row.setViewType(419)
                    super.addItem(row)
                    count++
                    if (count == 2) {
                        break
                    }
                }
                coupangAdSubInserted = true
            } else {
                coupangAdSubInserted = false
            }
        }
    }

    fun addPowerShopping(position: Int) {
        // When power shopping cannot show and the syndication list cannot fill a second row (two
        // deals or fewer), falls back to the power link and then addSyndicationOrAd.
        if (canShowPowerShopping()) {
            powerShoppingInserted = true
            powerShoppingRow!!.isInit = false
            super.addItem(powerShoppingRow as RecyclerItem)
        } else if (syndicationList == null || syndicationList!!.size <= 2) {
            addPowerLink()
            addSyndicationOrAd(position)
        }
    }

    fun addPowerLink() {
        // isInit is reset so the holder treats the row as new each time it goes in.
        if (canShowPowerLink()) {
            powerLinkInserted = true
            powerLinkRow!!.isInit = false
            super.addItem(powerLinkRow as RecyclerItem)
        }
    }

    fun addPowerShoppingDeals() {
        if (canShowPowerShoppingDeal()) {
            powerShoppingDealInserted = true
            super.addItem(powerShoppingDealListRow!!)
        }
    }

    fun addSyndicationOrAd(rank: Int) {
        // The ebay block is a PowerClickRow header followed by a syndication row, which copies
        // ebaySendLog at build time. When the ebay block cannot show and the power link is not in,
        // the power shopping deal list is offered instead.
        if (canShowEbaySyndication()) {
            ebaySyndicationInserted = true
            val pcHeaderRow = PowerClickRow()
            pcHeaderRow.isInsertedPowerShoppingkRow = powerShoppingInserted
            addItem(pcHeaderRow)
            val viewType =
                if (ebaySyndicationList!!.size > 2) 416 else 413
            val syndicationRow = SyndicationRow(viewType)
            syndicationRow.syndiType = SyndicationDeal.TYPE_SYNDI_EBAY
            syndicationRow.syndicationDealList = ebaySyndicationList
            syndicationRow.isSendLog = ebaySendLog
            addItem(syndicationRow)
        } else if (!powerLinkInserted) {
            addPowerShoppingDeals()
        }
    }

    /**
     * Adds a row with two syndication deals; the second row starts from the third deal.
     *
     * @param pos 1 for the second row, otherwise the first
     */
    fun addSyndicationRow(pos: Int) {
        // The first row uses view type 406 and the second 414, which updateScrollTarget looks for.
        // Up to two deals are taken from the start index, fewer if the list is short: three deals
        // with pos 1 give just one. With no deals, no row is added.
        var viewType = 414
        val deals = ArrayList<SyndicationDeal>()
        if (syndicationList != null) {
            val start: Int
            if (pos == 1) {
                start = 2
            } else {
                start = 0
                viewType = 406
            }
            var i = start
            while (i <= start + 1) {
                if (syndicationList!!.size > i) {
                    deals.add(syndicationList!![i])
                }
                i++
            }
        }
        if (deals.size > 0) {
            val row = SyndicationRow(viewType)
            row.syndiType = SyndicationDeal.TYPE_SYNDI_11ST
            row.syndicationDealList = deals
            row.isSendLog = syndicationSendLog
            super.addItem(row)
        }
    }

    fun addSimilarDeals(deals: ArrayList<ProductDeal>?, start: Int, keyword: String?) {
        // Ranks continue from start, so start 20 numbers three deals 21 to 23. Each gets view type
        // 415 (DealListHolder2, scid "105025"). They go through addItem, so they can trigger ad
        // blocks, but they are not added to dealList.
        val startIndex: Int = itemCount
        if (deals != null && deals.size > 0) {
            var i = start
            for (productDeal in deals) {
                i++
                productDeal.setViewRank(i)
                productDeal.setViewType(415)
                productDeal.sim_keyword = keyword
                productDeal.keyword_type = keywordType
                addItem(productDeal)
            }
        }
        notifyItemRangeInserted(startIndex, itemCount - startIndex)
    }

    fun appendDeals(list: List<ProductDeal>?) {
        // Appends one page. filterOverseas runs on the list first, null or not. The page's rows
        // and deals are taken only while sectionRank is above zero; otherwise dealList is left
        // with the same contents and nothing new is shown.
        val startIndex: Int = itemCount
        filterOverseas(list)
        if (list != null && list.size > 0) {
            if (dealList == null) {
                dealList = ArrayList()
            }
            val newList: ArrayList<ProductDeal> = ArrayList(dealList!!)
            val size = dealList!!.size
            if (sectionRank > 0) {
                // For the first page without a featured deal, adds the keyword banner, the filter
                // row with the total and the section header, the same rows rebuildList adds.
                if (size == 0 && deal == null) {
                    if (isKeywordBannerEnabled) addItem(keywordBannerData!!)
                    if (filterRow != null) {
                        filterRow!!.totalCount = getTotalDealCount()
                        if (filterRow!!.filterList != null) {
                            if ("7003" != keywordType) {
                                filterRow!!.filterList!!.remove(1)
                            }
                            if (filterRow!!.filterList!!.size > 0) {
                                addItem(filterRow!!)
                            }
                        }
                    }
                    addItem(makeSectionRow("section_deal", null, sectionRank))
                }
                // The deal held by the grid row goes back to its list, and the page's first deal completes its row.
                (hotClickGridRow?.getDeal(0) as ProductDeal?)?.let { if (it.isHotClickDeal) hotClickList!!.add(it) else newList.add(it) }
                for (productDeal in list) {
                    // Deals already in the list are skipped. View rank continues the running
                    // count, which includes the hot-click deals.
                    if (!newList.contains(productDeal)) {
                        newList.add(productDeal)
                        viewRankCounter++
                        productDeal.keyword_type = keywordType
                        productDeal.setViewRank(viewRankCounter)
                        addDealRow(productDeal)
                    }
                }
                // In grid mode, an odd last deal of the page is held for the next page unless
                // loading is complete.
                holdOddDeal(newList)
            }
            dealList = newList
            // Only the new range is notified, because the earlier rows did not change.
            notifyItemRangeInserted(startIndex, itemCount - startIndex)
        }
    }

    // A deal row in list mode; in grid mode (2) two deals to a row (303), the first waiting in hotClickGridRow.
    private fun addDealRow(productDeal: ProductDeal) {
        // List mode adds each deal as its own row with view type 300.
        if (displayType != 2) return addItem(productDeal.apply { setViewType(300) })
        productDeal.setViewType(303)
        // The deal joins the waiting grid row, or starts a new one. The row is added only when it
        // holds two deals.
        hotClickGridRow = (hotClickGridRow ?: GridRow(303)).apply { addDeal(productDeal) }
        if (hotClickGridRow!!.size() == 2) addItem(hotClickGridRow!!).also { hotClickGridRow = null }
    }

    // An odd last deal waits out of its list for the next page (toggleDisplayType hands it back); the last page shows it alone.
    private fun holdOddDeal(list: ArrayList<ProductDeal>?) {
        // Holding a hot-click deal needs hotClickList to be non-null. Other deals are removed from
        // the given list, which must not be null.
        val pd = hotClickGridRow?.getDeal(0) as ProductDeal? ?: return
        if (loadComplete) addItem(hotClickGridRow!!).also { hotClickGridRow = null }
        else if (pd.isHotClickDeal) hotClickList!!.remove(pd) else list!!.remove(pd)
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        // When load-more applies and the row 11th from the end binds, an incomplete load calls
        // setSearchVisible(false), while a complete load that is not loading more calls
        // showLoading(false). Example: with 40 rows, the trigger is position 29. Lists shorter
        // than 11 rows never trigger.
        super.bindItemViewHolder(holder, position)
        if (shouldLoadMore() && position == itemCount - 11) {
            if (!loadComplete) {
                listener!!.setSearchVisible(loadComplete)
            } else if (!isLoadingMore) {
                listener!!.showLoading(false)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        // holder stays null for any view type missing from this table, and the cast at the end
        // then throws, so every view type put into the list must appear here. Holders given
        // keyword!! or listener!! need those values to be non-null when they are created.
        var holder: BaseViewHolder<*>? = null
        when (viewType) {
            10 -> holder = SimilarKeywordHolder(this, parent)
            100 -> holder = KeywordBannerHolder(this, parent)
            300 -> holder = DealListHolder2(this, parent)
            401 -> holder = OutletPagerHolder(this, parent)
            403 -> holder = PersonalRecommendHolder(this, parent, keyword!!)
            419 -> holder = CoupangAdHolder(this, parent, keyword!!)
            25 -> holder = SwipeThemePageHolder(this, parent)
            26 -> holder = SmartClickListHolder(this, parent)
            27 -> holder = SearchKeywordHolder(this, parent)
            28 -> holder = FixKeywordViewHolder(this, parent, listener!!)
            29 -> holder = SurveyViewHolder(this, parent)
            30 -> holder = MobonAdHolder(this, parent, keyword!!)
            31 -> holder = MobonAdHolder2(this, parent, keyword!!)
            32 -> holder = CoupangAdHolder(this, parent, keyword!!)
            33 -> holder = SearchPopularityDealHolder(this, parent)
            34 -> holder = SearchPopularityDealHolder(this, parent)
            35 -> holder = SearchShopTabHolder(this, parent, listener!!)
            201 -> holder = SectionViewHolder(this, parent)
            202 -> holder = EmptyDealHolder(this, parent)
            203 -> holder = EmptySearchHolder2(this, parent)
            204 -> holder = FilterSectionViewHolder(this, parent, listener!!)
            209 -> holder = SuggestionHeaderHolder(this, parent)
            210 -> holder = SuggestionKeywordHolder(this, parent)
            211 -> holder = SuggestionDealHolder(this, parent)
            212 -> holder = ListPaddingHolder2(this, parent)
            302 -> holder = DealListHolder2(this, parent)
            303 -> holder = GridProductHolder(this, parent)
            304 -> holder = BbDealHolder(this, parent)
            305 -> holder = DealListHolder(this, parent)
            406 -> holder = SyndicationRowHolder(
                this, parent,
                R.layout.view_syndication_list_holder, viewType
            )
            407 -> holder = SyndicationRowHolder(
                this, parent,
                R.layout.view_syndication_grid_holder, viewType
            )
            408 -> holder = AdxHolder(this, parent)
            409 -> holder = PowerLinkHolder(this, parent)
            410 -> holder = SearchTabHolder(this, parent, listener)
            411 -> holder = PowerShoppingHolder(this, parent)
            412 -> holder = PowerClickHeaderHolder(this, parent)
            413 -> holder = SyndicationRowHolder(
                this, parent,
                R.layout.view_syndication_ebay_holder, viewType
            )
            414 -> holder = SyndicationRowHolder(
                this, parent,
                R.layout.view_syndication_list_holder, viewType
            )
            415 -> holder = DealListHolder2(this, parent)
            416 -> holder = EbayHorizontalViewHolder(this, parent)
            417 -> holder = PowerShoppingHolder3(this, parent)
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        // Goes through bindItemViewHolder so the load-more check runs on every bind.
        bindItemViewHolder(holder, position)
    }

    override fun updateKeyword(keyword: String?) {
        // The base update runs first, then the setter writes the value to super.keyword again.
        super.updateKeyword(keyword)
        this.keyword = keyword
    }

    companion object {}

    /**
     * Saved filters, or an empty list, become filterList, sorted with FilterSort when there are at
     * least two. filterRow is built only when the list is non-empty, and it receives this list.
     * The log senders are created here, and searchType starts at -1 until setSearchType runs.
     */
    init {
        // Load the locally saved filter settings
        filterList = FilterUtils.getFilterListV2(FilterUtils.savedSearchWord) ?: ArrayList()
        if (filterList != null && filterList!!.size > 1) {
            Collections.sort(filterList, FilterSort()) // Sort the filter order
        }
        if (filterList != null && filterList!!.size > 0) {
            filterRow = FilterRow(204)
            filterRow!!.filterList = filterList
        }
        epLogSender = EpLogSender(context)
        impLogQueue = ImpressionLogQueue(context)
        searchType = -1
        typedKeyword = null
    }
}
