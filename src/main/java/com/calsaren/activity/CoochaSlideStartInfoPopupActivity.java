/*
 * Shows the start-info popup, whose background colour and three images are set in AppPrefs, with
 * bundled drawables as fallbacks. Each creation counts as one display: it raises the stored show
 * count, saves the current time, clears the show-popup flag and logs an impression. Start opens
 * ScreenLockActivity with banner extras taken from AppPrefs; close only logs.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.CalsaRen.R;
import com.CalsaRen.b.BaseCouponActivity;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.i.ClickTracker;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CoochaSlideStartInfoPopupActivity extends BaseCouponActivity implements View.OnClickListener {

    private ScrollView scrollView;
    private ImageView backgroundImage, startButton, closeButton;

    private Context context;
    private ImageLoader loadingHelper;

    private void initViews() {
        loadingHelper = new ImageLoader(this);
        scrollView = (ScrollView) findViewById(R.id.sv_start_info_popup);
        startButton = (ImageView) findViewById(R.id.btn_start_slide);
        closeButton = (ImageView) findViewById(R.id.btn_info_close);
        backgroundImage = (ImageView) findViewById(R.id.iv_coocha_slide_start_info_popup_img);

        // Color.parseColor throws IllegalArgumentException on a malformed value, so the stored
        // colour must be a form it accepts, such as #RRGGBB.
        scrollView.setBackgroundColor(Color.parseColor(AppPrefs.getStartPopupBackgroundColor()));

        ImageUtil.loadImage(loadingHelper, AppPrefs.getStartPopupImageUrl(), 0, R.drawable.img_start_popup, backgroundImage);
        ImageUtil.loadImage(loadingHelper, AppPrefs.getStartPopupButtonImageUrl(), 0, R.drawable.btn_yellobutton, startButton);
        ImageUtil.loadImage(loadingHelper, AppPrefs.getStartPopupCloseImageUrl(), 0, R.drawable.img_startpopup_text03, closeButton);

        startButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_start_slide: {
                ClickTracker.track(context, "1265", null, null);
                // The banner flag and the stored campaign ID and type tell ScreenLockActivity what
                // to show. The popup then finishes, so back does not return to it.
                intent = new Intent(this, ScreenLockActivity.class);
                intent.putExtra("key_coocha_slide_banner", true);
                intent.putExtra("ref_campaign_id", AppPrefs.getBannerRefCampaignId());
                intent.putExtra("ccslide_banner_type", AppPrefs.getBannerType());
                startActivity(intent);
                finish();
                break;
            }
            case R.id.btn_info_close:
                ClickTracker.track(this, "1266", null, null);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_slide_start_info_popup);

        // The count and the minute-precision local timestamp are saved before initViews, so they
        // are recorded even if view setup fails.
        AppPrefs.setStartPopupShowCount(AppPrefs.getStartPopupShowCount() + 1);

        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String sToday = newDateFormat.format(new Date());
        AppPrefs.setStartPopupShowDate(sToday);

        initViews();

        AppPrefs.setShowStartPopup(false);
        ClickTracker.track(this, "1264", null, null);

    }
}
