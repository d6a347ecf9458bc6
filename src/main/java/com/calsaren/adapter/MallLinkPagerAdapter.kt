/*
 * Mall link banners are supplied to a ViewPager, each page built from its banner's link type.
 * Pages whose linktype_cg_cid is "V" use the video banner layout. In that layout, the play and
 * thumbnail images open YouTubeBannerListActivity through onBannerClick, and the landing image
 * goes to a deep link or a web view. All other banners get a single image that takes the deep link
 * or web view path. Each instantiated page view is also the key object the pager hands back to
 * isViewFromObject and destroyItem.
 */
package com.calsaren.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.CalsaRen.R
import com.calsaren.activity.YouTubeBannerListActivity
import com.calsaren.adapter.holder.MallLinkViewHolder
import com.calsaren.base.BaseActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ProductListVo.MallLinkBannerData
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.Logger
import java.net.URLEncoder

class MallLinkPagerAdapter(private val context: Context, itemList: ArrayList<out MallLinkBannerData?>, private val mallLinkViewHolder: MallLinkViewHolder) : androidx.viewpager.widget.PagerAdapter() {
    /**
     * Copies the incoming list, so later changes to the caller's list do not alter the pages.
     */
    private val items = ArrayList<MallLinkBannerData?>(itemList)
    private val imageLoader = ImageLoader2(context)
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(this.context)
    }

    override fun getCount(): Int {
        return items.size
    }

    fun getBanner(position: Int): MallLinkBannerData? {
        // Returns null for any position at or beyond the item count instead of throwing.
        return if (count > position) {
            items[position]
        } else {
            null
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key object.
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View
        val banner = getBanner(position)!!
        if ("V" == banner?.linktype_cg_cid) {
            // Inflated without a parent so that the view is attached only once, by
            // container.addView at the end of this method.
            view = inflater.inflate(R.layout.view_mall_youtube_banner, null)

            @Suppress("JoinDeclarationAndAssignment")
            val imgPlay: ImageView
            @Suppress("JoinDeclarationAndAssignment")
            val imgLanding: ImageView
            val imgThumbnail: ImageView

            imgPlay = view.findViewById(R.id.img_play)
            imgLanding = view.findViewById(R.id.img_landing)
            imgThumbnail = view.findViewById(R.id.img_thumbnail)
            // The play and thumbnail images share one listener, so both record the same rank and
            // open the same list screen.
            val onYouTubeBannerClickListener = View.OnClickListener { v -> onBannerClick(banner, position, v) }
            imgPlay.setOnClickListener(onYouTubeBannerClickListener)
            imgThumbnail.setOnClickListener(onYouTubeBannerClickListener)
            imgLanding.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(v: View) {
                    // A banner's did is logged only when it is non-empty.
                    if (banner != null && !TextUtils.isEmpty(banner?.did)) {
                        CouponUtils.logDid(context, banner?.did)
                    }
                    // The landing tap is recorded under 102004, with the banner's mbid as the sid.
                    val scid = "102004"
                    val clickShopData = ClickShopData(scid, scid)
                    clickShopData.sid = banner.mbid.toString()
                    ClickTracker.trackClick(context, clickShopData)
                    // 다른 페이지 호출 필요
                    var isDeepLinked = false
                    if (!TextUtils.isEmpty(banner?.deep_link_url)) {
                        // 딥링크 호출
                        try {
                            // If no activity can handle the deep link, or parsing it fails, the
                            // exception is logged and isDeepLinked stays false. That false value
                            // is what sends the tap to the web view below.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(banner?.deep_link_url))
                            context.startActivity(intent)
                            isDeepLinked = true
                        } catch (e: Exception) {
                            Logger.logError("deep_link_url "
                                    + banner?.deep_link_url + "\n" + "Exception " + e)
                        }
                    }
                    // The web view fallback requires the context to be a BaseActivity. The rank
                    // sent is 1-based and wrapped by the count: with 5 banners, position 2 gives
                    // "3" and position 6 gives "2".
                    if (!isDeepLinked) {
                        (context as BaseActivity).requestWebViewSchema(scid, scid, banner?.sid, (position % count + 1).toString(), "", "", "", false, banner, false, null)
                    }
                }
            })
            try {
                // The image URL is img_path followed by the UTF-8 URL-encoded img_name. An
                // encoding or loading failure is logged, and the page then shows without its
                // thumbnail.
                CouponUtils.loadImageWithLoader(imageLoader, banner?.img_path + URLEncoder.encode(banner?.img_name, "UTF-8"),
                        R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector_360_193,
                        R.color.color_f6f6f9, imgThumbnail)
            } catch (e: Exception) {
                Logger.logException(e)
            }
        } else {
            // Every non-"V" banner uses this single-image layout.
            view = inflater.inflate(R.layout.view_grid_mall_link_banner, null)
            val ivPager = view.findViewById<ImageView>(R.id.iv_pager)
            ivPager.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(v: View) {
                    // ClickTracker
                    val clickTrackerData = ClickShopData()
                    if (banner != null && !TextUtils.isEmpty(banner.did)) {
                        CouponUtils.logDid(context, banner.did)
                    }
                    // Whether event_yn is "Y" or not, the tap is recorded under click scid 1031
                    // with the banner's mbid. It then tries the deep link and falls back to a web
                    // view requested with 1028 and an empty rank.
                    if ("Y" == banner?.event_yn) {
                        clickTrackerData.click_scid = "1031"
                        clickTrackerData.sid = banner.mbid.toString()
                        ClickTracker.trackClick(context, clickTrackerData)
                        // 다른 페이지 호출 필요
                        var isDeepLinked = false
                        if (!TextUtils.isEmpty(banner.deep_link_url)) {
                            // 딥링크 호출
                            try {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(banner.deep_link_url))
                                context.startActivity(intent)
                                isDeepLinked = true
                            } catch (e: Exception) {
                                Logger.logError("deep_link_url "
                                        + banner.deep_link_url + "\n" + "Exception " + e)
                            }
                        }
                        if (!isDeepLinked) {
                            (context as BaseActivity).requestWebViewSchema("1028", "1028", banner.sid, "", "", "", "", false, banner, false, null)
                        }
                    } else {
                        clickTrackerData.click_scid = "1031"
                        clickTrackerData.sid = banner.mbid.toString()
                        ClickTracker.trackClick(context, clickTrackerData)
                        // 다른 페이지 호출 필요
                        var isDeepLinked = false
                        if (!TextUtils.isEmpty(banner.deep_link_url)) {
                            // 딥링크 호출
                            try {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(banner.deep_link_url))
                                context.startActivity(intent)
                                isDeepLinked = true
                            } catch (e: Exception) {
                                Logger.logError("deep_link_url "
                                        + banner.deep_link_url + "\n" + "Exception " + e)
                            }
                        }
                        if (!isDeepLinked) {
                            (context as BaseActivity).requestWebViewSchema("1028", "1028", banner.sid, "", "", "", "", false, banner, false, null)
                        }
                    }
                }
            })

            try {
                CouponUtils.loadImageWithLoader(imageLoader, banner?.img_path + URLEncoder.encode(banner?.img_name, "UTF-8"),
                        R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector_360_193,
                        R.color.color_f6f6f9, ivPager)
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
        // The page must be added to the container before it is returned; otherwise the pager would
        // hold a key whose view is not on screen.
        container.addView(view)
        return view
    }

    private fun onBannerClick(banner: MallLinkBannerData, position: Int, v: View) {
        val clickShopData = ClickShopData()
        clickShopData.click_scid = "102013"
        clickShopData.sid = banner.mbid.toString()
        // Rank is 1-based, so the first page reports "1".
        clickShopData.cur_rank = (position + 1).toString()
        ClickTracker.trackClick(context, clickShopData)
        val intent = Intent(context, YouTubeBannerListActivity::class.java)
        // The list screen receives a list built from all banners together with the clicked one,
        // passed under the key "mall_link_banner_list".
        intent.putExtra("mall_link_banner_list", YouTubeBannerListActivity.buildBannerList(items, banner))
        context.startActivity(intent)
    }
}
