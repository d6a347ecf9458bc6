/*
 * Runs a full-screen, portrait onboarding pager of five fixed guide images over a parallax
 * backdrop of two clouds, a character and a sun. onCreate uses bit flags in guide_type to record
 * in AppSettings which guide kinds have been shown, then binds the views. The pager and the layout
 * math are set up later in onCreateOptionsMenu. During a swipe, onPageScrolled fades the start
 * button in near the end, cross-fades a shadow image per page and moves each backdrop image at its
 * own speed through applyParallax. The start button advances one page, or on the last page closes
 * the guide and may open another screen.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseSimpleActivity;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.util.DisplayUtil;
import com.viewpagerindicator.CirclePageIndicator;

public class GuideActivity extends BaseSimpleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Bit flags that onCreate and onClick test with masks. The last one, 0x1111, includes the bits
	 * of the other three.
	 */
	public static final int TYPE_DEFAULT = 0x0001;
	public static final int TYPE_PURCHASE = 0x0010;
	public static final int TYPE_COMPARE_PRICE = 0x0100;
	public static final int TYPE_COOCHA_SLIDE = 0x1111;

	private Context context;
	private RelativeLayout rootLayout;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private int[] imageResIds;
	private int currentPage;
	private int guideType;

	/**
	 * Display width and the width of one guide image in pixels. Both are filled in
	 * layoutParallaxViews and used by the parallax math.
	 */
	private int screenWidth;
	private int imageWidth;

	private TextView startButton;

	private ImageView cloudLargeImage, cloudSmallImage, characterImage, sunImage, fadeImage;
	/**
	 * Starting x position of each backdrop image as a share of display width. A negative value
	 * selects the linear branch of applyParallax.
	 */
	private int cloudLargeOffset, cloudSmallOffset, characterOffset, sunOffset;

	private int fadeImageRes;

	private void setFadeImageRes(int resId) {
		// onPageScrolled calls this on every scroll step, so the image is only reloaded when the
		// resource id changes.
		if (resId != fadeImageRes) {
			fadeImageRes = resId;
			fadeImage.setImageResource(fadeImageRes);
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			super.setRequestedOrientation(requestedOrientation);
		}
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		setContentView(R.layout.guide_activity);
		context = this;

		Intent intent = getIntent();
		if (intent != null) {
			// Logging defaults to on when the extra is missing.
			boolean isSendLog = intent.getBooleanExtra("sendLog", true);
			imageResIds = intent.getIntArrayExtra("guide_img_res");
			guideType = intent.getIntExtra("guide_type", TYPE_DEFAULT);

			// This is an exact comparison, so a combined type such as 0x1111 skips this call even
			// though the mask test below still sets the purchase flag.
			if (guideType == TYPE_PURCHASE) {
				AppSettings.setIsFirstShowPurchaseList(false);
			}

			// The array read from the intent is replaced here by these five images, so the pager
			// has five pages from this point on.
			imageResIds = new int[] { R.drawable.fo_com_txt_rocket_01, //
					R.drawable.fo_com_txt_rocket_02, //
					R.drawable.fo_com_txt_rocket_03, //
					R.drawable.fo_com_txt_rocket_04, //
					R.drawable.fo_com_txt_rocket_05, //
			};

			if (imageResIds == null) {
				finish();
				return;
			}
			if (guideType != TYPE_PURCHASE && isSendLog) {
				// Sends a click log for every type except an exact purchase guide, and only when
				// sendLog allows it.
				ClickTracker.sendClickShop(this, "1709");
			}

			// Each guide kind sets its own shown flag. For 0x1111 all three masks match; for
			// TYPE_DEFAULT only the first does.
			if ((guideType & TYPE_DEFAULT) == TYPE_DEFAULT) {
				AppSettings.setShowGuideActivity(true);
			}
			if ((guideType & TYPE_PURCHASE) == TYPE_PURCHASE) {
				AppSettings.setShowGuidePurchaseActivity(true);
			}
			if ((guideType & TYPE_COMPARE_PRICE) == TYPE_COMPARE_PRICE) {
				AppSettings.setShowGuideComparePrice(true);
			}
		} else {
			finish();
			return;
		}

		bindViews();
	}

	private void bindViews() {
		startButton = (TextView) findViewById(R.id.start_btn);
		// Only the plain default guide gets the shopping label. Every other type, combined ones
		// included, shows the generic label.
		if (guideType == TYPE_DEFAULT) {
			startButton.setText("쇼핑 시작하기");
		} else {
			startButton.setText("시작하기");
		}
		startButton.setOnClickListener(this);

		cloudLargeImage = (ImageView) findViewById(R.id.cloud_large);
		cloudSmallImage = (ImageView) findViewById(R.id.cloud_small);
		characterImage = (ImageView) findViewById(R.id.character);
		sunImage = (ImageView) findViewById(R.id.sun);
		fadeImage = (ImageView) findViewById(R.id.fade);
		// Shadow image for page 0, the same one the default case in onPageScrolled picks.
		setFadeImageRes(R.drawable.fo_com_txt_rocket_shadow_01);

		viewPager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// layoutParallaxViews reads measured heights, and the adapter and page listener are only
		// attached from here on.
		layoutParallaxViews();
		setupPager();

		return super.onCreateOptionsMenu(menu);
	}

	// setContetnView 후 레이아웃 업데이트 전이라 getView.getMeasuredWidtch()가 0;
	private void layoutParallaxViews() {
		RelativeLayout.LayoutParams cloudLargeParams;
		RelativeLayout.LayoutParams cloudSmallParams;
		RelativeLayout.LayoutParams characterParams;
		RelativeLayout.LayoutParams sunParams;

		screenWidth = AppSettings.getDisplayWidth();

		int rootHeight = findViewById(R.id.paraller_bg).getMeasuredHeight();
		int pagerHeight = viewPager.getMeasuredHeight();
		// Image width keeps a 284:388 ratio to the pager height. A 776 px pager gives 568 px, and
		// on a 1080 px screen the pager gets 256 px of side padding so one image-wide page sits
		// centred.
		imageWidth = pagerHeight * 284 / 388;

		viewPager.setPadding((screenWidth - imageWidth)/2, 0, (screenWidth - imageWidth)/2, 0);

		// 구름 큰거
		cloudLargeOffset = AppSettings.getDisplayWidth() * 26 / 360;
		// Offsets scale from a design 360 units wide. On a 1080 px display the large cloud starts
		// at 78, the small cloud at 240, the character at 735 and the sun at -240.
		cloudLargeParams = (RelativeLayout.LayoutParams) cloudLargeImage.getLayoutParams();
		cloudLargeParams.topMargin = rootHeight - pagerHeight - DisplayUtil.getDpToPixel(context, 22);

		// 구름 작은거
		cloudSmallOffset = AppSettings.getDisplayWidth() * 80 / 360;
		cloudSmallParams = (RelativeLayout.LayoutParams) cloudSmallImage.getLayoutParams();
		// These top margins scale from a design 640 units tall. A 1280 px backdrop gives -32 for
		// the small cloud, 112 for the character and 190 for the sun.
		cloudSmallParams.topMargin = rootHeight * -16 / 640;

		// 캐릭터
		characterOffset = AppSettings.getDisplayWidth() * 245 / 360;
		characterParams = (RelativeLayout.LayoutParams) characterImage.getLayoutParams();
		characterParams.topMargin = rootHeight * 56 / 640;

		// 해
		sunOffset = AppSettings.getDisplayWidth() * -80 / 360;
		sunParams = (RelativeLayout.LayoutParams) sunImage.getLayoutParams();
		sunParams.topMargin = rootHeight * 95 / 640;

		// The backdrop images are made visible only after their positions are set.
		cloudLargeImage.setVisibility(View.VISIBLE);
		cloudSmallImage.setVisibility(View.VISIBLE);
		characterImage.setVisibility(View.VISIBLE);
		sunImage.setVisibility(View.VISIBLE);
	}

	private void setupPager() {
		// The adapter is given the application context, so the page views it inflates are not tied
		// to this activity.
		GuideImagePagerAdapter adapter = new GuideImagePagerAdapter(getApplicationContext(), imageResIds);
		viewPager.setAdapter(adapter);

		pageIndicator.setViewPager(viewPager);
		// Scroll and selection callbacks are registered on the indicator, not directly on the
		// pager.
		pageIndicator.setOnPageChangeListener(this);
	}

	/**
	 * Builds one page per image id. It decodes a fresh bitmap each time a page is created and
	 * recycles it when the pager drops the page.
	 */
	private static class GuideImagePagerAdapter extends PagerAdapter {
		private Context context;
		private LayoutInflater inflater;
		private int[] imageResIds;

		public GuideImagePagerAdapter(Context context, int[] imageResIds) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageResIds = imageResIds;
		}

		@Override
		public int getCount() {
			return imageResIds != null ? imageResIds.length : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = inflater.inflate(R.layout.item_guide, null);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), imageResIds[position]));
			imageView.setImageDrawable(drawable);
			// The page view itself is the key object, matched by identity in isViewFromObject.
			container.addView(itemView, 0);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View itemView = (View) object;
			ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
			if (imageView != null) {
				Drawable drawable = imageView.getDrawable();
				if (drawable != null) {
					// The bitmap was decoded for this page alone, so it is recycled before the
					// view is removed. The cast holds because instantiateItem only sets
					// BitmapDrawables.
					drawable.setCallback(null);
					((BitmapDrawable) drawable).getBitmap().recycle();
					imageView.setImageDrawable(null);
				}
			}
			container.removeView(itemView);
		}

		@Override
		public void finishUpdate(View view) {
		}

		@Override
		public void startUpdate(View view) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.start_btn) {
			if (imageResIds != null) {
				// Before the last page a tap moves forward one page; on the last page the guide
				// closes.
				if (viewPager.getCurrentItem() == (imageResIds.length - 1)) {
					// The mask needs every bit of 0x1111, so of the four constants only the
					// combined type leads on to another screen.
					if ((guideType & TYPE_COOCHA_SLIDE) == TYPE_COOCHA_SLIDE) {
						finish();

						Intent intent;
						// With auto-login the slide menu activity opens directly. Otherwise the
						// login screen opens with a boolean extra set to true.
						if (AppSettings.getAUTO_LOGIN()) {
							intent = new Intent(context, CoochaSlideMenuActivity.class);
						} else {
							intent = new Intent(this, LoginActivity.class);
							intent.putExtra("key_login_coocha_slide", true);
						}
						startActivity(intent);
					} else {
						finish();
					}
				} else {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
			}
		}
	}

	/**
	 * Moves one backdrop image horizontally for the total pager scroll in pixels, scaled by a
	 * velocity percentage, and rotates it when rotate is non-zero.
	 */
	private void applyParallax(int position, float percent, int positionOffsetPixels, ImageView targetViews, float velocity, int offset, int rotate) {
		int imageViewWidth = targetViews.getMeasuredWidth();
		if (offset >= 0) {
			// A non-negative offset wraps the image around the screen. For example, offset 78,
			// 1000 px scrolled, velocity 17 and a 200 px image give (78 + 170 + 200) % 1080 = 448.
			int loopedPositionOffsetPix = (int) (offset + (positionOffsetPixels * velocity / 100) + imageViewWidth) % screenWidth;

			int translationX;
			// The result runs from minus the image width at 0 to the screen width at the wrap
			// point, so the image crosses from fully off the left edge to fully off the right
			// edge. For 448, below 540, the result is 448 - 82 + 165 - 200 = 331.
			if (loopedPositionOffsetPix < screenWidth / 2) {
				translationX = loopedPositionOffsetPix //
						- loopedPositionOffsetPix * imageViewWidth / screenWidth //
						+ loopedPositionOffsetPix * imageViewWidth * 2 / screenWidth //
						- imageViewWidth;
			} else {
				translationX = loopedPositionOffsetPix //
						+ loopedPositionOffsetPix * imageViewWidth / screenWidth / 2 //
						- imageViewWidth / 2;
			}
			targetViews.setX(translationX);
		} else {

			// A negative offset moves linearly from the offset toward 0 over the pager's full
			// scroll. For the sun, with offset -240, velocity 4.2, five pages and 568 px images, 0
			// px gives -240 and 2272 px gives about -1.
			float translationX = -offset * (int) (positionOffsetPixels * velocity / 100)
					/ ((imageResIds.length - 1) * imageWidth * velocity / 100) + offset;
			targetViews.setX(translationX);
		}
		if (rotate != 0) {
			// Rotation grows by rotate degrees per page. Position 1 halfway through gives 80 + 40
			// = 120 degrees for the large cloud.
			targetViews.setRotation(position * rotate + rotate * percent);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The button fades in during the swipe onto the last page. With five images, position 3 at
		// offset 0.5 gives alpha 0.5, and position 4 gives 1.
		if (position + 1 >= imageResIds.length - 1) {
			float alpha = position - (imageResIds.length - 1) + 1 + positionOffset;
			startButton.setAlpha(alpha);
		} else {
			startButton.setAlpha(0f);
		}
		// Shadow alpha is 1 on a settled page and 0 halfway through a swipe. The switch below
		// changes the image when the rounded page flips at offset 0.5, so the swap happens while
		// the image is invisible.
		fadeImage.setAlpha(Math.abs(0.5f - positionOffset) * 2f);

		switch (position + Math.round(positionOffset)) {
		case 1:
			setFadeImageRes(R.drawable.fo_com_txt_rocket_shadow_02);
			break;
		case 2:
			setFadeImageRes(R.drawable.fo_com_txt_rocket_shadow_03);
			break;
		case 3:
			setFadeImageRes(R.drawable.fo_com_txt_rocket_shadow_04);
			break;
		case 4:
			setFadeImageRes(R.drawable.fo_com_txt_rocket_shadow_05);
			break;
		default:
			setFadeImageRes(R.drawable.fo_com_txt_rocket_shadow_01);
			break;
		}

		// Total scroll across pages is the offset into the current page plus one padded page width
		// for each earlier page. Position 2 with 568 px of content and 100 px scrolled gives 1236.
		int loopedPositionOffsetPix = positionOffsetPixels + (viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight()) * position;

		// Each image has its own speed and starting offset, and only the two clouds rotate.
		applyParallax(position, positionOffset, loopedPositionOffsetPix, cloudLargeImage, 17f, cloudLargeOffset, 80);
		applyParallax(position, positionOffset, loopedPositionOffsetPix, cloudSmallImage, 8f, cloudSmallOffset, 120);
		applyParallax(position, positionOffset, loopedPositionOffsetPix, characterImage, 1.4f, characterOffset, 0);
		applyParallax(position, positionOffset, loopedPositionOffsetPix, sunImage, 4.2f, sunOffset, 0);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		// The start button is clickable only on the last page.
		if (currentPage == (imageResIds.length - 1)) {
			startButton.setClickable(true);
		} else {
			startButton.setClickable(false);
		}
	}

}
