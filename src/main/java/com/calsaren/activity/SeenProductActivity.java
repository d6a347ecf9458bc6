/*
 * Shows two pages of product lists, tab 0 and tab 1, in a ViewPager backed by
 * SeenProductPagerAdapter. currentTab follows the selected page so that the edit button, the
 * action bar title and returned results act on the matching list. onCreate sets a default sort,
 * builds the pager and jumps to the page named by the "move_seen_product" extra. It also registers
 * a broadcast receiver that stays registered until onDestroy. The edit button passes the current
 * list to SeenProductEditActivity for a result, and onActivityResult either applies the edited
 * list or reloads tab 1. Search and purchase results are forwarded to the visible page's fragment.
 */
package com.CalsaRen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.adapter.SeenProductAdapter;
import com.CalsaRen.adapter.SeenProductPagerAdapter;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.bean.SelectProductDeal;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.view.CoochaSlidingTabLayout;
import com.CalsaRen.view.MessageDialog;
import com.CalsaRen.view.SeenViewPager;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class SeenProductActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener {

    /**
     * Request codes handled in onActivityResult; this class itself launches the editor with
     * REQ_CODE_EDIT_SEEN_PRODUCT.
     */
    public static final int REQ_CODE_SEEN_PRODUCT = 100;
    public static final int REQ_CODE_EDIT_SEEN_PRODUCT = 101;
    public static final int REQ_CODE_SEARCH_IN_RESULT = 102;

    CoochaSlidingTabLayout tabLayout;
    private SeenViewPager viewPager;
    private Context context;
    public SeenProductPagerAdapter mAdapter;
    /**
     * Index of the selected page, 0 or 1, written only in onPageSelected; onClick and
     * onActivityResult read it to choose which fragment's adapter they work on.
     */
    private int currentTab = 0;

    /**
     * Values for the sort preference kept in AppSettings; ensureSortDefault stores SORT_ALL when
     * nothing is stored yet.
     */
    public static final String SORT_ALL = "ALL";
    public static final String SORT_IN_PROGRESS = "OPEN";
    public static final String SORT_TERMINATES = "CLOSE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seen_product);
        context = this;
        changePopupTitle(null);

        // handleMoveExtra must come after initViews because it needs viewPager to exist; run
        // earlier, its null guard would silently skip the page jump.
        ensureSortDefault();
        initViews();
        handleMoveExtra(getIntent());
        registerSortChangeReceiver();
    }

    private void ensureSortDefault() {
        // TextUtils.isEmpty is true for both null and "", so a missing preference and an empty one
        // both become SORT_ALL.
        if(TextUtils.isEmpty(AppSettings.getSEEN_PRODUCT_SORT())) {
            AppSettings.setSEEN_PRODUCT_SORT(SORT_ALL);
        }
    }

    private void initViews() {
        setActionBarTitle(R.string.nav_seen_product);

        tabLayout = (CoochaSlidingTabLayout) findViewById(R.id.tab_layout_seen_product);
        viewPager = (SeenViewPager) findViewById(R.id.view_pager_seen_pager);
        // With only two pages, a limit of 3 keeps both page fragments alive while swiping instead
        // of letting the pager destroy the off-screen one.
        viewPager.setOffscreenPageLimit(3);
        mAdapter = new SeenProductPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        tabLayout.setViewPager(viewPager);
        // Page changes reach onPageSelected through the tab layout's listener rather than one
        // registered on the pager itself.
        tabLayout.setOnPageChangeListener(this);
    }


    private BroadcastReceiver sortChangeReceiver;

    private void registerSortChangeReceiver() {
        // Unregistering first means repeated calls never leave two receivers registered; the field
        // holds at most one, and onDestroy clears it through the same method.
        unregisterSortChangeReceiver();
        sortChangeReceiver = new SortChangeReceiver(this);
        // The receiver is handed this activity and listens only for this broadcast action.
        IntentFilter filter = new IntentFilter("com.CalsaRen.ACTION_JJIM_DATA_SET_CHANGED");
        registerReceiver(sortChangeReceiver, filter);
    }

    private void unregisterSortChangeReceiver() {
        if (sortChangeReceiver != null) {
            unregisterReceiver(sortChangeReceiver);
            sortChangeReceiver = null;
        }
    }

    /**
     * Handled like REQ_CODE_SEARCH_IN_RESULT: the result is passed on to the fragment of the
     * current page.
     */
    public static final int REQ_PURCHASE_DATA_LIST = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SEEN_PRODUCT:
                // Result 1 reloads the tab 1 list; any other result switches the tabs back to page
                // 0.
                if (resultCode == 1) {
                    if(mAdapter != null) mAdapter.jjimFragmentRefresh();
                } else {
                    AppSettings.getIsUsePurchase();
                    tabLayout.setCurrentItem(0);
                }
                // mExtraView from the base class is hidden after these flows and shown only after
                // a forwarded search or purchase result.
                mExtraView.setVisibility(View.GONE);
                return;
            case REQ_CODE_EDIT_SEEN_PRODUCT:
                // Only RESULT_MODIFY_DATA with an intent is applied; the editor sets that code
                // only when it had an adapter, otherwise it finishes with no result set.
                if (data != null && resultCode == SeenProductEditActivity.RESULT_MODIFY_DATA) {
                    if (mAdapter != null && mAdapter.getSawProductFragment() != null) {
                        // On tab 0 the edited list replaces the adapter's data in place, or seeds
                        // a new adapter if none exists; on tab 1 the list is reloaded instead.
                        if (currentTab == 0) {
                            SeenProductAdapter adapter = mAdapter.getSawProductFragment().getAdapter();
                            // This is an unchecked cast from the serializable extra, which the
                            // class-level SuppressWarnings covers; the editor stores an ArrayList
                            // under "data".
                            ArrayList<SelectProductDeal> modifyData = (ArrayList<SelectProductDeal>) data.getSerializableExtra("data");
                            if (adapter != null) {
                                adapter.setDealList(modifyData);
                            } else {
                                mAdapter.getSawProductFragment().setAdapter(new SeenProductAdapter(this, modifyData, currentTab));
                            }
                        } else {
                            if(mAdapter != null) mAdapter.jjimFragmentRefresh();
                        }
                    }
                }
                mExtraView.setVisibility(View.GONE);
                return;
            case REQ_CODE_SEARCH_IN_RESULT:
            case REQ_PURCHASE_DATA_LIST:
                // Forward the result to the fragment of the current page
                final Fragment currentFragment = mAdapter.getItem(viewPager.getCurrentItem());
                if(currentFragment !=null) currentFragment.onActivityResult(requestCode, resultCode, data);
                mExtraView.setVisibility(View.VISIBLE);
                return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.seen_edit:
                int errorMessageId;
                SeenProductAdapter adapter = null;
                // The tab decides both which adapter is edited and which message is shown when
                // that list is empty.
                if (currentTab == 0) {
                    errorMessageId = R.string.seen_product_dialog_msg3;
                    if (mAdapter != null && mAdapter.getSawProductFragment() != null) {
                        adapter = mAdapter.getSawProductFragment().getAdapter();
                    }
                } else {
                    errorMessageId = R.string.jjim_product_dialog_msg;
                    if (mAdapter != null && mAdapter.getJjimProductFragment() != null) {
                        adapter = mAdapter.getJjimProductFragment().getAdapter();
                    }
                }
                // The editor opens only when the chosen list has at least one item. A null
                // adapter, null data or an empty list shows the toast instead; for example, tab 1
                // with 0 items shows jjim_product_dialog_msg.
                if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                    Intent intent = new Intent(this, SeenProductEditActivity.class);
                    // The editor receives the tab as its type, the adapter's maximum count and the
                    // current list.
                    intent.putExtra(SeenProductEditActivity.TYPE_SEEN_PRODUCT, currentTab);
                    intent.putExtra(SeenProductEditActivity.DATA_SEEN_MAX, adapter.getDealMaxCount());
                    if (adapter != null) intent.putExtra(SeenProductEditActivity.DATA_SEEN_PRODUCT, adapter.getData());
                    startActivityForResult(intent, SeenProductActivity.REQ_CODE_EDIT_SEEN_PRODUCT);
                } else {
                    Toast.makeText(context, errorMessageId, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSortChangeReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleMoveExtra(intent);
    }

    /**
     * Without the extra the page is left unchanged. getIntExtra falls back to 0 when the value is
     * not an int. onNewIntent reuses this so that a new intent delivered to a running instance
     * also moves the page.
     */
    private void handleMoveExtra(Intent intent) {
        if (intent == null) return;
        if (intent.hasExtra("move_seen_product")) {
            int position = intent.getIntExtra("move_seen_product", 0);
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    protected void onResume() {
        // The flag is cleared only once the tab 0 fragment is available; otherwise it stays set
        // and the refresh is tried again on the next resume.
        if (refreshPending) {
            if (mAdapter != null && mAdapter.getSawProductFragment() != null) {
                refreshPending = false;
                mAdapter.getSawProductFragment().getAdapter().notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * refreshPending is consumed in onResume; loginCheckPending is reset whenever tab 1 is
     * selected.
     */
    boolean refreshPending, loginCheckPending;

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // Each page selection sends a click event with that page's code, then updates the
                // title, currentTab and mExtraView.
                ClickTracker.sendClickShop(context, "1600");
                setActionBarTitle(R.string.nav_seen_product);
                currentTab = 0;
                mExtraView.setVisibility(View.GONE);

                 break;

            case 1:
                ClickTracker.sendClickShop(context, "1601");
                setActionBarTitle(R.string.nav_jjim_product);
                currentTab = 1;
                mExtraView.setVisibility(View.GONE);

                // Without auto login, selecting tab 1 shows a login dialog whose listeners receive
                // this activity and the dialog; with auto login the tab 1 list is reloaded at
                // once.
                loginCheckPending = false;
                if(!AppSettings.getAUTO_LOGIN()){
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.setTextMessage(getString(R.string.para_member_login));
                    dialog.setOnYesBtnClickListener("로그인", new LoginConfirmListener(this, dialog));
                    dialog.setOnNoBtnClickListener("취소", new LoginCancelListener(this, dialog));
                    dialog.setOnDismissListener(new LoginDialogDismissListener(this));
                    dialog.show();
                }
                else if(mAdapter != null) {
                    mAdapter.jjimFragmentRefresh();
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
