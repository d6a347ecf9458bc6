/*
 * Shows a five-page image guide in a ViewPager with a circle page indicator, and shows the close
 * button only on the last page. The screen is locked to portrait, except on API 26 exactly,
 * through an overridden setRequestedOrientation. The inner adapter decodes a fresh bitmap for each
 * page it creates and recycles that bitmap when the page is destroyed.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity4;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 슬라이드 사용 방법 안내
 */

public class SlideUseGuideActivity extends BaseActivity4 implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    private ImageView closeButton;

    private int[] imageResIds = {R.drawable.ic_guide_slide_start_0, R.drawable.ic_guide_slide_start_1, R.drawable.ic_guide_slide_start_2, R.drawable.ic_guide_slide_start_3, R.drawable.ic_guide_slide_start_4};
    /**
     * Fixed at 5 from the array; both getCount and onPageSelected use this count.
     */
    private int pageCount = imageResIds.length;

    /**
     * R.id.btn_close 만 처리됨
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Any other view id is ignored.
        if (id == R.id.btn_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the override below, so the portrait lock is skipped on API 26.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_slide_guide);

        // ViewPager 설정(Adapter 연결)
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        final ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageResIds);
        viewPager.setAdapter(adapter);

        // PageIndicator 설정
        pageIndicator = (CirclePageIndicator) findViewById(R.id.cpi_guide);
        pageIndicator.setViewPager(viewPager);
        // The indicator is attached to the pager just above, and page selections reach
        // onPageSelected through this listener.
        pageIndicator.setOnPageChangeListener(this);

        // The button's starting visibility comes from the layout, because onPageSelected runs only
        // when the page changes.
        closeButton = (ImageView)findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // With 5 pages, only position 4 shows the button; swiping back hides it again.
        if (position == pageCount - 1) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    // Android O(API 26)에서는 화면 방향을 고정하지 않는다.
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // VERSION_CODES.O is API 26; the check is an exact match, so API 27 and later still lock
        // the orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    
    /**
     * An inner class, so instantiateItem uses the outer activity's getResources().
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private int[] imageResIds;

        // Constructor
        public ImagePagerAdapter(final Context context, final int[] imageResIds) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.imageResIds = imageResIds;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page holds a bitmap decoded in instantiateItem. The callback is cleared and the
            // bitmap recycled to free it, and the cast relies on instantiateItem having set a
            // BitmapDrawable.
            View view = (View) object;
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide);
            if (imageView != null) {
                final Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    drawable.setCallback(null);
                    ((BitmapDrawable) drawable).getBitmap().recycle();
                    imageView.setImageDrawable(null);
                }
            }
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // Gives 0 pages when the array is null.
            return imageResIds != null ? pageCount : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and then added at index 0; the full resource
            // is decoded again each time a page is created.
            View imageLayout = inflater.inflate(R.layout.include_guide_item, null);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.iv_guide);
            imageView.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), imageResIds[position])));
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // instantiateItem returns the page view itself, so a page matches its key only when
            // they are the same view.
            return view.equals(object);
        }
    }
}
