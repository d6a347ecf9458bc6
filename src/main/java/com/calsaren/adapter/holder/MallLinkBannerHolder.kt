/*
 * Shows one mall banner image whose height follows the screen width and sends taps down one of two
 * flows chosen by linktype_cg_cid. For "V", bindBanner shows play and landing buttons: the landing
 * button and thumbnail use LinkClickListener, while play logs a click and opens
 * YouTubeBannerListActivity with a list built from the adapter's banners. For other types both
 * buttons are hidden and the thumbnail uses EventClickListener. Both listeners log the click, try
 * the banner's deep link with ACTION_VIEW, and fall back to requestWebViewSchema on the hosting
 * BaseActivity when the link is empty or cannot be opened.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.CalsaRen.R
import com.calsaren.activity.YouTubeBannerListActivity
import com.calsaren.adapter.MallBannerAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ProductListVo.MallLinkBannerData
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.Logger

import java.net.URLEncoder

class MallLinkBannerHolder(private val mAdapter: MallBannerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(mAdapter, parent, R.layout.holder_mall_link_banner) {
    val banner: RelativeLayout
    val thumbnail: ImageView
    val playButton: ImageView
    val landingButton: ImageView

    init {
        thumbnail = itemView.findViewById(R.id.img_thumbnail)
        playButton = itemView.findViewById(R.id.img_play)
        landingButton = itemView.findViewById(R.id.img_landing)
        banner = itemView.findViewById(R.id.rl_banner)
        val width: Int = GlobalSettings.getScreenWidth()
        // banner height is a fixed ratio of the screen width
        val height = (width * 0.53f).toInt()
        // With a screen width of 1080 px the height is 572 (572.4 truncated); the layout params
        // object from inflation is edited in place before the view is first laid out.
        val params = banner.layoutParams
        params.height = height
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindBanner(item as MallLinkBannerData, position)
    }

    fun bindBanner(item: MallLinkBannerData, position: Int) {
        super.bindItem(item, position)
        // The URL is img_path followed by the UTF-8 URL-encoded img_name, so img_path has to end
        // where the file name starts; any exception from encoding or loading is only logged and
        // the rest of the bind still runs.
        try {
            CouponUtils.loadImageWithLoader(dealHelper!!, item.img_path + URLEncoder.encode(item.img_name, "UTF-8"), R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector_360_193, R.color.color_f6f6f9, thumbnail)
        } catch (e: Exception) {
            Logger.logException(e)
        }
        val listener: DebouncedClickListener
        // Only the value "V" selects the link mode with play and landing buttons; anything else,
        // including null, falls to the event mode.
        if ("V" == item.linktype_cg_cid) {
            listener = LinkClickListener(item, this, position)
            playButton.visibility = View.VISIBLE
            landingButton.visibility = View.VISIBLE
            // The same LinkClickListener instance is also set on the thumbnail below, so both open
            // the link flow with the same item and position.
            landingButton.setOnClickListener(listener)
            playButton.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(v: View) {
                    // Nothing is logged or opened while the adapter has no banner list. cur_rank
                    // is 1-based: the banner at position 0 reports "1".
                    if (mAdapter is MallBannerAdapter && mAdapter.getMallBannerList() != null) {
                        val clickData = ClickShopData()
                        clickData.click_scid = "102013"
                        clickData.sid = item.mbid.toString()
                        clickData.cur_rank = (position + 1).toString()

                        ClickTracker.sendClick(context!!, clickData)
                        val intent = Intent(context, YouTubeBannerListActivity::class.java)
                        // The activity receives a list built from the adapter's whole banner list
                        // together with the tapped item.
                        intent.putExtra("mall_link_banner_list", YouTubeBannerListActivity.buildBannerList(mAdapter.getMallBannerList(), item))
                        context!!.startActivity(intent)
                    }
                }
            })
        } else {
            listener = EventClickListener(item, this)
            playButton.visibility = View.GONE
            landingButton.visibility = View.GONE
        }
        thumbnail.setOnClickListener(listener)
        // Runs on each bind, whether or not the banner is tapped.
        mAdapter.trackBannerClick(item)
    }

    private class LinkClickListener(private val data: MallLinkBannerData, private val holder: MallLinkBannerHolder, private val position: Int) : DebouncedClickListener() {
        override fun onSingleClick(v: View) {
            if (data != null && !TextUtils.isEmpty(data.did)) {
                CouponUtils.sendDealClickLog(holder.context, data.did)
            }

            val clickData = ClickShopData("102004", "102004")
            clickData.sid = data.mbid.toString()

            ClickTracker.sendClick(holder.context!!, clickData)
            // success stays false when deep_link_url is empty or startActivity throws, for example
            // when no installed app handles the URI; only then is the web view request made.
            var success = false
            if (!TextUtils.isEmpty(data.deep_link_url)) {
                try {
                    holder.context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.deep_link_url)))
                    success = true
                } catch (e: Exception) {
                    Logger.logError("deep_link_url " + data.deep_link_url + "\nException " + e)
                }

            }
            // The fallback needs holder.context to be a BaseActivity and passes the 1-based
            // position as the rank.
            if (!success) {
                (holder.context as BaseActivity).requestWebViewSchema("102004", "102004", data.sid, (position + 1).toString(), "", "", "", false, data, false, null)

            }
        }
    }

    /**
     * Whether event_yn is "Y" or not, a tap sends click_scid "1031" with the banner mbid, tries
     * the deep link, and on failure falls back to the web view request with "1028" and no rank;
     * the deal click log goes out first when did is set.
     */
    private class EventClickListener(private val data: MallLinkBannerData, private val holder: MallLinkBannerHolder) : DebouncedClickListener() {

        override fun onSingleClick(v: View) {
            val clickData = ClickShopData()
            if (data != null && !TextUtils.isEmpty(data.did)) {
                CouponUtils.sendDealClickLog(holder.context, data.did)
            }
            if ("Y" == data.event_yn) {
                clickData.click_scid = "1031"
                clickData.sid = data.mbid.toString()

                ClickTracker.sendClick(holder.context!!, clickData)

                var success = false
                if (!TextUtils.isEmpty(data.deep_link_url)) {
                    try {
                        holder.context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.deep_link_url)))
                        success = true
                    } catch (e: Exception) {
                        Logger.logError("deep_link_url " + data.deep_link_url + "\nException " + e)
                    }

                }
                if (!success) {
                    (holder.context as BaseActivity).requestWebViewSchema("1028", "1028", data.sid, "", "", "", "", false, data, false, null)
                }
            } else {
                clickData.click_scid = "1031"
                clickData.sid = data.mbid.toString()

                ClickTracker.sendClick(holder.context!!, clickData)
                var success = false
                if (!TextUtils.isEmpty(data.deep_link_url)) {
                    try {
                        holder.context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.deep_link_url)))
                        success = true
                    } catch (e: Exception) {
                        Logger.logError("deep_link_url " + data.deep_link_url + "\nException " + e)
                    }

                }
                if (!success) {
                    (holder.context as BaseActivity).requestWebViewSchema("1028", "1028", data.sid, "", "", "", "", false, data, false, null)

                }
            }
        }
    }
}
