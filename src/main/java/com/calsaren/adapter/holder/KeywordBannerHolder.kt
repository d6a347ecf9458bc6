/*
 * Shows a keyword banner image sized to the screen width and reports its impressions and clicks.
 * Each bind loads the image and logs an impression event. It also sends a click log with code 1811
 * and the banner's kbid. A tap goes through a debounced listener that logs code 1810 and then
 * tries the banner's deep link. If the link is empty or fails to open, the tap falls back to the
 * adapter's sendClick.
 */
package com.calsaren.adapter.holder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.CalsaRen.R
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ProductListVo
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.Logger
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class KeywordBannerHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.layout_keyword_banner) {
    private val parentView: ViewGroup = parent
    private val bannerImage: ImageView = itemView.findViewById<View>(R.id.img_banner) as ImageView

    init {
        // The holder's context must be an Activity, or this cast throws when the holder is
        // created.
        val activity = context as Activity
        val width = CouponUtils.getScreenWidth(activity) - CouponUtils.dpToPx(context!!, 16)
        // On a 1080 px screen where 16 dp is 48 px, the width is 1032 and the height is (1032 *
        // 0.241).toInt() = 248.
        val height = (width * .241f).toInt()
        bannerImage.layoutParams.height = height
    }

    override fun getAdapter(): BaseDealAdapter =
        super.getAdapter() as BaseDealAdapter

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)

        val data = item as ProductListVo.KeywordBannerData
        // A new listener is set on each bind, so a recycled holder always clicks through with its
        // current data.
        bannerImage.setOnClickListener(BannerClickListener(data, this))

        try {
            // Only img_name is URL-encoded before it is appended to img_path. If encoding throws,
            // the image is not loaded and the bind continues.
            CouponUtils.loadImageWithLoader(dealHelper!!, data.img_path + URLEncoder.encode(data.img_name, "UTF-8"), R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector, -1, bannerImage)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        (context as BaseActivity).logEvent("키워드 검색", "배너 노출", null)
        // This runs on every bind, so scrolling a banner back into view logs it again.
        val bnrData = ClickShopData("1811", "1811")
        bnrData.sid = data.kbid.toString()
        ClickTracker.sendClickLog(context!!, bnrData)
    }


    class BannerClickListener(private val data: ProductListVo.KeywordBannerData, private val holder: KeywordBannerHolder) : DebouncedClickListener() {
        override fun onSingleClick(v: View) {
            val bnrData = ClickShopData("1810", "1810")
            bnrData.sid = data.kbid.toString()
            ClickTracker.sendClickLog(holder.context!!, bnrData)

            var startIntented = false
            if (!TextUtils.isEmpty(data.deep_link_url)) {
                try {
                    // Any exception from parsing or starting the intent, such as no app handling
                    // the link, is logged and leaves startIntented false.
                    holder.context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.deep_link_url)))
                    startIntented = true
                } catch (e: Exception) {
                    Logger.logError("deep_link_url " + data.deep_link_url + "\nException " + e)
                    startIntented = false
                }

            }

            // Fall back to the adapter's own landing when no deep link could be opened
            if (!startIntented) {
                // The fourth argument tells sendClick whether the host screen is a
                // SearchCategoryActivity.
                holder.adapter.sendClick(data, data.sid, "", holder.context is SearchCategoryActivity, null)
            }
        }
    }
}
