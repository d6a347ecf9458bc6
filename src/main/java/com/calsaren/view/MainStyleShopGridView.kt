/*
 * Style-shop deal cell built on NewDealView, adding a shop-name arrow and a tappable shop info
 * area. After inflation the description area is made square at this view's layout width. setDeal
 * lets the superclass bind the deal, then copies the shop name's visibility onto the arrow and
 * wires the shop info click. A tap on the shop info records a shop click and opens
 * NewStyleShopDetailActivity for the deal's sid.
 */
package com.calsaren.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.CalsaRen.R
import com.calsaren.activity.NewStyleShopDetailActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ProductDeal
import com.calsaren.network.ClickTracker

class MainStyleShopGridView : NewDealView {
    var mIvShopNameArrow: ImageView? = null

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
        return R.layout.include_main_style_shop_grid
    }

    override fun inflateViews() {
        super.inflateViews()
        mIvShopNameArrow = findViewById(R.id.iv_shop_name_arrow)
    }

    override fun loadImage(imageUrl: String?) {
        super.loadImageWithPlaceholder(imageUrl, R.drawable.bg_loading_image_f6f6f9,
            R.drawable.ic_thumbnail_noimage_vector_150,
            R.color.color_f6f6f9)
    }

    override fun setDeal(deal: ProductDeal?) {
        super.setDeal(deal)

        if (mTvShopName != null && mIvShopNameArrow != null) {
            if (mTvShopName!!.visibility == View.VISIBLE) {
                mIvShopNameArrow!!.visibility = View.VISIBLE
            } else {
                mIvShopNameArrow!!.visibility = View.GONE
            }
        }

        if (mRlShopInfo != null) {
            if (mRlShopInfo!!.visibility == View.VISIBLE) {
                mRlShopInfo!!.setOnClickListener {
                    onShopInfoClick(deal, it)
                }
            } else {
                // Cleared when hidden, so a listener from a deal previously bound to this view
                // cannot fire.
                mRlShopInfo!!.setOnClickListener(null)
            }
        }

    }

    // 쇼핑몰 클릭을 기록하고 쇼핑몰 상세 화면으로 이동
    private fun onShopInfoClick(deal: ProductDeal?, view: View) {
        // A null deal or an empty sid does nothing: no click is tracked and no screen opens.
        deal ?: return
        if (TextUtils.isEmpty(deal.sid)) {
            return
        }

        // The click is recorded before the detail screen starts, with the shop id set on the
        // ClickShopData.
        ClickTracker.sendClickShop(context, ClickShopData("111005", "111005")
            .apply { sid = deal.sid }
        )

        context.startActivity(Intent(context, NewStyleShopDetailActivity::class.java).apply {
            putExtra("key_shop_id", deal.sid)
        })
    }


}
