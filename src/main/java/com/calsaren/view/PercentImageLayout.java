/*
 * Shows a discount rate as digit images followed by a percent sign. initViews inflates the tens,
 * ones, percent and hundreds ImageViews. It also fills a table of ten digit drawables, each taken
 * from a PercentImageStyle attribute or a default resource. setDiscountRate(String) parses the
 * text and passes the number to the int form, which chooses the visible views and looks up digit
 * drawables in that table.
 */
package com.CalsaRen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.CalsaRen.R;

public class PercentImageLayout extends LinearLayout {

	/**
	 * Holds keys 0 to 9 only; it is filled once in initViews and read by getDigitResource.
	 */
	private SparseArray<DrawableHolder> digitDrawables;
	
	private ImageView hundredsView;
	private ImageView tensView;
	private ImageView onesView;
	private ImageView percentView;
	
	public PercentImageLayout(Context context) {
		super(context);
		initViews(null, 0);
	}
	
	public PercentImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(attrs, 0);
	}

	public PercentImageLayout(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    initViews(attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PercentImageLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initViews(attrs, defStyle);
	}
	
	private void initViews(AttributeSet attrs, int defStyle) {
		setGravity(Gravity.CENTER);
		inflate(getContext(), 2131427710, this);
		tensView = (ImageView) findViewById(2131296756);
		onesView = (ImageView) findViewById(2131296757);
		percentView = (ImageView) findViewById(2131296812);
		hundredsView = (ImageView) findViewById(2131296765);
		digitDrawables = new SparseArray<DrawableHolder>();
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PercentImageStyle, defStyle, 0);
		// Each attribute index equals the digit it supplies, so a style can replace any single
		// digit image.
		digitDrawables.put(0, new DrawableHolder(a.getResourceId(0, 2131231399)));
		digitDrawables.put(1, new DrawableHolder(a.getResourceId(1, 2131231400)));
		digitDrawables.put(2, new DrawableHolder(a.getResourceId(2, 2131231401)));
		digitDrawables.put(3, new DrawableHolder(a.getResourceId(3, 2131231402)));
		digitDrawables.put(4, new DrawableHolder(a.getResourceId(4, 2131231403)));
		digitDrawables.put(5, new DrawableHolder(a.getResourceId(5, 2131231404)));
		digitDrawables.put(6, new DrawableHolder(a.getResourceId(6, 2131231405)));
		digitDrawables.put(7, new DrawableHolder(a.getResourceId(7, 2131231406)));
		digitDrawables.put(8, new DrawableHolder(a.getResourceId(8, 2131231407)));
		digitDrawables.put(9, new DrawableHolder(a.getResourceId(9, 2131231408)));
		a.recycle();
	}
	
	public void setDiscountRate(String discountRate) {
		// Empty or null text, or text that parseInt rejects such as "30%", hides the whole layout.
		if(!TextUtils.isEmpty(discountRate))
		{
			try
			{
				setDiscountRate(Integer.parseInt(discountRate));
				return;
			}
			catch(Exception e)
			{;}
		}
		setVisibility(GONE);
	}
	
	public void setDiscountRate(int rate) {
		setVisibility(VISIBLE);
		// hundred
		boolean visible = rate >= 100;
		// From 100 up, only the hundreds view shows, with the digits and percent sign hidden.
		// Below that, 35 shows tens 3, ones 5 and the percent sign; 7 hides the tens and shows 7%;
		// 0 hides both digits and leaves only the percent sign.
		tensView.setVisibility(visible ? GONE : rate >= 10 ? VISIBLE : GONE);
		onesView.setVisibility(visible ? GONE : rate > 0 ? VISIBLE : GONE);
		percentView.setVisibility(visible ? GONE : VISIBLE);
		hundredsView.setVisibility(visible ?  VISIBLE : GONE);
		if(!visible) {
			tensView.setBackgroundResource(getDigitResource(rate >= 10 ? (rate % 100) /10 : 0));
			// A non-positive rate clears the ones background with resource 0 instead of looking up
			// a digit.
			onesView.setBackgroundResource(rate > 0 ? getDigitResource(rate % 10) : 0);
		}
		
	}
	
	private int getDigitResource(int digit) {
		// Callers pass only 0 to 9 here; other keys have no holder in the table.
		DrawableHolder holder = digitDrawables.get(digit);
		return holder.resId;
	}
	
	private class DrawableHolder {
		int resId;
		
		public DrawableHolder(int resId) {
			this.resId = resId;
		}
	}
}
