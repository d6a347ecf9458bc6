/*
 * Shows a vertical list of mall link banners that the launching intent passes under
 * "mall_link_banner_list", and finishes when that list is missing or empty. The adapter's players
 * are stopped on pause. A static helper builds a playlist with the clicked video first and the
 * other videos shuffled after it.
 */
package com.CalsaRen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.BannerAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.ProductListVo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * YouTube 배너 목록을 보여주는 페이지
 */
public class YouTubeBannerListActivity extends BaseActivity5 {

    private ArrayList<ProductListVo.MallLinkBannerData> bannerList; //mall list banner data
    private RecyclerView recyclerView;
    private BannerAdapter bannerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_banner_list);

        loadBannerList();
        setupList();
    }

    /**
     * Youtube List 불러오기
     */
    private void loadBannerList(){
        if(getIntent() != null && getIntent().hasExtra("mall_link_banner_list")){
            // Unchecked cast from the serializable extra.
            bannerList = (ArrayList<ProductListVo.MallLinkBannerData>) getIntent().getSerializableExtra("mall_link_banner_list");
        }
        if(bannerList == null || bannerList.size() == 0){
            // finish() only schedules closing; onCreate still goes on to setupList with the same
            // null or empty list.
            finish();
        }
    }

    /**
     * YouTube 리스트 세팅
     */
    private void setupList(){
        setTitleText(getString(R.string.youtube_title));
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(null);
        bannerAdapter = new BannerAdapter(this);
        recyclerView.setAdapter(bannerAdapter);

        bannerAdapter.setMallBannerList(bannerList);;
        bannerAdapter.refresh();
    }

    /**
     * 클릭한 동영상을 맨 앞에 두고, 나머지 동영상은 섞어서 반환
     */
    public static ArrayList<ProductListVo.MallLinkBannerData> getYouTubeList(ArrayList<ProductListVo.MallLinkBannerData> bannerList, ProductListVo.MallLinkBannerData data){
        ArrayList<ProductListVo.MallLinkBannerData> arrayList = new ArrayList<>();
        for(ProductListVo.MallLinkBannerData bannerData : bannerList){
            // Keeps only entries with linktype "V" whose mbid differs from the clicked one. The
            // clicked item is put first even if it is not type "V". For example, [A(V), B(V),
            // C(other)] with B clicked gives [B, A].
            if("V".equals(bannerData.linktype_cg_cid) && !(data.mbid == bannerData.mbid)){
                arrayList.add(bannerData);
            }
        }

        // Shuffling happens only when at least two entries remain.
        if(arrayList.size() > 1) Collections.shuffle(arrayList);

        arrayList.add(0, data);
        return arrayList;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every player in the adapter when the screen is paused.
        if(bannerAdapter != null) bannerAdapter.stopAllPlayers();
    }
}
