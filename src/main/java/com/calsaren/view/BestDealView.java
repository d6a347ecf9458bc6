/*
 * Square deal card that adds a rank badge and a rank-change marker when the card belongs to a
 * ranking list. layoutItem sizes the description block and image to the card's own layout width
 * and records whether the adapter is a RankingAdapter. setDeal reads that flag, so layoutItem must
 * have run before setDeal for any rank badge to appear. setDeal hides the rank containers in the
 * branches that do not use them, so a card given a new deal keeps no rank display from the
 * previous one.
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
import com.CalsaRen.bean.ProductDeal;
import com.CalsaRen.ranking.RankingAdapter;

public class BestDealView extends DealView {
	
	public RelativeLayout mRlRank;
	public NumberingLayout mNumberingRank;
	public RelativeLayout mRlChangeRank;
	public RelativeLayout mRlChangeRankNumbering;
	public TextView mTvChangeRank;
	public ImageView mIvChangeRank;
	public RelativeLayout mRlChangeRankNew;
	private View mFieldIndicator;
	
	private boolean mRankAdapter;
	
	public BestDealView(Context context) {
		super(context);
	}
	
	public BestDealView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BestDealView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void layoutItem() {
    	super.layoutItem();
    	
    	// The width comes from layout params set before this runs; the description block and the
    	// image both become width-by-width squares, and the break widths are that width less
    	// horizontal padding.
    	int width = getLayoutParams().width;
		mRlDescription.getLayoutParams().width = width;
		mRlDescription.getLayoutParams().height = width;
		
		mIvProduct.getLayoutParams().width = width;
		mIvProduct.getLayoutParams().height = width;
		
		mBreakWidth = width - mRlDescriptionInfo.getPaddingLeft() - mRlDescriptionInfo.getPaddingRight();
		mTagBreakWidth = width - mTvHashTag.getPaddingLeft() - mTvHashTag.getPaddingRight();
		
		// setDeal reads this flag; until layoutItem runs it stays false and no rank badge is
		// shown.
		mRankAdapter = mAdapter instanceof RankingAdapter;
    }

    @Override
	protected void bindViews() {
    	super.bindViews();
    	
		mRlRank = (RelativeLayout) findViewById(R.id.rl_rank);
		mNumberingRank = (NumberingLayout) findViewById(R.id.numbering_rank);
		
		mRlChangeRank = (RelativeLayout) findViewById(R.id.rl_change_rank);
		mRlChangeRankNumbering = (RelativeLayout) findViewById(R.id.rl_change_rank_numbering);
		mTvChangeRank = (TextView) findViewById(R.id.tv_change_rank);
		mIvChangeRank = (ImageView) findViewById(R.id.iv_change_rank);
		mRlChangeRankNew = (RelativeLayout) findViewById(R.id.rl_change_rank_new);
		mFieldIndicator = findViewById(R.id.field_indicator);
	}

	@Override
	protected void setTitle(String title) {
		super.setTitleWithIcons(title, 2131231394, 2131231262, -1);
	}
	
	@Override
	public void setDeal(ProductDeal deal) {
    	super.setDeal(deal);
    	
    	// Only ranks 1 to 100 inside a ranking list get a badge; rank 0, a negative rank or 101
    	// and above fall to the else branch that hides all rank views. Rank 1 gets its own
    	// background.
    	if (mRankAdapter && deal.viewRank > 0 && deal.viewRank <= 100) {
    		mRlRank.setVisibility(View.VISIBLE);
        	mRlRank.setBackgroundResource(deal.viewRank == 1 ? 2131099887 : 2131099741);
        	mNumberingRank.setNumber(deal.viewRank);
        	
        	// [U:상승, D:하락, N:신규, -:-]
        	if (deal.viewRank <= ((RankingAdapter) mAdapter).getViewChangeRank()) {
	        	mRlChangeRank.setVisibility(View.VISIBLE);
	        	// A null or empty change type is shown like the default case: the numbering
	        	// container with the neutral icon and no number text.
	        	if (!TextUtils.isEmpty(deal.change_type)) {
	        		switch (deal.change_type) {
					case "U":
						mRlChangeRankNumbering.setVisibility(View.VISIBLE);
						mRlChangeRankNew.setVisibility(View.GONE);
						// A rising rank uses a separate arrow for rank 1, and the change amount
						// text comes from deal.getChangeRank().
						mIvChangeRank.setBackgroundResource(deal.viewRank == 1 ? 2131231227 : 2131231228);
						mTvChangeRank.setVisibility(View.VISIBLE);
						mTvChangeRank.setText(deal.getChangeRank());
						
						break;
						
					case "N":
						// New entries show the separate new container in place of the numbering
						// container.
						mRlChangeRankNumbering.setVisibility(View.GONE);
						mRlChangeRankNew.setVisibility(View.VISIBLE);
						
						break;
						
					case "D":
						mRlChangeRankNumbering.setVisibility(View.VISIBLE);
						mRlChangeRankNew.setVisibility(View.GONE);
						mIvChangeRank.setBackgroundResource(2131231220);
						mTvChangeRank.setVisibility(View.VISIBLE);
						mTvChangeRank.setText(deal.getChangeRank());
						
						break;
						
					// Any other code, such as "-", shows the neutral icon without a number.
					default:
						mRlChangeRankNumbering.setVisibility(View.VISIBLE);
						mRlChangeRankNew.setVisibility(View.GONE);
						mIvChangeRank.setBackgroundResource(2131231222);
						mTvChangeRank.setVisibility(View.GONE);
						
						break;
					}
				} else {
					mRlChangeRankNumbering.setVisibility(View.VISIBLE);
					mRlChangeRankNew.setVisibility(View.GONE);
					mIvChangeRank.setBackgroundResource(2131231222);
					mTvChangeRank.setVisibility(View.GONE);
				}
        	} else {
	        	mRlChangeRank.setVisibility(View.GONE);
	        	mTvChangeRank.setVisibility(View.GONE);
        	}
    	} else {
	    	mRlRank.setVisibility(View.GONE);
	    	mRlChangeRank.setVisibility(View.GONE);
	    	mTvChangeRank.setVisibility(View.GONE);
    	}
    	
    	mFieldIndicator.setVisibility(deal.field_1 != null && !TextUtils.isEmpty(deal.field_1.text) ? View.VISIBLE : View.GONE);
	}
	
    @Override
    protected int getInflateResource() {
    	return 2131427576;
    }
    
}
