/*
 * Shows a personal-recommendation row: an HTML title, a pager of deals with an optional indicator,
 * a settings button and a dismissible hint bubble. On each bind, the holder reads the stored
 * recommendation selections to tag the settings button and decides from the bubble flag in
 * GlobalSettings whether to show the bubble. It refills the pager only when the row object is new
 * to the holder. Tapping settings or the bubble's close button clears that flag. A settings tap
 * also sends a click record and asks a SearchResultActivity host to open the recommendation
 * settings.
 */
package com.calsaren.adapter.holder

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.activity.NewPersonalRecommendSettingActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.PersonalDealPagerAdapter
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.PersonalRecommendVo
import com.calsaren.bean.PersonalRow
import com.calsaren.database.helper.PersonalRecommendDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.view.RectIndicator

class PersonalRecommendHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, mKeyword: String) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_personal_list) {

    private val keyword = mKeyword
    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    private val dealPager = itemView.findViewById<ViewPager>(R.id.pager_deal)
    private val indicator = itemView.findViewById<RectIndicator>(R.id.indicator_deal)
    private val settingButton = itemView.findViewById<ImageView>(R.id.imv_setting)
    /**
     * One pager adapter per holder, attached in init; binding replaces its deals rather than the
     * adapter. Calling getAdapter() here means the holder can only be built inside a
     * BaseDealAdapter.
     */
    private val pagerAdapter: PersonalDealPagerAdapter = PersonalDealPagerAdapter(context!!, getAdapter())
    private val settingBubble = itemView.findViewById<View>(R.id.layout_setting_bubble)
    private val bubbleCloseButton = itemView.findViewById<View>(R.id.img_setting_bubble_close)

    /**
     * Tag values that bindItem puts on settingButton, so a tap can tell whether any recommendation
     * name was loaded.
     */
    private val noRecommendTag = 100
    private val hasRecommendTag = 200
    private val settingClickListener = View.OnClickListener { onSettingClick(it) }
    // Row whose deals this holder's pager currently shows.
    private var boundRow: PersonalRow? = null

    init {
        titleView.text = Html.fromHtml(context!!.getString(R.string.title_personal_msg))
        settingButton.setOnClickListener(settingClickListener)
        dealPager.adapter = pagerAdapter
        bubbleCloseButton.setOnClickListener { onBubbleCloseClick(it) }
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    override fun bindItem(info: ViewTypeInfo, pos: Int) {
        bindItem(info as PersonalRow, pos)
    }

    /**
     * Clearing the stored flag keeps the bubble hidden on every later bind, because bindItem reads
     * that flag.
     */
    fun onBubbleCloseClick(v: View) {
        GlobalSettings.setShowPersonalSettingBubble(false)
        settingBubble.visibility = View.GONE
    }

    fun onSettingClick(v: View) {
        GlobalSettings.setShowPersonalSettingBubble(false)
        settingBubble.visibility = View.GONE

        ClickShopData().let {
            it.click_scid = "105012"
            ClickTracker.sendClickShop(context!!, it)
        }

        var settingType = 0
        // Reads the tag that bindItem placed on settingButton.
        val tag = v.tag as Int
        if(tag == hasRecommendTag) {
            settingType = NewPersonalRecommendSettingActivity.TYPE_SETTING
        } else if(tag == noRecommendTag) {
            settingType = NewPersonalRecommendSettingActivity.TYPE_SETTING
        }
        refreshSearchResult(settingType)
    }

    /**
     * A height of 0 together with GONE collapses the row inside the list; VISIBLE restores
     * WRAP_CONTENT.
     */
    fun applyBubbleVisibility(vis: Int) {
        if(vis == View.GONE) {
            itemView.layoutParams.height = 0
        } else {
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        itemView.visibility = vis
    }

    /**
     * Nothing happens unless the holder's context is a SearchResultActivity.
     */
    fun refreshSearchResult(settingType: Int) {
        if(context is SearchResultActivity) {
            (context as SearchResultActivity).openRecommendSetting()
        }
    }

    /**
     * Each stored entry is resolved with the selection saved under its param_key. Entries that
     * resolve to null are skipped, so an empty table or no valid selection returns an empty list.
     */
    fun loadRecommendNames(): ArrayList<String> {
        val keys = ArrayList<String>()
        val recommendData = PersonalRecommendDatabaseHelper.getAllData(context!!)
        for(item in recommendData) {
            item.getPersonalRecommend(GlobalSettings.getPersonalRecommendSelection(item.param_key))?.let { recommend ->
                keys.add(recommend.prname)
            }
        }
        return keys
    }

    fun bindItem(item: PersonalRow, pos: Int) {
        super.bindItem(item, pos)
        // a little more top padding right after the view types 302 and 305
        val y = if (pos > 0) {
            when(getAdapter().getItemViewType(pos-1)) {
                302, 305 -> CouponUtils.dpToPxFloat(context!!, 11f)
                else -> CouponUtils.dpToPxFloat(context!!, 9f)
            }
        } else {
            CouponUtils.dpToPxFloat(context!!, 9f)
        }
        itemView.setPadding(itemView.paddingLeft, y, itemView.paddingRight, itemView.paddingBottom)
        settingBubble.visibility = if(GlobalSettings.isShowPersonalSettingBubble()) View.VISIBLE else View.GONE

        // This database read runs on every bind, not only when the pager is refilled.
        val keys = loadRecommendNames()
        if(keys.size > 0) {
            settingButton.tag = hasRecommendTag
        } else {
            settingButton.tag = noRecommendTag
        }

        // The pager is filled on the first bind of a row object and when this holder last showed
        // another row. Later binds only refresh it when isJjimInit is set.
        if(!item.isInit || boundRow !== item) {
            // Captured before isInit is set, so the click record below goes out only once per row
            // object, even when the holder rebinds that row after showing another one.
            val firstBind = !item.isInit
            item.isInit = true
            boundRow = item
            // An empty or null deal list collapses the row and returns before the pager is
            // touched. Because isInit and boundRow are already set, later binds of this same row
            // skip this block and keep it collapsed.
            if(item.getDealList() == null || item.getDealCount() == 0) {
                applyBubbleVisibility(View.GONE)
                return
            } else applyBubbleVisibility(View.VISIBLE)

            if(firstBind) ClickShopData().let {
                it.click_scid = "105011"
                it.kwdid = keyword
                ClickTracker.sendClickShop(context!!, it)
            }

            // A copy, so the pager does not share the row's own list.
            pagerAdapter.deals = ArrayList(item.getDealList())
            if(pagerAdapter.count > 0) {
                // Resets to the first page, since a recycled pager may still be on a page from the
                // previous row.
                dealPager.currentItem = 0
            }
            if(item.isIndicator) {
                indicator.visibility = View.VISIBLE
                indicator.setViewPager(dealPager)
            } else {
                indicator.visibility = View.GONE
            }
            pagerAdapter.notifyDataSetChanged()
            // The full refresh above already redraws the pages, so any pending isJjimInit request
            // is dropped.
            item.isJjimInit = false
        } else {
            // Redraws the existing pages without replacing the deals, once per time isJjimInit is
            // set.
            if(item.isJjimInit) {
                item.isJjimInit = false
                pagerAdapter.notifyDataSetChanged()
            }
        }
    }
}
