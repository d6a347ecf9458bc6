/*
 * Shows a rank number as up to three digit images, using hundreds, tens and ones ImageViews
 * inflated from a layout. setNumber hides the leading digits that are not needed. It sets each
 * view's background through getDigitResource, which maps 0 to 9 to drawables.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.CalsaRen.R;

public class NumberingLayout extends LinearLayout {

	private ImageView hundredsView;
	private ImageView tensView;
	private ImageView onesView;
	
	public NumberingLayout(Context context) {
		super(context);
		initViews();
	}
	
	public NumberingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public NumberingLayout(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    initViews();
	}
	
	private void initViews() {
		setGravity(Gravity.CENTER);
		inflate(getContext(), 2131427600, this);
		hundredsView = (ImageView) findViewById(2131296711);
		tensView = (ImageView) findViewById(2131296712);
		onesView = (ImageView) findViewById(2131296713);
	}
	
	public void setNumber(int num) {
		// Example: 123 shows 1, 2, 3; 45 hides the hundreds and shows 4, 5; 7 shows only the ones
		// digit; 0 or a negative number hides all three.
		hundredsView.setVisibility(num >= 100 ? VISIBLE : GONE);  // 100이 넘는 순위 처리.
		tensView.setVisibility(num >= 10 ? VISIBLE : GONE);
		onesView.setVisibility(num > 0 ? VISIBLE : GONE);
		// From 1000 up, num / 100 exceeds 9; such a digit matches no case below and gets the 0
		// drawable.
		hundredsView.setBackgroundResource(getDigitResource(num >= 100 ? num / 100 : 0));
		tensView.setBackgroundResource(getDigitResource(num >= 10 ? (num % 100) /10 : 0));
		onesView.setBackgroundResource(getDigitResource(num > 0 ? num % 10 : 0));
	}
	
	protected int getDigitResource(int digit) {
		// Starting from the 0 drawable gives that image to any digit outside 0 to 9.
		int id = R.drawable.recom_deal_number_0;
		switch (digit) {
		case 0:
			id = R.drawable.recom_deal_number_0;
			break;

		case 1:
			id = R.drawable.recom_deal_number_1;
			break;
		case 2:
			id = R.drawable.recom_deal_number_2;
			break;
		case 3:
			id = R.drawable.recom_deal_number_3;
			break;
		case 4:
			id = R.drawable.recom_deal_number_4;
			break;
		case 5:
			id = R.drawable.recom_deal_number_5;
			break;
		case 6:
			id = R.drawable.recom_deal_number_6;
			break;
		case 7:
			id = R.drawable.recom_deal_number_7;
			break;
		case 8:
			id = R.drawable.recom_deal_number_8;
			break;
		case 9:
			id = R.drawable.recom_deal_number_9;
			break;
		}
		return id;
	}
}
