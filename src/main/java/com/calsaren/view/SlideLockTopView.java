/*
 * The top part of the lock screen: clock, date and AM/PM texts, a search bar with a "new" badge,
 * and a my-point button. Both clicks go through a SlideLockController. That controller is taken
 * from the context if it implements the interface, or set later with setControllListener. Before
 * either button acts, onClick checks login and service state. The clock changes only when the
 * owner calls updateTime.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.tracking.ClickTracker;
import com.CalsaRen.util.LoginUtil;
import com.CalsaRen.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SlideLockTopView extends RelativeLayout implements View.OnClickListener {

    /**
     * It stays null if the context does not implement SlideLockController and no listener is set,
     * and clicks are then ignored.
     */
    private SlideLockController controller;

    private TextView timeText, dateText, ampmText, searchCoinText;
    private ImageView myPointButton, newIcon;

    private RelativeLayout searchLayout;

    public SlideLockTopView(Context context) {
        super(context);
        initViews();
    }

    public SlideLockTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SlideLockTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_slide_lock_top, this);
        if (getContext() instanceof SlideLockController) {
            controller = (SlideLockController) getContext();
        }

        timeText = (TextView) findViewById(R.id.tv_time);
        dateText = (TextView) findViewById(R.id.tv_date);
        ampmText = (TextView) findViewById(R.id.tv_ampm);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_lock_search);
        searchCoinText = (TextView) findViewById(R.id.tv_search_coin);
        myPointButton = (ImageView) findViewById(R.id.btn_mypoint);
        newIcon = (ImageView) findViewById(R.id.iv_new);

        // The badge follows a stored preference. It is cleared and saved as hidden on the first
        // search tap that goes through.
        if (AppPrefs.isSearchNewVisible()) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }

        searchLayout.setOnClickListener(this);
        myPointButton.setOnClickListener(this);
  }

    /**
     * The null checks let a call made before the views are found return quietly.
     */
    public void updateTime() {
        if (timeText == null || dateText == null || ampmText == null) {
            return;
        }

        long time = System.currentTimeMillis();
        // The time uses the default locale with a 12-hour hour and no leading zero. The date and
        // AM/PM are forced to Locale.US, so day names and the period are always English, and then
        // upper-cased.
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
        String timeStr = timeFormat.format(time);
        timeText.setText(timeStr);

        String dateStr = new SimpleDateFormat("M.d E", Locale.US).format(time);
        dateText.setText(dateStr.toUpperCase());

        String periodStr = new SimpleDateFormat("aa", Locale.US).format(time);
        ampmText.setText(periodStr.toUpperCase());
    }

    /**
     * Focusability is toggled along with enabled, so a disabled button cannot take focus either.
     */
    public void setMyPointEnabled(boolean mypointEnabled) {
        if (myPointButton != null) {
            myPointButton.setEnabled(mypointEnabled);
            myPointButton.setFocusable(mypointEnabled);
        }
    }

    public String getSearchText() {
        return searchCoinText == null ? "" : searchCoinText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (controller == null) {
            return;
        }

        // Login comes before the service check and the per-button handling, so neither button acts
        // while login is required.
        if(controller.isLoginRequired()) {
            LoginUtil.startLogin(getContext());
            return;
        }

        if (controller.isServiceChecking()) {
            ToastUtil.show(R.string.service_checking);
            return;
        }

        switch (v.getId()) {
            case R.id.rl_lock_search:
                // The click is logged before the usability check, so blocked taps are counted too.
                ClickTracker.sendClickLog(getContext(), "1299", null, null);
                if(controller.isSlideUnusable()) {
                    ToastUtil.show(R.string.alert_slide_unusable_btn);
                } else {
                    newIcon.setVisibility(View.GONE);
                    // Saving false keeps the badge hidden when the view is inflated again.
                    AppPrefs.setSearchNewVisible(false);
                    controller.onSearchSelected();
                }
                break;
            case R.id.btn_mypoint:
                ClickTracker.sendClickLog(getContext(), "1254", null, controller.getCampaignCode());
                if(controller.isSlideUnusable()) {
                    ToastUtil.show(R.string.alert_slide_unusable_btn);
                } else {
                    LoginUtil.openMyPoint(getContext(), controller.getPointType());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any controller taken from the context in initViews.
     */
    public void setControllListener(SlideLockController controller) {
        this.controller = controller;
    }

    public void setSearchText(String text) {
        if (searchCoinText != null) {
            searchCoinText.setText(text);
        }
    }

    /**
     * Implemented by the host. It is asked for its state on every click, so answers that change
     * take effect right away.
     */
    public interface SlideLockController {
        boolean isSlideUnusable();
        boolean isLoginRequired();
        boolean isServiceChecking();

        void onSearchSelected();

        String getCampaignCode();
        int getPointType();
    }
}
