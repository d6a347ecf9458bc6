/*
 * Shows a coach-mark overlay that opens and closes without animation and sizes its content to the
 * largest 9:16 portrait box that fits below the status bar. Tapping the content or the close icon
 * finishes it.
 */
package com.CalsaRen.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.b.BaseCouponActivity;
import com.CalsaRen.global.AppSettings;

public class CoachMarkStyleShopActivity extends BaseCouponActivity implements View.OnClickListener {

	private RelativeLayout contentLayout;
	private View closeButton;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * If a full-width box 16/9 as tall fits the usable height, width stays MATCH_PARENT; otherwise
	 * height fills and width is height×9/16. For example, 1080×1920 with a 60-pixel status bar
	 * leaves 1860, and 1920 > 1860, so width = 1860×9/16 = 1046.
	 */
	public void adjustContentSize() {
		int resultWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int resultHeight = ViewGroup.LayoutParams.MATCH_PARENT;

		int adjustWidth = AppSettings.getScreenWidth();
		int adjustHeight = AppSettings.getScreenHeight() - AppSettings.getStatusBarHeight();
		float d9w16h = (9f / 16f);
		float w16h9 = (16f / 9f);

		if(adjustWidth * w16h9 <= adjustHeight) {
			resultWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			resultHeight = (int) (adjustWidth * w16h9);
		} else {
			resultWidth = (int) (adjustHeight * d9w16h);
			resultHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		contentLayout.getLayoutParams().width = resultWidth;
		contentLayout.getLayoutParams().height = resultHeight;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_coach_content:
		case R.id.iv_close:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the window opens without a transition.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_mark_styleshop);

		contentLayout = (RelativeLayout) findViewById(R.id.rl_coach_content);
		contentLayout.setOnClickListener(this);
		closeButton = findViewById(R.id.iv_close);
		closeButton.setOnClickListener(this);

		adjustContentSize();
	}
}
