/*
 * Tag layout of related-keyword chips for search. The inherited TagLayout builds each chip from
 * the item layout and calls two customizing hooks. The text hook colors the first occurrence of
 * the current search keyword, and the view hook wires a click listener that runs clickKeyword with
 * the chip's position. clickKeyword sends analytics and click tracking, stores the keyword as the
 * previous one, writes search history, and opens SearchResultActivity on that keyword. The Context
 * must be a BaseActivity, since it is cast to one for events and navigation.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.SearchResultActivity;
import com.CalsaRen.adapter.NewSearchCategoryGridAdapter;
import com.CalsaRen.base.BaseActivity;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.fragment.NewSearchCategoryGridFragment;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.tracking.ClickTracker;
import com.CalsaRen.util.AnalyticsUtil;
import com.CalsaRen.util.CommonUtil;

public class NewSimilarKeywordLayout extends TagLayout {

	private String searchKeyword;
	/**
	 * One span instance is created at construction and reused for every chip.
	 */
	private ForegroundColorSpan highlightSpan;
	
	public NewSimilarKeywordLayout(Context context) {
		this(context, null);
	}

	public NewSimilarKeywordLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewSimilarKeywordLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHighlight();
	}
	
	@Override
	int getLayoutWidth() {
		// The available width is the display width less 40 dp.
		return AppSettings.getDisplayWidth() - CommonUtil.getDpToPixel(getContext(), 40);
	}
	
	@Override
	int getItemLayoutId() {
		return R.layout.item_similar_keyword;
	}
	
	@Override
	int getItemTextViewId() {
		return R.id.tv_item;
	}
	
	@Override
	int getLeftMargin() {
		return CommonUtil.getDpToPixel(getContext(), 8);
	}
	
	@Override
	int getTopMargin() {
		return CommonUtil.getDpToPixel(getContext(), 7);
	}
	
	public void setSearchKeyword(String keyword)
	{
		searchKeyword = keyword;
	}
	
	private void initHighlight()
	{
		highlightSpan = new ForegroundColorSpan(Color.parseColor("#5929d0"));	
	}
	
	@Override
	public void setItemTextViewCustum(TextView tv) {
		super.setItemTextViewCustum(tv);
		// With no search keyword set, chips keep their plain text.
		if(!TextUtils.isEmpty(searchKeyword))
		{
			String txt = tv.getText().toString();
			SpannableString styledText = new SpannableString(txt);		
			// indexOf is case-sensitive and finds only the first match; for the chip "red shoes"
			// and keyword "shoes", idx is 4 and characters 4 to 9 are colored.
			int idx = txt.indexOf(searchKeyword);
			if(idx!=-1)
			{
				styledText.setSpan(highlightSpan, idx, idx+searchKeyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				tv.setText(styledText);
			}
		}
	}
	
	@Override
	public void setItemViewCustum(View v) {
		super.setItemViewCustum(v);
		// The tag must hold the chip's Integer position; the unboxing cast fails on any other tag.
		int position = (int) v.getTag();
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickKeyword(position, items.get(position));
			}
		});
	}
	public void clickKeyword(int position, String keyword) {
		((BaseActivity)getContext()).sendGaEvent("검색/카테", "클릭","1406");
		// The filter event is sent only inside SearchResultActivity, when its grid fragment and
		// adapter exist; its suffix depends on isSelectedFilter.
		if (getContext() instanceof SearchResultActivity) {
			NewSearchCategoryGridFragment gridFragment = ((SearchResultActivity) getContext()).getNewSearchCategoryGridFragment();
			if(gridFragment != null)
			{
				NewSearchCategoryGridAdapter adapter = gridFragment.mAdapter;
				if(adapter != null)
				{
					AnalyticsUtil.sendAndroidEvent(getContext(), "연관검색어 클릭 필터 " + (adapter.isSelectedFilter()?"유":"무"));
				}
			}
		}

		
		ClickShopData cs = new ClickShopData("1406", null);
		cs.kwdid = keyword;
		// Rank is reported 1-based, so position 0 is sent as "1".
		cs.cur_rank = String.valueOf(position + 1);
		// The previous keyword is read here before it is replaced just below, so the tracked
		// origin is the keyword searched before this click.
		cs.origin_keyword = AppSettings.getPREV_KEYWORD();
		ClickTracker.sendClickShop(getContext(), cs);

		AppSettings.setPREV_KEYWORD(keyword);
		if (getContext() instanceof SearchResultActivity) {
			((SearchResultActivity) getContext()).writeSearchHistory(keyword);
		}
		Intent intent = new Intent(getContext(), SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("tracking_scid", "1406");
		intent.putExtra("isInputKeyword", true);
		// CLEAR_TOP with SINGLE_TOP reuses an existing SearchResultActivity in the task, clearing
		// the activities above it, instead of stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((BaseActivity) getContext()).startActivityForResult(intent, 10000);
		((BaseActivity) getContext()).overridePendingTransition(0, 0);
		
	}

}
