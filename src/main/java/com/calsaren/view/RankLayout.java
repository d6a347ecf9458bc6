/*
 * Abstract image view that shows a rank as a background drawable chosen by the subclass through
 * getRankResource.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public abstract class RankLayout extends AppCompatImageView {
	private int rank;
	public RankLayout(Context context){
		super(context);
	}
	
	public RankLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RankLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int getRank(){
		return rank;
	}
	
	public abstract int getRankResource(int rank);
	
	/**
	 * Final so the stored rank and the background always change together; a resource id of 0
	 * clears the background.
	 */
	public final void setRank(int rank){
		this.rank = rank;
		int resId = getRankResource(rank);
		setBackgroundResource(resId);
	}
}
