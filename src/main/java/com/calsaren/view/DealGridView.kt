/*
 * Grid form of DealView that inflates the grid layout. Once initialized, it makes the description
 * block and product image squares as wide as the view's own layout width. It derives the title and
 * hashtag wrap widths from that width minus each block's horizontal padding. On each deal it shows
 * a dot only when field_1 carries non-empty text.
 */
package com.calsaren.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.CalsaRen.R
import com.calsaren.bean.ProductDeal

class DealGridView : DealView {
    var dotView: View? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr)

    override fun markInitialized() {
        super.markInitialized()
        // This reads layoutParams.width, so the view must already have layout params with a
        // concrete pixel width, not MATCH_PARENT or WRAP_CONTENT.
        val width = layoutParams.width
        mRlDescription!!.layoutParams.width = width
        mRlDescription!!.layoutParams.height = width
        mIvProduct!!.layoutParams.width = width
        mIvProduct!!.layoutParams.height = width
        mBreakWidth = width - mRlDescriptionInfo!!.paddingLeft - mRlDescriptionInfo!!.paddingRight
        mTagBreakWidth = width - mTvHashTag!!.paddingLeft - mTvHashTag!!.paddingRight
    }

    override val inflateResource: Int
        get() = R.layout.include_deal_grid

    override fun initViews() {
        super.initViews()
        dotView = findViewById(R.id.v_dot)
    }

    override fun loadProductImage(imageUrl: String?) {
        super.loadImageWithPlaceholder(imageUrl, R.drawable.img_loading_168x168,
                R.drawable.ic_thumbnail_noimage_vector_150, R.color.color_f6f6f9)
    }

    override fun setDeal(deal: ProductDeal?) {
        // super.setDeal binds the shared fields first. deal must be non-null here despite the
        // nullable parameter, and a null field_1 hides the dot.
        super.setDeal(deal)
        dotView!!.visibility = if (deal!!.field_1 != null && !TextUtils.isEmpty(
                        deal.field_1!!.text)) View.VISIBLE else View.GONE
    }
}
