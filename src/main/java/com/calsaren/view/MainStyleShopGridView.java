/*
 * A NewDealView variant with its own layout and product image placeholders, a square description
 * area, and a shop-name arrow and shop-info click target that follow the visibility
 * NewDealView.setDeal leaves on the shop views.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.CalsaRen.R;
import com.CalsaRen.bean.ProductDeal;

public class MainStyleShopGridView extends NewDealView{

    public MainStyleShopGridView(Context context) {
        super(context);
    }

    public ImageView mIvShopNameArrow;

    @Override
    protected void markInflated() {
        super.markInflated();
        // Layout params must already be set when inflation is marked; the description area becomes
        // a square of that width, and the text break width is that width minus the top area's
        // horizontal padding.
        int width = getLayoutParams().width;
        mRlDescription.getLayoutParams().height = mRlDescription.getLayoutParams().width = width;
        mBreakWidth = width - mRlDescriptionTop.getPaddingLeft() - mRlDescriptionTop.getPaddingRight();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIvShopNameArrow = (ImageView) findViewById(R.id.iv_shop_name_arrow);
    }

    @Override
    public void setDeal(ProductDeal deal) {
        super.setDeal(deal);
        // The arrow is shown only alongside a visible shop name.
        if(mTvShopName != null && mIvShopNameArrow != null) {
            if(mTvShopName.getVisibility() == View.VISIBLE) {
                mIvShopNameArrow.setVisibility(View.VISIBLE);
            } else {
                mIvShopNameArrow.setVisibility(View.GONE);
            }
        }
        if(mRlShopInfo != null) {
            if(mRlShopInfo.getVisibility() == View.VISIBLE) {
                // The listener is attached only while shop info is visible and cleared otherwise,
                // so a listener bound for an earlier deal does not stay.
                mRlShopInfo.setOnClickListener(new ShopInfoClickListener(this, deal));
            } else {
                mRlShopInfo.setOnClickListener(null);
            }
        }
    }

    public MainStyleShopGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainStyleShopGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getInflateResource() {
        return R.layout.view_new_deal_main_style2_grid;
    }

    @Override
    protected void loadProductImage(String url) {
        super.loadImage(url, R.drawable.empty_dotum_14, R.drawable.product_img_empty_main, R.color.white);
    }
}
