/*
 * Common base for slide lock-screen campaign views. Each constructor runs onInit, which reads the
 * debug flag, installs the shared touch and click listeners, takes the ImageLoader from the host
 * ScreenLockActivity and then lets the subclass build its views. Callers then call bind, which
 * stores the campaign and its position data, queues a debug overlay when enabled and calls the
 * subclass bindViews. A tap becomes a campaign click for the activity unless the touch listener
 * judged it a scroll.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.ScreenLockActivity;
import com.CalsaRen.bean.CampaignListVo;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.LoginUtil;

/**
 * 슬라이드 잠금 캠페인 VIEW - 공통사용 BASE CLASS
 */
public abstract class SlideBaseCampView extends RelativeLayout implements View.OnClickListener
{
	// 화면, 클릭 등 TRACKER 로그용 정보
	public int position; // 슬라이드 상 그 위치
	/**
	 * Kept with position for tracker logs and for the debug overlay, where the row is computed as
	 * position % rowCount.
	 */
	public int column, rowCount; // 바인딩 시 전달받은 순번 정보

	protected ImageLoader lockInfo;					// ImageLoader
	protected CampaignListVo.SlideCampaign campaign;	// 캠페인 정보

	protected RelativeLayout backgroundLayout;		// 배경 레이아웃
	protected Context context;
	protected boolean debugMode = false;			// 캠페인 개발자 확인용 디버그 모드 설정

	public SlideBaseCampView(Context context)
	{
		super(context);
		onInit(context);
	}

	public SlideBaseCampView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		onInit(context);
	}

	public SlideBaseCampView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		onInit(context);
	}

	protected abstract void initViews();
	protected abstract void bindViews();
	private void onInit(Context ctx)
	{
		context = ctx;
		debugMode = LoginUtil.getBoolean(context, "camp_debug");
		setOnTouchListener(touchListener);
		setOnClickListener(this);
		// The cast requires a ScreenLockActivity context. initViews must inflate a layout
		// containing layout_background before the next line runs, or backgroundLayout stays null
		// and the subclasses that check it skip their background colour.
		lockInfo = ((ScreenLockActivity)getContext()).lockHelper;
		initViews();
		backgroundLayout = findViewById(R.id.layout_background);
	}

	public void bind(CampaignListVo.SlideCampaign campaign, int position, int column, int rowCount)
	{
		this.campaign = campaign;
		this.position = position;
		this.column = column;
		this.rowCount = rowCount;

		if( debugMode )
		{
			// Posted so the overlay is added after the current work on the UI thread, and the
			// fields are read when it runs. rowCount must be nonzero here. For example, position 7
			// with rowCount 3 prints V_R[ 1 ].
			post(new Runnable()
			{
				@Override
				public void run()
				{
					String dbg = "";
					dbg += "V[ " + SlideBaseCampView.this.position + " ] / V_R[ " + (SlideBaseCampView.this.position % SlideBaseCampView.this.rowCount)  + " ], H[ " + SlideBaseCampView.this.column + " ]\n";
					dbg += "ID[ " + SlideBaseCampView.this.campaign.campaign_id + " ]\n";
					dbg += "Name[ " + SlideBaseCampView.this.campaign.campaign_name + " ]\n";
					dbg += "Type[ " + SlideBaseCampView.this.campaign.campaign_type + " ]  ";
					dbg += "TmplType[ " + SlideBaseCampView.this.campaign.tmpl_type + " ]\n";
					dbg += "Channel_ID[" + SlideBaseCampView.this.campaign.channel_id + "]\tName["+ SlideBaseCampView.this.campaign.channel_name +"]\n";
					dbg += "LogID[ " + SlideBaseCampView.this.campaign.log_camp_id + " ]\n";
					dbg += "IS_FANID [ " + !TextUtils.isEmpty(SlideBaseCampView.this.campaign.fan_show_loc_id) + " ]\n";
					dbg += "LandingURL[ " + SlideBaseCampView.this.campaign.landing_url + " ]\n";

					TextView tv = new TextView(context);
					tv.setBackgroundColor(Color.parseColor("#99ffffff"));
					tv.setText(dbg);
					tv.setTextColor(Color.RED);
					tv.setTextSize(9.0f);
					tv.setFocusable(false);
					tv.setClickable(false);
					backgroundLayout.addView(tv);
				}
			});
		}
		bindViews();
	}

	/**
	 * DOWN and MOVE return false so normal touch handling, including the click, continues. Only
	 * ACTION_UP may consume the event.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		private float downX, downY;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch( event.getAction() )
			{
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					return false;

				case MotionEvent.ACTION_MOVE:
					return false;

				case MotionEvent.ACTION_UP:
					// 스크롤링 감지를 위한 최소 거리 테스트. 거리가 설정값 이상이면 스크롤링으로 간주
					float upX = event.getRawX();
					float upY = event.getRawY();

					// Moving more than 40 raw pixels on either axis counts as a scroll. For
					// example, a release 50 px right of the press returns true and the click never
					// fires.
					boolean isScrolling = Math.abs(upX - downX) > 40 || Math.abs(upY - downY) > 40;
					// 스크롤링이면 클릭 이벤트는 전달 금지, 아니면 전달
					return isScrolling;
			}

			return false;
		}
	};

	@Override
	public void onClick(View v)
	{
		// The click is ignored until bind has set a campaign, and also when the view is hosted by
		// any other context.
		if( getContext() instanceof ScreenLockActivity && campaign != null )
		{
			((ScreenLockActivity)getContext()).onCampaignClicked(campaign, "C");
		}
	}
}
