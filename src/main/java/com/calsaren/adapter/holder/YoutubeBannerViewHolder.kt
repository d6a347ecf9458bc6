/*
 * Shows a swipeable pager of YouTube banners inside a product list, sized to a 16:9 area plus
 * space for the text and indicator below. bindItem rebuilds the pager adapter when the pager has
 * none or the ProductListAdapter flags a new banner list. It then clears that flag and logs the
 * first banner. Page selections arrive through the page indicator: each one logs that banner's id
 * once per clickedIds set and pauses all players. Scroll state and touch events are reported to a
 * ScrollListener through onLoadingChanged. Attach state is tracked in attachedToWindow, and
 * detaching pauses playback.
 */
package com.calsaren.adapter.holder

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.adapter.ProductListAdapter
import com.calsaren.adapter.YouTubeBannerAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.YoutubeBannerItem
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.BaseListener
import com.calsaren.listener.ScrollListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.viewpagerindicator.CirclePageIndicator
import java.util.HashSet

class YoutubeBannerViewHolder internal constructor(
    adapter: BaseRecyclerAdapter,
    parent: ViewGroup,
    private val listener: BaseListener?) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_main_youtube), View.OnAttachStateChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Banner ids already logged. This set is cleared only when a new banner list is bound.
     */
    val clickedIds = HashSet<String>()
    val bannerLayout = itemView.findViewById<RelativeLayout>(R.id.rl_banner)
    private val bannerPager = itemView.findViewById<ViewPager>(R.id.pager_banner)
    val indicator = itemView.findViewById<CirclePageIndicator>(R.id.indicator_banner)
    val indicatorLayout = itemView.findViewById<RelativeLayout>(R.id.rl_indicator)
    var bannerAdapter: YouTubeBannerAdapter? = null
    var attachedToWindow = false
    /**
     * Updated by onPageScrollStateChanged and read by the touch listener to tell a finished drag
     * from a tap.
     */
    private var pagerScrollState = ViewPager.SCROLL_STATE_IDLE

    init {
        // 16:9 banner area plus the space below it
        val screenWidth: Int = GlobalSettings.getScreenWidth()
        // The integer arithmetic truncates. For example, a width of 1080 gives 1080 * 9 / 16 = 607
        // pixels, plus 95dp.
        bannerLayout.layoutParams.height = screenWidth * 9 / 16 + CouponUtils.dpToPx(getContext()!!, 95)
        // Removing first keeps the holder from being registered twice on the same view.
        itemView.removeOnAttachStateChangeListener(this)
        itemView.addOnAttachStateChangeListener(this)
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)
        if (item is YoutubeBannerItem) {
            // The indicator and its extra 20dp of height are used only when there is more than one
            // banner.
            var isOverOne = item.youtube_banner_list != null && item.youtube_banner_list!!.size > 1
            val screenWidth: Int = GlobalSettings.getScreenWidth()
            if (isOverOne) {
                bannerLayout.layoutParams.height = screenWidth * 9 / 16 + CouponUtils.dpToPx(getContext()!!, 95)
                indicatorLayout.visibility = View.VISIBLE

            } else {
                bannerLayout.layoutParams.height = screenWidth * 9 / 16 + CouponUtils.dpToPx(getContext()!!, 75)
                indicatorLayout.visibility = View.GONE
            }

            // The adapter is rebuilt only for the first bind or when the ProductListAdapter flags
            // new banner data, so ordinary rebinds keep the current page and players.
            if (bannerPager.getAdapter() == null || getAdapter().hasYoutubeBanner()) {
                bannerAdapter = YouTubeBannerAdapter(getContext()!!, item.youtube_banner_list, this)
                bannerPager.setAdapter(bannerAdapter)
                indicator.setViewPager(bannerPager)
                // Keeps every banner page created. A count of 0 is raised to the ViewPager default
                // of 1.
                bannerPager.setOffscreenPageLimit(item.youtube_banner_list?.size ?: 0)
                // The indicator takes over the pager's page-change listener, so this holder
                // receives page events through the indicator.
                indicator.setOnPageChangeListener(this)
                item.youtube_banner_list?.run {
                    if (this.size != 0)
                        bannerLayout.visibility = View.VISIBLE
                    else
                        bannerLayout.visibility = View.GONE
                } ?: run {
                    bannerLayout.visibility = View.GONE
                }
                if (isOverOne) {
                    // Returning false leaves touch handling to the pager. A lift or cancel while
                    // the pager is idle reports true, and any other event reports false.
                    bannerPager.setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(v: View, event: MotionEvent): Boolean {
                            listener?.let {
                                if (it is ScrollListener) {
                                    val action = event.actionMasked
                                    if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                                        && pagerScrollState == ViewPager.SCROLL_STATE_IDLE)
                                        it.onLoadingChanged(true)
                                    else
                                        it.onLoadingChanged(false)
                                }
                            }
                            return false
                        }
                    })
                }
            }
            // Clearing the flag stops the next bind from rebuilding the adapter. The first page is
            // logged here because no page-selected event fires for the initial page.
            if (getAdapter().hasYoutubeBanner()) {
                getAdapter().setHasYoutubeBanner(false)
                clickedIds.clear()
                trackBannerClick(0)
            }
        }
    }

    override fun getAdapter(): ProductListAdapter {
        // Throws ClassCastException if this holder is used outside a ProductListAdapter.
        return super.getAdapter() as ProductListAdapter
    }

    fun getYoutubeAdapter(): YouTubeBannerAdapter? {
        return bannerAdapter
    }

    fun getBannerPager(): ViewPager {
        return bannerPager
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Logs the newly shown banner, then pauses all players so that a video on the page left behind
     * stops.
     */
    override fun onPageSelected(position: Int) {
        trackBannerClick(position)
        bannerAdapter!!.pauseAll()
    }

    fun isAttachedToWindow(): Boolean {
        return attachedToWindow
    }

    /**
     * Sends one click log per banner id until clickedIds is cleared. Nothing is sent if the
     * adapter is missing or returns no data for the position.
     */
    fun trackBannerClick(position: Int) {
        bannerAdapter?.getBannerData(position)?.run {
            val mbid = this.mbid.toString()
            if (!clickedIds.contains(mbid)) {
                ClickTracker.sendClickLog(getContext()!!, ClickShopData().apply {
                    click_scid = "102012"
                    sid = mbid
                })
                clickedIds.add(mbid)
            }
        }
    }

    /**
     * Once the pager settles to idle, the listener is told true, as on a tap.
     */
    override fun onPageScrollStateChanged(state: Int) {
        pagerScrollState = state
        when (state) {
            ViewPager.SCROLL_STATE_IDLE -> {
                listener?.let {
                    if (it is ScrollListener) {
                        it.onLoadingChanged(true)
                    }
                }
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        attachedToWindow = true
    }

    /**
     * Playback is paused whenever the row leaves the window, for example when it is scrolled off
     * or recycled.
     */
    override fun onViewDetachedFromWindow(v: View) {
        attachedToWindow = false
        bannerAdapter?.pauseAll()
    }
}
