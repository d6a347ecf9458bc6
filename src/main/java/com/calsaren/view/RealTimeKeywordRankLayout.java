/*
 * Maps ranks 1 through 10 to the matching big number drawable for RankLayout.setRank.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.CalsaRen.R;

public class RealTimeKeywordRankLayout extends RankLayout{
	public RealTimeKeywordRankLayout(Context context){
		super(context);
	}
	
	public RealTimeKeywordRankLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RealTimeKeywordRankLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public int getRankResource(int rank){
		// Ranks outside 1 to 10 keep this 0, so setRank removes the background; rank 3 returns
		// icon_num_03_big and rank 11 returns 0.
		int resId = 0;
		switch(rank){
		case 1:
			resId = R.drawable.icon_num_01_big;
			break;
		case 2:
			resId = R.drawable.icon_num_02_big;
			break;
		case 3:
			resId = R.drawable.icon_num_03_big;
			break;
		case 4:
			resId = R.drawable.icon_num_04_big;
			break;
		case 5:
			resId = R.drawable.icon_num_05_big;
			break;
		case 6:
			resId = R.drawable.icon_num_06_big;
			break;
		case 7:
			resId = R.drawable.icon_num_07_big;
			break;
		case 8:
			resId = R.drawable.icon_num_08_big;
			break;
		case 9:
			resId = R.drawable.icon_num_09_big;
			break;
		case 10:
			resId = R.drawable.icon_num_10_big;
			break;
		}
		
		return resId;
	}
}
