/*
 * Grid-style deal view on NewDealView that supplies its own layout and image placeholders and
 * makes the description area square; binding and view lookup stay in the superclass.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.CalsaRen.R
import com.calsaren.bean.ProductDeal

/**
 * Description: 그리드 타입의 딜정보 뷰
 */
class NewDealGridView : NewDealView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setInflated() {
        super.setInflated()
        // 설명 영역을 정사각형으로 맞춤
        val width = layoutParams.width
        mRlDescription!!.layoutParams.width = width
        mRlDescription!!.layoutParams.height = width
        mBreakWidth = width - mRlDescriptionTop!!.paddingLeft - mRlDescriptionTop!!.paddingRight
    }

    override val inflateResource: Int get() {
        return R.layout.include_new_deal_grid
    }

    override fun inflateViews() {
        super.inflateViews()
    }

    override fun loadImage(imageUrl: String?) {
        super.loadImageWithPlaceholder(imageUrl, R.drawable.bg_loading_image_f6f6f9, R.drawable
            .ic_thumbnail_noimage_vector_150, R.color.color_f6f6f9)
    }

    override fun setDeal(deal: ProductDeal?) {
        super.setDeal(deal)
    }
}
