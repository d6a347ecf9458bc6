/*
 * Shows mall-link banners as rows of view type 100 and reports banner clicks. setMallBannerList
 * stores the banner data and resets the list of already-reported ids, and addBanners then rebuilds
 * the rows from that data. trackBannerClick reports each banner id at most once until the banner
 * list is set again.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.MallLinkBannerHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ProductListVo
import com.calsaren.network.ClickTracker
import com.calsaren.util.ImageLoader2
import java.util.WeakHashMap

class MallBannerAdapter(context: Context) : BaseRecyclerAdapter(context) {

    companion object

    private val bannerViews : WeakHashMap<Any, Any> = WeakHashMap()
    private var contextHelper: ImageLoader2 = ImageLoader2(context)
    private var sentMallIds: MutableList<String>? = null
    private var mallBannerList: ArrayList<ProductListVo.MallLinkBannerData>? = null

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return when (viewType) {
            // Only type 100, assigned in addBanners, is handled; any other type yields null and
            // the cast throws.
            100 -> MallLinkBannerHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    fun getMallBannerList(): ArrayList<ProductListVo.MallLinkBannerData>? {
        return mallBannerList
    }

    fun setMallBannerList(mallBannerList: ArrayList<ProductListVo.MallLinkBannerData>?) {
        this.mallBannerList = mallBannerList
        if (sentMallIds != null) {
            sentMallIds!!.clear()
        }
        // A fresh list replaces the cleared one, so clicks tracked for the previous banner list no
        // longer suppress reports.
        sentMallIds = ArrayList()
    }

    fun addBanners() {
        // Existing rows are removed first, so calling this again does not duplicate banners.
        clear()
        if (!mallBannerList.isNullOrEmpty()) {
            val size = mallBannerList!!.size
            for (idx in 0 until size) {
                val banner = mallBannerList!![idx]
                banner.viewType = 100
                addItem(banner)
            }
        }
    }

    fun trackBannerClick(banner: ProductListVo.MallLinkBannerData) {
        if (sentMallIds == null) {
            sentMallIds = ArrayList()
        }

        // Ids are compared as strings; a repeated click on the same mbid does nothing until
        // setMallBannerList resets the list.
        if (!sentMallIds!!.contains(banner.mbid.toString())) {
            sentMallIds!!.add(banner.mbid.toString())
            // The click data with scid 115005 is sent only when event_yn is "Y", but the analytics
            // event is logged on every first click, and it requires the context to be a
            // BaseActivity or the cast throws.
            if ("Y" == banner.event_yn) {
                val clickShopData = ClickShopData()
                clickShopData.click_scid = "115005"
                clickShopData.sid = banner.mbid.toString()
                ClickTracker.sendClickShopData(context, clickShopData)
            }
            (context as BaseActivity).run { logEvent("베스트", "추천", "몰링크 배너") }
        }
    }

}
