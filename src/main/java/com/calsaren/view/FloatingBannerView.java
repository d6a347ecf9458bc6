/*
 * Shows a floating image banner read from the local banner table, with a close button. setData
 * stores the key and normalises the exposure area, then loads the banner for type 2 and that key.
 * The banner is shown only if its exposure_area contains the area and the app's perform count
 * exceeds 1. When shown, the view loads the image, wires the click and close listeners, and sends
 * an exposure log plus an analytics event. When not shown, noBanner is set and every later setData
 * keeps the view GONE.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.adapter.InfinitePagerAdapter;
import com.CalsaRen.activity.ProductFragmentActivity;
import com.CalsaRen.activity.SearchCategoryActivity;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.BannerDB;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.util.CommonUtil;

public class FloatingBannerView extends RelativeLayout
{
    private ImageView adImage;
    private ImageButton closeButton;

    private String key;
    private String exposureArea;

    /**
     * Once this is true, isEnableBanner returns false for the rest of this view's life.
     */
    boolean noBanner;

    public FloatingBannerView(Context context)
    {
        super(context);
        initView();
    }

    public boolean isEnableBanner()
    {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(exposureArea) && !noBanner) {
            return true;
        }
        return false;
    }

    public void setData(String key, String exposureArea)
    {
        this.key = key;

        // The area code S, in any letter case, is stored as swipe, which is the value matched
        // against exposure_area.
        if (exposureArea != null && exposureArea.equalsIgnoreCase("S")) {
            this.exposureArea = "swipe";
        } else {
            this.exposureArea = exposureArea;
        }

        if (isEnableBanner()) {
            BannerDB banner = AppDatabase.BannerDao.getData(getContext(), 2, key);

            // 노출 영역이 맞고 실행 횟수가 1보다 클 때만 배너를 보여줌
            boolean showBanner = false;
            if (banner != null) {
                // contains is a substring test, so the area only has to appear somewhere inside
                // exposure_area.
                showBanner = banner.exposure_area.contains(this.exposureArea) && AppSettings.getPerformCount() > 1;
            }

            setVisibility(showBanner ? VISIBLE : GONE);

            if (showBanner == true) {

                // 배너 이미지 경로 조합
                String img_path = "";
                if (!TextUtils.isEmpty(banner.img_path)) {
                    img_path+=banner.img_path;
                }
                if (!img_path.endsWith("/")) {
                    img_path+="/";
                }
                if(!TextUtils.isEmpty(banner.img_name)) {
                    img_path+=banner.img_name;
                }
                if (img_path.endsWith("/")) {
                    img_path = img_path.substring(0, img_path.length()-1);
                }

                CommonUtil.loadImage(getContext(), img_path, R.drawable.event_list_default, R.drawable.ic_no_product,
                        this.adImage, 0);

                this.adImage.setOnClickListener(new BannerImageClickListener(this, banner));
                this.closeButton.setOnClickListener(new BannerCloseClickListener(this, banner));

                // 클릭 로그 전송
                ClickShopData clickData = new ClickShopData("1025", null);
                clickData.sid = banner.banner_id;

                // 클릭로그에서 사용할 카테고리 코드
                String ss_cid = "";
                if (getContext() instanceof ProductFragmentActivity) {

                    ProductFragmentActivity pfa = (ProductFragmentActivity) getContext();
                    InfinitePagerAdapter pa = (InfinitePagerAdapter) pfa.mViewPager.getAdapter();
                    // The pager adapter repeats its pages, so the position is reduced modulo the
                    // real count: item 1003 with 10 real pages gives index 3, whose category code
                    // goes into the log.
                    int position = pfa.mViewPager.getCurrentItem() % pa.getRealCount();

                    ss_cid = pfa.mPagerAdapter.getFragmentCid(position);

                } else if (getContext() instanceof SearchCategoryActivity) {
                    // Search screens log the fixed code search, and any other host leaves s_cid
                    // empty.
                    ss_cid = "search";
                }
                clickData.s_cid = ss_cid;

                // This log and the event below fire when the banner is displayed, not when it is
                // clicked. The context must be a BaseActivity6 for the cast.
                ClickTracker.sendClickShop(getContext(), clickData);

                ((BaseActivity6)getContext()).sendGaEvent("앱 실행", "둥둥이배너", "노출");

            } else {
                noBanner = true;
            }

        } else {
            setVisibility(GONE);
        }

    }

    private void initView()
    {
        inflate(getContext(), R.layout.view_floating_banner, this);

        adImage = (ImageView) findViewById(R.id.iv_floating_banner);
        closeButton = (ImageButton) findViewById(R.id.btn_floating_close);

    }

    public FloatingBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public FloatingBannerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }
}
