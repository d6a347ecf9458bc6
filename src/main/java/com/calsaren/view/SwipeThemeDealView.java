/*
 * Binds one ProductDeal to the inflated item_search_result_product layout: shop and deal names,
 * image, discount text, price and an interest toggle. setImageLoader must come before setDeal for
 * the image to load, and layout params must already exist because setDeal reads their width.
 * Opening the deal and adding or removing interest are delegated to the DealAdapter. The adapter
 * is read at click time, so it may be set after binding.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.SearchResultActivity;
import com.CalsaRen.adapter.DealAdapter;
import com.CalsaRen.bean.ProductDeal;
import com.CalsaRen.data.PriceText;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.JjimUtil;

/**
 * 테마전 Deal 형태.
 */
public class SwipeThemeDealView extends RelativeLayout {
	/**
	 * Filled once by initViews from the inflated layout.
	 */
	public RelativeLayout mRlDescription;
	public ImageView mIvProduct;
	public TextView mTvCompany;
	public TextView mTvTitle;
	public SpannableTextView mTvProductSellerDiscount;
	public SpannablePriceTextView mTvProductPrice;
	public RelativeLayout mRlJjim;
	public RelativeLayout mRlDescriptionInfo;
	
	public ImageLoader mImageLoader;
	public String cid;
	
	public DealAdapter mAdapter;
	/**
	 * Pixel width available to the name texts: layout width minus the info block's side padding.
	 * For example, 300 - 10 - 10 gives 280. A MATCH_PARENT or WRAP_CONTENT width makes it
	 * negative, and the full text is shown unbroken.
	 */
	public int mBreakWidth;
    
	public SwipeThemeDealView(Context context) {
		super(context);
		
		initViews();
	}
	
	public SwipeThemeDealView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();
	}
	
	public SwipeThemeDealView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews();
	}
	
	public void setAdapter(DealAdapter adapter) {
		mAdapter = adapter;
	}
	
	/**
	 * A null deal is ignored, and the previously bound content stays.
	 */
	public void setDeal(final ProductDeal deal) {
		if (deal == null)
			return;
		
		// The listener is replaced on each bind, so a reused view opens its current deal.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openDeal(deal);
			}
		});
		
		//브랜드 이름, 상품명 최대 길이 계산
        mBreakWidth = getLayoutParams().width - mRlDescriptionInfo.getPaddingLeft() - mRlDescriptionInfo.getPaddingRight();
        if (mBreakWidth > 0) {
            mTvCompany.setText(CommonUtil.breakText(mTvCompany.getPaint(), deal.shop_name, mBreakWidth));
        } else {
        	mTvCompany.setText(deal.shop_name);
        }

        if (mBreakWidth > 0) {
        	mTvTitle.setText(CommonUtil.breakText(mTvTitle.getPaint(), deal.deal_name, mBreakWidth));
        } else {
        	mTvTitle.setText(deal.deal_name);
        }
        
    	setProductImage(deal.img_url);

    	// A discount message takes priority over a ratio, each with its own negative bottom
    	// margin. With neither, the price loses its 5dp left margin.
    	RelativeLayout.LayoutParams layoutParams = (LayoutParams) mTvProductSellerDiscount.getLayoutParams();
    	float priceMarginSize = 5.0f;
		if (!TextUtils.isEmpty(deal.dc_msg)) {
			mTvProductSellerDiscount.setVisibility(View.VISIBLE);
			mTvProductSellerDiscount.setMessage(deal.dc_msg);

			layoutParams.bottomMargin = CommonUtil.getDpToPixel(getContext(), -2.0f);
		} else if (!TextUtils.isEmpty(deal.dc_ratio)) {
			mTvProductSellerDiscount.setVisibility(View.VISIBLE);
			mTvProductSellerDiscount.setComposeMessage(deal.dc_ratio);

			layoutParams.bottomMargin = -CommonUtil.getDpToPixel(getContext(), 3.0f);
		} else {
			priceMarginSize = 0.0f;
			mTvProductSellerDiscount.setVisibility(View.GONE);
		}
		
		// The price is shown only when dc_price is non-empty. PriceText supplies the text and its
		// position value.
		if (!TextUtils.isEmpty(deal.dc_price)) {
			mTvProductPrice.setVisibility(View.VISIBLE);
			PriceText priceText = deal.getPriceText();
			mTvProductPrice.setPrice(priceText.getDcPrice(),priceText.getDcPricePosition());
			((RelativeLayout.LayoutParams) mTvProductPrice.getLayoutParams()).leftMargin = CommonUtil.getDpToPixel(getContext(), priceMarginSize);
		} else {
			mTvProductPrice.setVisibility(View.GONE);	
		}
		
		// The selected state reflects JjimUtil when the deal is bound. The click checks again, so
		// it adds or deletes based on the state at click time.
		if (!TextUtils.isEmpty(deal.did)) {
			mRlJjim.setVisibility(View.VISIBLE);
			boolean jjim = JjimUtil.isContainsJjimDid(deal.did);
			mRlJjim.setSelected(jjim);
			
			mRlJjim.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (JjimUtil.isContainsJjimDid(deal.did))
						deleteInterest(v, deal.did);
					else
						addInterest(v, deal.did);
				}
			});
		} else {
			mRlJjim.setVisibility(View.GONE);
		}
	}

	public void setImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
	}
		
	/**
	 * Uses a loading image while fetching, a no-image drawable for an empty url and transparent on
	 * error.
	 */
	protected void setProductImage(String url) {
		int loadingResId = R.drawable.loading_image_product;
		int emptyResId = R.drawable.no_image_product;
		int errorResid = R.color.transparent;
		
		loadProductImage(url, loadingResId, emptyResId, errorResid);
	}
	
	/**
	 * Without a loader, the image view is left untouched.
	 */
	protected void loadProductImage(String url,int loadingResId,int emptyResId,int errorResId){
		if (mImageLoader != null) {
			CommonUtil.loadImage(mImageLoader, url, loadingResId, emptyResId, errorResId, mIvProduct);
		}
	}
	
	/**
	 * Does nothing when no adapter is set.
	 */
	final void addInterest(View view, String did) {
		if(mAdapter != null)
			mAdapter.requestInterestAdd(view, did);
    }
	
	/**
	 * Does nothing when no adapter is set.
	 */
	final void deleteInterest(View view, String did) {
		if(mAdapter != null)
			mAdapter.requestInterestDelete(view, did);
    }
	
	private void initViews() {
		inflate(getContext(), R.layout.item_search_result_product, this);

		mRlDescription = (RelativeLayout)findViewById(R.id.rl_description);
		mIvProduct = (ImageView)findViewById(R.id.iv_product);
		mTvCompany = (TextView)findViewById(R.id.tv_company);
		mTvTitle = (TextView)findViewById(R.id.tv_product_title);
		mTvProductSellerDiscount = (SpannableTextView)findViewById(R.id.tv_product_seller_discount);
		mTvProductPrice = (SpannablePriceTextView)findViewById(R.id.tv_product_price);
		mRlJjim = (RelativeLayout)findViewById(R.id.rl_jjim);
		mRlDescriptionInfo = (RelativeLayout)findViewById(R.id.rl_description_info);
	}
	
	/**
	 * Passes the deal's sid, its view rank as a string and whether the host is
	 * SearchResultActivity.
	 */
	private void openDeal(ProductDeal deal) {
		if(mAdapter != null) {
			mAdapter.goOutsideActivity(deal, deal.sid, "" + deal.viewRank, getContext() instanceof SearchResultActivity, null);
		}
	}
}
