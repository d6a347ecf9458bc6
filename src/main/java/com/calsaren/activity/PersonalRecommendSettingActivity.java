/*
 * Lets the user pick personal-recommendation options in one of two layouts, using the items loaded
 * from the local recommend table. The launching intent's "type" extra chooses the layout: either a
 * non-swipeable pager with a list page followed by grid pages, or a single list screen with OK and
 * Skip buttons. The list screen writes the chosen values to AppSettings. insertPersonalRecommend
 * then reads them back per item key, writes the gender and age ids to the demography file and
 * posts them to the server. The fragments reach the shared item list and pager only through the
 * host's getItem, setCurrentItem and insertPersonalRecommend, so this activity must host them.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.GridLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.adapter.PersonalRecommendAdapter;
import com.CalsaRen.adapter.RecommendItemAdapter;
import com.CalsaRen.base.BaseFragment;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.PersonalRecommend;
import com.CalsaRen.bean.PersonalRecommendVo;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.JosaUtil;
import com.CalsaRen.view.ScrollBlockViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PersonalRecommendSettingActivity extends FragmentActivity implements View.OnClickListener {
    public static final int REQUEST_CODE = 600;
    /**
     * Values of the "type" extra: loadData maps TYPE_SETTING to pager mode and the other two to
     * list mode, and any other value closes the screen.
     */
    public static final int TYPE_SETTING = 1000;
    public static final int TYPE_SETTING_POPUP = 2000;

    public static final int TYPE_MODIFY = 3000;
    private RelativeLayout okButton;
    private RelativeLayout skipButton;

    /**
     * Filled once from AppDatabase in loadData; both modes and every fragment index into this same
     * list.
     */
    private ArrayList<PersonalRecommendVo.ItemListVo> itemList;

    // Pager mode
    private RelativeLayout pagerLayout;
    private ScrollBlockViewPager viewPager;

    // List mode
    private RelativeLayout listLayout;
    private ImageView headerImage;
    private ListView listView;
    private PersonalRecommendAdapter listAdapter;

    /**
     * Stays 0 when the intent has no "type" extra, which makes loadData finish the activity.
     */
    private int type;

    /**
     * Set from the intent; when true, a confirmed selection is also broadcast as an option-change
     * action.
     */
    private boolean shopStyle = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_button: {
                // listAdapter is created only in list mode; the map's keys are compared with item
                // param_key values below, and each value is what gets stored for that key.
                HashMap<String, String> map = listAdapter.getPrdids();
                Set<String> keys = null;
                if (map != null && map.size() > 0) {
                    keys = map.keySet();
                }
                // Validation counts chosen keys against items. Example: with three items and only
                // the gender key chosen, size is 1 < 3, so text starts as the first title and the
                // loop replaces it with the first item whose key is missing. With nothing chosen,
                // keys is null and the first title is used.
                int size = keys != null ? keys.size() : 0;
                String text = null;
                if (itemList.size() > size) {
                    text = itemList.get(0).title;
                    if (keys != null && keys.size() != 0) {
                        for (PersonalRecommendVo.ItemListVo vo : itemList) {
                            if (!keys.contains(vo.param_key)) {
                                text = vo.title;
                                break;
                            }
                        }
                    }
                }
                // A non-null text means at least one option is unset: show a Korean prompt naming
                // that item, with the particle from JosaUtil, and keep the screen open.
                if (text != null) {
                    Toast.makeText(this, ""+text + JosaUtil.makeJosa(text) + " 설정해주세요", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Every chosen value is persisted first, because insertPersonalRecommend reads the
                // settings back rather than this map.
                if (keys != null) {
                    for (String key : keys) {
                        String value = map.get(key);
                        AppSettings.setPersonalRecommendSetting(key, value);
                    }
                }
                insertPersonalRecommend();
                setResult(RESULT_OK);

                if (shopStyle) {
                    sendBroadcast(new Intent("com.CalsaRen.ACTION_PERSONAL_RECOMMEND_OPTION_SET_CHANGED"));
                }

                String shopCode = null;
                // The click code depends on how the screen was opened; for any other type,
                // shopCode stays null.
                switch (type) {
                    case TYPE_SETTING_POPUP:
                        shopCode = "1058";
                        break;
                    case TYPE_MODIFY:
                        shopCode = "1059";
                        break;
                }
                ClickTracker.sendClickShop(this, new ClickShopData(shopCode, null));
            }
            // Reached both by Skip and by falling through from a completed OK, so both end the
            // screen; the Skip path sets no result.
            case R.id.skip_button: {
                finish();
                break;
            }
        }
    }

    /**
     * Collects, for each item, the stored setting under its param_key and skips empty ones.
     * gender_prdid and age_prdid are also parsed to ints, and a missing or non-numeric value
     * leaves 0; for example, a stored "abc" age prints the NumberFormatException and ageId stays
     * 0. The demography file is written before the POST, which is sent with a null listener.
     */
    public void insertPersonalRecommend() {
        Map<String, String> params = new HashMap<>();
        int genderId = 0;
        int ageId = 0;
        for (PersonalRecommendVo.ItemListVo vo : itemList) {
            String param = AppSettings.getPersonalRecommendSetting(vo.param_key);
            if (!TextUtils.isEmpty(param)) {
                params.put(vo.param_key, param);
                if ("gender_prdid".equals(vo.param_key)) {
                    try {
                        genderId = Integer.valueOf(param);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if ("age_prdid".equals(vo.param_key)) {
                    try {
                        ageId = Integer.valueOf(param);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        CommonUtil.setDemographyFile(this, genderId, ageId);
        HttpRequester.requestPost(ApiUrls.COOCHA_INSERT_PERSONAL_RECOMMEND, params, null, this);

    }

    private void bindListeners() {
        // Swiping is disabled, so pages change only through setCurrentItem.
        viewPager.setSwipeable(false);
        okButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    private void bindViews() {
        pagerLayout = (RelativeLayout) findViewById(R.id.pager_layout);
        viewPager = (ScrollBlockViewPager) findViewById(R.id.view_pager);

        listLayout = (RelativeLayout) findViewById(R.id.list_layout);
        headerImage = (ImageView) findViewById(R.id.header_image);
        listView = (ListView) findViewById(R.id.list_view);

        okButton = (RelativeLayout) findViewById(R.id.ok_button);
        skipButton = (RelativeLayout) findViewById(R.id.skip_button);
    }

    private void loadData() {
        itemList = AppDatabase.RecommendDao.getAllData(this);

        // type and shopStyle are read only when "type" is present in the extras.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")) {
            type = getIntent().getExtras().getInt("type", 0);
            shopStyle = getIntent().getBooleanExtra("key_personal_recommend_style_shop", false);
        }

        switch (type) {
            case TYPE_MODIFY:
            case TYPE_SETTING_POPUP: {
                initListMode();
                break;
            }
            case TYPE_SETTING: {
                initPagerMode();
                break;
            }
            default: {
                finish();
                break;
            }
        }
    }

    /**
     * Used by the fragments to fetch their page's item; throws if position is outside itemList.
     */
    public PersonalRecommendVo.ItemListVo getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested through the override at the bottom, which drops the call on API
        // level 26.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_recommend_setting);
        // Views must be bound before bindListeners and loadData, which both use them.
        bindViews();
        bindListeners();
        loadData();
    }


    private void initPagerMode() {
        // Only the pager flow records the dialog show date in AppSettings.
        AppSettings.setPersonalRecommendDialogShowDate();

        pagerLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        RecommendPagerAdapter adapter = new RecommendPagerAdapter(getSupportFragmentManager(), itemList);
        viewPager.setAdapter(adapter);
    }


    private void initListMode() {
        pagerLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listLayout.getLayoutParams();
        // The header is 31% of the list area's width: a 1080 px display with 40 px side margins
        // gives (1080 - 80) * 0.31 = 310 px. The margins come from listLayout's layout params,
        // which must be MarginLayoutParams.
        headerImage.getLayoutParams().height = (int) ((CommonUtil.getDisplayWidth(this) - params.leftMargin - params.rightMargin) * 0.31F);

        listAdapter = new PersonalRecommendAdapter(this, itemList);
        listView.setAdapter(listAdapter);
    }

    /**
     * Entry point for the fragments to move the non-swipeable pager.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    /**
     * Builds one page per item in the shared list: position 0 is a RecommendListFragment and every
     * later position a RecommendGridFragment, each told its index through the "position" argument.
     */
    class RecommendPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<PersonalRecommendVo.ItemListVo> items;

        public RecommendPagerAdapter(FragmentManager fm, ArrayList<PersonalRecommendVo.ItemListVo> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {

                fragment = new RecommendListFragment();
            } else {
                fragment = new RecommendGridFragment();
            }
            fragment.setArguments(new Bundle());
            fragment.getArguments().putInt("position", position);
            return fragment;
        }


    }


    /**
     * First pager page: shows the item's header, prompt and a list of its options. Its confirm
     * button records click code 1055 and closes the activity without setting a result.
     */
    public static class RecommendListFragment extends BaseFragment implements View.OnClickListener {
        private ImageView headerImage;
        private TextView titleText;
        private TextView descText;
        private ListView listView;
        private RelativeLayout confirmButton;

        RecommendItemAdapter adapter;
        PersonalRecommendVo.ItemListVo item;
        /**
         * Shrink factor computed in initView and also handed to the option adapter; values of 1 or
         * more leave the layout as designed.
         */
        private float scale;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_recommend_list, container, false);
            initView(rootView);
            bindClickListener();
            initValue();
            return rootView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.confirm_button: {
                    ClickTracker.sendClickShop(getActivity(), new ClickShopData("1055", null));
                    getActivity().finish();
                    break;
                }
            }

        }


        private void initView(View rootView) {
            headerImage = (ImageView) rootView.findViewById(R.id.top_image);
            titleText = (TextView) rootView.findViewById(R.id.title_text);
            descText = (TextView) rootView.findViewById(R.id.request_text);
            listView = (ListView) rootView.findViewById(R.id.option_list);
            confirmButton = (RelativeLayout) rootView.findViewById(R.id.confirm_button);

            // The header is 47% of display width, and the remaining height is compared against a
            // 940 px design height. A 720 x 1184 display gives a 338 px header and scale (1184 -
            // 338) / 940 = 0.9, so paddings, list width and divider shrink to 90%. A 1080 x 1920
            // display gives about 1.5, and nothing changes.
            int headerHeight = (int) (CommonUtil.getDisplayWidth(getActivity()) * 0.47F);
            headerImage.getLayoutParams().height = headerHeight;

            scale = (CommonUtil.getDisplayHeight(getActivity()) - headerHeight) / 940.0F;

            // scale is 0 when the header fills the display height exactly; that case and any scale
            // of 1 or more skip shrinking.
            if (scale != 0 && scale < 1) {
                titleText.setPadding(0, (int) (titleText.getPaddingTop() * scale), 0, (int) (titleText.getPaddingBottom() * scale));

                // descText's right padding, scaled, is reused for all four sides.
                int margin = (int) (descText.getPaddingRight() * scale);
                descText.setPadding(margin, margin, margin, margin);

                listView.getLayoutParams().width = (int) (listView.getLayoutParams().width * scale);
                listView.setDividerHeight((int) (listView.getDividerHeight() * scale));
                listView.requestLayout();
            }
        }

        private void bindClickListener() {
            confirmButton.setOnClickListener(this);
        }

        private void initValue() {
            // Any failure while binding, such as the host not being
            // PersonalRecommendSettingActivity, is printed and leaves the title and list empty.
            try {
                item = getItemAt(getPosition());
                // The title is rendered as HTML: the item title, the particle chosen by JosaUtil,
                // then a Korean prompt ending in an italic exclamation mark.
                titleText.setText(Html.fromHtml(item.title + JosaUtil.makeJosa(item.title) + " 선택해 주세요<i>!</i>"));
                adapter = new RecommendItemAdapter(getActivity(), item);
                adapter.setRatio(scale);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new RecommendListItemClickListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Moves the host's pager; only valid while attached to PersonalRecommendSettingActivity.
         */
        final void navigateTo(int item) {
            ((PersonalRecommendSettingActivity) getActivity()).setCurrentItem(item);
        }

        private PersonalRecommendVo.ItemListVo getItemAt(int position) {
            return ((PersonalRecommendSettingActivity) getActivity()).getItem(getPosition());
        }
    }

    /**
     * Later pager pages: one tappable cell per option in a GridLayout. Confirm sends click codes
     * 1056 and 1057, has the host save and post the selections, then sets RESULT_OK and finishes.
     */
    public static class RecommendGridFragment extends BaseFragment implements View.OnClickListener {
        private ImageView headerImage;
        private TextView titleText;
        private TextView descText;
        private GridLayout gridLayout;
        private RelativeLayout confirmButton;

        /**
         * Kept from onCreateView so initValue can inflate one cell per option.
         */
        private LayoutInflater inflater;

        PersonalRecommendVo.ItemListVo item;
        private float scale;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.inflater = inflater;

            View rootView = inflater.inflate(R.layout.fragment_recommend_grid, container, false);
            initView(rootView);

            bindClickListener();
            initValue();
            return rootView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.confirm_button: {
                    ClickTracker.sendClickShop(getActivity(), new ClickShopData("1056", null));
                    ClickTracker.sendClickShop(getActivity(), new ClickShopData("1057", null));
                    finishWithResult();

                    getActivity().setResult(RESULT_OK);
                    getActivity().finish();
                    break;
                }

            }

        }

        private void initView(View rootView) {
            headerImage = (ImageView) rootView.findViewById(R.id.top_image);
            titleText = (TextView) rootView.findViewById(R.id.title_text);
            gridLayout = (GridLayout) rootView.findViewById(R.id.grid_layout);
            confirmButton = (RelativeLayout) rootView.findViewById(R.id.confirm_button);
            descText = (TextView) rootView.findViewById(R.id.request_text);

            int headerHeight = (int) (CommonUtil.getDisplayWidth(getActivity()) * 0.47F);
            headerImage.getLayoutParams().height = headerHeight;

            // Same 940 px scale rule as the list page, but only the title and description paddings
            // shrink here; the cells are scaled in initValue.
            scale = (CommonUtil.getDisplayHeight(getActivity()) - headerHeight) / 940.0F;

            if (scale != 0 && scale < 1) {
                titleText.setPadding(0, (int) (titleText.getPaddingTop() * scale), 0, (int) (titleText.getPaddingBottom() * scale));

                int margin = (int) (descText.getPaddingRight() * scale);
                descText.setPadding(margin, margin, margin, margin);
            }

        }

        private void bindClickListener() {
            confirmButton.setOnClickListener(this);
        }

        private void initValue() {
            item = getItemAt(getPosition());
            titleText.setText(Html.fromHtml(item.title + JosaUtil.makeJosa(item.title) + " 선택해 주세요<i>!</i>"));

            // Each cell is inflated without being attached, so its MarginLayoutParams can be
            // scaled first. The compound assignments truncate back to int: a 100 px height at
            // scale 0.9 becomes 90. Null entries are inflated but never added or made clickable.
            for (PersonalRecommend recommend : item.item_list) {
                View inflate = inflater.inflate(R.layout.item_recommend_item, gridLayout, false);
                TextView textView = (TextView) inflate.findViewById(R.id.textView);
                if (scale != 0 && scale < 1) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
                    layoutParams.height *= scale;
                    layoutParams.rightMargin *= scale;
                    layoutParams.bottomMargin *= scale;
                }
                if (recommend != null) {
                    textView.setText(recommend.prname);
                    inflate.setOnClickListener(new RecommendGridItemClickListener(this, recommend));
                    gridLayout.addView(inflate);
                }
            }
        }

        /**
         * Delegates to the host, so the grid page saves the same way the list screen does.
         */
        final void finishWithResult() {
            ((PersonalRecommendSettingActivity) getActivity()).insertPersonalRecommend();
        }

        private PersonalRecommendVo.ItemListVo getItemAt(int position) {
            return ((PersonalRecommendSettingActivity) getActivity()).getItem(getPosition());
        }

    }

    /**
     * Every orientation request from this activity is dropped on API level 26 and passed through
     * on all other levels.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT != 26) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

}
