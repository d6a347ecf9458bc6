/*
 * Pages through video banners. Each page holds an embedded YouTube player over a thumbnail, along
 * with a title, discount figures and a call-to-action button. When the host is a
 * ProductFragmentActivity, instantiateItem ties the player to the lifecycle of the S_01
 * MainProductFragment and initialises it. Ready players are stored by position in playerMap, where
 * the play click and pauseAll reach them. destroyItem finds the player through the page view's
 * tag, unlinks it from the lifecycle and releases it. The listeners keep only the current page
 * playing, and only while the holder is attached and the fragment is visible and resumed.
 */
package com.calsaren.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.CalsaRen.R
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.adapter.holder.YoutubeBannerViewHolder
import com.calsaren.base.BaseActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ProductListVo
import com.calsaren.fragment.MainProductFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.Logger
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import java.net.URLEncoder
import java.util.ArrayList
import java.util.WeakHashMap

class YouTubeBannerAdapter(
    private val context: Context,
    data: List<ProductListVo.YouTubeBannerData?>?,
    private val bannerHolder: YoutubeBannerViewHolder
) :
    PagerAdapter() {
    /**
     * The adapter's own copy of the supplied list. It is empty when data is null, so count is 0.
     */
    private val bannerList: MutableList<ProductListVo.YouTubeBannerData?>?
    private val inflater: LayoutInflater
    private val imageLoader: ImageLoader2

    /**
     * Players keyed by page position. Entries are added in onReady and read by the play click and
     * by pauseAll.
     */
    private val playerMap = WeakHashMap<Int, YouTubePlayer>()

    init {
        this.bannerList = if (data != null) ArrayList(data) else ArrayList()
        imageLoader = ImageLoader2(context)
        inflater = LayoutInflater.from(context)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        (view.tag as? YouTubePlayerView)?.let { playerView ->
            ((context as? ProductFragmentActivity)?.pagerAdapter
                ?.findFragmentByTwoDepth("S_01") as? MainProductFragment)
                ?.lifecycle?.removeObserver(playerView)
            // The player is released only after it is unlinked, so the fragment lifecycle no
            // longer drives a player that is gone.
            playerView.release()
        }
        container.removeView(view)
    }

    override fun getCount(): Int {
        return bannerList?.size ?: 0
    }

    fun getBannerData(position: Int): ProductListVo.YouTubeBannerData? {
        // Positions at or past count return null; for example, with 3 banners, position 3 gives
        // null.
        return if (count > position) bannerList!![position] else null
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bannerData = getBannerData(position)
        val layoutView = inflater.inflate(R.layout.view_youtube_banner, null)
        val layoutScreen =
            layoutView.findViewById<View>(R.id.layout_screen) as RelativeLayout
        val youtubePlayerView =
            layoutView.findViewById<View>(R.id.youtube_player_view) as YouTubePlayerView
        // The video area gets a 16:9 height based on the screen width; for example, a width of
        // 1080 px gives 607 px (607.5 truncated).
        layoutScreen.layoutParams.height = (GlobalSettings.screenWidth * 9f / 16f).toInt()

        // [S] Play Button
        val imgPlay = layoutView.findViewById<View>(R.id.img_play) as ImageView
        val imgThumbnail = layoutView.findViewById<View>(R.id.img_thumbnail) as ImageView
        val layoutBottom = layoutView.findViewById<View>(R.id.layout_screen_bottom) as RelativeLayout
        val btnCallToAction = layoutView.findViewById<View>(R.id.btn_call_to_action) as TextView
        val tvTitle = layoutView.findViewById<View>(R.id.tv_title) as TextView
        val tvDiscountPercent =
            layoutView.findViewById<View>(R.id.tv_discount_percent) as TextView
        val tvDiscountPercentText =
            layoutView.findViewById<View>(R.id.tv_discount_percent_text) as TextView
        val tvDiscountPrice = layoutView.findViewById<View>(R.id.tv_discount_price) as TextView
        // With one banner or none, the bottom gap view is hidden.
        if (count <= 1) {
            layoutView.findViewById<View>(R.id.v_bottom_gap).visibility = View.GONE
        }

        youtubePlayerView.exitFullScreen()
        if (context is ProductFragmentActivity) {
            val adater =
                context.pagerAdapter!!
            val mainProductFragment = adater.findFragmentByTwoDepth("S_01") as MainProductFragment?
            if (mainProductFragment != null) {
                // youtube 라이프 사이클을 fragment에 맞춘다
                if (mainProductFragment.lifecycle != null) mainProductFragment.lifecycle.addObserver(
                    youtubePlayerView
                )
            }
            // Outside a ProductFragmentActivity the player is never initialised, so no entry
            // reaches playerMap and the play click has nothing to start.
            youtubePlayerView.initialize(object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    playerMap[position] = youTubePlayer
                    youTubePlayer.cueVideo(bannerData!!.video_url!!, 0f)
                    // pause all when banner is not displayed
                    when {
                        // A hidden play button means the user tapped play before the player was
                        // ready, so the cued video starts now. If the banner holder is detached,
                        // every player is paused instead.
                        imgPlay.visibility == View.GONE && bannerHolder.isAttachedToWindow() -> youTubePlayer.play()
                        !bannerHolder.isAttachedToWindow() -> pauseAll()
                    }
                }

                override fun onStateChange(
                    youTubePlayer: YouTubePlayer,
                    state: PlayerConstants.PlayerState
                ) {
                    super.onStateChange(youTubePlayer, state)
                    if (PlayerConstants.PlayerState.PLAYING == state) {
                        // pause video not clicked
                        val viewPager = bannerHolder.getBannerPager()
                        // These are checked in order: a detached holder pauses all players, a page
                        // that is not the pager's current item pauses itself, and a fragment that
                        // is hidden or not resumed pauses this player.
                        when {
                            !bannerHolder.isAttachedToWindow() -> pauseAll()
                            viewPager.currentItem != position -> youTubePlayer.pause()
                            // pause video when fragment is not visible
                            mainProductFragment != null && (!mainProductFragment.userVisibleHint || !mainProductFragment.isResumed) -> youTubePlayer.pause()
                        }
                    }
                }
            }, true)
        }
        // Shared by the play icon and the thumbnail. It hides both, plays this page's player if it
        // is already ready, and sends a click record whose rank is position + 1; for example, page
        // 0 reports "1".
        val obj: View.OnClickListener =
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    imgThumbnail.visibility = View.GONE
                    imgPlay.visibility = View.GONE
                    val youTubePlayer = playerMap[position]
                    bannerHolder.getBannerPager().let { viewPager ->
                        youTubePlayer?.play()
                    }

                    val clickData = ClickShopData()
                    clickData.click_scid = "102013"
                    clickData.sid = bannerData!!.mbid.toString()
                    clickData.cur_rank = (position + 1).toString()
                    ClickTracker.sendClickShopData(context, clickData)
                }
            }
        imgPlay.setOnClickListener(obj)
        imgThumbnail.setOnClickListener(obj)
        // The button is hidden when btn_msg is null or empty.
        if (TextUtils.isEmpty(bannerData!!.btn_msg)) btnCallToAction.visibility = View.GONE else {
            btnCallToAction.visibility = View.VISIBLE
        }
        btnCallToAction.text = bannerData.btn_msg
        val youTubeBannerClickListener: YouTubeBannerClickListener =
            YouTubeBannerClickListener(
                bannerData, this@YouTubeBannerAdapter, position
            )
        btnCallToAction.setOnClickListener(youTubeBannerClickListener)
        layoutBottom.setOnClickListener(youTubeBannerClickListener)
        // A dc_ratio that is not numeric falls back to 0. The percent is shown only for values
        // from 5 to 99, so "3" or "100" hide it.
        val dcRatio: Int = try {
            if (!TextUtils.isEmpty(bannerData.dc_ratio)) bannerData.dc_ratio!!.toInt() else 0
        } catch (ignored: Exception) {
            0
        }
        if (dcRatio in 5..99) {
            tvDiscountPercent.text = bannerData.dc_ratio
            tvDiscountPercent.visibility = View.VISIBLE
            tvDiscountPercentText.visibility = View.VISIBLE
        } else {
            tvDiscountPercent.visibility = View.GONE
            tvDiscountPercentText.visibility = View.GONE
        }
        // The price is shown with locale grouping separators, for example "12000" as 12,000 in an
        // English locale. A value that does not parse as a Long is shown as given, and an empty
        // value or "0" hides the field.
        if (!TextUtils.isEmpty(bannerData.dc_price) && "0" != bannerData.dc_price) {
            try {
                tvDiscountPrice.text =
                    String.format("%,d", bannerData.dc_price!!.toLong())
            } catch (ignored: Exception) {
                tvDiscountPrice.text = bannerData.dc_price
            }
            tvDiscountPrice.visibility = View.VISIBLE
        } else {
            tvDiscountPrice.visibility = View.GONE
        }
        tvTitle.text = bannerData.deal_name
        // Only the image name is URL-encoded before it is appended to img_path. Any exception from
        // encoding or loading is logged rather than thrown.
        try {
            CouponUtils.loadImageWithLoader(
                imageLoader,
                bannerData.img_path + URLEncoder.encode(bannerData.img_name, "UTF-8"),
                R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector_360_193,
                R.color.color_f6f6f9,
                imgThumbnail
            )
        } catch (e: Exception) {
            Logger.e(e)
        }
        // Tagging the page with its player view is what lets destroyItem find that player and
        // release it.
        layoutView.tag = youtubePlayerView
        container.addView(layoutView)
        return layoutView
    }

    /**
     * Pauses each player that has reached onReady; players still loading are not in the map and
     * are not affected.
     */
    fun pauseAll() {
        for (p in playerMap.values) {
            p.pause()
        }
    }

    /**
     * A debounced handler for the button and the bottom area. It opens the deal when did is set,
     * sends a click record with the banner's mbid, and then, whether or not did was set, asks the
     * host BaseActivity to open the web view with rank position + 1.
     */
    class YouTubeBannerClickListener(
        private val data: ProductListVo.YouTubeBannerData,
        private val adapter: YouTubeBannerAdapter,
        private val position: Int
    ) :
        DebouncedClickListener() {
        override fun onSingleClick(view: View) {
            if (!TextUtils.isEmpty(data.did)) CouponUtils.openDeal(adapter.context, data.did)
            val dealData = ClickShopData(
                "102004",
                "102004"
            )
            dealData.sid = data.mbid.toString()

            ClickTracker.sendClickShopData(adapter.context, dealData)
            (adapter.context as BaseActivity).requestWebViewSchema(
                "102004",
                "102004",
                data.sid,
                (position + 1).toString(),
                "",
                "",
                null,
                false,
                data,
                false,
                null
            )
        }

    }
}
