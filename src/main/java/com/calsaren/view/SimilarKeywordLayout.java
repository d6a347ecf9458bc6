/*
 * Similar-keyword strip with two modes: a collapsed FlowTextView that lays the keywords out
 * inline, and a two-column GridLayout shown when expanded. addItems gives the same list to both
 * and sizes the flow view from the display width minus paddings and the icon width. FlowTextView
 * reports back through FlowTextListener to set the minimum height, to reveal the expand button on
 * overflow, or to expand on its more action. A keyword tap from either mode reaches onClick(int,
 * String), which logs the click, records the keyword as the previous keyword and opens
 * SearchResultActivity.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.SearchResultActivity;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.util.CommonUtil;

import java.util.ArrayList;

public class SimilarKeywordLayout extends RelativeLayout implements FlowTextView.FlowTextListener, View.OnClickListener {

	private RelativeLayout contentLayout;
	private FlowTextView flowTextView;
	private GridLayout keywordGrid;

	private View leftIcon;
	private View expandButton;
	private View expandBar;
	private ArrayList<String> keywords;

	public SimilarKeywordLayout(Context context) {
		super(context);
		initViews();
	}

	public SimilarKeywordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SimilarKeywordLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.custom_similar_expanded_layout, this);

		contentLayout = (RelativeLayout) findViewById(R.id.similar_content_layout);
		flowTextView = (FlowTextView) findViewById(R.id.similar_flow_text_view);
		keywordGrid = (GridLayout) findViewById(R.id.grid_keyword);
		leftIcon = findViewById(R.id.left_icon);
		expandButton = findViewById(R.id.expand_button);
		expandBar = findViewById(R.id.expand_bar);

		// The view starts collapsed, with the flow view visible and the grid hidden; from then on
		// the expand button's selected flag records which mode is showing.
		expandButton.setOnClickListener(this);
		flowTextView.setOnFlowTextListener(this);
		flowTextView.setVisibility(View.VISIBLE);
		keywordGrid.setVisibility(View.GONE);
	}

	/**
	 * Switches modes and keeps the button's selected flag in step, because the button click
	 * handler reads that flag to decide which way to toggle.
	 */
	private void setExpanded(boolean isExpanded) {
		expandBar.setBackgroundResource(isExpanded ? R.drawable.shape_3_line_3_a5bcdf : R.drawable.shape_3_line_3_b3bbc5);
		expandButton.setSelected(isExpanded);
		flowTextView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
		keywordGrid.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
	}

	public void addItems(ArrayList<String> keywords) {
		this.keywords = keywords;
		// Both views are cleared before the empty check, so passing null or an empty list blanks
		// the strip.
		flowTextView.setText("");
		keywordGrid.removeAllViews();

		if(keywords == null || keywords.size() == 0)
			return;

		// Width left for the flow text: screen width minus the horizontal padding of this view and
		// of the content layout. For example, a 1080 px screen with 16 px on each of those four
		// sides gives 1016 px.
		int flowWidth = AppSettings.getDisplayWidth() - getPaddingLeft() - getPaddingRight() - contentLayout.getPaddingLeft() - contentLayout.getPaddingRight();

		// Reads the declared layout width, so the icon needs a fixed size in the layout;
		// MATCH_PARENT or WRAP_CONTENT would show up here as a negative constant.
		int leftIconWidth = leftIcon.getLayoutParams().width;
		int width = flowWidth - leftIconWidth;
		int expandButtonWidth = expandButton.getLayoutParams().width;

		// The flow view receives the width left after the icon, plus the expand button's declared
		// width, before it is given the items.
		flowTextView.setBreakWidth(width, expandButtonWidth);
		flowTextView.setItems(keywords);

		// The grid takes at most the first 10 keywords, while the flow view receives the whole
		// list.
		for(int i = 0; i < keywords.size() && i != 10; i++) {
			// Trimming applies to the grid label and to the click data, not to the list given to
			// the flow view.
			final String keyword = keywords.get(i).trim();
			View view = inflate(getContext(), R.layout.item_layout, null);
			((TextView) view.findViewById(R.id.tv_text)).setText(keyword);

			// Copied into a final local so the anonymous listener can capture it; it is zero-based
			// here and becomes one-based in onClick.
			final int order = i;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SimilarKeywordLayout.this.onClick(order, keyword);
				}
			});
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			// Width 0 with a column weight of 1 splits each row into two equal columns.
			lp.width = 0;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Even indexes go to column 0 and odd ones to column 1, so keywords 0 to 9 fill five
			// rows left to right; the i == 0 test is already covered by i % 2 == 0.
			lp.columnSpec = GridLayout.spec(i == 0 || i % 2 == 0 ? 0 : 1, 1f);
			keywordGrid.addView(view, lp);
		}
	}

	/**
	 * The context is cast to BaseActivity6 for the analytics event and for the launch, so a view
	 * hosted in any other context throws ClassCastException here.
	 */
	@Override
	public void onClick(int order, String keyword) {
		((BaseActivity6)getContext()).sendGaEvent("검색/카테", "클릭", "1406");

		String scid = "1406";
		ClickShopData clickShopData = new ClickShopData("1406", null);
		clickShopData.kwdid = keyword;
		// The rank is one-based: the third keyword (order 2) is logged as 3.
		clickShopData.cur_rank = String.valueOf(order + 1);
		// The previous keyword is read before it is overwritten with this one below, so the log
		// pairs the earlier search with the new keyword.
		clickShopData.origin_keyword = AppSettings.getPREV_KEYWORD();
		ClickTracker.sendClickShop(getContext(), clickShopData);

		AppSettings.setPREV_KEYWORD(keyword);

		Intent intent = new Intent(getContext(), SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("tracking_scid", scid);
		intent.putExtra("isInputKeyword", true);
		// CLEAR_TOP with SINGLE_TOP reuses an existing SearchResultActivity in the task and
		// delivers the intent to it, rather than stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		((BaseActivity6)getContext()).startActivityForResult(intent, 10000);
		((BaseActivity6)getContext()).overridePendingTransition(0, 0);
	}

	@Override
	public void onComplete(int lineCount) {
		// A result under two lines gets a 35dp minimum height, and anything else gets 54dp,
		// converted to pixels.
		contentLayout.setMinimumHeight(CommonUtil.getDpToPixel(getContext(), lineCount < 2 ? 35 : 54));
	}

	@Override
	public void onMore() {
		setExpanded(true);
	}

	@Override
	public void onOverflow() {
		// Nothing in this class hides the button again once it has been shown.
		expandButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.expand_button) {
			// Toggles according to the selected flag that setExpanded maintains.
			if(expandButton.isSelected()) {
				setExpanded(false);
			} else {
				setExpanded(true);
			}
		}
	}
}
