/*
 * Hosts a pager of shop groups with a sliding tab strip, plus two top tabs: one for the group list
 * and one for bookmarks. The optional category and high_cid extras choose the pager adapter
 * constructor and, through applyCategories, which page opens first. Categories come from
 * DataManager and are applied in onCreate and again each time the group tab is tapped. The
 * bookmark tab swaps in an adapter built with true, hides the tab strip and skips applyCategories.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.GroupPagerAdapter;
import com.CalsaRen.base.BaseActivity3;
import com.CalsaRen.bean.StyleShopCateVo;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.util.DataManager;
import com.CalsaRen.view.NoSmoothScrollViewPager;
import com.CalsaRen.view.StyleShopSubSlidingTabLayout;

import java.util.ArrayList;

/**
 * 스타일샵 샵그룹 액티비티
 */
public class StyleShopGroupActivity extends BaseActivity3 implements View.OnClickListener  {

    private StyleShopSubSlidingTabLayout tabLayout;
    private NoSmoothScrollViewPager viewPager;
    private GroupPagerAdapter pagerAdapter;
    
    private RelativeLayout groupTab;
    private RelativeLayout bookmarkTab;
    
    private TextView groupTabText;
    private TextView bookmarkTabText;

    private Context context;
    /**
     * When non-empty, the tab strip opens at the page matched by highCid instead of the default
     * page.
     */
    private String category;
    private String highCid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_style_shop_group);
        
        // Kept for the click log sent from onClick.
        context = this;

        Intent intent = getIntent();
        if(intent != null) {
            category = intent.getStringExtra("category");
            highCid = intent.getStringExtra("high_cid");
        }
        
        initViews();
        applyCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        refreshState();
    }

    /* private methods ===================================================================================*/
    /**
     * 화면 초기화 처리
     */
    private void initViews() {
        // Category and high_cid are passed to the adapter only when at least one of them is set.
        if(TextUtils.isEmpty(category) && TextUtils.isEmpty(highCid)) {
            pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager(), false);
        } else {
            pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager(), false, category, highCid);
        }
        tabLayout = (StyleShopSubSlidingTabLayout) findViewById(R.id.tab_page_indicator);
        viewPager = (NoSmoothScrollViewPager) findViewById(R.id.pager_group);
        viewPager.setAdapter(pagerAdapter);

        groupTab = (RelativeLayout) findViewById(R.id.rl_shop_group);
        bookmarkTab = (RelativeLayout) findViewById(R.id.rl_bookmark);
        groupTabText = (TextView) findViewById(R.id.tv_shop_group);
        bookmarkTabText = (TextView) findViewById(R.id.tv_bookmark);

        // The group tab starts selected and bold, matching the adapter built above.
        groupTab.setSelected(true);
        bookmarkTab.setSelected(false);
        groupTabText.setTypeface(Typeface.DEFAULT_BOLD);
        bookmarkTabText.setTypeface(Typeface.DEFAULT);

        groupTab.setOnClickListener(this);
        bookmarkTab.setOnClickListener(this);
    }

    /**
     * Each switch builds a new adapter and sets it on the pager, dropping the pages that were
     * shown before.
     */
    private void setupPager(boolean isAdd) {
        if (isAdd) {
            pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager(), isAdd);
            viewPager.setAdapter(pagerAdapter);
            // In bookmark mode the tab strip is attached directly, with no categories applied.
            tabLayout.setViewPager(viewPager);
        } else {
            pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager(), isAdd);
            viewPager.setAdapter(pagerAdapter);
            // The group path re-applies the categories, and the stored category and highCid fields
            // still choose the starting page.
            applyCategories();
        }
    }

    /**
     * 카테고리를 반영한다.
     */
    private void applyCategories() {
        ArrayList<StyleShopCateVo.StyleShopCategory> categories = DataManager.getInstance().getGroupCategories(this);
        // With a null or empty list the tab strip is never attached to the pager.
        if(categories != null && categories.size() > 0) {
            // 카테고리에 따른 그룹 표시
            pagerAdapter.setCategories(categories);
            pagerAdapter.notifyDataSetChanged();
            if(TextUtils.isEmpty(category)) {
            	tabLayout.setViewPager(viewPager);
            } else {
                // If highCid is empty or matches no entry, the first page is used.
                int position = 0;
                if(!TextUtils.isEmpty(highCid)) {
                    for(int i = 0; i < categories.size(); i ++) {
                        StyleShopCateVo.StyleShopCategory category = categories.get(i);
                        // With categories whose cids are A, B, C and highCid B, the loop stops at
                        // i = 1 and the strip opens on page 1.
                        if (category != null && highCid.equals(category.cid)) {
                            position = i;
                            break;
                        }
                    }
                }

				tabLayout.setViewPagerAt(viewPager, position);
            }
        }
    }
    /* private methods end ===============================================================================*/
    /* Override methods ===================================================================================*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_shop_group:
                sendPageView("스타일샵", "shop", null);
                // The tab selection and bold typeface are swapped by hand each time; neither tab
                // checks whether it is already active.
                groupTab.setSelected(true);
                bookmarkTab.setSelected(false);
                groupTabText.setTypeface(Typeface.DEFAULT_BOLD);
                bookmarkTabText.setTypeface(Typeface.DEFAULT);
                tabLayout.setVisibility(View.VISIBLE);
                setupPager(false);
                break;
            case R.id.rl_bookmark:
                ClickTracker.sendClick(context, "1390");
                groupTab.setSelected(false);
                bookmarkTab.setSelected(true);
                groupTabText.setTypeface(Typeface.DEFAULT);
                bookmarkTabText.setTypeface(Typeface.DEFAULT_BOLD);
                tabLayout.setVisibility(View.GONE);
                setupPager(true);
                break;
            default:
                super.onClick(v);
                return;
        }
    }
    
    /* Override methods end ==============================================================================*/
}
