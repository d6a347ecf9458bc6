/*
 * Binds the header row that sits above a product or search-result list: a section title and item
 * count, sort and view-mode buttons, a horizontal strip of filter chips, an area-filter bar and an
 * optional demographic banner. The constructor inflates the layout and `initViews` looks up every
 * view and wires the click and filter-change listeners once. Each `bindItem` call then routes
 * through `bindFilterRow`, which shows or hides each part from the row's `filterList` codes and
 * the adapter's state. Filter changes and button taps go back to the hosting activity or the
 * adapter, never to the row itself. Area selection, sorting and display-type changes are stored
 * elsewhere and only read here when the row is rebound.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.FilterAreaSelectActivity
import com.calsaren.activity.FilterSortActivity
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.ProductListAdapter3
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.FilterRow
import com.calsaren.database.helper.PersonalRecommendDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.BaseListener
import com.calsaren.listener.ThrottledTask
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.view.FilterHorizontalScrollView

/**
 * Listens for clicks itself only for the area-setting button; every other button gets its own
 * lambda in `initViews`.
 */
class FilterSectionViewHolder(
    adapter: BaseRecyclerAdapter,
    parent: ViewGroup,
    layoutResId: Int,
    private val onBaseAdapterListener: BaseListener
) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layoutResId), View.OnClickListener {
    /**
     * Every view field is filled once by `initViews` through `findViewById`, so any of them is
     * null when the inflated layout lacks that id; several binding steps check for null before
     * use.
     */
    private var cateTitleLayout: RelativeLayout? = null
    private var cateNameText: TextView? = null
    private var filterOptionUnderline: View? = null

    private var sectionCountLayout: LinearLayout? = null
    private var hotdealSectionLayout: RelativeLayout? = null
    private var sectionTitleText: TextView? = null
    private var sectionCountText: TextView? = null
    private var sectionCountUnitText: TextView? = null
    private var filterLayout: RelativeLayout? = null
    private var filterText: TextView? = null
    private var viewModeSwitchLayout: RelativeLayout? = null
    private var viewModeSwitchImage: ImageView? = null

    private var filterOptionsLayout: RelativeLayout? = null
    private var filterScrollView: FilterHorizontalScrollView? = null

    private var areaFilterLayout: RelativeLayout? = null
    private var filterAreaSettingLayout: FrameLayout? = null
    private var filterAreaSettingText: TextView? = null
    private var filterAreaNoInfoLayout: LinearLayout? = null
    private var filterAreaInfoLayout: FrameLayout? = null
    private var filterAreaInfoText: TextView? = null
    private var sortLayout: RelativeLayout? = null
    private var sortText: TextView? = null
    private var sortLine: View? = null
    private var sectionTopLine: View? = null

    private var demoInfoLayout: RelativeLayout? = null //Demo 데이터 레이아웃
    private var demoTitleText: TextView? = null

    private val filterCodes = arrayOf("1", "3", "8", "7")

    /**
     * Uses the default grid filter-section layout when no layout is passed.
     */
    constructor(adapter: BaseRecyclerAdapter, parent: ViewGroup, onBaseAdapterListener: BaseListener) : this(adapter, parent, R.layout.view_grid_filter_section, onBaseAdapterListener)

    override fun getAdapter(): BaseDealAdapter? {
        return super.getAdapter() as BaseDealAdapter
    }

    /**
     * Assumes every item bound to this holder is a `FilterRow`; any other `ViewTypeInfo` fails the
     * cast.
     */
    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindFilterRow(item as FilterRow, position)
    }

    /**
     * Narrows the view-mode button and tightens padding on the sort and filter buttons when the
     * screen is 320dp wide or less. For example, a 720px screen at density 2.25 is 320dp, so it
     * gets the compact sizes.
     */
    private fun adjustLayoutForSmallScreen() {
        // `&&` binds tighter than `||`, so search screens always qualify, while product screens
        // qualify only when the default cid is not "S".
        if (context is SearchResultActivity || context is ProductFragmentActivity && "S" != adapter!!.defaultCid) {
            val devicePxWidth = GlobalSettings.getDeviceWidth()
            val deviceDpWidth = CouponUtils.pxToDp(context!!, devicePxWidth)
            if (deviceDpWidth <= 320) {
                if (viewModeSwitchLayout != null) {
                    val layoutParamsViewModeSwitchLayout = viewModeSwitchLayout!!.layoutParams
                    layoutParamsViewModeSwitchLayout.width = CouponUtils.dpToPxFloat(context!!, 44f)
                }
                if (sortLayout != null) {
                    val layoutParamsSortLayout = sortLayout!!.layoutParams
                    layoutParamsSortLayout.width = CouponUtils.dpToPxFloat(context!!, 90f)
                    val paddingLeft = CouponUtils.dpToPxFloat(context!!, 11f)
                    val paddingRight = sortLayout!!.paddingRight
                    val paddingBottom = sortLayout!!.paddingBottom
                    val paddingTop = sortLayout!!.paddingTop
                    sortLayout!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                }
                if (filterLayout != null) {
                    val filterPaddingLeft = CouponUtils.dpToPxFloat(context!!, 12f)
                    val filterPaddingRight = CouponUtils.dpToPxFloat(context!!, 22f)
                    val filterPaddingBottom = filterLayout!!.paddingBottom
                    val filterPaddingTop = filterLayout!!.paddingTop
                    filterLayout!!.setPadding(filterPaddingLeft, filterPaddingTop, filterPaddingRight, filterPaddingBottom)
                }
            }
        }
    }

    /**
     * Runs once from `init`; listeners set here survive recycling, so `bindFilterRow` only updates
     * content and visibility.
     */
    private fun initViews() {
        hotdealSectionLayout = itemView.findViewById(R.id.rl_section_hotdeal)
        sectionTitleText = itemView.findViewById(R.id.tv_section_title)
        sectionCountText = itemView.findViewById(R.id.tv_section_count)
        sectionCountUnitText = itemView.findViewById(R.id.tv_section_count_unit)
        filterLayout = itemView.findViewById(R.id.rl_filter)
        filterText = itemView.findViewById(R.id.tv_filter)
        viewModeSwitchLayout = itemView.findViewById(R.id.rl_view_mode_switch)
        viewModeSwitchImage = itemView.findViewById(R.id.iv_view_mode_switch)
        filterOptionsLayout = itemView.findViewById(R.id.rl_filter_options)
        filterScrollView = itemView.findViewById(R.id.horizontal_filter)
        sectionTopLine = itemView.findViewById(R.id.v_section_top_line)

        demoInfoLayout = itemView.findViewById(R.id.rl_demo_info)
        demoTitleText = itemView.findViewById(R.id.tv_demo_title)

        cateTitleLayout = itemView.findViewById(R.id.rl_cate_title)
        cateNameText = itemView.findViewById(R.id.tv_cate_name)
        sectionCountLayout = itemView.findViewById(R.id.ll_section_count)
        sortLayout = itemView.findViewById(R.id.rl_sort)
        sortLayout?.setOnClickListener { this.onSortClick(it) }
        sortText = itemView.findViewById(R.id.tv_sort)
        sortLine = itemView.findViewById(R.id.view_sort_line)
        viewModeSwitchLayout?.setOnClickListener { this.onViewModeSwitchClick(it) }
        // A chip change is forwarded as a key/value pair to whichever activity hosts the list;
        // under any other host it is dropped.
        filterScrollView!!.setOnFilterChangedListener(object : ThrottledTask() {
            override fun execute(code: Int, key: String?, value: String?) {
                if (context is ProductFragmentActivity) {
                    (context as ProductFragmentActivity).applyFilter(key, value)
                } else if (context is SearchResultActivity) {
                    (context as SearchResultActivity).onFilterChanged(key, value)
                }
            }

            // Hides the whole options area while the scroll view reports `visible` as true, and
            // shows it again when it reports false.
            override fun onVisibilityChanged(visible: Boolean) {
                filterOptionsLayout!!.visibility = if (visible) View.GONE else View.VISIBLE
            }
        })
        filterLayout!!.setOnClickListener { this.onFilterClick(it) }
        areaFilterLayout = itemView.findViewById(R.id.rl_area_filter)
        filterAreaSettingLayout = itemView.findViewById(R.id.fl_filter_area_setting)
        filterAreaSettingLayout!!.setOnClickListener(this)
        filterAreaSettingText = itemView.findViewById(R.id.tv_filter_area_setting)
        filterAreaNoInfoLayout = itemView.findViewById(R.id.ll_filter_area_no_info)
        filterAreaInfoLayout = itemView.findViewById(R.id.fl_filter_area_info)
        filterAreaInfoText = itemView.findViewById(R.id.tv_filter_area_info)

        filterOptionUnderline = itemView.findViewById(R.id.v_filter_option_underline)

        // Search lists show the count with its unit text in place of the section title.
        if (adapter is SearchResultAdapter) {
            sectionTitleText!!.visibility = View.GONE
            sectionCountUnitText!!.visibility = View.VISIBLE
        }
        // Runs last because it resizes views that must already be looked up.
        adjustLayoutForSmallScreen()
    }

    /**
     * Only the area-setting button is registered with this listener, so that is the only id
     * handled.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.fl_filter_area_setting -> {
                if (adapter is SearchResultAdapter) {
                    // On search lists the tap is logged together with the current keyword before
                    // the area picker opens.
                    val sc = ClickShopData("105040", "105040")
                    ClickTracker.sendClick(context!!,
                            sc.setKwdid(adapter!!.keyword))
                }
                val intent = Intent(context, FilterAreaSelectActivity::class.java)
                // Passes the same key that `updateFilterAreaInfo` later reads, so the picker and
                // this row refer to the same stored area.
                intent.putExtra("cid", prefKey)
                if (context is BaseActivity) {
                    (context as BaseActivity).launchWithLauncher(intent)
                }
            }
        }
    }

    /**
     * The sort type tells the sort screen which list it serves: 0 for product lists, 2 for search,
     * 1 for any other host. CLEAR_TOP with SINGLE_TOP reuses an existing sort screen instead of
     * stacking a new one.
     */
    private fun onSortClick(view: View) {
        val intent = Intent(context, FilterSortActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP)
        when (context) {
            is ProductFragmentActivity -> {
                intent.putExtra("param_sort_type", 0)
            }
            is SearchResultActivity -> {
                intent.putExtra("param_sort_type", 2)
            }
            else -> {
                intent.putExtra("param_sort_type", 1)
            }
        }
        // Launching requires a `BaseActivity` host; under any other context the tap does nothing.
        if (context is BaseActivity) {
            (context as BaseActivity).launchWithLauncher(intent)
        }
    }

    private fun onViewModeSwitchClick(view: View) {
        adapter!!.toggleDisplayType()
    }

    private fun onFilterClick(view: View) {
        adapter!!.logProductListEvent()
    }

    // true when the list holds filters other than 1 and 5
    private fun hasOtherFilters(filterList: List<Int>?): Boolean {
        if (filterList == null || filterList.isEmpty()) {
            return false
        }

        var filterCount: Int = if (filterList.contains(1)) 1 else 0
        if (filterList.contains(5)) {
            ++filterCount
        }

        return filterList.size > filterCount
    }

    /**
     * Steps run in a set order: the filter chips are rebuilt first, then the demo banner is
     * decided, then the area bar, then the underline. Each later step reads the visibility or
     * child count left by an earlier one.
     */
    private fun bindFilterRow(item: FilterRow, position: Int) {
        super.bindItem(item, position)

        val filterList = item.filterList
        // With no filter codes the method returns before touching any view, so the row keeps
        // whatever a previous bind left on it.
        if (filterList == null || filterList.size <= 0) {
            return
        }

        updateSectionPadding(position)

        if ("S" == adapter!!.defaultCid) {
            sectionTitleText!!.setText(R.string.bottom_tab_menu_social)
        } else {
            val allDeals = context!!.getString(R.string.bottom_tab_menu_all)
            sectionTitleText!!.text = allDeals

            // The category name is shown only on a product screen whose pager holds exactly one
            // page; any other host hides it.
            if (cateTitleLayout != null) {
                if (context is ProductFragmentActivity) {
                    val pagerAdapter = (context as ProductFragmentActivity).pagerAdapter
                    if (pagerAdapter != null && pagerAdapter.count == 1) {
                        cateNameText!!.text = adapter!!.categoryName
                        cateTitleLayout!!.visibility = View.VISIBLE
                    } else {
                        cateTitleLayout!!.visibility = View.GONE
                    }
                } else {
                    cateTitleLayout!!.visibility = View.GONE
                }
            }
        }

        val totalCount = item.totalCount
        var numberStr: String
        try {
            // One million or more is capped at "999,999+"; smaller counts get locale grouping, so
            // 12345 becomes "12,345" in a locale that groups with commas.
            numberStr = if (totalCount >= 1000000) "999,999+" else String.format("%,d", totalCount)
        } catch (e: Exception) {
            numberStr = ""
        }

        sectionCountText!!.text = numberStr

        if (sortText != null) {
            if (context is ProductFragmentActivity) {
                sortText!!.text = GlobalSettings.getProductSortName()
            } else if (context is SearchResultActivity) {
                sortText!!.text = GlobalSettings.getSearchSortName()
            }
        }

        if (sortLayout != null) {
            // Filter code 5 controls whether the sort button is shown.
            if (filterList.contains(5)) {
                sortLayout!!.visibility = View.VISIBLE
            } else {
                sortLayout!!.visibility = View.GONE
            }
        }

        if (viewModeSwitchLayout != null) {
            // For `ProductListAdapter3`, display type 1 adds an 8dp bottom margin only when the
            // row is at position 0, and the other type sets it to 0. Every other adapter always
            // gets 8dp, whichever icon is shown.
            if (adapter is ProductListAdapter3) {
                if (adapter!!.displayType == 1) {
                    viewModeSwitchImage!!.setImageResource(R.drawable.ic_viewtype_list_vector)

                    val params = itemView.layoutParams as RecyclerView.LayoutParams
                    params.bottomMargin = if (position == 0) CouponUtils.dpToPx(context!!, 8) else 0
                } else {
                    viewModeSwitchImage!!.setImageResource(R.drawable.ic_viewtype_grid_vector)

                    val params = itemView.layoutParams as RecyclerView.LayoutParams
                    params.bottomMargin = CouponUtils.dpToPx(context!!, 0)
                }
            } else {
                if (adapter!!.displayType == 1) {
                    viewModeSwitchImage!!.setImageResource(R.drawable.ic_viewtype_list_vector)

                    val params = itemView.layoutParams as RecyclerView.LayoutParams
                    params.bottomMargin = CouponUtils.dpToPx(context!!, 8)
                } else {
                    viewModeSwitchImage!!.setImageResource(R.drawable.ic_viewtype_grid_vector)

                    val params = itemView.layoutParams as RecyclerView.LayoutParams
                    params.bottomMargin = CouponUtils.dpToPx(context!!, 8)
                }
            }
        }

        // The scroll view gets the codes, brands and selected brand keys, then `resetViews`
        // rebuilds its chips from them. The child count read below is only valid after that
        // rebuild.
        filterScrollView!!.mFilterList = item.filterList
        filterScrollView!!.mBrandList = adapter!!.brandList
        // The keyword is passed to the chip strip for every list except search results.
        if (adapter !is SearchResultAdapter) {
            filterScrollView!!.mKeyword = adapter!!.keyword
        }
        filterScrollView!!.mSelectedBrandList = adapter!!.brandKey
        filterScrollView!!.resetViews()

        val hasFilterElements = filterScrollView!!.mContainer!!.childCount > 0
        filterOptionsLayout!!.visibility = if (hasFilterElements) View.VISIBLE else View.GONE

        // The banner needs no visible chips, a non-empty demo label from the stored age and gender
        // ids, and the demo-search flag set to "1". Gender id "1" picks one text color and any
        // other value picks the other.
        if (context is SearchResultActivity && demoInfoLayout != null) {
            val age_prdid = GlobalSettings.getPrefString("age_prdid")
            val gender_prdid = GlobalSettings.getPrefString("gender_prdid")
            val demo = PersonalRecommendDatabaseHelper
                    .getDemoData(context!!, age_prdid, gender_prdid)
            if (!hasFilterElements && !TextUtils.isEmpty(demo) &&
                    "1" == GlobalSettings.getDemoSearchYn()) {
                if ("1" == gender_prdid) {
                    demoTitleText!!.setTextColor(ContextCompat.getColor(context!!, R.color.color_ff4081))
                } else {
                    demoTitleText!!.setTextColor(ContextCompat.getColor(context!!, R.color.color_0ba0dc))
                }
                demoTitleText!!.text = demo + "에게 최적화된 검색 결과입니다."
                demoInfoLayout!!.visibility = View.VISIBLE
            } else {
                demoInfoLayout!!.visibility = View.GONE
            }
        }

        // Filter code 1 turns on the area bar; its text is refreshed only when the bar is shown.
        val hasAreaFilter = filterList.contains(1)
        setFilterAreaVisible(hasAreaFilter)
        if (hasAreaFilter) {
            updateFilterAreaInfo()
        }

        if (filterOptionUnderline != null) {
            // Reads the area bar's visibility after `setFilterAreaVisible`, so the underline
            // follows the same decision.
            if (areaFilterLayout!!.visibility == View.VISIBLE) {
                filterOptionUnderline!!.visibility = View.VISIBLE
            } else {
                filterOptionUnderline!!.visibility = View.GONE
            }
        }

        if (filterLayout != null) {
            if (hasOtherFilters(item.filterList)) {
                filterLayout!!.visibility = View.VISIBLE
                sortLine?.visibility = View.VISIBLE
            } else {
                filterLayout!!.visibility = View.GONE
                sortLine?.visibility = View.GONE
            }
        }
    }

    /**
     * Search screens hide the top divider on the first row only. For "S" product lists, top
     * padding is 0 with a swipe menu and 8dp without; other product lists on `ProductListAdapter3`
     * handle the divider as search does.
     */
    private fun updateSectionPadding(position: Int) {
        if (context is SearchResultActivity) {
            if (sectionTopLine != null) {
                if (position == 0) {
                    sectionTopLine!!.visibility = View.GONE
                } else {
                    sectionTopLine!!.visibility = View.VISIBLE
                }
            }
        } else if ("S" == adapter!!.defaultCid) {
            if (adapter is ProductListAdapter3) {
                if ((adapter as ProductListAdapter3).hasSwipeMenu) {
                    itemView.setPadding(itemView.paddingLeft, 0, itemView.paddingRight, itemView.paddingBottom)
                } else {
                    val paddingLeft = itemView.paddingLeft
                    val paddingTop = CouponUtils.dpToPxFloat(context!!, 8f)
                    val paddingRight = itemView.paddingRight
                    val paddingBottom = itemView.paddingBottom
                    itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                }
            }
        } else {
            if (adapter is ProductListAdapter3) {
                if (sectionTopLine != null) {
                    if (position == 0) {
                        sectionTopLine!!.visibility = View.GONE
                    } else {
                        sectionTopLine!!.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Area type 1 uses the stored name as it is. Any other type also needs both the first and
     * second ids from the comma list to be non-blank and not "0.0". For example, "11,0.0" clears
     * the name, so the setting prompt shows. A null key is read as "".
     */
    private fun updateFilterAreaInfo() {
        val areaName = GlobalSettings.getAreaName(prefKey ?: "")

        var sidoName: String? = areaName
        if (GlobalSettings.getAreaType(prefKey ?: "") != 1) {
            val idArr = GlobalSettings.getAreaIds(prefKey ?: "").split(",")
            // A missing id counts as blank.
            val sidoId = idArr.getOrNull(0)
            val sigunId = idArr.getOrNull(1)
            if (sidoId != null && !sidoId.trim { it <= ' ' }.isEmpty() && sidoId != "0.0" && sigunId != null && !sigunId.trim { it <= ' ' }.isEmpty() && sigunId != "0.0") {
                sidoName = areaName
            } else {
                sidoName = null
            }
        }

        // The stored "모든 지역" name is treated the same as having no area and shows the setting
        // prompt.
        if (TextUtils.isEmpty(sidoName) || areaName == "모든 지역") {
            showFilterAreaSetting()
        } else {
            showFilterAreaInfo(sidoName)
        }
    }

    /**
     * Switches the button label to its change text and shows the chosen area name in place of the
     * no-info hint.
     */
    private fun showFilterAreaInfo(areaName: String?) {
        filterAreaSettingText!!.setText(R.string.filter_area_change)
        filterAreaNoInfoLayout!!.visibility = View.GONE
        filterAreaInfoLayout!!.visibility = View.VISIBLE
        filterAreaInfoText!!.text = areaName
    }

    /**
     * Shows the no-info hint and the setting label; the info text is left as it was but hidden.
     */
    private fun showFilterAreaSetting() {
        filterAreaSettingText!!.setText(R.string.filter_area_setting)
        filterAreaNoInfoLayout!!.visibility = View.VISIBLE
        filterAreaInfoLayout!!.visibility = View.GONE
    }

    /**
     * Search screens always use the fixed key "pref_temp". Every other screen uses the adapter's
     * cid up to its first "_" ("S_20" gives "S"), as the area picker and the list key it. The
     * same key is sent as the "cid" extra when area selection opens.
     */
    private val prefKey: String?
        get() =
            if (context is SearchResultActivity) "pref_temp" else adapter!!.defaultCid?.substringBefore("_")

    /**
     * An extra 13dp top margin is added only when the bar would be the first visible part, meaning
     * there are no chips and no demo banner. Otherwise the margin is reset to 0. This is why it
     * must run after both are decided.
     */
    private fun setFilterAreaVisible(visible: Boolean) {
        if (visible) {
            if (filterScrollView != null && demoInfoLayout != null) {
                var topMargin = 0
                if (filterScrollView!!.mContainer!!.childCount <= 0 &&
                        demoInfoLayout!!.visibility != View.VISIBLE) {
                    topMargin = CouponUtils.dpToPxFloat(context!!, 13f)
                }

                val layoutParams = areaFilterLayout!!.layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = topMargin
            }
            areaFilterLayout!!.visibility = View.VISIBLE
        } else {
            areaFilterLayout!!.visibility = View.GONE
        }
    }

    /**
     * Placed after every property declaration so that their `= null` initializers run first and do
     * not overwrite the views that `initViews` assigns.
     */
    init {
        initViews()
    }
}
