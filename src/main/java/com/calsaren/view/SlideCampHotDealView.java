/*
 * Hot-deal product slide. initViews inflates the layout, finds the product views and fixes a
 * square image side of the pager width minus 42 dp. bindViews applies that square, loads the
 * product image and picks one of two price layouts from dc_ratio. One shows a plain price with the
 * dc_view_msg message, the other shows original and sale prices with the composed ratio. It then
 * fills in the channel name and title and shows the lowest-price label when the campaign is
 * flagged.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.ScreenLockActivity;
import com.CalsaRen.data.PriceText;
import com.CalsaRen.util.ImageUtil;

// 스마트 핫딜
public class SlideCampHotDealView extends SlideBaseCampView
{
	private int imageSize;
	private ImageView imageView;

	private TextView channelNameView;
	private TextView titleView;
	private SpannablePriceTextView priceView;
	private TextView priceMoreView; // 최저가 표시
	private SpannableTextView discountView;

	public SlideCampHotDealView(Context context)
	{
		super(context);
	}

	public SlideCampHotDealView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SlideCampHotDealView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initViews()
	{
		inflate(getContext(), R.layout.adapter_slide_hotdeal, this);
		// Computed once at creation, so every bind reuses this size even if the pager width
		// changes later.
		imageSize = ((ScreenLockActivity)getContext()).pagerWidth - ImageUtil.dpToPx(getContext(), 42);

		channelNameView = this.findViewById(R.id.tv_channel_name); // 채널명
		imageView = this.findViewById(R.id.iv_img); // 상품 이미지
		titleView = this.findViewById(R.id.tv_main_title); // 상품명
		priceView = this.findViewById(R.id.tv_product_price); // 상품 판매가
		priceMoreView = this.findViewById(R.id.tv_product_price_more); // 최저가 표시
		discountView = this.findViewById(R.id.tv_product_seller_discount); // 셀러 할인가
	}

	@Override
	protected void bindViews()
	{
		if( campaign != null )
		{
			if( backgroundLayout != null )
				backgroundLayout.setBackgroundColor(Color.WHITE);
			imageView.getLayoutParams().height = imageSize;
			imageView.getLayoutParams().width = imageSize;
			if( lockInfo != null )
				ImageUtil.loadImage(lockInfo, campaign.img_path, R.drawable.img_slide_loading_hotdeal, R.drawable.img_slide_loading_hotdeal, imageView, false);

			titleView.setTypeface(Typeface.SERIF, Typeface.BOLD);
			priceView.setTypeface(Typeface.SERIF);
			discountView.setTypeface(Typeface.SERIF);

			// An empty or "0" ratio means no discount. In that case the price uses a negative 2 dp
			// bottom margin and shows only the sale price. Any other value uses 4 dp and 6 dp
			// margins and shows original and sale prices with their suffixes. dc_ratio must not be
			// null, because isEmpty is called on it directly.
			if( campaign.dc_ratio.isEmpty() || "0".equals(campaign.dc_ratio) )
			{
				((LayoutParams)priceView.getLayoutParams()).bottomMargin = -ImageUtil.dpToPx(getContext(), 2.0f);
				((LayoutParams)priceMoreView.getLayoutParams()).bottomMargin = ImageUtil.dpToPx(getContext(), 1.0f);

				discountView.setMessage(campaign.dc_view_msg);
				PriceText priceText = campaign.getPriceText();
				priceView.setPrice(priceText.getPrice(), priceText.getPriceSuffix());
			}
			else
			{
				((LayoutParams)priceView.getLayoutParams()).bottomMargin = ImageUtil.dpToPx(getContext(), 4.0f);
				((LayoutParams)priceMoreView.getLayoutParams()).bottomMargin = ImageUtil.dpToPx(getContext(), 6.0f);
				discountView.setComposeMessage(campaign.dc_ratio);
				PriceText priceText = campaign.getPriceText();
				priceView.setDiscountPrice(priceText.getOriginalPrice(), priceText.getOriginalPriceSuffix(), priceText.getPrice(), priceText.getPriceSuffix());
			}

			channelNameView.setText(campaign.channel_name);
			titleView.setText(campaign.main_title); // 상품명

			// Only the "Y" value changes visibility. For any other value the label keeps whatever
			// visibility the layout or an earlier bind left it with.
			if( "Y".equals(campaign.lowest_price_yn) )
				priceMoreView.setVisibility(VISIBLE);
		}
	}
}
