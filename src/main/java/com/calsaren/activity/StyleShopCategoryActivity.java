/*
 * Shows a style shop category as tabbed pages, one page per category passed in the launching
 * intent. onCreate has to run readIntent first, because initViewPager hands innerCid, keyword and
 * deviceId to the CategoryPagerAdapter, and setupTabs then uses that adapter and the tab layout. A
 * broadcast receiver sets dataChanged, and onResume refreshes the pages once when the flag is set.
 * When the screen was opened from a push, finishing also starts StyleShopNewCategoryActivity.
 */
package com.CalsaRen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.CalsaRen.R;
import com.CalsaRen.adapter.CategoryPagerAdapter;
import com.CalsaRen.base.BaseActivity3;
import com.CalsaRen.bean.StyleShopCateVo;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.view.CoochaSlidingTabLayout;
import com.CalsaRen.view.NoSmoothScrollViewPager;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class StyleShopCategoryActivity extends BaseActivity3 implements View.OnClickListener {

    public String category; // 카테고리 값
    private String categoryName;

    /**
     * Set from key_is_push_call and read in finish.
     */
    private boolean isPushCall;
    // Inner Category ID
    private String innerCid;

    // 카테고리 리스트
    private ArrayList<StyleShopCateVo.StyleShopCategory> categoryList = null;
    private String categoryHighName;
    private CoochaSlidingTabLayout tabLayout;
    private CategoryPagerAdapter pagerAdapter;
    private NoSmoothScrollViewPager viewPager;

    public ImageLoader helper;

    private String keyword;
    private String deviceId;

    private BroadcastReceiver dataChangedReceiver;
    /**
     * Set by the receiver and cleared in onResume once a refresh runs.
     */
    private boolean dataChanged;

    private void initViewPager() {
        viewPager = (NoSmoothScrollViewPager) findViewById(R.id.pager_category);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), innerCid, keyword, deviceId);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (CoochaSlidingTabLayout) findViewById(R.id.tab_page_indicator);
    }

    @Override
    public void onClick(View view) {
        // The switch has no cases, so every click goes to the base class handler.
        switch (view.getId()) {
        }
        super.onClick(view);
    }

    /**
     * 인텐트에서 변수들을 읽는다.
     */
    private void readIntent() {
        // Extras are read only when present; without them, the category, list and names keep their
        // earlier values.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("category"))
                category = getIntent().getStringExtra("category");
            if (getIntent().getExtras().containsKey("category_name"))
                categoryName = getIntent().getStringExtra("category_name");

            if (getIntent().getExtras().containsKey("key_category_list"))
                categoryList = getIntent().getParcelableArrayListExtra("key_category_list");
            if (getIntent().getExtras().containsKey("category_high_name"))
                categoryHighName = getIntent().getStringExtra("category_high_name");

            innerCid = getIntent().getStringExtra("inner_cid");
            keyword = getIntent().getStringExtra("keyword");

            deviceId = getIntent().getStringExtra("did");
            isPushCall = getIntent().getBooleanExtra("key_is_push_call", false);

            // An empty or missing name is replaced by a fixed default label.
            if (TextUtils.isEmpty(categoryName))
                categoryName = "전체";
        }
        // 상위 카테고리 명이 있으면 타이틀로 사용
        if (categoryHighName == null) {
            setActionBarTitle(categoryName);
        } else {
            setActionBarTitle(categoryHighName);
        }

        // Unregisters any receiver left from an earlier call before creating a new one, so that
        // only one is registered at a time.
        if (dataChangedReceiver != null) {
            unregisterReceiver(dataChangedReceiver);
            dataChangedReceiver = null;
        }
        dataChangedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver only sets a flag; the pages are refreshed on the next onResume.
                if(intent.getAction().equals("com.CalsaRen.ACTION_JJIM_DATA_SET_CHANGED")) {
                    dataChanged = true;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.CalsaRen.ACTION_JJIM_DATA_SET_CHANGED");
        registerReceiver(dataChangedReceiver, intentFilter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_style_shop_category);
        helper = new ImageLoader(this);

        readIntent();
        initViewPager();
        setupTabs();
    }

    /**
     * 탭을 설정한다.
     */
    private void setupTabs() {
        if (categoryList != null && categoryList.size() > 0) {
            pagerAdapter.setCategoryList(categoryList);
            pagerAdapter.notifyDataSetChanged();
            int tabIndex = 0;
            // With no innerCid, the first tab is selected. Otherwise it is the first category
            // whose cid equals innerCid, skipping null entries; if none matches, the index stays
            // 0. For example, cids A, B and C with innerCid "B" select tab 1.
            if (!TextUtils.isEmpty(innerCid)) {
                for (int i = 0; i < categoryList.size(); ++i) {
                    StyleShopCateVo.StyleShopCategory styleCat = categoryList.get(i);
                    if (styleCat != null && innerCid.equals(styleCat.cid)) {
                        tabIndex = i;
                        break;
                    }
                }
            }
            tabLayout.setViewPager(viewPager, tabIndex);
            // A single category gets no visible tab strip.
            if(categoryList.size() == 1)
                tabLayout.setVisibility(View.GONE);
        } else {
            // With no categories, the adapter gets null and the tab strip is hidden.
            pagerAdapter.setCategoryList(null);
            pagerAdapter.notifyDataSetChanged();
            tabLayout.setViewPager(viewPager, 0);
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in readIntent.
        if (dataChangedReceiver != null) {
            unregisterReceiver(dataChangedReceiver);
            dataChangedReceiver = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only when a change was flagged and the adapter has at least one page.
        // Otherwise the flag stays set, so a later resume can still refresh.
        if (dataChanged && pagerAdapter != null && pagerAdapter.getCount() > 0) {
            dataChanged = false;
            pagerAdapter.refreshData();
        }
    }


    @Override
    public void finish() {
        // The new activity is started before super.finish() runs.
        if (isPushCall) {
            startActivity(new Intent(this, StyleShopNewCategoryActivity.class));
        }
        super.finish();
    }

    /**
     * Returns the value of the category extra, or null if it was never supplied.
     */
    public String getCategory() {
        return category;
    }
}
