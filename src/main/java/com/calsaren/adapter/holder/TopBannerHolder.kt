/*
 * Shows a full-width banner image at the top of a deal grid and opens the banner's link in
 * NewOutsideActivity when tapped. The banner's image, link, shop and scid all come from the
 * BaseDealAdapter rather than the bound item. The click path sends a click log before starting the
 * activity.
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.NewOutsideActivity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils

class TopBannerHolder constructor(adapter: BaseRecyclerAdapter, parent: ViewGroup, layout: Int = R.layout.view_grid_top_banner) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layout) {

    val bannerImage : ImageView = itemView.findViewById<View>(R.id.img_banner) as ImageView

    /**
     * The height is 24.16 percent of the device width, so 1080 px gives 260 px. The listener is
     * set once here, and the adapter's banner fields are read fresh on each click.
     */
    init {
        bannerImage.layoutParams.height = (GlobalSettings.getDeviceWidth() * 0.2416f).toInt()
        itemView.setOnClickListener { view -> onBannerClick(adapter, view) }
    }

    /**
     * A click does nothing unless the adapter is a BaseDealAdapter with a non-empty bannerLink.
     */
    private fun onBannerClick(adapter: BaseRecyclerAdapter, view: View?) {
        if (adapter is BaseDealAdapter) {
            if (TextUtils.isEmpty(adapter.bannerLink)) {
                return
            }
            val shopData = ClickShopData("104023", "104023")
            val intent = Intent(context, NewOutsideActivity::class.java)
            intent.putExtra("url", adapter.bannerLink)
            // The shop is chosen in order: the banner's own sid and shop name when both are set,
            // then a fixed shop for scid S_97, otherwise the shop name alone with no sid.
            if (!TextUtils.isEmpty(adapter.bannerSid) && !TextUtils.isEmpty(adapter.bannerShopName)) {
                intent.putExtra("sid", adapter.bannerSid)
                intent.putExtra("shop_name", adapter.bannerShopName)
                shopData.sid = adapter.bannerSid
            } else if ("S_97" == adapter.scid) {
                intent.putExtra("sid", "coochaoutlet")
                intent.putExtra("shop_name", "예시상점")
                shopData.sid = "coochaoutlet"
            } else {
                intent.putExtra("shop_name", adapter.bannerShopName)
            }
            intent.putExtra("click_scid", shopData.click_scid)
            shopData.s_cid = adapter.scid
            ClickTracker.sendClickLog(context!!, shopData)
            context!!.startActivity(intent)
        }
    }

    /**
     * Every position shows the same adapter-wide banner image; the item only feeds the base
     * binding.
     */
    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)
        CouponUtils.loadImageWithLoader(dealHelper!!, adapter.bannerImage,
                R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector_360_173,
                R.color.color_f6f6f9, bannerImage)
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

}
