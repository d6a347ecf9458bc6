/*
 * Binds the header row of a search result list, which has three parts: an optional demographic
 * banner, an area filter strip, and a horizontal shop tab list led by an "all" tab. The banner and
 * the area label read GlobalSettings, FilterUtils and PersonalRecommendDatabaseHelper. Tab
 * selection comes from the enclosing SearchResultAdapter's search code. Inside bindShopTab, the
 * banner's visibility must be set before setFilterVisible runs, because that method reads the
 * visibility to pick the strip's top margin. Tab reloading depends on three pieces of state:
 * shopTabAdapter.selectedShopId, boundRow, and the row's isInit flag.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.graphics.Typeface
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.FilterAreaSelectActivity
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.adapter.SearchShopAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.SearchShopTapRow
import com.calsaren.database.helper.PersonalRecommendDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.SearchListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.FilterUtils

class SearchShopTabHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val listener: SearchListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_search_shop_tab) {
    private val demoInfoLayout: RelativeLayout
    private val demoTitleText: TextView
    private val areaFilterLayout: RelativeLayout?
    private val areaSettingLayout: FrameLayout?
    private val areaSettingText: TextView?
    private val areaNoInfoLayout: LinearLayout?
    private val areaInfoLayout: FrameLayout?
    private val areaInfoText: TextView?
    private val settingLayout: RelativeLayout
    private val centerLine: View?
    private val allTabLayout: RelativeLayout
    private val allTabText: TextView
    private val allSelectView: View
    private val recyclerView: RecyclerView
    /**
     * The nested adapter holds selectedShopId and selectedIndex, which bindShopTab uses both to
     * gate the banner and to scroll to the chosen tab.
     */
    private val shopTabAdapter: SearchShopAdapter
    // Row whose shop tabs this holder currently shows.
    private var boundRow: SearchShopTapRow? = null

    init {
        demoInfoLayout = itemView.findViewById(R.id.rl_demo_info)
        demoTitleText = itemView.findViewById(R.id.tv_demo_title)
        areaFilterLayout = itemView.findViewById(R.id.rl_area_filter)
        areaSettingLayout = itemView.findViewById(R.id.fl_filter_area_setting)
        areaSettingText = itemView.findViewById(R.id.tv_filter_area_setting)
        areaNoInfoLayout = itemView.findViewById(R.id.ll_filter_area_no_info)
        areaInfoLayout = itemView.findViewById(R.id.fl_filter_area_info)
        areaInfoText = itemView.findViewById(R.id.tv_filter_area_info)
        settingLayout = itemView.findViewById(R.id.rl_setting)
        // Tapping the setting area only asks the listener to hide the keyboard; it changes no
        // filter state here.
        settingLayout.setOnClickListener {
            if (listener != null) {
                listener.hideKeyboard()
            }
        }
        centerLine = itemView.findViewById(R.id.view_center_line)
        allTabLayout = itemView.findViewById(R.id.rl_tab_all)
        allTabText = itemView.findViewById(R.id.tv_all_txt)
        allSelectView = itemView.findViewById(R.id.view_all_select)
        recyclerView = itemView.findViewById(R.id.recycler_view)
        // The tabs scroll sideways, left to right, and are not reversed.
        val layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.setLayoutManager(layoutManager)
        shopTabAdapter = SearchShopAdapter(getContext())
        shopTabAdapter.setListener(listener)
        recyclerView.setAdapter(shopTabAdapter)
    }

    /**
     * Narrows the base adapter to BaseDealAdapter, which supplies kwdid and currentKeyword. It
     * throws ClassCastException if the holder sits in any other adapter.
     */
    override fun getAdapter(): BaseDealAdapter {
        val adapter = super.getAdapter()
        return adapter as BaseDealAdapter
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindShopTab(item as SearchShopTapRow, position)
    }

    fun bindShopTab(item: SearchShopTapRow, position: Int) {
        super.bindItem(item, position)

        //demo info
        val hasAnyFilter = FilterUtils.hasSavedFilter(getContext()!!)
        val age = GlobalSettings.getString("age_prdid")
        val sex = GlobalSettings.getString("gender_prdid")
        val demoText = PersonalRecommendDatabaseHelper.getDemoData(getContext()!!, age, sex)
        var showCenterLine: Boolean
        if (!hasAnyFilter && !TextUtils.isEmpty(demoText) && "1" == GlobalSettings.getDemoSetting() &&
            TextUtils.isEmpty(shopTabAdapter.selectedShopId)
        ) {
            // A stored gender value of "1" picks color_ff4081 for the title; any other value,
            // including null, picks color_0ba0dc.
            if ("1" == sex) {
                demoTitleText.setTextColor(ContextCompat.getColor(getContext()!!, R.color.color_ff4081))
            } else {
                demoTitleText.setTextColor(ContextCompat.getColor(getContext()!!, R.color.color_0ba0dc))
            }
            // The Korean suffix is appended to the looked-up demo text to form the banner title.
            demoTitleText.setText(demoText + "에게 최적화된 검색 결과입니다.")
            demoInfoLayout.setVisibility(View.VISIBLE)
            showCenterLine = true
        } else {
            demoInfoLayout.setVisibility(View.GONE)
            showCenterLine = false
        }

        //area filter
        val list = item.filterList!!
        // A filterList containing the value 1 turns on the area strip and forces the divider line.
        // A null filterList throws at the `!!` above.
        val hasAreaFilter = list.contains(1)
        if (hasAreaFilter) {
            showCenterLine = true
        }
        // This must run after the banner's visibility is decided above, since the strip's margin
        // depends on it.
        setFilterVisible(hasAreaFilter)
        if (hasAreaFilter) {
            refreshAreaLabel()
        }

        //line
        centerLine!!.setVisibility(if (showCenterLine) View.VISIBLE else View.GONE)

        //area setting button
        areaSettingLayout!!.setOnClickListener {
            // A click log is sent only under SearchResultAdapter. The intent below is still built
            // for any adapter.
            if (getAdapter() is SearchResultAdapter) {
                val context = getContext()!!
                val data = ClickShopData("105040", "105040")
                // The click log is tagged with the adapter's current kwdid.
                ClickTracker.sendClickLog(context, data.setKwdid(getAdapter().kwdid))
            }
            val intent = Intent(getContext(), FilterAreaSelectActivity::class.java)
            // "pref_temp" is the same key refreshAreaLabel passes to GlobalSettings.getAreaName.
            intent.putExtra("cid", "pref_temp")
            // If the context is not a BaseActivity, the intent is built but never launched.
            if (getContext() is BaseActivity) {
                (getContext() as BaseActivity).launchWithLauncher(intent)
            }
        }

        //store tab
        val searchCode = (getAdapter() as SearchResultAdapter).getSearchCode()
        // Assumes the adapter is a SearchResultAdapter and throws otherwise. An empty search code
        // marks "all" as selected: bold text, indicator shown, and no click listener, so tapping
        // it again does nothing.
        shopTabAdapter.selectedShopId = (getAdapter() as SearchResultAdapter).getSearchCode()
        if (searchCode == "") {
            allTabText.setTypeface(Typeface.DEFAULT_BOLD)
            allTabLayout.setOnClickListener(null)
            allSelectView.setVisibility(View.VISIBLE)
        } else {
            allTabText.setTypeface(Typeface.DEFAULT)
            allTabLayout.setOnClickListener {
                if (listener != null) {
                    listener.onSearchSubmitted("", "")
                }
            }
            allSelectView.setVisibility(View.GONE)
        }
        // isInit lives on the row item, so it survives holder recycling. The first bind, and a bind
        // to a holder that last showed another row, loads shops and scrolls to the selected tab.
        if (!item.isInit || boundRow !== item) {
            item.isInit = true
            boundRow = item
            shopTabAdapter.loadShops()
            recyclerView.scrollToPosition(shopTabAdapter.selectedIndex)
        } else {
            // When the same row is rebound, the layout manager state is saved before
            // notifyDataSetChanged and restored after it, so the tab strip keeps its horizontal
            // scroll position instead of jumping.
            var state: Parcelable? = null
            val lm: RecyclerView.LayoutManager? = recyclerView.getLayoutManager()
            if (lm != null) {
                state = lm.onSaveInstanceState()
            }
            shopTabAdapter.notifyDataSetChanged()
            recyclerView.getLayoutManager()?.onRestoreInstanceState(state)
        }
    }

    /**
     * Picks between showing an area name and showing the setting prompt. If the current keyword
     * (null becomes "") has area type 1, the saved area name is used directly. Otherwise the name
     * is kept only when the stored latitude and longitude are both non-blank and not "0.0".
     * Example: area type 2 with location ["0.0", "127.0"] leaves changeName null, so the prompt
     * appears.
     */
    fun refreshAreaLabel() {
        val area = GlobalSettings.getAreaName("pref_temp")
        val keyword = getAdapter().currentKeyword()
        var changeName: String? = area
        if (GlobalSettings.getAreaType(if (keyword != null) keyword else "") != 1) {
            changeName = null
            // Index 0 of getLocation is read as latitude and index 1 as longitude; each is trimmed
            // before the blank check.
            val lat = GlobalSettings.getLocation()[0]
            val lng = GlobalSettings.getLocation()[1]
            if (lat != null && !TextUtils.isEmpty(lat.trim { it <= ' ' }) && lat != "0.0" &&
                lng != null && !TextUtils.isEmpty(lng.trim { it <= ' ' }) && lng != "0.0"
            ) {
                changeName = area
            }
        }
        // The check compares the raw area name, not changeName, against the Korean "all regions"
        // literal; a match always falls back to the prompt.
        if (!TextUtils.isEmpty(changeName) && area != "모든 지역") {
            showAreaName(changeName)
        } else {
            showAreaSetting()
        }
    }

    /**
     * This state and showAreaSetting below swap the same two layouts; only this one also writes
     * the name text.
     */
    fun showAreaName(changeName: String?) {
        areaSettingText!!.setText(R.string.filter_area_change)
        areaNoInfoLayout!!.setVisibility(View.GONE)
        areaInfoLayout!!.setVisibility(View.VISIBLE)
        areaInfoText!!.setText(changeName)
    }

    fun showAreaSetting() {
        areaSettingText!!.setText(R.string.filter_area_setting)
        areaNoInfoLayout!!.setVisibility(View.VISIBLE)
        areaInfoLayout!!.setVisibility(View.GONE)
    }

    /**
     * With the strip shown, its top margin is 0 when the banner is visible and 13dp converted to
     * pixels when it is not. The LayoutParams object is changed in place before visibility is set.
     */
    fun setFilterVisible(hasAreaFilter: Boolean) {
        if (hasAreaFilter) {
            if (demoInfoLayout != null) {
                var margin: Int
                if (demoInfoLayout.getVisibility() == View.VISIBLE) {
                    margin = 0
                } else {
                    margin = CouponUtils.dpToPxFloat(getContext()!!, 13f)
                }
                val lp: RelativeLayout.LayoutParams = areaFilterLayout!!.getLayoutParams() as RelativeLayout.LayoutParams
                lp.topMargin = margin
            }
            areaFilterLayout!!.setVisibility(View.VISIBLE)
        } else {
            areaFilterLayout!!.setVisibility(View.GONE)
        }
    }
}
