/*
 * Facebook native ad slide with a fallback. bindViews hides the included ad view and asks the
 * shared NativeAdLoader for an ad keyed by campaign_id, passing this view as the listener.
 * onAdLoaded fills the title, body, call-to-action, icon and media view, registers the background
 * for interaction and installs a click handler that logs, saves points and either unlocks the
 * screen or forwards the click. onAdError, a missing loader or a missing ad object each build a
 * replacement campaign view through the SlideCampAdapter instead. release unregisters the ad and
 * frees its loader entry.
 */
package com.CalsaRen.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.ScreenLockActivity;
import com.CalsaRen.adapter.SlideCampAdapter;
import com.CalsaRen.bean.FaceBookAdVo;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.listener.FacebookAdListener;
import com.CalsaRen.tracker.ClickTracker;
import com.CalsaRen.util.AdClickManager;
import com.CalsaRen.util.LogUtil;
import com.CalsaRen.util.LoginUtil;
import com.CalsaRen.util.NativeAdLoader;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

// 페이스북 네이티브 광고 뷰
public class SlideCampPlatformView extends SlideBaseCampView implements View.OnClickListener, FacebookAdListener
{
	private MediaView mediaView;
	private TextView titleView, bodyView, callToActionView;
	private ImageView iconView;

	private NativeAdLoader adLoader;
	/**
	 * Set only by the adapter-taking constructor. The other constructors leave it null, while
	 * setAlternativeCamp calls createCampView on it.
	 */
	private SlideCampAdapter viewFactory;	// 페북 호출 실패시 대체 뷰 생성용
	private NativeAd nativeAd;		// 광고를 생성할 페북 AD 객체
	private View platformAdView;

	public SlideCampPlatformView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SlideCampPlatformView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public SlideCampPlatformView(SlideCampAdapter vFactory, Context context)
	{
		super(context);
		viewFactory = vFactory;
	}

	// 광고 확인용 라벨
	private void addPubNameLabel(ViewGroup parent, boolean validId)
	{
		// The label is added only when the pub_name_show preference is set. It shows the ad's
		// placement id, or a fixed notice when none is known. Its final colour is green when
		// validId is true and red otherwise, because the second background call replaces the
		// yellow.
		if( LoginUtil.getBoolean(context, "pub_name_show") )
		{
			String pubName = "PlacementId가 없습니다.";
			if( nativeAd != null && nativeAd.getPlacementId() != null )
				pubName = nativeAd.getPlacementId();

			TextView tv = new TextView(context);
			String msg = "[" + pubName + "] FaceBook 광고";
			tv.setBackgroundColor(Color.YELLOW);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setText(msg);
			tv.setBackgroundColor(validId ? Color.GREEN : Color.RED);
			parent.addView(tv);
		}
	}

	/**
	 * campaign must already be bound, since it is read for logging and for createCampView. The ad
	 * layout is removed, and a view for the same campaign type and template is added and bound
	 * with the same position data. fan_show_loc_id is cleared first, so the replacement and the
	 * debug overlay see it as empty.
	 */
	private void setAlternativeCamp(final AdError error)
	{
		ClickTracker.sendLog(context, "1338", null, null);
		if( null != error )
			LogUtil.error("KIY", campaign.campaign_name + "[TYPE : " + campaign.campaign_type + " / " + campaign.tmpl_type + "] onError: " + error.getErrorMessage());

		if( campaign != null )
			campaign.fan_show_loc_id = "";

		// 다시 대체 뷰 생성
		removeView(platformAdView);
		// The replacement's bind runs its own bindViews, so its content loads right away.
		SlideBaseCampView v = viewFactory.createCampView(campaign.campaign_type, campaign.tmpl_type);
		v.bind(campaign, position, column, rowCount);
		addPubNameLabel(v, false);
		addView(v);
		this.setOnClickListener(this);
	}

	@Override
	protected void initViews()
	{
		inflate(getContext(), R.layout.adapter_slide_platform_ad, this);
		// Shared loader. bindViews calls loadAd on it, and the result arrives later through
		// onAdLoaded or onAdError.
		adLoader = NativeAdLoader.getInstance();
	}

	@Override
	public void onAdError(FaceBookAdVo vo, AdError error)
	{
		if( null != vo && null != vo.mFacebookAd )
			nativeAd = vo.mFacebookAd;
		setAlternativeCamp(error); // 광고얻을 수 없음, 혹은 광고 오류시 대체 캠페인 만들기
	}

	@Override
	public void onAdLoaded(FaceBookAdVo vo, String campKey)
	{
		if( null != vo && null != vo.mFacebookAd )
		{
			nativeAd = vo.mFacebookAd;
			LogUtil.debug("KIY", "onADLOADED !! ");
			platformAdView.setVisibility(View.VISIBLE);
			backgroundLayout.setBackgroundColor(Color.WHITE);

			// These views are looked up here rather than in initViews, so they stay null until the
			// first successful load.
			titleView = findViewById(R.id.tv_native_ad_title);
			bodyView = findViewById(R.id.tv_native_ad_body);
			callToActionView = findViewById(R.id.tv_native_ad_call_to_action);
			mediaView = findViewById(R.id.mv_native_ad_media);
			iconView = findViewById(R.id.iv_native_ad_icon);

			// The media height is 0.5627 of the pager width. For example, 1080 px gives
			// (int)607.716 = 607 px.
			int imageH = (int)(((ScreenLockActivity)getContext()).pagerWidth * 0.5627f);
			mediaView.getLayoutParams().height = imageH;
			mediaView.setAutoplay(false);

			titleView.setText(nativeAd.getAdTitle());
			bodyView.setText(nativeAd.getAdBody().replaceAll("\n", ""));
			callToActionView.setText(nativeAd.getAdCallToAction());

			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
			mediaView.setNativeAd(nativeAd);

			List<View> clickableViews = new ArrayList<>();
			clickableViews.add(backgroundLayout);
			// The view AdClickManager holds for this campaign id is registered together with the
			// background. The SDK call then treats both as clickable for this ad.
			clickableViews.add(AdClickManager.getInstance().getClickView(campaign.campaign_id));

			nativeAd.registerViewForInteraction(backgroundLayout, clickableViews);

			// 광고 클릭 처리
			backgroundLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// When dismissBlockView returns true, the tap ends here with no points, logs
					// or landing.
					if( ((ScreenLockActivity)context).dismissBlockView() )
						return;

					// A null left_point also passes this test, because "0".equals(null) is false.
					if( !"0".equals(campaign.left_point) && !((ScreenLockActivity)context).refreshLocked )
						LoginUtil.saveLeftPoint(context, campaign); // 포인트 처리

					// 클릭 로그
					ClickTracker.sendClickLog(context, "1250", "C", campaign.log_camp_id, campaign.did, campaign.tmpl_type);
					LoginUtil.saveRepeatLimit(context, campaign, campaign.repeat_limit_yn);

					// LANDING 처리
					KeyguardManager mKeyguardManager = ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE));
					// While the keyguard restricts input, an ADLINK landing for this campaign is
					// stored in AppPrefs and the activity is unlocked. Otherwise the
					// AdClickManager view receives the click directly.
					if( mKeyguardManager.inKeyguardRestrictedInputMode() )
					{
						if( context instanceof Activity )
						{
							AppPrefs.setLandingType("ADLINK");
							AppPrefs.setLandingCampId(campaign.campaign_id);
							((ScreenLockActivity)context).onScreenUnlocked();
						}
					}
					else
						AdClickManager.getInstance().getClickView(campaign.campaign_id).performClick();
				}
			});

			// Walks the media view's direct visible children. A FrameLayout gets its first child
			// centred with wrap-content width. A RecyclerView gets touchListener2 on itself, on
			// the media view and on each item currently attached.
			for( int i = 0; i < mediaView.getChildCount(); i++ )
			{
				View _v = mediaView.getChildAt(i);
				if( _v != null && _v.getVisibility() == View.VISIBLE )
				{
					if( _v instanceof FrameLayout || _v instanceof RecyclerView )
					{
						if( _v instanceof FrameLayout ) // 첫 자식 뷰 가운데 정렬
						{
							FrameLayout layout = (FrameLayout)_v;
							if( layout.getChildCount() > 0 )
							{
								FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
								p.gravity = Gravity.CENTER;
								layout.getChildAt(0).setLayoutParams(p);
							}
						}
						else if( _v instanceof RecyclerView )
						{
							RecyclerView media = (RecyclerView)_v;
							// 모든 아이템에 터치 리스너 적용
							int count = media.getChildCount();
							mediaView.setOnTouchListener(touchListener2);
							for( int j = 0; j < count; j++ )
							{
								RecyclerView.ViewHolder holder = media.getChildViewHolder(media.getChildAt(j));
								holder.itemView.setOnTouchListener(touchListener2);
							}

							media.setOnTouchListener(touchListener2);
							// 스크롤 후 새로 붙은 아이템에도 터치 리스너 적용
							media.addOnScrollListener(new RecyclerView.OnScrollListener()
							{
								// Items attached after a scroll are views that did not exist in
								// the first pass. Every scroll therefore re-applies touchListener2
								// to all attached items of every RecyclerView child of the media
								// view.
								@Override
								public void onScrolled(RecyclerView recyclerView, int dx, int dy)
								{
									super.onScrolled(recyclerView, dx, dy);
									for( int i = 0; i < mediaView.getChildCount(); i++ )
									{
										View _v = mediaView.getChildAt(i);
										if( _v != null && _v instanceof RecyclerView )
										{
											RecyclerView media = (RecyclerView)_v;
											int count = media.getChildCount();
											for( int j = 0; j < count; j++ )
											{
												RecyclerView.ViewHolder holder = media.getChildViewHolder(media.getChildAt(j));
												holder.itemView.setOnTouchListener(touchListener2);
											}
										}
									}
								}
							});
						}
					}
				}
			}

			// 광고 로드 로그
			ClickTracker.sendLog(context, "1337", null, null);
			// validId is true when vo.mStrCampKey is empty, so the label turns green in that case.
			addPubNameLabel(backgroundLayout, TextUtils.isEmpty(vo.mStrCampKey));
		}
		else
			setAlternativeCamp(null);
	}

	@Override
	protected void bindViews()
	{
		// Hidden until onAdLoaded makes it visible. campaign must be bound, since its campaign_id
		// is read here. Without a loader, the replacement view is built immediately.
		platformAdView = findViewById(R.id.include_platform_ad);
		platformAdView.setVisibility(GONE);
		if( adLoader != null )
			adLoader.loadAd(campaign.campaign_id, this);
		else
			setAlternativeCamp(null); // AdLoader 없을 경우 대체 캠페인 만들기
	}

	// 광고 리소스 정리
	public void release()
	{
		// Unregisters the ad's views and drops the reference, then asks the loader to free the ad
		// for this campaign id. campaign must still be set when this is called.
		if( null != nativeAd )
		{
			nativeAd.unregisterView();
			nativeAd = null;
		}
		if( adLoader != null )
			adLoader.releaseAd(campaign.campaign_id);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

	private OnTouchListener touchListener2 = new OnTouchListener()
	{
		private float downX, downY;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch( event.getAction() )
			{
				case MotionEvent.ACTION_DOWN :
					downX = event.getRawX();
					downY = event.getRawY();
					return false;

				case MotionEvent.ACTION_MOVE :
					return false;

				case MotionEvent.ACTION_UP :

					// 가로 또는 세로 이동 거리가 설정값 미만이면 클릭으로 간주
					float upX = event.getRawX();
					float upY = event.getRawY();

					// ACTION_UP returns true, consuming the event, when either axis moved less
					// than 20 raw pixels. For example, from (100,200) to (160,210) x moved 60 but
					// y moved only 10, so the event is consumed.
					boolean isClick = Math.abs(upX - downX) < 20 || Math.abs(upY - downY) < 20;
					return isClick;
			}

			return false;
		}
	};
}
