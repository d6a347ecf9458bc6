/*
 * Fills an inflated grid cell from a ProductDeal: product image, name, Jjim toggle, discount
 * message, price, count label and shop logo or name. setAdapter must be called before setDeal,
 * which returns early without one, because image loading and shop-logo lookup go through the
 * adapter. setImageViewSize sizes the image area and derives the width setDeal uses to pre-break
 * the deal name; until it runs, the name is set unbroken.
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
import com.CalsaRen.adapter.DealShopAdapter;
import com.CalsaRen.base.DealAdapter;
import com.CalsaRen.bean.ProductDeal;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.JjimUtil;

public class HotDealTop50GridView extends RelativeLayout{

	public ImageView imgProduct;

	public RelativeLayout rlJJim;
	public RelativeLayout rlImageArea;
	public RelativeLayout rlContainer;
	public RelativeLayout rlMessageView;
	public TextView tvProductDesc;
	public SpannablePriceTextView tvProductPrice;
	public SpannableTextView tvProductSellerDiscount;
	public TextView tvCountTotal;
	public ImageView imgCompanyLogo;
	public TextView tvCompanyLogo;

	public DealAdapter mAdapter;

	public HotDealTop50GridView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * -1 means setImageViewSize has not yet computed a width.
	 */
	private int breakWidth = -1;

	public void setAdapter(DealAdapter adapter) {
		this.mAdapter = adapter;
	}

	public void setDeal(ProductDeal deal) {
		// A null deal or missing adapter leaves the views showing whatever was bound before.
		if (deal == null || mAdapter == null)
			return;

		rlContainer.setVisibility(View.VISIBLE);

		rlContainer.setOnClickListener(new DealClickListener(this, deal));

		/* Jjim Button */
		if(TextUtils.isEmpty(deal.did) == false) {
			// The Jjim button is shown only for deals with a did; its selected state comes from
			// JjimUtil's membership check at bind time.
			rlJJim.setVisibility(View.VISIBLE);
			boolean isJJim = JjimUtil.isContainsJjimDid(deal.did);
			rlJJim.setSelected(isJJim);
			rlJJim.setOnClickListener(new JjimClickListener(this, deal));
		} else {
			rlJJim.setVisibility(View.GONE);
		}

		if (mAdapter != null && mAdapter.mImageLoader != null) {
			CommonUtil.loadImage(mAdapter.mImageLoader, deal.img_url,
					R.drawable.empty_dotum_14, R.drawable.product_img_empty_dim,-1, imgProduct);
		}

		if (breakWidth > 0) {
			tvProductDesc.setText(CommonUtil.breakText(tvProductDesc.getPaint(), deal.deal_name, breakWidth));
		} else {
			tvProductDesc.setText(deal.deal_name);
		}
		// Price, count and shop fields are bound only when the layout supplies the discount view.
		if (tvProductSellerDiscount != null) {
			// dc_ratio takes priority over dc_msg; with neither, the view is cleared and hidden.
			if (!TextUtils.isEmpty(deal.dc_ratio)) {
				tvProductSellerDiscount.setComposeMessage(deal.dc_ratio);
				tvProductSellerDiscount.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(deal.dc_msg)) {
				tvProductSellerDiscount.setMessage(deal.dc_msg);
				tvProductSellerDiscount.setVisibility(View.VISIBLE);
			} else {
				tvProductSellerDiscount.setText("");
				tvProductSellerDiscount.setVisibility(View.GONE);
			}
			tvProductPrice.setPrice(deal.getPriceText().getDcPrice(), deal.getPriceText().getDcPricePosition());

			if (deal.field_1 != null && !TextUtils.isEmpty(deal.field_1.text)) {
				tvCountTotal.setText(deal.field_1.text);
			} else {
				// Fixed label used when field_1 is missing or its text is empty.
				tvCountTotal.setText("쇼핑몰BEST");
			}
			tvCompanyLogo.setText(deal.shop_name);

			String logoUrl = getShopLogoUrl(deal.sid);

			// The logo image is shown when the adapter yields a URL; otherwise the shop name text
			// is shown in its place.
			if (!TextUtils.isEmpty(logoUrl)) {
				setShopLogoVisibility(View.GONE, View.VISIBLE);
				CommonUtil.loadImage(mAdapter.mImageLoader, logoUrl,
						0, 0, imgCompanyLogo, new ShopLogoLoadListener(this));
			} else {
				setShopLogoVisibility(View.VISIBLE, View.GONE);
			}
		}
	}

	public void setImageViewSize(int width, int height) {
		if(rlImageArea != null) {
			rlImageArea.getLayoutParams().width = width;
			rlImageArea.getLayoutParams().height = height;
		}

		if(rlMessageView != null) {
			// Name text width is the image width minus the message view's horizontal padding, e.g.
			// 200 with 8 on each side gives 184.
			breakWidth = width - rlMessageView.getPaddingLeft() - rlMessageView.getPaddingRight();
		}
	}

	private void initViews() {
		inflate(getContext(), R.layout.view_new_hot_deal_top50_grid, this);
		// Every constructor calls this right after super, so the view fields are assigned as soon
		// as the object exists.
		rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
		rlJJim = (RelativeLayout) findViewById(R.id.img_hotdeal_jjim);
		rlImageArea = (RelativeLayout) findViewById(R.id.rl_img_area);
		imgProduct = (ImageView) findViewById(R.id.img_product);
		rlMessageView = (RelativeLayout) findViewById(R.id.rl_message_view);
		tvProductDesc = (TextView) findViewById(R.id.tv_product_desc);
		tvProductSellerDiscount = (SpannableTextView) findViewById(R.id.tv_product_seller_discount);
		tvProductPrice = (SpannablePriceTextView) findViewById(R.id.tv_product_price);
		tvCountTotal = (TextView) findViewById(R.id.tv_count_total);
		imgCompanyLogo = (ImageView) findViewById(R.id.img_company_logo);
		tvCompanyLogo = (TextView) findViewById(R.id.tv_company_logo);
	}

	public HotDealTop50GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public HotDealTop50GridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private String getShopLogoUrl(String shopId) {
		// Only a DealShopAdapter can supply logo URLs; any other adapter yields null, which makes
		// setDeal show the shop name text.
		if(mAdapter instanceof DealShopAdapter) {
			return ((DealShopAdapter)mAdapter).getDealShopImageUrl(shopId);
		}
		return null;
	}

	final void setShopLogoVisibility(int textViewVisibility, int imageViewVisibility) {
		// First argument is the name text's visibility, second the logo image's; setDeal always
		// passes opposite values.
		tvCompanyLogo.setVisibility(textViewVisibility);
		imgCompanyLogo.setVisibility(imageViewVisibility);
	}

}
