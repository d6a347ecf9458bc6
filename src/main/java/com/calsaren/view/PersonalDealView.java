/*
 * Binds one ProductDeal to a product card: setDeal fills the title, personal text, image,
 * discount, price and interest toggle, and wires the taps. Card taps and interest taps go to the
 * DealAdapter given through setAdapter. The image is fetched through the ImageLoader given through
 * setImageLoader. Both should therefore be set before setDeal; without them taps and image loading
 * do nothing. setDeal also reads this view's own layout params, so the view must already have them
 * when it is called.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.activity.SearchResultActivity;
import com.CalsaRen.deal.DealAdapter;
import com.CalsaRen.bean.ProductDeal;
import com.CalsaRen.data.PriceText;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.JjimUtil;

/**
 * 개인화 상품뷰
 */
public class PersonalDealView extends RelativeLayout {
    /**
     * Receives card taps and interest add or delete requests; while null, those taps are no-ops.
     */
    public DealAdapter mAdapter;

    /**
     * Pixel width available to the title, recomputed on each setDeal call from the layout width
     * minus the description box's horizontal padding.
     */
    public int mBreakWidth;

    public ImageLoader mImageLoader;
    public RelativeLayout mRlDescription;
    public ImageView mIvProduct;
    public TextView mTvPersonalInfo;
    public TextView mTvTitle;
    public SpannableTextView mTvProductSellerDiscount;
    public SpannablePriceTextView mTvProductPrice;

    public RelativeLayout mRlJjim;
    public RelativeLayout mRlDescriptionInfo;


    public PersonalDealView(Context context) {
        super(context);
        initViews();
    }

    public PersonalDealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PersonalDealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    public void setAdapter(DealAdapter adapter) {
        mAdapter = adapter;
    }
    public void setImageLoader(ImageLoader imageLoader){
        mImageLoader = imageLoader;
    }
    /**
     * Every constructor runs this, so the child fields are filled before any setter can be called.
     */
    private void initViews() {
        inflate(getContext(), 2131427603,this);
        mRlDescription = (RelativeLayout) findViewById(2131297296);
        mIvProduct = (ImageView) findViewById(2131296815);
        mTvPersonalInfo = (TextView) findViewById(2131297889);
        mTvTitle = (TextView) findViewById(2131298013);
        mTvProductSellerDiscount = (SpannableTextView) findViewById(2131297918);
        mTvProductPrice = (SpannablePriceTextView) findViewById(2131297916);
        mRlJjim = (RelativeLayout) findViewById(2131297348);
        mRlDescriptionInfo = (RelativeLayout) findViewById(2131297298);

    }
    /**
     * Loads into the product image, with separate resources for the error, loading and empty
     * states; without an ImageLoader the image view keeps whatever it showed before.
     */
    protected void loadImageWithPlaceholders(String imageUrl, int errorId, int loadingId, int emptyId) {
        if (mImageLoader != null) {
            CommonUtil.loadImage(mImageLoader, imageUrl, errorId, loadingId, emptyId, mIvProduct);
        }
    }
    protected void loadProductImage(String imageUrl) {
        loadImageWithPlaceholders(imageUrl, 2131230835, 2131231262, 2131099879);
    }

    /**
     * A null deal leaves the view unchanged, including listeners bound to a previous deal.
     */
    public void setDeal(final ProductDeal deal) {
        if (deal == null)
            return;
        // The listener captures this deal, so each call replaces the previous tap target.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeal(deal);
            }
        });
        // Example: a layout width of 300 px with 10 px padding on each side gives 280. A width of
        // MATCH_PARENT or WRAP_CONTENT is negative, so the result is not positive and the title is
        // set unbroken.
        mBreakWidth = getLayoutParams().width
                - mRlDescriptionInfo.getPaddingLeft()
                - mRlDescriptionInfo.getPaddingRight();
        if (mBreakWidth > 0) {
            mTvTitle.setText(CommonUtil.breakText(mTvTitle.getPaint(), deal.deal_name, mBreakWidth));
        } else {
            mTvTitle.setText(deal.deal_name);
        }


        if (!TextUtils.isEmpty(deal.deal_text)) {
            mTvPersonalInfo.setVisibility(VISIBLE);
            mTvPersonalInfo.setText(deal.deal_text);
        } else {
            mTvPersonalInfo.setVisibility(GONE);
        }

        loadProductImage(deal.img_url);

        // Left margin in dp for the price; it stays 5 only when a discount line is shown beside
        // the price.
        float margin = 5;

        // The discount message takes precedence over the ratio, and each case sets a different
        // negative bottom margin, 2 dp or 3 dp; with neither, the price gets no left margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvProductSellerDiscount.getLayoutParams();
        if (!TextUtils.isEmpty(deal.dc_msg)) {
            mTvProductSellerDiscount.setVisibility(VISIBLE);
            mTvProductSellerDiscount.setMessage(deal.dc_msg);
            layoutParams.bottomMargin = CommonUtil.getDpToPixel(getContext(), -2f);
        } else if (!TextUtils.isEmpty(deal.dc_ratio)) {
            mTvProductSellerDiscount.setVisibility(VISIBLE);
            mTvProductSellerDiscount.setComposeMessage(deal.dc_ratio);
            layoutParams.bottomMargin = -CommonUtil.getDpToPixel(getContext(), 3f);
        } else {
            mTvProductSellerDiscount.setVisibility(GONE);
            margin = 0f;
        }

        if (!TextUtils.isEmpty(deal.dc_price)) {
            mTvProductPrice.setVisibility(VISIBLE);
            // The price text and its position both come from the deal's PriceText and are passed
            // to the price view together.
            PriceText priceText = deal.getPriceText();
            mTvProductPrice.setPrice(priceText.getDcPrice(), priceText.getDcPricePosition());
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mTvProductPrice.getLayoutParams();
            layoutParams2.leftMargin = CommonUtil.getDpToPixel(getContext(), margin);
        } else {
            mTvProductPrice.setVisibility(GONE);
        }

        // The toggle appears only for deals with an id; its selected state shows whether that id
        // was in the interest list at bind time.
        if(!TextUtils.isEmpty(deal.did)){
            mRlJjim.setVisibility(VISIBLE);
            mRlJjim.setSelected(JjimUtil.isContainsJjimDid(deal.did));
            mRlJjim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Membership is checked again at tap time rather than reusing the bound state,
                    // so a change made elsewhere since binding decides whether this tap adds or
                    // removes.
                    if(JjimUtil.isContainsJjimDid(deal.did)){
                        deleteInterest(v,deal.did);
                    }else{
                        addInterest(v,deal.did);
                    }
                }
            });
        }else{
            mRlJjim.setVisibility(GONE);
        }


    }
    private void openDeal(ProductDeal deal) {
        if (mAdapter != null) {
            // The rank is passed as a string, and the boolean tells the adapter whether this card
            // sits inside a SearchResultActivity.
            mAdapter.goOutsideActivity(deal, deal.sid, ""+deal.viewRank, getContext() instanceof SearchResultActivity, null);
        }
    }
    final void addInterest(View view, String did) {
        if (mAdapter != null) {
            mAdapter.requestInterestAdd(view,did);
        }
    }
    final void deleteInterest(View view, String did) {
        if (mAdapter != null) {
            mAdapter.requestInterestDelete(view,did);
        }
    }
}
