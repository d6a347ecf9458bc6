/*
 * Wraps a price text view and an image view, found by tag after inflation, and shows one while
 * hiding the other. Each image setter puts content into the image view and switches to the image
 * state. Each price setter forwards to the SpannablePriceTextView and switches to the price state.
 * Whichever setter runs last decides which child is visible. A missing tagged child has its calls
 * skipped, and only the other child's visibility changes.
 */
package com.CalsaRen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.CalsaRen.price.PriceSpanHolder;

@Deprecated
public class ProductPriceLayout extends RelativeLayout {
	public ProductPriceLayout(Context context){
		super(context);
	}
	
	public ProductPriceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProductPriceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ProductPriceLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private SpannablePriceTextView priceTextView;
	private ImageView priceImageView;
	/**
	 * Children must carry these tags in the inflated XML, and a tagged view of another type makes
	 * the casts in onFinishInflate fail.
	 */
	private final String priceTextTag = "price_text_view";
	private final String priceImageTag = "price_image_view";
	
	/**
	 * Both visibility helpers ignore the call when the child was not found, so a layout with only
	 * one of the tags still works for that one.
	 */
	private void setVisibilityImageView(int visibility) {
		if(priceImageView == null)
			return;
		priceImageView.setVisibility(visibility);
	}
	
	private void setVisibilityProductPriceTextView(int visibility) {
		if(priceTextView == null)
			return;
		priceTextView.setVisibility(visibility);
	}
	
	private void showImageState() {
		setVisibilityProductPriceTextView(View.GONE);
		setVisibilityImageView(View.VISIBLE);
	}
	
	private void showPriceState() {
		setVisibilityProductPriceTextView(View.VISIBLE);
		setVisibilityImageView(View.GONE);
	}

	/**
	 * Children exist only after inflation, so the lookup must happen here; a setter called earlier
	 * finds null fields and changes nothing.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		priceTextView = (SpannablePriceTextView)findViewWithTag(priceTextTag);
		priceImageView = (ImageView)findViewWithTag(priceImageTag);
	}

	/**
	 * Visibility is switched even when the image view is missing, which then just hides the price
	 * text.
	 */
	public void setImageBitmap(Bitmap bm) {
		if(priceImageView != null)
			priceImageView.setImageBitmap(bm);
		showImageState();
	}

	public void setImageDrawable(Drawable drawable) {
		if(priceImageView != null)
			priceImageView.setImageDrawable(drawable);
		showImageState();
	}

	public void setImageResource(int resId) {
		if(priceImageView != null)
			priceImageView.setImageResource(resId);
		showImageState();
	}

	public void setImageURI(Uri uri) {
		if(priceImageView != null)
			priceImageView.setImageURI(uri);
		showImageState();
	}
	
	/**
	 * Like every price setter below, this forwards the text first and then hides the image view,
	 * so an image setter is needed to bring the image back.
	 */
	public void setOriginalPrice(String originalPrice){
		if(priceTextView != null){
			priceTextView.setOriginalPrice(originalPrice);
		}
			
		showPriceState();
	}

	public void setPrice(String price){
		if(priceTextView != null)
			priceTextView.setPrice(price);
		showPriceState();
	}
	
	public void setPrice(String price, PriceSpanHolder.PriceSpanInfo priceSpanInfo) {
		if(priceTextView != null)
			priceTextView.setPrice(price, priceSpanInfo);
		showPriceState();
	}

	public void setPrice(String price, PriceSpanHolder.PriceSpanInfo priceSpanInfo, String discountPrice, PriceSpanHolder.PriceSpanInfo discountSpanInfo) {
		if(priceTextView != null)
			priceTextView.setPrice(price, priceSpanInfo, discountPrice, discountSpanInfo);
		showPriceState();
	}

	public void setPrice(String price, String discountPrice) {
		if(priceTextView != null)
			priceTextView.setPrice(price, discountPrice);
		showPriceState();
	}
}
