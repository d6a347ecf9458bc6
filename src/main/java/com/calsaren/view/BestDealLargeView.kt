/*
 * A larger BestDealView layout. Once the view is initialized, it sizes the description area and
 * the product image to full width and a height of 0.6 times the screen width minus side margins,
 * keeps the title to one line and recomputes the line-break widths. It also shows the v_dot view
 * only when the deal's field_1 has text. initViews must run before setDeal, because the dot view
 * is looked up there.
 */
package com.calsaren.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.CalsaRen.R
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class BestDealLargeView : BestDealView {

    private var dotView2:View? = null;

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
    }

    override fun initViews() {
        super.initViews()

        dotView2 = findViewById(R.id.v_dot);

    }

    override fun setDeal(deal: ProductDeal?) {
        super.setDeal(deal)

        // deal must be non-null; a null field_1 or empty text hides the dot.
        dotView2!!.visibility = if(deal!!.field_1 != null && !TextUtils.isEmpty(deal.field_1!!.text)) View.VISIBLE else View.GONE
    }

    override fun markInitialized() {
        super.markInitialized()
        var width = GlobalSettings.getScreenWidth()
        // 좌 우 여백을 빼준다.
        width -= CouponUtils.dpToPx(getContext(), 16)

        // 부모 레이아웃의 패딩값읽기
        val pView = getParent() as View
        // getParent must already be a View at this point. For example, a 1080-pixel screen with
        // 16dp converting to 48 pixels gives width 1032 and height (0.6 × 1032) truncated to 619.
        val height = (0.6f * width).toInt()
        // 설명 영역: 가로는 MATCH_PARENT, 세로는 너비의 0.6배
        mRlDescription!!.layoutParams.width = -1
        mRlDescription!!.layoutParams.height = height
        // 상품 이미지도 같은 크기로 설정
        mIvProduct!!.layoutParams.width = -1
        mIvProduct!!.layoutParams.height = height
        // 제목은 한 줄
        mTvTitle!!.setLines(1)

        // 줄바꿈 기준 너비
        mBreakWidth = (width
                - mRlDescription!!.layoutParams.width - mRlDescriptionInfo!!.getPaddingLeft()
                - mRlDescriptionInfo!!.getPaddingRight() - pView.getPaddingLeft()
                - pView.getPaddingRight())

        // Computed like mBreakWidth, but with the hashtag view's paddings in place of the
        // description info's.
        mTagBreakWidth = (width
                - mRlDescription!!.layoutParams.width - mTvHashTag!!.getPaddingLeft()
                - mTvHashTag!!.getPaddingRight() - pView.getPaddingLeft()
                - pView.getPaddingRight())
    }

    override val inflateResource: Int get() {
        return R.layout.include_best_deal
    }
}
