/*
 * Displays one ad banner as an overlay while the host activity is exiting. setBanner stores the
 * banner, starts its image load and clears ready. show then either reveals the view and logs an
 * exposure or, if ready is still false, finishes the activity. Tapping the image opens the
 * banner's deep link or falls back to the activity's web view, logs a click, hides the view and
 * asks the host to finish. The close button only hides the view and asks the host to finish.
 */
package com.CalsaRen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.activity.ProductFragmentActivity;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.BannerDB;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.Logger;

public class FinishAdView extends RelativeLayout implements View.OnClickListener
{

    private ImageView adImage;
    private ImageButton closeButton;

    private BaseActivity6 activity;

    private BannerDB banner;
    private ImageLoader imageTarget;
    /**
     * setBanner clears this flag. show() displays the view only while it is true and otherwise
     * finishes the activity.
     */
    boolean ready = false;

    public FinishAdView(Context context)
    {
        super(context);

        // The context must be a BaseActivity6 or this cast throws ClassCastException, and the same
        // holds in every constructor.
        activity = (BaseActivity6) context;
        initView();
    }

    public boolean isShowing()
    {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.iv_image:
                // With no live activity or no banner the tap is ignored entirely: the view stays
                // as it is and no finish is requested.
                if (activity != null && !activity.isFinishing() && banner != null) {
                    // 딥링크 실행, 실패 시 웹뷰로 이동
                    boolean generateWeb = false;
                    if (!TextUtils.isEmpty(banner.deep_link_url)) {
                        // If startActivity throws, for example when no app handles the URI, the
                        // error is logged and generateWeb stays false, so the web view path below
                        // runs instead.
                        try {
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.deep_link_url)));
                            generateWeb = true;
                        } catch (Exception ex) {
                            Logger.e("deep_link_url " + banner.deep_link_url + "\nException " + ex);
                        }
                    }
                    if (!generateWeb) {
                        activity.requestWebViewSchema("201001", "201001", banner.sid, "", "", "", "", false, banner, false, null);
                    }

                    // 클릭 로그 전송
                    ClickShopData clickData = new ClickShopData("201002", null);
                    clickData.sid = banner.banner_id;
                    ClickTracker.sendClickShop(getContext(), clickData);
                    // The view is hidden before the finish request. The cast that follows requires
                    // the host to be a ProductFragmentActivity.
                    setVisibility(View.INVISIBLE);

                    // 종료 관련 요청
                    ((ProductFragmentActivity) activity).reqFinishingCoocha();
                }
                break;

            case R.id.btn_close:
                setVisibility(View.INVISIBLE);

                // 종료 관련 요청
                ((ProductFragmentActivity) activity).reqFinishingCoocha();
                break;
        }
    }

    public void setBanner(BannerDB banner, ImageLoader imageTarget) {
        this.banner = banner;
        this.imageTarget = imageTarget;
        ready = false;

        // Path and file name are joined with no separator, so img_path must already end with one.
        // banner must not be null.
        String path = banner.img_path + banner.img_name;
        CommonUtil.loadImage(this.imageTarget, path, 0, 0, adImage, new ImageLoadCallback(this));
    }

    public void show() {
        if (ready) {
            // 클릭 로그 전송
            ClickShopData clickData = new ClickShopData("201001", null);
            clickData.sid = this.banner.banner_id;
            ClickTracker.sendClickShop(getContext(), clickData);
            setVisibility(View.VISIBLE);
        } else {
            // With no ready ad the activity finishes directly, so the exit never waits on the
            // image.
            activity.finish();
        }
    }

    private void initView() {
        inflate(activity, R.layout.view_finish_ad_layout, this);

        adImage = (ImageView) findViewById(R.id.iv_image);
        closeButton = (ImageButton) findViewById(R.id.btn_close);

        adImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        setVisibility(View.INVISIBLE);
    }

    public FinishAdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        activity = (BaseActivity6) context;
        initView();
    }

    public FinishAdView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        activity = (BaseActivity6) context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FinishAdView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);

        activity = (BaseActivity6) context;
        initView();
    }
}
