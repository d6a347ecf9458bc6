/*
 * Lists mall link banners passed in by the caller as a serializable ArrayList extra, showing them
 * vertically in a RecyclerView through MallBannerAdapter.
 */
package com.CalsaRen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.MallBannerAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.ProductListVo;

import java.util.ArrayList;

/**
 *
 * 몰 배너 목록 화면
 *
 */
public class MallBannerListActivity extends BaseActivity5 {

    private ArrayList<ProductListVo.MallLinkBannerData> mallBannerList;

    private RecyclerView bannerRecyclerView;
    private MallBannerAdapter bannerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_banner_list_layout);
        loadBannerList();
        initRecyclerView();
    }

    private void loadBannerList() {
        // Unchecked cast of the serialized extra; the list stays null when the extra is missing.
        if (getIntent() != null && getIntent().hasExtra("mall_link_banner_list")) {
            mallBannerList = (ArrayList<ProductListVo.MallLinkBannerData>) getIntent().getSerializableExtra("mall_link_banner_list");
        }

        // finish() only requests closing; onCreate still continues into initRecyclerView with the
        // same null or empty list.
        if (mallBannerList == null || mallBannerList.size() == 0) {
            finish();
        }
    }

    private void initRecyclerView() {
        setToolbarTitle(getString(R.string.title_mall_banner_list));
        bannerRecyclerView = (RecyclerView) findViewById(R.id.mall_banner_list);
        bannerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With no item animator, refresh updates rows without change animations.
        bannerRecyclerView.setItemAnimator(null);
        bannerAdapter = new MallBannerAdapter(this);
        bannerRecyclerView.setAdapter(bannerAdapter);
        bannerAdapter.setMallBannerList(mallBannerList);
        bannerAdapter.refresh();
    }
}
