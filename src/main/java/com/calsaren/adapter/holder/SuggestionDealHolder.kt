/*
 * Shows up to two suggested deals in one row of the search result list. Thumbnail and mask sizes
 * are fixed once in the constructor from the display width. Each bind fills each side from the
 * row's left and right deal: it loads the image through the adapter's loader and sets the title
 * and price. It also installs a click handler that saves the deal as seen and opens it through
 * SearchResultActivity. A missing deal leaves its side invisible but still taking space.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.EmptySuggestionDealRow
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalApplication
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.util.CouponUtils
import com.calsaren.view.SpannablePriceTextView

class SuggestionDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_suggestion_deal){
    /**
     * Half of the display width minus 60dp, computed with the application context; e.g. (1080 -
     * 180) / 2 = 450px.
     */
    var thumbSize = (GlobalSettings.getDisplayWidth() - CouponUtils.dpToPx(GlobalApplication.getAppContext(), 60)) / 2

    var leftLayout = itemView.findViewById<RelativeLayout>(R.id.layout_deal_left)
    var rightLayout = itemView.findViewById<RelativeLayout>(R.id.layout_deal_right)

    /**
     * Both sides contain the same child ids, so each lookup is scoped to its own side layout
     * rather than itemView.
     */
    var leftImage = leftLayout.findViewById<ImageView>(R.id.img_deal)
    var rightImage = rightLayout.findViewById<ImageView>(R.id.img_deal)

    var leftMaskImage = leftLayout.findViewById<ImageView>(R.id.img_deal_mask)
    var rightMaskImage = rightLayout.findViewById<ImageView>(R.id.img_deal_mask)

    var leftTitle = leftLayout.findViewById<TextView>(R.id.tv_title)
    var rightTitle = rightLayout.findViewById<TextView>(R.id.tv_title)

    var leftPrice = leftLayout.findViewById<SpannablePriceTextView>(R.id.tv_product_price)
    var rightPrice = rightLayout.findViewById<SpannablePriceTextView>(R.id.tv_product_price)

    init {
        // Width is copied from height, so every thumbnail and mask is a square of thumbSize.
        leftImage.layoutParams.height = thumbSize
        leftImage.layoutParams.width = leftImage.layoutParams.height
        rightImage.layoutParams.height = thumbSize
        rightImage.layoutParams.width = rightImage.layoutParams.height
        // 회색빵 이미지 사이즈 결정
        leftMaskImage.layoutParams.height = thumbSize
        leftMaskImage.layoutParams.width = leftMaskImage.layoutParams.height
        rightMaskImage.layoutParams.height = thumbSize
        rightMaskImage.layoutParams.width = rightMaskImage.layoutParams.height
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindDeals(item as EmptySuggestionDealRow,position)
    }

    override fun getAdapter(): SearchResultAdapter {
        return super.getAdapter() as SearchResultAdapter
    }

    fun bindDeals(item: EmptySuggestionDealRow, position: Int) {
        super.bindItem(item, position)
        val leftDeal = item.mLeftDeal
        val rightDeal = item.mRightDeal
        if (leftDeal != null) {
            bindDeal(leftDeal, leftLayout, leftImage, leftTitle, leftPrice)
            leftLayout.visibility = View.VISIBLE
        } else {
            leftLayout.visibility = View.INVISIBLE
        }
        if (rightDeal != null) {
            bindDeal(rightDeal, rightLayout, rightImage, rightTitle, rightPrice)
            rightLayout.visibility = View.VISIBLE
        } else {
            rightLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Fills one side's views from a deal; the adapter must be a SearchResultAdapter and the
     * context a SearchResultActivity, or the casts fail.
     */
    fun bindDeal(deal: ProductDeal, layout: RelativeLayout, image: ImageView, title: TextView, price: SpannablePriceTextView) {
        // Search type 3 selects "105006"; every other value selects "105007", and the same tag is
        // passed twice to the request.
        val trTag = if (getAdapter().getSearchType() == 3) {
            "105006"
        } else {
            "105007"
        }

        CouponUtils.loadImageWithLoader(getAdapter().imageLoader, deal.img_url,R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector_150, R.color.color_f6f6f9,image)

        title.text = deal.deal_name

        // The debounced listener passes only single clicks on, and each click records the deal as
        // seen under the current keyword before requesting the web view.
        layout.setOnClickListener(object: DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                CouponUtils.saveSeenItem(context, deal.did, getAdapter().keyword)
                (context as SearchResultActivity).requestWebViewSchema(trTag, trTag, deal.sid, deal.viewRank.toString(), null, null, getAdapter().keyword, true, deal, false, null)
            }
        })

        // An empty or null dc_price hides the price but keeps its space.
        if (!TextUtils.isEmpty(deal.dc_price)) {
            price.visibility = View.VISIBLE
            price.setPrice(deal.getNotOneTextPriceText()!!.currencyCode)
        } else {
            price.visibility = View.INVISIBLE
        }
    }
}
