package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.CalsaRen.R
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SelectProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

/**
 * Description: 리스트 타입의 딜정보 뷰 (130dp 이미지 열 옆에 설명)
 */
class NewDealListView : NewDealView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override val inflateResource: Int get() {
        return R.layout.list_item_deal_list
    }

    override fun setInflated() {
        super.setInflated()
        // 이미지 열(130dp)을 뺀 설명 영역 너비
        mBreakWidth = GlobalSettings.getDisplayWidth() - mRlDescriptionTop!!.paddingLeft - mRlDescriptionTop!!.paddingRight - CouponUtils.dpToPx(context, 130)
        // 태그 줄이 있는 레이아웃에서만
        if (mLlTag != null)
            mTagBreakWidth = GlobalSettings.getDisplayWidth() - mLlTag!!.paddingLeft - mLlTag!!.paddingRight - CouponUtils.dpToPx(context, 12)
    }

    /** The row shows the deal's selection in the seen list's edit mode. */
    fun updateSeenState(deal: ProductDeal) {
        isSelected = deal is SelectProductDeal && deal.isSelected
    }
}
