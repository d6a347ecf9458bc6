/*
 * Shows a full-screen, portrait image guide whose pages come from the "guide_img_res" int array
 * and whose look comes from the "guide_type" bit flags. onCreate records which guides were shown,
 * sets up views for the type, then posts the pager setup so page images use the root's measured
 * height. For search-type guides the start and skip buttons cross-fade as the last page nears and
 * the background changes per page; other types hide both buttons and close on the first tap. The
 * start button steps through pages and, on the last one, closes the guide, for the slide type
 * opening the menu or login screen.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.util.CommonUtil;
import com.viewpagerindicator.CirclePageIndicator;

public class SearchGuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Bit flags; the slide value 0x1111 contains the default, purchase and search bits, so bit
     * tests for search or purchase also match it.
     */
    public static final int TYPE_DEFAULT = 0x0001;
    public static final int TYPE_SEARCH = 0x0100;
    public static final int TYPE_PURCHASE = 0x0010;
    public static final int TYPE_COOCHA_SLIDE = 0x1111;

    /**
     * Drawable resource ids, one per page; a null array closes the screen in onCreate.
     */
    private int[] guideImages;

    private int guideType;
    private int screenWidth;
    private int measuredHeight;
    private int currentPage;
    /**
     * Last background resource applied, so setBackgroundRes skips reloading the same image on
     * every scroll callback.
     */
    private int currentImageRes;

    private View rootView;
    private Context context;
    private TextView startButton;
    private TextView skipButton;
    private ImageView bgImage;
    private ViewPager guidePager;
    private CirclePageIndicator pageIndicator;

    private RelativeLayout guideLayout;


    private void initViews() {

        rootView = findViewById(R.id.all_guide_view_root);
        skipButton = (TextView) findViewById(R.id.all_guide_view_textview_skip);
        skipButton.setOnClickListener(this);

        startButton = (TextView) findViewById(R.id.all_guide_view_textview_start);
        // Only an exact default type gets the longer start label.
        if (guideType == TYPE_DEFAULT) {
            startButton.setText("쇼핑 시작하기");
        } else {
            startButton.setText("시작하기");
        }
        startButton.setOnClickListener(this);
        
        bgImage = (ImageView) findViewById(R.id.all_guide_view_imageview_bg);
        guidePager = (ViewPager) findViewById(R.id.all_guide_fragment_viewpager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.all_guide_view_indicator);
        guideLayout = (RelativeLayout) findViewById(R.id.activity_search_guide_rl_layout);

        // With the search bit the first search background is used; otherwise the background is
        // centred at 136 dp and buttons and indicator are hidden.
        if ((guideType & TYPE_SEARCH) == TYPE_SEARCH) {
            setBackgroundRes(R.drawable.guide_bg_search_1);
        } else {
            setBackgroundRes(R.drawable.guide_bg_purchase_1);

            ((RelativeLayout.LayoutParams) bgImage.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            bgImage.getLayoutParams().height = CommonUtil.getDpToPixel(context, 136);
            ((RelativeLayout.LayoutParams) bgImage.getLayoutParams()).topMargin = 0;
            startButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
            guidePager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        finish();
                    }
                    // Consuming every touch blocks paging, so a tap anywhere ends the guide on
                    // ACTION_UP.
                    return true;
                }
            });

        }
    }

    /**
     * Decodes each page's bitmap when the page is instantiated and recycles it when destroyed, so
     * only pages the pager keeps hold bitmap memory.
     */
    private static class GuidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private Context context;
        private int[] images;
        private int imageHeight;

        public GuidePagerAdapter(Context context, int[] images, int imageHeight) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.images = images;
            this.imageHeight = imageHeight;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;

            ImageView image = (ImageView) view.findViewById(R.id.single_guide_fragment_imageview);
            if (image != null) {
                Drawable drawable = image.getDrawable();
                if (drawable != null) {
                    drawable.setCallback(null);
                    ((BitmapDrawable) drawable).getBitmap().recycle();
                    image.setImageDrawable(null);
                }
            }
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // A null image array gives zero pages.
            if (images != null) {
                return images.length;
            } else {
                return 0;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.single_guide_fragment, null);

            ImageView image = (ImageView) view.findViewById(R.id.single_guide_fragment_imageview);
            // Page image height comes from the root's measured height passed in setupPager.
            image.getLayoutParams().height = imageHeight;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            image.setImageDrawable(new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), images[position], options)));

            // Adding the view and returning it as the key makes isViewFromObject an identity
            // check.
            container.addView(view, 0);

            return view;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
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
        public void startUpdate(View container) {
        }
    }

    private void setupPager(int height) {
        // The adapter gets the application context; the page listener is set on the indicator,
        // which is bound to the pager first.
        guidePager.setAdapter(new GuidePagerAdapter(getApplicationContext(), guideImages, height));
        pageIndicator.setViewPager(guidePager);
        pageIndicator.setOnPageChangeListener(this);
    }

    private void setBackgroundRes(int resId) {
        // Repeated calls with the current resource do nothing.
        if (resId == currentImageRes) {
            return;
        }

        currentImageRes = resId;
        bgImage.setImageResource(currentImageRes);
    }

    private void measureLayout() {
        screenWidth = AppSettings.getDisplayWidth();
        // The measured height is zero before the first layout pass, hence the posted call in
        // onCreate.
        measuredHeight = rootView.getMeasuredHeight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_guide_view_textview_start :
                // Not on the last page, start advances one page; on the last page it finishes, and
                // for the full slide type it opens the menu when auto-login is on, else login with
                // key_login_coocha_slide.
                if (guideImages != null) {
                    if (guidePager.getCurrentItem() == guideImages.length - 1) {
                        if ((guideType & TYPE_COOCHA_SLIDE) == TYPE_COOCHA_SLIDE) {
                            finish();
                            Intent intent;
                            if (AppSettings.getAUTO_LOGIN()) {
                                intent = new Intent(SearchGuideActivity.this, CoochaSlideMenuActivity.class);
                            } else {
                                intent = new Intent(SearchGuideActivity.this, LoginActivity.class);
                                intent.putExtra("key_login_coocha_slide", true);
                            }
                            startActivity(intent);
                        } else {
                            finish();
                        }
                    } else {
                        guidePager.setCurrentItem(guidePager.getCurrentItem() + 1);
                    }
                }
                break;
            case R.id.all_guide_view_textview_skip :
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait with a fullscreen status bar; the override below drops this request on
        // API level O.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 상태바 제거, 풀 스크린
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.all_guide_activity);
        context = this;
        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }
        // Click logging defaults to on when the extra is absent.
        boolean sendLog = intent.getBooleanExtra("sendLog", true);

        guideImages = intent.getIntArrayExtra("guide_img_res");
        guideType = intent.getIntExtra("guide_type", TYPE_DEFAULT);

        // Exact match: only a pure purchase type clears the first-show setting; the slide type
        // does not.
        if (guideType == TYPE_PURCHASE) {
            AppSettings.setIsFirstShowPurchaseList(false);
        }

        // 화면을 꺼야 한다.
        if (guideImages == null) {
            finish();
            return;
        }

        // 구매 가이드인 경우는 로그를 보내지 않는다.
        if (guideType != TYPE_PURCHASE && sendLog) {
            // Skipped for the pure purchase type or when sendLog is false; the slide type is still
            // logged.
            ClickTracker.sendClickShop(this, "1709");
        }

        // 검색 가이드 인경우
        if ((guideType & TYPE_SEARCH) == TYPE_SEARCH) {
            // Bit tests: the slide type, 0x1111, sets both the search and the purchase shown
            // flags.
            AppSettings.setShowSearchGuideActivity(true);
        }

        // 구매한 상품 안내
        if ((guideType & TYPE_PURCHASE) == TYPE_PURCHASE) {
            AppSettings.setShowGuidePurchaseActivity(true);
        }
        initViews();
        // The pager is built with the root's measured height as the page image height, once the
        // first layout pass has measured the root.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                measureLayout();
                setupPager(measuredHeight);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPx) {

        // Fades start in and skip out while scrolling onto the last page; with 4 images, position
        // 2 and offset 0.3 give 3 >= 3 and floatOffset 0.3, so start 0.3 and skip 0.7.
        if (position + 1 >= guideImages.length - 1) {
            float floatOffset = position + 1 - guideImages.length + 1 + offset;
            startButton.setAlpha(floatOffset);
            skipButton.setAlpha(1 - floatOffset);
        } else {
            startButton.setAlpha(0f);
            skipButton.setAlpha(1);
        }
        // Alpha is 1 at offsets 0 and 1 and 0 at 0.5, so the background fades out mid-swipe while
        // the image swap below happens.
        bgImage.setAlpha(Math.abs(0.5f - offset) * 2);

        // Nearest page: position 0 with offset 0.6 rounds to page 1.
        int current = position + Math.round(offset);

        switch (current) {

            // Pages 1 and 2 get the second and third search backgrounds whatever the type; other
            // pages show the first search background and skip only for the search bit.
            case 1 :
                setBackgroundRes(R.drawable.guide_bg_search_2);
                break;
            case 2 :
                setBackgroundRes(R.drawable.guide_bg_search_3);
                break;
            default :
                if ((guideType & TYPE_SEARCH) == TYPE_SEARCH) {
                    setBackgroundRes(R.drawable.guide_bg_search_1);
                    skipButton.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;

        // Only the last page makes start clickable, and skip is clickable on every other page.
        if (position == guideImages.length - 1) {
            startButton.setClickable(true);
            skipButton.setClickable(false);
        } else {
            startButton.setClickable(false);
            skipButton.setClickable(true);
        }

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API level O the requested orientation is ignored and the default is kept.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
