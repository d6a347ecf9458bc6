/*
 * Binds one shop row in a style-shop ranking list. Rows of view type 102 get the top-rank look:
 * lines, a tinted background, and a new badge shown in place of the rank number. All other rows
 * are plain and show the rank text, which is the number below 1000 and "-" from there up. Up to
 * two pay logos come from simplePayArr. The thumbnail loads through the enclosing
 * ListLoadMoreAdapter's image loader, and a click passes the shop's sid to that adapter's
 * listener, first to onTitleChanged and then to onSubtitleChanged. The holder therefore must sit
 * in a ListLoadMoreAdapter.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.ListLoadMoreAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.StyleShopRankingShopVo
import com.calsaren.util.CouponUtils

class StyleShopRankingHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_style_shop_ranking) {
    /**
     * Both imageLoader and the click listener are reached through this cast, and each use applies
     * `!!`, so a null adapter throws there.
     */
    val shopAdapter: ListLoadMoreAdapter?
        get() = super.getAdapter() as ListLoadMoreAdapter?

    val imageLoader
        get() = shopAdapter!!.imageLoader

    /**
     * The rank threshold used by formatRank; ranks at or above it show rankNone.
     */
    private val RANK_MAX = 1000
    private val rankNone = "-"

    private val topLine: View
    private val bottomLine: View
    private val newBadge: TextView
    private val rankText: TextView
    private val shopThumImg: ImageView
    private val shopNameText: TextView
    private val payLogoImg1: ImageView
    private val payLogoImg2: ImageView
    private val shopSubText: TextView

    init {
        topLine = itemView.findViewById(R.id.v_line_top)
        bottomLine = itemView.findViewById(R.id.v_line_bottom)
        newBadge = itemView.findViewById(R.id.tv_shop_new)
        rankText = itemView.findViewById(R.id.tv_shop_rank)
        shopThumImg = itemView.findViewById(R.id.iv_shop)
        shopNameText = itemView.findViewById(R.id.tv_shop_name)
        payLogoImg1 = itemView.findViewById(R.id.iv_pay_logo_1)
        payLogoImg2 = itemView.findViewById(R.id.iv_pay_logo_2)
        shopSubText = itemView.findViewById(R.id.tv_shop_desc)
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindShop(item as StyleShopRankingShopVo, position)
    }

    fun bindShop(item: StyleShopRankingShopVo, position: Int) {
        super.bindItem(item, position)
        val type = item.getViewType()

        //top, bottom line / bg
        updateRowBackground(type)

        //new or rank
        applyRankVisibility(type)
        // Example: rank 7 shows "7", while 1000 or 2500 show "-". A negative rank still passes the
        // less-than test and shows as a number.
        rankText.setText(formatRank(item.rank))
        shopNameText.setText(item.shopName)
        if (!TextUtils.isEmpty(item.shopDesc)) {
            shopSubText.setVisibility(View.VISIBLE)
            shopSubText.setText(item.shopDesc)
        } else {
            shopSubText.setVisibility(View.GONE)
        }
        // Both logo images are cleared first, so a recycled row never keeps an earlier shop's
        // logos when the new list is null or shorter.
        payLogoImg1.setImageDrawable(null)
        payLogoImg2.setImageDrawable(null)
        if (item.simplePayArr != null) {
            bindPayLogos(item.simplePayArr)
        }
        // The same no-image drawable is passed for both image slots of the loader call.
        CouponUtils.loadImageWithLoader(
            imageLoader,
            item.mainImgUrl,
            R.drawable.ic_thumbnail_noimage_small_vector_50,
            R.drawable.ic_thumbnail_noimage_small_vector_50,
            R.color.color_f5f5f5,
            shopThumImg
        )
        // The click reports the sid twice, first through setSubTrackingView and then through
        // setSubTrackingClick.
        itemView.setOnClickListener {
            setSubTrackingView(item.sid)
            setSubTrackingClick(item.sid)
        }
    }

    /**
     * Only indexes 0 and 1 map to views; any other index returns null, which stops bindPayLogos.
     */
    fun getPayLogoView(index: Int): ImageView? {
        var imageView: ImageView? = null
        when (index) {
            0 -> imageView = payLogoImg1
            1 -> imageView = payLogoImg2
        }
        return imageView
    }


    fun formatRank(rank: Int): String {
        return if (rank < RANK_MAX) {
            rank.toString()
        } else {
            rankNone
        }
    }

    fun isTopRankType(type: Int): Boolean {
        return 102 == type
    }

    fun updateRowBackground(type: Int) {
        if (isTopRankType(type)) {
            topLine.setVisibility(View.VISIBLE)
            bottomLine.setVisibility(View.VISIBLE)
            itemView.setBackgroundColor(getContext()!!.getResources().getColor(R.color.color_f9fdff))
        } else {
            topLine.setVisibility(View.GONE)
            bottomLine.setVisibility(View.GONE)
            itemView.setBackgroundColor(getContext()!!.getResources().getColor(R.color.color_ffffff))
        }
    }

    /**
     * Walks the pay codes into the two logo slots. For ["a", "b", "c"], slots 0 and 1 are filled,
     * and index 2 gets no view, so the loop breaks. A code whose badge id is -1 hides its slot
     * instead of showing an image.
     */
    fun bindPayLogos(payList: ArrayList<String>?) {
        var i = 0
        val N = payList!!.size
        while (i < N) {
            val iv = getPayLogoView(i) ?: break
            if (CouponUtils.getPayBadgeResId(payList[i]) != -1) {
                iv.setVisibility(View.VISIBLE)
                iv.setImageResource(CouponUtils.getPayBadgeResId(payList[i]))
            } else {
                iv.setVisibility(View.GONE)
            }
            i++
        }
    }

    fun applyRankVisibility(type: Int) {
        if (isTopRankType(type)) {
            newBadge.setVisibility(View.VISIBLE)
            rankText.setVisibility(View.GONE)
        } else {
            newBadge.setVisibility(View.GONE)
            rankText.setVisibility(View.VISIBLE)
        }
    }

    fun setSubTrackingView(code: String?) {
        shopAdapter!!.listener.onTitleChanged(code)
    }

    fun setSubTrackingClick(code: String?) {
        shopAdapter!!.listener.onSubtitleChanged(code)
    }
}
