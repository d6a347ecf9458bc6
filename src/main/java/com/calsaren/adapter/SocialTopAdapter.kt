/*
 * Holds a ranking list: an optional banner at position 0, then ranking entries, plus an empty row
 * appended by loadMore. It fills the RankingListView contract. setMenuDb inserts the banner and
 * sets hasBanner, addRankingInfo appends entries laid out by landscapeMode, and refresh clears
 * everything except the banner. setLoading writes landscapeMode and isLoading reports hasBanner,
 * so the orientation has to be set through setLoading before entries are added.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.NewSocialTopRankHolder
import com.calsaren.adapter.holder.TopBannerHolder
import com.calsaren.adapter.model.RankingListView
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.MainListVo
import com.calsaren.bean.NewSocialTopVo
import com.calsaren.bean.ProductDeal
import com.calsaren.listener.ViewListener

class SocialTopAdapter(context: Context) : BaseDealAdapter(context), RankingListView {
    private var hasBanner = false
    var landscapeMode = false
        private set
    var rankingList: ArrayList<*>? = null
        private set
    var itemListener: ViewListener? = null

    init {
        defaultCid = "S_02"
    }

    override fun getDealScid(deal: ProductDeal?): String? {
        return null
    }

    override fun getCount(): Int = 0

    override fun addRankingInfo(info: NewSocialTopVo.RankingInfo) {
        if (info != null) {
            // The layout is fixed when the entry is added, so a later change of landscapeMode
            // affects only entries added afterwards.
            info.viewType = if (landscapeMode) VIEW_TYPE_TOP_50_LANDSCAPE else VIEW_TYPE_TOP_50_PORTRAIT
            addItem(info)
        }
    }

    override fun bindRankingView(view: View, path: String?) {

    }

    public override fun clear() = super.clear()

    override fun refresh() {
        if (itemCount > 0) {
            // The banner is read before clear and put back at index 0. With no banner, or when
            // item 0 is not a MenuDB, the list ends up empty.
            val top = if (hasBanner) getItem(0) as? MainListVo.MenuDB else null
            clear()
            if (top != null) {
                insertItemsAt(0, arrayListOf(top), false)
            }
        }
    }

    override fun loadMore() {
        addItem(EmptyDealRow(ADD_ITEM))
    }

    override operator fun get(index: Int): NewSocialTopVo.RankingInfo? {
        // When hasBanner is true, index 0 holds the banner, and casting it to RankingInfo throws.
        return getItem(index) as NewSocialTopVo.RankingInfo?
    }

    override fun isEmpty(): Boolean {
        if (itemCount > 0) {
            // The first slot after the banner decides the result: the list counts as empty only
            // when that slot is an EmptyDealRow, like the one loadMore appends.
            val item = if (hasBanner) getItem(1) else getItem(0)
            return item is EmptyDealRow
        }
        return false
    }

    override fun setItems(items: ArrayList<*>) {
        // This only stores the list; it adds no rows and sends no notification.
        rankingList = items

    }

    override fun bindMenuView(view: View, iconName: String?) {

    }

    override fun setMenuDb(menuDb: MainListVo.MenuDB?) {
        // A banner without img_url is ignored and hasBanner becomes false. Otherwise its image,
        // link, sid and shop name are copied into the inherited banner fields and the row is
        // inserted at index 0.
        if (menuDb != null && !TextUtils.isEmpty(menuDb.img_url)) {
            menuDb.viewType = VIEW_TYPE_BANNER
            bannerImage = menuDb.img_url
            bannerLink = menuDb.img_link_url
            bannerSid = menuDb.img_link_sid
            bannerShopName = menuDb.img_link_shop_name
            insertItemsAt(0, arrayListOf(menuDb), false)

            hasBanner = true
        } else
            hasBanner = false

    }

    override fun isLoading(): Boolean {
        return hasBanner
    }

    override fun setLoading(loading: Boolean) {
        landscapeMode = loading
    }

    fun setLikeStatusList(likeStatusList: ArrayList<*>?) {
        // Copying the inherited property into a local val lets the null check smart-cast it.
        val outletRow = this.outletRow
        if (outletRow != null) {
            outletRow.isChangedJjim = true
        }
        if (likeStatusList != null && likeStatusList.size > 0) {
            var i = 0
            while (i < likeStatusList.size) {
                val statusData = likeStatusList[i] as LikeStatusData
                val deal = statusData.productDeal
                i++
            }
        }

        notifyDataSetChanged()
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    fun clearItemListener() {
        itemListener = null
    }

    /**
     * Both ranking view types use NewSocialTopRankHolder with different layouts. An unmatched type
     * leaves holder null, and the cast then throws.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: BaseViewHolder<*>? = null
        when (viewType) {
            VIEW_TYPE_BANNER -> holder = TopBannerHolder(this@SocialTopAdapter, parent, R.layout.view_grid_top_banner_no_padding)

            VIEW_TYPE_TOP_50_LANDSCAPE -> holder = NewSocialTopRankHolder(this@SocialTopAdapter, parent, R.layout.item_social_top_50_landscape)

            VIEW_TYPE_TOP_50_PORTRAIT -> holder = NewSocialTopRankHolder(this@SocialTopAdapter, parent, R.layout.item_social_top_50_portrait)

            ADD_ITEM -> holder = EmptyDealHolder(this@SocialTopAdapter, parent)
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    companion object {

        /**
         * This value is kept distinct from view types 1 to 3, so createItemViewHolder can send
         * rows added by loadMore to EmptyDealHolder.
         */
        private const val ADD_ITEM = 10

        private const val VIEW_TYPE_BANNER = 1

        private const val VIEW_TYPE_TOP_50_LANDSCAPE = 2
        private const val VIEW_TYPE_TOP_50_PORTRAIT = 3
    }
}
