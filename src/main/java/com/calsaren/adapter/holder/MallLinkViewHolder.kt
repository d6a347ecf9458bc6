/*
 * Binds a MallBannerItem into a list row that shows up to six logo tiles and a paging banner
 * carousel, and reports clicks and impressions through ClickTracker. bindItem fills the logo
 * tiles, builds a new banner pager each time around an InfinitePagerAdapter, restores the page
 * from the adapter's shared mMallBannerIndex, and starts a Timer that moves the pager forward on
 * the UI thread. The current banner index and the set of viewed banner ids live on the
 * ProductListAdapter, so they outlive any one holder and are shared with refreshBanner. The timer
 * is stopped on every rebind and whenever the item view detaches from its window.
 */
package com.calsaren.adapter.holder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.CalsaRen.R
import com.calsaren.activity.MallBannerListActivity
import com.calsaren.adapter.InfinitePagerAdapter
import com.calsaren.adapter.ProductListAdapter
import com.calsaren.adapter.MallLinkPagerAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.MallBannerItem
import com.calsaren.bean.ProductListVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.BaseListener
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.listener.ScrollListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.Logger
import com.calsaren.view.InfiniteViewPager

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask

/**
 * The holder registers itself as the attach-state listener of its own item view. eventListener is
 * optional and is only used when it is a ScrollListener.
 */
class MallLinkViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val eventListener: BaseListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_main_mall_link), View.OnAttachStateChangeListener {

    /**
     * A new adapter is built on every bind that has a banner list; onPageSelected reads its
     * realCount.
     */
    private var bannerAdapter: InfinitePagerAdapter? = null

    /**
     * Null whenever auto-scroll is not running; bindItem uses this to decide whether a timer needs
     * cancelling.
     */
    private var autoScrollTimer: Timer? = null
    /**
     * Counts timer ticks that did real work; the page only moves on every third one, and a touch
     * sets it back to zero.
     */
    private var autoScrollTicks = 0
    /**
     * Holds the last state from onPageScrollStateChanged, so the touch listener can tell whether
     * the pager is idle when the finger lifts.
     */
    private var pagerScrollState = ViewPager.SCROLL_STATE_IDLE
    /**
     * init fills all six slots; bindItem loops over all six, so logos past the sixth are never
     * shown.
     */
    val logoLayouts = arrayOfNulls<LinearLayout>(6)

    //banner
    val eventTimestamps = SparseArray<Long>()

    private val mallLinkLayout = itemView.findViewById<RelativeLayout>(R.id.layout_malllink)
    private val bannerLayout = itemView.findViewById<RelativeLayout>(R.id.rl_banner)
    private val bannerPager = itemView.findViewById<InfiniteViewPager>(R.id.pager_banner)
    private val logoLayout = itemView.findViewById<RelativeLayout>(R.id.rl_logo)
    private val logoLayout1 = itemView.findViewById<LinearLayout>(R.id.ll_logo_1)
    private val logoLayout2 = itemView.findViewById<LinearLayout>(R.id.ll_logo_2)
    private val bannerAllLayout = itemView.findViewById<RelativeLayout>(R.id.rl_banner_all)
    private val bannerCount = itemView.findViewById<TextView>(R.id.tv_banner_count)
    private val fakeBannerCount = itemView.findViewById<TextView>(R.id.tv_fake_banner_count)

    init {
        val screenWidth = GlobalSettings.getScreenWidth()
        // The banner height is 53% of the screen width; for example, a width of 1080 px gives
        // (1080 * 0.53).toInt() = 572 px.
        bannerLayout.layoutParams.height = (screenWidth * 0.53f).toInt()
        logoLayout1.layoutParams.height = CouponUtils.dpToPx(context!!, 38)
        logoLayout2.layoutParams.height = CouponUtils.dpToPx(context!!, 38)

        logoLayouts[0] = itemView.findViewById<LinearLayout>(R.id.layout_logo_1)
        logoLayouts[1] = itemView.findViewById<LinearLayout>(R.id.layout_logo_2)
        logoLayouts[2] = itemView.findViewById<LinearLayout>(R.id.layout_logo_3)
        logoLayouts[3] = itemView.findViewById<LinearLayout>(R.id.layout_logo_4)
        logoLayouts[4] = itemView.findViewById<LinearLayout>(R.id.layout_logo_5)
        logoLayouts[5] = itemView.findViewById<LinearLayout>(R.id.layout_logo_6)

        // Removing before adding keeps the holder registered only once.
        itemView.removeOnAttachStateChangeListener(this)
        itemView.addOnAttachStateChangeListener(this)
    }

    /**
     * The cast assumes the owning adapter is a ProductListAdapter; any other adapter throws
     * ClassCastException here.
     */
    override fun getAdapter(): ProductListAdapter {
        return super.getAdapter() as ProductListAdapter
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)

        if (item is MallBannerItem) {
            // A null or empty logo list hides the whole logo area.
            if (item.mall_link_logo_list != null && item.mall_link_logo_list!!.size > 0) {
                logoLayout.visibility = View.VISIBLE

                val length = logoLayouts.size
                for (i in 0 until length) {
                    val ll = logoLayouts[i]!!
                    val iv = ll.findViewById<ImageView>(R.id.iv_logo_img)
                    val tv = ll.findViewById<TextView>(R.id.tv_logo_desc)

                    // Slots beyond the list length are cleared, and their click listener is
                    // removed, so a recycled tile does not keep its old image or target.
                    if (item.mall_link_logo_list!!.size > i) {
                        val ld = item.mall_link_logo_list!![i]
                        try {
                            // The image URL is img_path followed by the URL-encoded img_name; if
                            // encoding fails, the error is only printed and the image is left
                            // unchanged.
                            CouponUtils.loadImageWithLoader(dealHelper!!, ld.img_path + URLEncoder.encode(ld.img_name, "UTF-8"), 0, 0, -1, iv)
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }

                        tv.visibility = View.GONE
                        ll.setOnClickListener(MallLinkLogoClickListener(ld, this))
                    } else {
                        iv.setImageResource(0)
                        tv.visibility = View.GONE
                        ll.setOnClickListener(null)
                    }
                }
            } else {
                logoLayout.visibility = View.GONE
            }

            // The click is sent only on a bind that finds the adapter flag false; the flag is then
            // set, so later binds skip it.
            if (!adapter.isAdsEnabled()) {
                adapter.setAdsEnabled(true)

                val cd = ClickShopData()
                cd.click_scid = "1029"
                ClickTracker.sendClick(context!!, cd)
            }

            var bannerValid = false
            // Auto-scroll and the "all banners" tap need at least two banners. A single banner is
            // still shown but does not rotate.
            if (item.mall_link_banner_list != null && item.mall_link_banner_list!!.size > 1) {
                bannerValid = true
            }

            if (bannerValid) {
                bannerAllLayout.visibility = View.VISIBLE
            } else {
                bannerAllLayout.visibility = View.GONE
            }

            // The page is restored from the index the adapter shares, so a rebound holder shows
            // the same banner as before.
            val position = adapter.mMallBannerIndex
            if (item.mall_link_banner_list != null) {
                bannerAdapter = InfinitePagerAdapter(MallLinkPagerAdapter(context!!, item.mall_link_banner_list!!, this))
                bannerPager.adapter = bannerAdapter
                bannerPager.currentItem = position
            }
            // The offscreen limit equals the banner count, so every page stays built; a null list
            // gives 0.
            bannerPager.offscreenPageLimit = if (item.mall_link_banner_list == null) 0 else item.mall_link_banner_list!!.size

            if (bannerCount != null && item.mall_link_banner_list != null && item.mall_link_banner_list!!.size > 0) {
                // currentItem can run past the real count, and the modulo maps it back. For
                // example, currentItem 7 with 3 banners gives 7 % 3 = 1, which shows "2/3".
                val workaroundPos = bannerPager.currentItem % item.mall_link_banner_list!!.size
                bannerCount.text = (workaroundPos + 1).toString() + "/" + item.mall_link_banner_list!!.size
                // This counter always shows the total over itself, for example "3/3".
                fakeBannerCount.text = item.mall_link_banner_list!!.size.toString() + "/" + item.mall_link_banner_list!!.size
            }

            if (item.mall_link_banner_list != null && item.mall_link_banner_list!!.size != 0) {
                bannerLayout.visibility = View.VISIBLE
            } else {
                bannerLayout.visibility = View.GONE
            }

            // Any earlier timer is cancelled first, so a rebind never leaves two timers driving
            // the same pager.
            stopAutoScroll()
            if (bannerValid) {
                autoScrollTimer = Timer()
                // The task runs on the timer thread and moves its UI work onto the main thread. It
                // first runs after 1000 ms and then every 1500 ms.
                autoScrollTimer!!.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        (context as Activity).runOnUiThread {
                            val act = context as BaseActivity
                            // Ticks skipped here (activity not resumed, section disabled, or empty
                            // list) do not advance the counter.
                            if (!act.isResumed) return@runOnUiThread
                            if (!adapter.isSectionEnabled) return@runOnUiThread
                            if (item.mall_link_banner_list == null || item.mall_link_banner_list!!.size <= 0) return@runOnUiThread

                            autoScrollTicks++
                            if (autoScrollTicks.rem(3) == 0) {
                                // On every third counted tick the index moves one page and wraps
                                // around. For example, 4 banners with currentItem 3 gives (3 + 1)
                                // % 4 = 0.
                                adapter.mMallBannerIndex = (bannerPager.currentItem + 1) % item.mall_link_banner_list!!.size
                            }
                            // This runs on every tick, so on ticks that do not advance it only
                            // re-applies the stored index.
                            bannerPager.setCurrentItem(adapter.mMallBannerIndex, true)
                        }
                    }
                }, 1000, 1500)

                // Returning false lets the pager still handle the touch. Zeroing the tick count
                // means the next advance needs three more counted ticks.
                bannerPager.setOnTouchListener { v, event ->
                    if (eventListener != null && eventListener is ScrollListener) {
                        // A tap or a list swipe ends with the pager idle, so no idle state change
                        // follows; loading is switched back on at its end instead.
                        val action = event.actionMasked
                        eventListener.onLoadingChanged((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                                && pagerScrollState == ViewPager.SCROLL_STATE_IDLE)
                    }
                    autoScrollTicks = 0
                    false
                }
                bannerPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        // Records the impression for the page that has just been selected.
                        refreshBanner(item)

                        if (bannerCount != null && item is MallBannerItem && item.mall_link_banner_list != null) {
                            // The raw pager position is reduced modulo the real banner count
                            // before it is shown.
                            val workaroundPos = position % bannerAdapter!!.realCount
                            bannerCount.text = (workaroundPos + 1).toString() + "/" + item.mall_link_banner_list!!.size
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        pagerScrollState = state
                        // State 0 is ViewPager.SCROLL_STATE_IDLE, so loading is switched back on
                        // once a drag or settle ends.
                        if (state == 0) {
                            if (eventListener != null && eventListener is ScrollListener) {
                                eventListener.onLoadingChanged(true)
                            }
                        }
                    }
                })

                // Sends a click, then opens MallBannerListActivity with the whole banner list in
                // the "mall_link_banner_list" extra.
                bannerAllLayout.setOnClickListener {
                    val cd = ClickShopData()
                    cd.click_scid = "215001"
                    ClickTracker.sendClick(context!!, cd)

                    val intent = Intent(context, MallBannerListActivity::class.java)
                    intent.putExtra("mall_link_banner_list", item.mall_link_banner_list)
                    context!!.startActivity(intent)
                }
            }


            if (item.mall_link_banner_list != null && item.mall_link_banner_list!!.size > 0) {
                refreshBanner(item)
            }
        }
    }

    /**
     * cancel stops future runs and purge drops cancelled tasks. Setting the field to null makes
     * repeated calls do nothing.
     */
    fun stopAutoScroll() {
        if (autoScrollTimer != null) {
            autoScrollTimer!!.cancel()
            autoScrollTimer!!.purge()
            autoScrollTimer = null
        }
    }

    /**
     * The item must have a non-empty banner list, since the index is taken modulo its size. The
     * normalized index is written back to the adapter for other holders and later binds.
     */
    fun refreshBanner(item: MallBannerItem) {
        adapter.mMallBannerIndex = bannerPager.currentItem % item.mall_link_banner_list!!.size
        val banner = item.mall_link_banner_list!![adapter.mMallBannerIndex]

        // viewedMallBannerIds is kept per adapter, so both the event impression and logEvent
        // happen only the first time a given banner id is shown.
        if (!adapter.viewedMallBannerIds.contains(banner.mbid.toString())) {
            adapter.viewedMallBannerIds.add(banner.mbid.toString())

            // event banners send their impression once per load time
            if ("Y" == banner.event_yn) {
                // The impression is sent when there is no stored time for this banner, or when the
                // stored time differs from the adapter's loadTime. For example, stored 100 and
                // loadTime 200 sends the impression and stores 200.
                if (eventTimestamps.indexOfKey(banner.mbid) < 0 || adapter.loadTime != eventTimestamps.get(banner.mbid)) {
                    eventTimestamps.remove(banner.mbid)
                    eventTimestamps.put(banner.mbid, adapter.loadTime)

                    val cd = ClickShopData()
                    cd.click_scid = "115005"
                    cd.sid = banner.mbid.toString()
                    ClickTracker.sendClick(context!!, cd)
                }
            }

            (context as BaseActivity).logEvent("\ubca0\uc2a4\ud2b8", "\ucd94\ucc9c", "\ubab0\ub9c1\ud06c \ubc30\ub108")
        }
    }

    /**
     * Detaching stops the timer, and attaching does not restart it, so auto-scroll resumes only at
     * the next bindItem.
     */
    override fun onViewDetachedFromWindow(v: View) {
        stopAutoScroll()
    }

    override fun onViewAttachedToWindow(v: View) {}

    /**
     * Handles taps on one logo tile through the debounced onSingleClick, using the tile's logo
     * data and the holder's context.
     */
    private class MallLinkLogoClickListener(private val data: ProductListVo.MallLinkLogoData, private val holder: MallLinkViewHolder) : DebouncedClickListener() {

        /**
         * Sends a click tagged with mlid, tries the deep link first, and falls back to a web view
         * request.
         */
        override fun onSingleClick(v: View) {
            val cd = ClickShopData()
            cd.click_scid = "1030"
            cd.sid = data.mlid.toString()
            ClickTracker.sendClick(holder.context!!, cd)

            var is_deeplinked = false

            if (!TextUtils.isEmpty(data.deep_link_url)) {
                try {
                    // startActivity throws when no activity can handle the URI; the exception is
                    // caught and logged so the fallback still runs.
                    holder.context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.deep_link_url)))
                    is_deeplinked = true
                } catch (e: Exception) {
                    is_deeplinked = false
                    Logger.logError("deep_link_url " + data.deep_link_url + "\nException " + e)
                }

            }

            // Reached when deep_link_url is empty or opening it threw.
            if (!is_deeplinked) {
                (holder.context as BaseActivity).requestWebViewSchema("1030", "1030", "" + data.sid, "", "", "", "", false, data, false, null)
            }
        }


    }


}
