/*
 * Shows a mall link banner with an embedded YouTube player under a thumbnail and play overlay,
 * plus call-to-action, title and discount texts. A player is created once per item view and kept
 * in the view's tag. The adapter's mainHolders map keeps the last played second per position, so a
 * rebind cues the video from there. Playback starts only while the player view is attached and the
 * hosting BaseActivity is resumed, and detaching pauses it. Overlay taps play and log a click,
 * while button or bottom taps open a deep link or fall back to the activity's web view request.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import com.CalsaRen.R
import com.calsaren.adapter.MallBannerAdapter2
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ProductListVo.MallLinkBannerData
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.AppLog
import com.calsaren.util.CouponUtils
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class YouTubeBannerHolder(
    mAdapter: MallBannerAdapter2,
    parent: ViewGroup
) : BaseViewHolder<ViewTypeInfo>(mAdapter, parent, R.layout.view_youtube_banner), View.OnClickListener, View.OnAttachStateChangeListener {
    /**
     * Taken from the item view's tag on bind or set in onReady; null until a player has been
     * initialised for this view.
     */
    var player: YouTubePlayer? = null
        private set
    /**
     * Tracks whether the player view, not the whole item, is attached, through the listener
     * registered in init.
     */
    private var mAttached = false
    val isAttached: Boolean
        get() = mAttached
    val bannerAdapter: MallBannerAdapter2
    private val screenLayout: RelativeLayout
    private val playButton: ImageView
    private val thumbnailView: ImageView
    private val youTubePlayerView: YouTubePlayerView
    private val bottomLayout: RelativeLayout
    private val ctaButton: TextView
    private val titleView: TextView
    private val discountPercentView: TextView
    private val discountPercentTextView: TextView
    private val discountPriceView: TextView
    /**
     * Hides the overlay, plays if a player is ready, and logs the click with a one-based rank:
     * position 0 is sent as "1".
     */
    private fun handleBannerClick(holder: YouTubeBannerHolder, item: MallLinkBannerData, position: Int, v: View) {
        holder.thumbnailView.visibility = View.GONE
        holder.playButton.visibility = View.GONE
        if (holder.player != null) {
            holder.player!!.play()
        }
        val data = ClickShopData()
        data.click_scid = "102013" //클릭스코드
        data.sid = item.mbid.toString() //샵아이디
        data.cur_rank = (position + 1).toString() //띄워진 랭크
        ClickTracker.sendClickLog(holder.context!!, data)
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindData(item as MallLinkBannerData, position)
    }

    fun bindData(item: MallLinkBannerData, position: Int) {
        super.bindItem(item, position)
        // The image URL is img_path followed by the URL-encoded img_name; an encoding failure is
        // only printed and leaves the thumbnail unloaded.
        try {
            CouponUtils.loadImageWithLoader(
                bannerAdapter.imageManager, item.img_path + URLEncoder
                    .encode(item.img_name, "UTF-8"),
                R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector_360_193, R.color.color_f6f6f9,
                thumbnailView
            )
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        //여기서 해당 아이템 미리 플래이어 셋팅 해놔야 함
        val tempPlayer = itemView.tag
        player = if (tempPlayer is YouTubePlayer) {
            tempPlayer
        } else {
            null
        }
        if (player != null) {
            // Saved second for this position, or 0 when none: a saved 42 cues at 42f and hides the
            // overlay, while 0 shows the thumbnail and play button. Hiding also clears the
            // adapter's enabled flag.
            val beforePosition: Int =
                if (bannerAdapter.mainHolders[position] != null) bannerAdapter.mainHolders[position] as Int else 0
            player!!.cueVideo(item.video_url!!, beforePosition.toFloat())
            if (beforePosition == 0) {
                thumbnailView.visibility = View.VISIBLE
                playButton.visibility = View.VISIBLE
            } else {
                thumbnailView.visibility = View.GONE
                playButton.visibility = View.GONE
                bannerAdapter.setEnabled(false)
            }
        } else {
            // With no player yet, a set enabled flag hides the overlay and is then cleared, so a
            // later bind without a player shows the overlay unless setEnabled(true) is called
            // again.
            if (bannerAdapter.isEnabled()) {
                thumbnailView.visibility = View.GONE
                playButton.visibility = View.GONE
                bannerAdapter.setEnabled(false)
            } else {
                thumbnailView.visibility = View.VISIBLE
                playButton.visibility = View.VISIBLE
            }
            youTubePlayerView.initialize(object : AbstractYouTubePlayerListener() {
                // The ready player is registered in playerMap under this position, cued from 0 and
                // stored in the tag for rebinding. It starts only if the overlay is already
                // hidden, the view is attached and the activity is resumed.
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    bannerAdapter.playerMap.put(position, youTubePlayer)
                    youTubePlayer.cueVideo(item.video_url!!, 0f)
                    itemView.tag = youTubePlayer
                    player = youTubePlayer

                    if (playButton.visibility == View.GONE && isAttached) {
                        if ((bannerAdapter.context as BaseActivity).isResumed) youTubePlayer.play()
                    }
                }

                // Records the whole second, so 12.7 becomes 12, which the next bind of this
                // position uses as its start.
                override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                    super.onCurrentSecond(youTubePlayer, second)
                    bannerAdapter.mainHolders.put(position, second.toInt())
                }

                // A PLAYING state always hides the overlay, but playback is paused again unless
                // the view is attached and the activity is resumed.
                override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                    super.onStateChange(youTubePlayer, state)
                    if (PlayerConstants.PlayerState.PLAYING == state) {
                        thumbnailView.visibility = View.GONE
                        playButton.visibility = View.GONE

                        //만약 일시정지 상태에서  PLAYING이 호출되는 경우를 대비하는 로직
                        if (isAttached && (bannerAdapter.context as BaseActivity).isResumed) return
                        youTubePlayer.pause()
                    }
                }
            }, true)
        }
        // These replace the listeners set in init, because a view keeps only one click listener,
        // so after binding, overlay taps go through handleBannerClick and are logged.
        val listener = View.OnClickListener { v -> handleBannerClick(this@YouTubeBannerHolder, item, position, v) }
        //버튼을 눌렀을 때 ( 썸네일도 버튼 누를 수 있게 리스너 붙임 )
        playButton.setOnClickListener(listener)
        thumbnailView.setOnClickListener(listener)

        //cta버튼
        if (TextUtils.isEmpty(item.btn_msg)) {
            ctaButton.visibility = View.GONE
        } else {
            ctaButton.visibility = View.VISIBLE
        }
        ctaButton.text = item.btn_msg
        val linkClickListener = MallLinkClickListener(item, this@YouTubeBannerHolder, position)
        ctaButton.setOnClickListener(linkClickListener)
        bottomLayout.setOnClickListener(linkClickListener)

        // Discount
        val percent = try {
            if (TextUtils.isEmpty(item.dc_ratio)) 0 else item.dc_ratio!!.toInt()
        } catch (e: Exception) {
            0
        }
        if (percent in 5..99) {
            discountPercentView.text = item.dc_ratio
            discountPercentView.visibility = View.VISIBLE
            discountPercentTextView.visibility = View.VISIBLE
        } else {
            discountPercentView.visibility = View.GONE
            discountPercentTextView.visibility = View.GONE
        }
        // Hidden for an empty or "0" price. Otherwise it is grouped by the default locale, so
        // "15000" shows as "15,000", or it is shown raw when it does not parse as a Long.
        if (TextUtils.isEmpty(item.dc_price) || "0" == item.dc_price) {
            discountPriceView.visibility = View.GONE
        } else {
            discountPriceView.visibility = View.VISIBLE
            try {
                discountPriceView.text = String.format("%,d", item.dc_price!!.toLong())
            } catch (ex: Exception) {
                discountPriceView.text = item.dc_price
            }
        }
        titleView.text = item.deal_name
    }

    /**
     * Opens the banner's link; DebouncedClickListener calls onSingleClick for the handled taps.
     */
    class MallLinkClickListener(
        private val item: MallLinkBannerData,
        private val holder: YouTubeBannerHolder,
        private val position: Int
    ) : DebouncedClickListener() {
        /**
         * Logs the did event when present and a click with the shop id, then tries the deep link
         * with ACTION_VIEW. Any exception from parsing or starting the activity is logged and
         * falls through to requestWebViewSchema with the one-based rank, which needs the context
         * to be a BaseActivity.
         */
        override fun onSingleClick(v: View) {
            if (!TextUtils.isEmpty(item.did)) {
                CouponUtils.logEvent(holder.context, item.did)
            }
            //클릭코드 전송
            val data = ClickShopData(
                "102004",
                "102004"
            )
            data.sid = item.mbid.toString() //샵아이디
            ClickTracker.sendClickLog(holder.context!!, data)
            var openDeepLinkURL = false
            if (!TextUtils.isEmpty(item.deep_link_url)) {
                try {
                    holder.context!!.startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                item.deep_link_url
                            )
                        )
                    )
                    openDeepLinkURL = true
                } catch (e: Exception) {
                    AppLog.logError("deep_link_url " + item.deep_link_url + "\nException " + e)
                }
            }
            if (!openDeepLinkURL) {
                (holder.context as BaseActivity).requestWebViewSchema(
                    "102004",
                    "102004",
                    item.sid,
                    (position + 1).toString(),
                    "",
                    "",
                    null,
                    false,
                    item,
                    false,
                    null
                )
            }
        }
    }

    /**
     * Hides the overlay and plays; this only receives taps until bindData replaces the play button
     * and thumbnail listeners.
     */
    override fun onClick(v: View) {
        //thumbnail감추고 버튼감춘다
        when (v.id) {
            R.id.img_play, R.id.img_thumbnail -> {
                thumbnailView.visibility = View.GONE
                playButton.visibility = View.GONE
                if (player != null) {
                    player!!.play()
                }
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        mAttached = true
    }

    /**
     * Pausing on detach stops a banner scrolled off screen from playing on.
     */
    override fun onViewDetachedFromWindow(v: View) {
        mAttached = false
        if (player != null) {
            player!!.pause()
        }
    }

    init {
        bannerAdapter = mAdapter
        screenLayout = itemView.findViewById(R.id.layout_screen)
        playButton = itemView.findViewById(R.id.img_play)
        thumbnailView = itemView.findViewById(R.id.img_thumbnail)
        playButton.setOnClickListener(this)
        thumbnailView.setOnClickListener(this)
        // The player area is 16:9 to the screen width: 1080 px wide gives 607 px tall.
        val width = GlobalSettings.getScreenWidth().toFloat()
        screenLayout.layoutParams.height = (9 * width / 16).toInt()
        youTubePlayerView = itemView.findViewById(R.id.youtube_player_view)
        bottomLayout = itemView.findViewById(R.id.layout_screen_bottom)
        ctaButton = itemView.findViewById(R.id.btn_call_to_action)
        titleView = itemView.findViewById(R.id.tv_title)
        discountPercentView = itemView.findViewById(R.id.tv_discount_percent)
        discountPercentTextView = itemView.findViewById(R.id.tv_discount_percent_text)
        discountPriceView = itemView.findViewById(R.id.tv_discount_price)
        itemView.findViewById<View>(R.id.v_bottom_gap).visibility =
            View.VISIBLE
        // The adapter's context must be an AppCompatActivity; the player view then follows that
        // activity's lifecycle as an observer.
        val owner: ComponentActivity = bannerAdapter.context as AppCompatActivity
        owner.lifecycle.addObserver(youTubePlayerView)

        youTubePlayerView.visibility = View.VISIBLE
        youTubePlayerView.exitFullScreen()
        // The attach listener goes on the player view, so isAttached reflects that view.
        youTubePlayerView.addOnAttachStateChangeListener(this)
    }
}
