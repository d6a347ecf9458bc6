/*
 * Horizontal row of five star images, rebuilt from scratch on each setRating call and starting at
 * zero stars.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.CalsaRen.R;

public class RatingView extends LinearLayout{
	public RatingView(Context context){
		super(context);
		initRating(null,0);
	}
	
	public RatingView(Context context, AttributeSet attrs){
		super(context, attrs);
		initRating(attrs, 0);
	}
	
	public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initRating(attrs, defStyleAttr);
	}
	


	private void initRating(AttributeSet attrs, int defStyleAttr) {
		setRating(0);
	}

	/**
	 * Old stars are removed first, so repeated calls never grow the row; rating 3 gives three play
	 * icons then two stop icons.
	 */
	public void setRating(int rating){
		removeAllViews();
		final int starCount = 5;
		for(int i =0;i<starCount;i++){
			ImageView imageView = new ImageView(getContext());
			if(i<rating)
				imageView.setImageResource(R.drawable.icon_star_play);
			else
				imageView.setImageResource(R.drawable.icon_star_stop);
			addView(imageView);
		}
	}
}
