/*
 * Renders one liked deal as a grid cell with an image, an optional discount ratio, a price and a
 * sold-out overlay. initViews inflates the layout and caches its children, setLayoutSize squares
 * the image and overlay and records the cell width, and setDeal binds a ProductDeal. mImageLoader
 * and mAdapter must be set before setDeal. setLayoutSize should come first, because mLayoutSize
 * starts at 0, which is below any text width, so the ratio would be hidden.
 */
package com.calsaren.view

import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.ProductDeal
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.ToastUtil

class LikeDealGridView : RelativeLayout {

    private var mIvProduct: ImageView? = null
    private var mRlSoldOut: RelativeLayout? = null
    private var mRlRatio: RelativeLayout? = null
    private var mTvRatio: TextView? = null
    private var mTvRatioHint: TextView? = null
    private var mTvPrice: TextView? = null

    private var mLayoutSize: Int = 0

    var mImageLoader: ImageLoader2? = null
    var mAdapter: BaseDealDelegate? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    // 할인율과 가격 텍스트가 차지하는 너비
    private fun measureTextWidth(ratio: String?, price: String?): Int {
        // Adds 3dp of spacing and the price width, plus the ratio and its "%" sign only when a
        // ratio exists; each measureText result is truncated to Int.
        var textWidth = CouponUtils.dpToPxFloat(context, 3f)
        if (!TextUtils.isEmpty(ratio)) {
            textWidth += mTvRatio!!.paint.measureText(ratio).toInt()
            textWidth += mTvRatioHint!!.paint.measureText("%").toInt()
        }
        textWidth += mTvPrice!!.paint.measureText(price).toInt()
        return textWidth
    }

    private fun initViews() {
        View.inflate(context, R.layout.view_like_shop_sub_deal, this)

        mIvProduct = findViewById(R.id.iv_product)
        mRlSoldOut = findViewById(R.id.rl_soldout)
        mRlRatio = findViewById(R.id.rl_ratio)
        mTvRatio = findViewById(R.id.tv_ratio)
        mTvRatioHint = findViewById(R.id.tv_ratio_hint)
        mTvPrice = findViewById(R.id.tv_price)
    }

    fun setDeal(item: ProductDeal) {
        CouponUtils.loadImageWithLoader(mImageLoader!!, item.img_url, R.drawable
            .bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector, R.color.color_f0f0f9, mIvProduct)

        if (!TextUtils.isEmpty(item.dc_ratio)) {
            mRlRatio!!.visibility = View.VISIBLE
            mTvRatio!!.text = item.dc_ratio
        } else {
            mRlRatio!!.visibility = View.GONE
        }

        // Dollar deals get a leading "$", so "12.5" shows as "$12.5"; other prices are shown
        // unchanged.
        val dealPrice: String? = if (item.isDollar()) {
            "$" + item.dc_price
        } else {
            item.dc_price
        }

        mTvPrice!!.text = dealPrice

        // 가격이 다 보이지 않으면 할인율을 숨김
        val measureWidth = measureTextWidth(item.dc_ratio, dealPrice)
        // Runs after the ratio was made visible, so it can hide it again: 6px spacing, 20px ratio,
        // 10px "%" and 60px price give 96px, which exceeds a 90px cell and hides the ratio.
        if (mLayoutSize < measureWidth) {
            mRlRatio!!.visibility = View.GONE
        }

        // The default tap sends the click through mAdapter with the deal's sid, viewRank as a
        // string, and whether the host is SearchResultActivity.
        setOnClickListener {
            mAdapter!!.sendClick(item, item.sid, "" + item
            .viewRank, context is SearchResultActivity, null)
        }

        if (!TextUtils.isEmpty(item.sold_out_yn)) {
            // The check ignores case, so "y" also counts; a sold-out deal replaces the tap
            // listener with a toast and returns, so no click is sent.
            if ("Y" == item.sold_out_yn!!.uppercase()) {
                mRlSoldOut!!.visibility = View.VISIBLE
                setOnClickListener {
                    ToastUtil.showGlobalMessage(context.getString(R.string.msg_like_sold_out))
                }
                return
            }
        }

        // Reached only when the deal is not sold out; it hides an overlay left from an earlier
        // setDeal on this view.
        mRlSoldOut!!.visibility = View.GONE
    }

    fun setLayoutSize(size: Int) {
        mLayoutSize = size
        mIvProduct!!.layoutParams.width = size
        mIvProduct!!.layoutParams.height = size

        mRlSoldOut!!.layoutParams.width = size
        mRlSoldOut!!.layoutParams.height = size
    }
}
