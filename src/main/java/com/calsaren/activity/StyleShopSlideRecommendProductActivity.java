/*
 * Shows recommended products as swipeable ViewPager pages and hands loading, paging and detail
 * navigation to a presenter through the SlideRecommendContract view interface. The activity
 * creates the presenter, builds the adapter it shares with the presenter, and then asks for the
 * first list with key 0. As pages are swiped, a page-change listener asks for more once the user
 * nears the end. The presenter calls back into the view methods here to toggle loading and the
 * detail button, redraw or rebuild the adapter, and open a campaign. onDestroy detaches the
 * listener and then the presenter before dropping the references.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.StyleShopSlideAdapter;
import com.CalsaRen.base.BaseCouponActivity;
import com.CalsaRen.bean.StyleShopSlideRecommendVo;
import com.CalsaRen.presenter.slide.SlideRecommendContract;
import com.CalsaRen.presenter.slide.SlideRecommendPresenterImpl;
import com.CalsaRen.util.ToastUtil;

public class StyleShopSlideRecommendProductActivity extends BaseCouponActivity implements SlideRecommendContract.SlideRecommendView {
    private ViewPager viewPager;
    private ProgressBar loadingBar;
    private TextView loadingText;
    private TextView detailButton;
    private StyleShopSlideAdapter adapter;
    private SlideRecommendContract.SlideRecommendPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_shop_slide_recommend_product);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadingBar = (ProgressBar) findViewById(R.id.mainProductListLoading);
        loadingText = (TextView) findViewById(R.id.txtLoading);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The presenter must exist before resetAdapter, because that method hands the new adapter
        // to the presenter; viewPager must also be assigned first.
        presenter = new SlideRecommendPresenterImpl(this);
        resetAdapter();
        presenter.attachView(this);
        presenter.init((Context) this);

        detailButton = (TextView) findViewById(R.id.tv_detail);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens details for whichever page is currently shown in the pager.
                presenter.openDetail(StyleShopSlideRecommendProductActivity.this, viewPager.getCurrentItem());
            }
        });

        // The first list is requested with paging key 0; later requests use the key the adapter
        // holds.
        presenter.requestList(this, 0);
    }

    @Override
    public void setPagerPadding(int padding) {
        viewPager.setPadding(padding, 0, padding, 0);
        // Only the left and right padding change; the gap between pages comes from a fixed
        // dimension resource.
        viewPager.setPageMargin((int) getResources().getDimension(R.dimen.dp_size_5dp));
    }

    @Override
    public void openCampaign(StyleShopSlideRecommendVo.SlideCampaign slideCampaign) {
        // Only the campaign's sid and the campaign object come from the tapped item; every other
        // argument is fixed.
        openDealPage("211008", "211008", slideCampaign.sid, "", "", "", "", false, slideCampaign, false, null, 0, null, null, "", null);
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.show(this, resId);
    }

    @Override
    public void showLoading() {
        // The isLoading flag set here and cleared in hideLoading stops the page listener from
        // asking for more while a load is shown.
        isLoading = true;
        loadingBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resetAdapter() {
        // The old adapter is released before a new one replaces it, and both the presenter and the
        // pager are pointed at the new instance.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        adapter = new StyleShopSlideAdapter(this);
        presenter.setAdapter(adapter);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void showDetailButton() {
        detailButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDetailButton() {
        detailButton.setVisibility(View.GONE);
    }

    @Override
    public boolean isActive() {
        // Turns false once the activity is finishing.
        return !isFinishing();
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            // The page listener reads presenter and adapter, so it is removed before those
            // references are set to null.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager = null;
        }

        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

        adapter = null;
    }

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // 끝에서 4페이지 이내로 오면 다음 목록을 요청
            if (!presenter.isRequesting() && !isLoading && (position >= adapter.getCount() - 4)) {
                presenter.requestList(StyleShopSlideRecommendProductActivity.this, adapter.getPagingKey());
            }
        }
    };
}
