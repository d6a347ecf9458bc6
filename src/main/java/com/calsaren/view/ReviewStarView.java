/*
 * Row of five star image views created once in the constructor and then restyled in place:
 * initStarLayout picks one of two size presets, and setScore swaps each star between gray, half
 * and full images.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.CalsaRen.R;
import com.CalsaRen.util.CommonUtil;

public class ReviewStarView extends LinearLayout {
	
	/**
	 * initStarLayout only tests for 0, so any other value, SMALL_STAR included, selects the small
	 * preset.
	 */
	public static final int BIG_STAR = 0;
	public static final int SMALL_STAR = 1;

	private final int starCount= 5;
	private ImageView[] stars = new ImageView[starCount];
	
	public ReviewStarView(Context context) {
		this(context,null);
	}

	public ReviewStarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReviewStarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		createStars();
	}

	private void createStars() {
		setOrientation(HORIZONTAL);
		for (int i = 0; i < starCount; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.star_gray);
			// LinearLayout.addView converts these plain params into LinearLayout.LayoutParams,
			// which is what lets initStarLayout cast them and set margins.
			ViewGroup.LayoutParams vgPatams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(imageView, vgPatams);

			stars[i] = imageView;
		}
	}
	
	

	/**
	 * 
	 * @param opt
	 *            BigStar SmallStar 두개 중 하나 선택
	 */
	public void initStarLayout(int opt) {
		int paramWidth = 0;
		int paramHeight = 0;
		int padding = 0;
		
		// The big preset is 25 by 30 dp with 2 dp gaps and the small one is 15 by 18 dp with 1 dp
		// gaps; the first star gets no left margin, so gaps sit only between stars.
		if (opt == 0) {
			paramWidth = CommonUtil.getDpToPixel(getContext(), 25);
			paramHeight = CommonUtil.getDpToPixel(getContext(), 30);
			padding = CommonUtil.getDpToPixel(getContext(), 2);
		} else {
			paramWidth = CommonUtil.getDpToPixel(getContext(), 15);
			paramHeight = CommonUtil.getDpToPixel(getContext(), 18);
			padding = CommonUtil.getDpToPixel(getContext(), 1);
		}

		for (int i = 0; i < starCount; i++) {
			LinearLayout.LayoutParams vgPatams = (LayoutParams) stars[i].getLayoutParams();
			vgPatams.width = paramWidth;
			vgPatams.height = paramHeight;
			if(i > 0)
				vgPatams.leftMargin = padding;
		}
	}

	/**
	 * @param score
	 *            별점
	 */
	public void setScore(float score) {
		// The integer part counts full stars and the first decimal digit decides the next star:
		// for 3.5, stars 0 to 2 are full and half is 5, so star 3 becomes half; 3.9 makes star 3
		// full and 3.2 leaves it gray.
		int perfects = (int) (score / 1f);
		int half = (int) ((score * 10) % 10);
		for (int i = 0; i < starCount; i++) {
			if (i < perfects)
				stars[i].setImageResource(R.drawable.star_on);
			else
				stars[i].setImageResource(R.drawable.star_gray);
		}
		
		
		//3 미만은 그대로, 3 이상 8 미만은 half, 8 이상은 full
		if(half>=3){
			if(half<8){
				stars[perfects].setImageResource(R.drawable.star_half);
			}else{
				stars[perfects].setImageResource(R.drawable.star_on);
			}
		}
			
	}
}
