/*
 * Bottom navigation bar with four tabs (home, push list, search and more) that inflates its own
 * layout, highlights one tab and shows a notification badge driven by the push log database. Each
 * tab click first sends a click event with a fixed code and a one-letter tab id, then starts the
 * matching activity with flags that reuse an existing instance. Screens call setButtonDesign to
 * highlight their own tab and checkAlarmBadge to refresh the badge after the push log changes.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.activity.MoreActivity;
import com.CalsaRen.activity.ProductFragmentActivity;
import com.CalsaRen.activity.PushListActivity;
import com.CalsaRen.activity.SearchCategoryActivity;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.database.AppDatabase.PushLogDb;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.FilterUtil;

import java.util.ArrayList;

public class BottomBarLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from the constructor and used for inflation, database reads and starting activities.
     */
    private Context mContext;

    private LinearLayout mHomeTab;
    private RelativeLayout mPushTab;
    private LinearLayout mSearchTab;
    private LinearLayout mMoreTab;

    private ImageView mAlarmBadge;

    private String mFilterKey;
    private String mFilterSid;

    private ArrayList<Integer> mFilterList;

    public BottomBarLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BottomBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
	}

    private void init() {
        // Inflates into this view itself, so the tab ids below are found among its own children.
        inflate(mContext, 2131427687, this);

        mHomeTab = (LinearLayout) findViewById(R.id.tab_home);
        mPushTab = (RelativeLayout) findViewById(R.id.tab_push);
        mSearchTab = (LinearLayout) findViewById(R.id.tab_search);
        mMoreTab = (LinearLayout) findViewById(R.id.tab_more);

        mAlarmBadge = (ImageView) findViewById(R.id.notification_badge);

        mHomeTab.setOnClickListener(this);
        mPushTab.setOnClickListener(this);
        mSearchTab.setOnClickListener(this);
        mMoreTab.setOnClickListener(this);

        // Home, position 0, starts highlighted until a screen calls setButtonDesign.
        setButtonDesign(0);

        // The same 32 dp inset is applied on both sides, with no vertical padding.
        int margin = CommonUtil.getDpToPixel2(getContext(), 32);
        setPadding(margin, 0, margin, 0);
        checkAlarmBadge();
    }

    public void checkAlarmBadge() {
        // The badge state comes from PushLogDb.getNewBadgeYn; with no context the badge is hidden.
        if (mContext != null) {
            setAlarmBadge(PushLogDb.getNewBadgeYn(mContext));
        } else {
            mAlarmBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One event object is built per click and only its sid differs between tabs; it is sent
        // before the activity starts. A click on any other id sends nothing and starts nothing.
        ClickShopData data = new ClickShopData("1015", null);

        switch (v.getId()) {
            case R.id.tab_home:
                data.sid = "H";
                ClickTracker.sendClickShop(mContext, data);

                intent = new Intent(mContext, ProductFragmentActivity.class);
                intent.putExtra("is_move_home", true);
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing instance and
                // hands it this intent instead of creating a new one, so repeated taps do not
                // stack copies.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);

                break;

            case R.id.tab_push:
                data.sid = "P";
                ClickTracker.sendClickShop(mContext, data);

                intent = new Intent(mContext, PushListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);

                break;

            case R.id.tab_search:
                data.sid = "S";
                ClickTracker.sendClickShop(mContext, data);

                intent = new Intent(mContext, SearchCategoryActivity.class);
                // Only the search tab sets the restart extra.
                intent.putExtra("restart", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);

                break;

            case R.id.tab_more:
                data.sid = "M";
                ClickTracker.sendClickShop(mContext, data);

                intent = new Intent(mContext, MoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);

                break;
        }
    }

    /**
     * Returns the badge state actually applied: isOn when a context exists, otherwise false with
     * the badge hidden.
     */
    public boolean setAlarmBadge(boolean isOn) {
        if (mContext != null) {
            if (isOn) {
                mAlarmBadge.setVisibility(View.VISIBLE);
            } else {
                mAlarmBadge.setVisibility(View.GONE);
            }

            return isOn;
        } else {
            mAlarmBadge.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * Positions 0 to 3 map to home, push, search and more, and any other value leaves all four
     * unselected; 2, for example, selects only the search tab.
     */
    public void setButtonDesign(int position) {
        mHomeTab.setSelected(position == 0);
        mPushTab.setSelected(position == 1);
        mSearchTab.setSelected(position == 2);
        mMoreTab.setSelected(position == 3);
    }

    @Deprecated
    public void setFilter(String filterKey, String sid) {
        mFilterKey = filterKey;
        mFilterList = FilterUtil.getFilterList(filterKey);
        // Integer.valueOf makes this remove(Object), so that value is removed from the list rather
        // than the element at that index.
        mFilterList.remove(Integer.valueOf(268435456));

        mFilterList.size();
        // A null or empty sid falls back to S.
        if (TextUtils.isEmpty(sid)) {
            mFilterSid = "S";
        } else {
            mFilterSid = sid;
        }
    }
}
