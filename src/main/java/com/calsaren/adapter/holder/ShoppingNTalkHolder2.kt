/*
 * Shows a titled, paged set of thumbnails in a product list: a tab strip over a ViewPager, plus an
 * optional "more" link. The constructor finds the views, styles the tabs and sizes the pager once
 * from the device width. Each bind logs a screen event once per adapter loadTime, and rebuilds the
 * pager adapter, tabs and page listener only for a new or uninitialised item. The more link is
 * shown and acts only while the S_96 menu is enabled and the context is a ProductFragmentActivity.
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.ProductFragmentActivity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.adapter.ProductListAdapter
import com.calsaren.adapter.ShoppingNTalkPagerAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ShoppingNTalkGridVo
import com.calsaren.database.helper.MenuDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.view.CoochaSlidingTabLayout

class ShoppingNTalkHolder2(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_main_shopping_n_talk) {
    val titleView: TextView
    val indicatorLayout: RelativeLayout
    val tabLayout: CoochaSlidingTabLayout
    val viewPager: ViewPager
    val moreLayout: RelativeLayout
    val moreContainer: LinearLayout
    val moreTitle: TextView

    override fun getAdapter(): ProductListAdapter {
        return super.getAdapter() as ProductListAdapter
    }

    var pagerAdapter: ShoppingNTalkPagerAdapter? = null

    init {
        titleView = itemView.findViewById(R.id.tv_title) as TextView
        indicatorLayout = itemView.findViewById(R.id.rl_indicator) as RelativeLayout
        tabLayout = itemView.findViewById(R.id.indicator_shopping_n_talk) as CoochaSlidingTabLayout
        viewPager = itemView.findViewById(R.id.pager_shopping_n_talk) as ViewPager
        moreLayout = itemView.findViewById(R.id.rl_more) as RelativeLayout
        moreContainer = itemView.findViewById(R.id.ll_more) as LinearLayout
        moreTitle = itemView.findViewById(R.id.tv_more_title) as TextView

        tabLayout.setBackgroundColor(Color.TRANSPARENT)
        tabLayout.setTabIds(R.layout.layout_indicator_shopping_n_talk, R.id.tv_indicator, 0)
        tabLayout.setSelectedIndicatorColors(-0x13c3c0)

        // Three thumbnails per row, two rows per page
        val gWidth = GlobalSettings.getDeviceWidth()
        // Taking dpToPx(48) as 144 px on a 1080 px screen: (1080 - 144) / 3 = 312 px wide and 312
        // * 117 / 104 = 351 px tall, with integer division truncating.
        val thumbWidth = (gWidth - CouponUtils.dpToPx(context, 48)) / 3
        val thumbHeight = thumbWidth * 117 / 104

        val lp = viewPager.layoutParams
        // Fits two thumbnail rows plus a 6 dp gap, e.g. 351 * 2 + 18 = 720 px when 6 dp is 18 px;
        // set once here, so later width changes are not followed.
        lp.height = (thumbHeight * 2 + CouponUtils.dpToPx(context, 6))
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindShoppingGrid(item as ShoppingNTalkGridVo, position)
    }

    /**
     * Adapter loadTime at the last logged bind; starting at 0 means the first bind logs unless
     * loadTime is also 0.
     */
    var lastPageId: Long = 0

    /**
     * The item the pager was last built for, compared by identity so a recycled holder rebuilds
     * for its new item.
     */
    private var boundItem: ShoppingNTalkGridVo? = null

    fun bindShoppingGrid(item: ShoppingNTalkGridVo, position: Int) {
        super.bindItem(item, position)

        if (adapter != null) {
            // Logs at most once per adapter loadTime per holder, and only when the context is a
            // BaseActivity.
            if (adapter.loadTime != lastPageId && context is BaseActivity) {
                (context as BaseActivity).logEvent("베스트", "추천", "쇼핑N톡")

                lastPageId = adapter.loadTime
            }
        }

        // The flag lives on the item, so the 102005 click runs once per item. Pager setup runs when
        // this holder gets a different item, not on every bind.
        if (!item.isInitAlready || boundItem !== item) {
            if (!item.isInitAlready) ClickTracker.sendClick(context, "102005")
            item.isInitAlready = true
            boundItem = item
            val title = if (TextUtils.isEmpty(item.pikicast_contents_page_title)) "쇼핑N톡" else item.pikicast_contents_page_title
            titleView.text = title
            moreTitle.text = title

            // Clearing the listener first and installing a fresh one last ties page callbacks to
            // the item now bound instead of the previous one.
            tabLayout.setOnPageChangeListener(null)
            val talkAdapter = ShoppingNTalkPagerAdapter(context, item.pikicast_contents, adapter)
            pagerAdapter = talkAdapter
            viewPager.adapter = talkAdapter
            tabLayout.setupWithViewPager(viewPager, 0)
            // One page or none hides the tabs; a count of 2 or more shows them.
            indicatorLayout.visibility = if (talkAdapter.count > 1) View.VISIBLE else View.GONE
            tabLayout.setOnPageChangeListener(ShoppingNTalkPageListener(item, this))
        }
        // Reset on every bind; the click rechecks the menu state itself.
        moreContainer.setOnClickListener { onMoreButtonClick(this, it) }

        moreLayout.visibility = if (isMenuEnabled) View.VISIBLE else View.GONE

        if (item.pikicast_contents != null && item.pikicast_contents!!.size > 0) {
            showSet(item.pikicast_contents!![0])
        }
    }

    val isMenuEnabled: Boolean
        get() {
            // Read from the menu database on each access, so both bind and click see the current
            // menu state.
            val menu = MenuDbHelper.instance.getMenuByMid(context, "S_96")
            return menu != null && menu.isEnable && context is ProductFragmentActivity
        }

    fun showSet(set: ShoppingNTalkGridVo.ShoppingNTalkSet?) {}

    class ShoppingNTalkPageListener(val vo: ShoppingNTalkGridVo, val holder: ShoppingNTalkHolder2) : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // Skips a null list or a page index past its end.
            if (vo.pikicast_contents != null && vo.pikicast_contents!!.size > position) {
                onSetSelected(holder, vo.pikicast_contents!![position])
            }
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    companion object {

        private fun onSetSelected(holder: ShoppingNTalkHolder2, set: ShoppingNTalkGridVo.ShoppingNTalkSet?) {
            holder.showSet(set)
        }

        private fun onMoreButtonClick(holder: ShoppingNTalkHolder2, view: View) {
            if (holder.isMenuEnabled) {
                ClickTracker.sendClick(holder.context, "102007")
                var link = "coocha://?landing=swipe_list&landing_val=S_96"
                val adapter = holder.pagerAdapter
                // tab_cid is added only when the pager has pages and the current page's set is
                // non-null; category_id 12 on the current page appends "&tab_cid=12", otherwise
                // the base link is used.
                if (adapter != null && adapter.count > 0) {
                    if (adapter.getSet(holder.viewPager.currentItem) != null) {
                        val set = adapter.getSet(holder.viewPager.currentItem)
                        link += "&tab_cid=" + set!!.category_id
                    }
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                holder.context.startActivity(intent)
            }
        }
    }
}
