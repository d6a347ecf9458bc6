/*
 * Runs a keyword search screen: when the edit box is empty a tabbed pager of keyword lists is
 * shown, and when it has text an autocomplete fragment is shown and fed by a server request and by
 * stored history. A result grid fragment is built from the intent extras. Each new search
 * relaunches this same activity with CLEAR_TOP and SINGLE_TOP, so it arrives through onNewIntent,
 * which resets the filter settings, rebuilds the grid and autocomplete fragments and hides the
 * overlays. A per-instance keyword stack lets Back return to earlier keywords, while stored
 * history keeps at most 20 entries, newest first.
 */
package com.CalsaRen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.adapter.SearchCategoryListenerHolder;
import com.CalsaRen.adapter.SearchCategoryPagerAdapter;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.bean.BrandKey;
import com.CalsaRen.bean.CategoryCountVo;
import com.CalsaRen.bean.CategoryDB;
import com.CalsaRen.bean.SearchVo;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.fragment.AutocompleteFragment;
import com.CalsaRen.fragment.FilterFragment;
import com.CalsaRen.fragment.LatestKeywordFragment;
import com.CalsaRen.fragment.NewSearchCategoryGridFragment;
import com.CalsaRen.fragment.PopularKeywordFragment;
import com.CalsaRen.fragment.RecentSearchFragment;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.RequestHandle;
import com.CalsaRen.util.AdManager;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.FilterUtil;
import com.CalsaRen.util.LikeCache;
import com.CalsaRen.util.Logger;
import com.CalsaRen.util.SearchUtil;
import com.CalsaRen.view.CoochaSlidingTabLayout;
import com.CalsaRen.view.ScrollBlockViewPager;
import com.igaworks.adbrix.IgawAdbrix;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener, as the edit box's text watcher and as the keyword refresh
 * listener for the pager's fragments.
 */
public class SearchResultActivity extends BaseActivity2
        implements View.OnClickListener, TextWatcher, SearchCategoryListenerHolder.KeywordRefreshListener {
    /**
     * Request code handled in onActivityResult by refreshing both the grid and the popular keyword
     * page.
     */
    private static final int COUPON_REQUEST_CODE = 600;
    NewSearchCategoryGridFragment searchCategoryGridFragment;
    /**
     * True while the autocomplete fragment is meant to be visible; requestAutocomplete does
     * nothing while it is false.
     */
    public boolean isShowAutocomplete;
    private FilterFragment filterFragment;
    private EditText searchEditText;
    /**
     * Cleared by the first onResume, so the focus setup there runs once per instance.
     */
    private boolean needsInitialFocus = true;
    /**
     * Text before the latest edit, captured in beforeTextChanged and compared in afterTextChanged.
     */
    private String previousText = "";
    private RelativeLayout autocompleteLayer;
    AutocompleteFragment autocompleteFragment;
    private View backButton;
    private View clearButton;
    private CoochaSlidingTabLayout tabLayout;
    private ScrollBlockViewPager viewPager;
    private SearchCategoryPagerAdapter pagerAdapter;
    /**
     * Mirrors whether the pager layer of keyword lists was last asked to be shown; the top button
     * and Back both check it.
     */
    private boolean isLayerVisible;
    private ArrayList<SearchVo> recentSearchList;
    ArrayList<SearchVo> autocompleteList;
    /**
     * Handle of the autocomplete request in flight, kept so that the next request can cancel it.
     */
    private RequestHandle autocompleteRequest;
    /**
     * Set by resetFilterParams so that the next showFilterFragment drops the old filter fragment
     * and builds a fresh one.
     */
    private boolean resetFilterOnShow = false;
    /**
     * Keywords searched in this instance, oldest first, with no duplicates and at most 50 entries;
     * Back pops from the end.
     */
    private ArrayList<String> keywordHistory;
    private BroadcastReceiver jjimReceiver;
    /**
     * Set outside the activity's own methods and consumed in onResume, which pushes jjimData to
     * the grid and then clears both.
     */
    boolean jjimDataChanged;
    LikeCache jjimData;
    private ImageButton topMoveButton;

    public SearchResultActivity() {
    }

    /**
     * Must run after setupSearchViews in onCreate; until it runs, autocompleteLayer is null and
     * setLayerVisibility skips the pager work.
     */
    private void setupTabsAndPager() {
        this.autocompleteLayer = this.findViewById(R.id.search_category_frame_layout);
        this.tabLayout = this.findViewById(R.id.search_category_tab_layout);
        this.viewPager = this.findViewById(R.id.search_category_frame_view_pager);
        this.pagerAdapter = new SearchCategoryPagerAdapter(this, this.getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        // The pager's page selection is also reported to the adapter through the tab layout's page
        // change listener.
        this.viewPager.setListener(new SearchViewPagerListener(this));
        this.tabLayout.setViewPager(this.viewPager);
        this.tabLayout.setOnPageChangeListener(this.pagerAdapter);
        this.tabLayout.setOnTabClickListener(new SearchTabClickListener(this));
    }

    private void setupSearchViews() {
        this.backButton = this.findViewById(R.id.top_nav_back_button);
        this.backButton.setOnClickListener(this);
        this.searchEditText = this.findViewById(R.id.search_edit_text);
        this.searchEditText.addTextChangedListener(this);
        this.searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchEditText.setOnTouchListener(new SearchEditTouchListener(this));
        this.clearButton = this.findViewById(R.id.search_input_close_button);
        this.clearButton.setOnClickListener(this);
        // Setting the text here fires the text watcher, so refreshSearchState can run before the
        // pager exists.
        this.setKeywordFromIntent(this.getIntent());
        this.updateClearButton();
        View sdkCloseButton = this.findViewById(R.id.top_nav_sdk_close_button);
        sdkCloseButton.setVisibility(View.GONE);
    }

    /**
     * Copies the "keyword" extra into the edit box when present; a missing extra leaves the
     * current text unchanged.
     */
    private void setKeywordFromIntent(Intent intent) {
        String bootKeyword;
        if (intent == null || intent.getExtras() == null) {
            bootKeyword = null;
        } else {
            bootKeyword = intent.getExtras().getString("keyword");
        }

        if (bootKeyword != null) {
            // Assigning the text fires beforeTextChanged, which overwrites previousText with the
            // old box content before afterTextChanged compares it.
            this.previousText = "";
            this.searchEditText.setText(bootKeyword);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Refreshes when the text before the edit was empty or differs from the new text. For example,
     * setting "shoes" over "shoes" is skipped, while setting "" over "shoes" refreshes and brings
     * back the keyword layer.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(this.previousText) || !this.previousText.equals(s.toString())) {
            this.refreshSearchState();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_nav_back_button:
                this.finish();
                break;
            case R.id.search_input_close_button:
                // Setting an empty text makes afterTextChanged see a change from a non-empty
                // value, so refreshSearchState hides autocomplete and shows the keyword layer.
                this.previousText = "";
                this.searchEditText.setText("");
                break;
            default:
                super.onClick(view);
        }

    }

    /**
     * Order matters here: the filter settings are reset before any fragment reads them, the grid
     * is started from the intent, and initAutocompleteLayer runs last so that it hides whatever
     * the initial text showed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_result);
        AdManager.getInstance().init(this);
        this.jjimData = new LikeCache();
        this.resetFilterParams();
        this.setupSearchViews();
        this.setupTabsAndPager();
        this.startSearchFromIntent(this.getIntent());
        this.initAutocompleteLayer();
        this.getSupportActionBar().hide();
        // The guide is offered unless the intent explicitly sets "open_guide" to false, because
        // the extra defaults to true.
        if (getIntent() != null && getIntent().getBooleanExtra("open_guide", true)) {
            this.showSearchGuide();
        }

        CategoryManager.instance().initEncodeKey(this, null);
        // Unregisters any receiver left from earlier so that only one is registered; onDestroy
        // unregisters it again.
        if (this.jjimReceiver != null) {
            this.unregisterReceiver(this.jjimReceiver);
            this.jjimReceiver = null;
        }

        this.jjimReceiver = new JjimChangedReceiver(this);
        this.registerReceiver(this.jjimReceiver, new IntentFilter("com.CalsaRen.ACTION_JJIM_DATA_SET_CHANGED"));
    }

    /**
     * The receiver is released before the fragments are dropped so no broadcast reaches a
     * half-torn-down activity.
     */
    @Override
    protected void onDestroy() {
        if (this.jjimReceiver != null) {
            this.unregisterReceiver(this.jjimReceiver);
            this.jjimReceiver = null;
        }

        this.removeFilterFragment();
        this.autocompleteFragment = null;
        this.searchCategoryGridFragment = null;
        this.pagerAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (this.searchCategoryGridFragment != null) {
            this.searchCategoryGridFragment.onFilterClosed();
        }

    }

    /**
     * Each relaunch from submitSearch or Back arrives here; a null intent is ignored and leaves
     * the current results as they are.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // The filter reset comes before the grid is rebuilt so the new grid fragment reads default
        // filter settings.
        this.resetFilterParams();
        this.setKeywordFromIntent(intent);
        this.updateClearButton();
        this.startSearchFromIntent(intent);
        this.initAutocompleteLayer();
        // Hides the autocomplete that setKeywordFromIntent may have shown by firing the text
        // watcher.
        this.hideAutocomplete();
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.closeSoftKeyboard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded only when the filter container currently holds a
        // FilterFragment.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_search_filter_frame_layout);
        if (fragment instanceof FilterFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * On the first resume only, the edit box is made focusable, the cursor is placed after the
     * text, and focus is cleared so the keyboard does not open by itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.needsInitialFocus) {
            this.needsInitialFocus = false;
            this.searchEditText.setFocusable(true);
            this.searchEditText.setFocusableInTouchMode(true);
            this.searchEditText.setSelection(this.searchEditText.length());
            this.searchEditText.clearFocus();
        }

        // Pending like changes are pushed only once a grid fragment exists; otherwise the flag
        // stays set until a later resume.
        if (this.jjimDataChanged && this.searchCategoryGridFragment != null) {
            this.jjimDataChanged = false;
            this.searchCategoryGridFragment.notifyJjimSetChanged(this.jjimData.getLikeList());
            this.jjimData.clear();
        }

    }

    /**
     * Stores the edit box text through writeSearchHistory, which trims it and shows a toast for
     * blank input.
     */
    final void saveCurrentSearch() {
        String keyword = this.searchEditText.getText().toString();
        this.writeSearchHistory(keyword);
    }

    final void closeSoftKeyboard() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
    }

    /**
     * Blank or whitespace-only input is ignored. Otherwise analytics are sent, autocomplete is
     * hidden, and the keyword is relaunched into this activity; with CLEAR_TOP and SINGLE_TOP an
     * instance already on top receives it through onNewIntent.
     */
    final void submitSearch() {
        String keyword = this.searchEditText.getText().toString();
        if (keyword.trim().length() != 0) {
            if (this.mManage != null || this.mLooketManage != null) {
                this.sendGaEvent("\uac80\uc0c9/\uce74\ud14c", "\ud654\uba74\uc811\uc18d", "1405");
            }

            this.sendGaEvent("\uac80\uc0c9/\uce74\ud14c", "\ud654\uba74\uc811\uc18d", "1400");
            if (this.mManage != null || this.mLooketManage != null) {
                this.getIntent().getStringExtra("dpid");
                ClickTracker.sendClickShop(this, "1405", null, null, null, null, null, null, null, keyword, null);
            }

            this.autocompleteFragment.setKeyword(keyword);
            this.hideAutocomplete();
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra("keyword", keyword);
            intent.putExtra("isInputKeyword", true);
            int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
            intent.addFlags(flags);
            this.startActivity(intent);
            // A zero animation on both sides keeps the relaunch from flashing a screen transition.
            this.overridePendingTransition(0, 0);
        }
    }

    /**
     * Queries the server only while autocomplete is showing and the text is not blank. The
     * callback gets both the raw keyword and the value from SearchUtil.divide.
     */
    private void requestAutocomplete() {
        if (this.isShowAutocomplete) {
            String keyword = this.searchEditText.getText().toString();
            String chosung = SearchUtil.divide(keyword);
            if (keyword != null && keyword.trim().length() != 0) {
                AutocompleteCallback callback = new AutocompleteCallback(this, chosung, keyword);
                Map<String, String> params = new HashMap<>();
                params.put("keyword", keyword);
                params.put("isCate", "true");
                // Cancelling the earlier handle keeps a slower older response from being delivered
                // after the newer request.
                if (this.autocompleteRequest != null) {
                    this.autocompleteRequest.cancel();
                }

                this.autocompleteRequest = HttpRequester.requestGet(ApiUrls.KEYWORD_AUTO_COMPLETE_GET, params, callback, this);
            }
        }

    }

    /**
     * An empty box hides autocomplete and shows the keyword layer; non-empty text shows
     * autocomplete, requests suggestions and hides the layer.
     */
    final void refreshSearchState() {
        boolean shouldShowLayer = TextUtils.isEmpty(this.searchEditText.getText().toString());
        if (shouldShowLayer) {
            this.hideAutocomplete();
        } else {
            this.showAutocompleteLayer();
            this.requestAutocomplete();
        }

        this.setLayerVisibility(shouldShowLayer);
        this.resetTopIndicator();
        this.updateClearButton();
    }

    public void hideAutocomplete() {
        if (this.autocompleteFragment != null) {
            this.setVisibilityAutocompleteFragment(false);
        }

        this.isShowAutocomplete = false;
    }

    /**
     * Selects the pager page to open: 1 when the first stored search is newer than seven days
     * before now, else 0 (also for no history). For example, a first entry stored 3 days ago gives
     * 1; one stored 10 days ago gives 0.
     */
    private int getRecentSearchPosition() {
        ArrayList<SearchVo> data = AppDatabase.SearchKeywordTable.getAllData(this);
        GregorianCalendar calendar = new GregorianCalendar(Locale.KOREA);
        calendar.add(Calendar.DATE, -7);
        if (data != null && data.size() > 0) {
            long searchTime = data.get(0).getRegdate();
            Calendar searchCalendar = new GregorianCalendar(Locale.KOREA);
            searchCalendar.setTime(new Date(searchTime));
            if (searchCalendar.getTime().getTime() > calendar.getTime().getTime()) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Acts only when the requested state differs from the layer's current visibility. The flag is
     * still recorded when the layer view is missing.
     */
    private void setLayerVisibility(boolean visible) {
        this.isLayerVisible = visible;
        if (this.autocompleteLayer != null) {
            boolean isVisible = this.autocompleteLayer.getVisibility() == View.VISIBLE;
            if (isVisible != visible) {
                if (visible) {
                    int position = this.getRecentSearchPosition();
                    // Logging is turned off while the page is set in code, so the single log for
                    // the chosen page is sent explicitly on the next lines.
                    this.pagerAdapter.setEnableSendLog(false);
                    this.viewPager.setCurrentItem(position, false);
                    this.pagerAdapter.sendLogByPosition(position);
                    Fragment item = this.pagerAdapter.getItem(position);
                    // Whichever list fragment sits at that page is told to reload before the layer
                    // appears.
                    if (item instanceof RecentSearchFragment) {
                        ((RecentSearchFragment) item).notifyDataSenChanged();
                    } else if (item instanceof LatestKeywordFragment) {
                        ((LatestKeywordFragment) item).notifyDataSenChanged();
                    } else if (item instanceof PopularKeywordFragment) {
                        ((PopularKeywordFragment) item).notifyDataSenChanged();
                    }
                }

                this.autocompleteLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        this.resetTopIndicator();
    }

    /**
     * Shows the clear button only while the box holds at least one character, spaces included.
     */
    private void updateClearButton() {
        String searchWord = this.searchEditText.getText().toString();
        if (searchWord.length() > 0) {
            this.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.clearButton.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing unless the extras hold a non-empty "keyword"; in that case the keyword stack is
     * updated and a new grid fragment replaces the old one.
     */
    private void startSearchFromIntent(Intent intent) {
        // The guard and the values below are all read from the intent parameter.
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.size() != 0) {
            if (!TextUtils.isEmpty(bundle.getString("keyword"))) {
                String keyword = intent.getExtras().getString("keyword");
                String keywordId = intent.getExtras().getString("keyword_id");
                String hotTopicKeyword = intent.getExtras().getString("hot_topic_keyword");
                String rankingScid = intent.getExtras().getString("tracking_scid");
                String keyworkPointId = intent.getExtras().getString("keyword_did");
                String referrer = intent.getExtras().getString("referrer");
                if (this.keywordHistory == null) {
                    this.keywordHistory = new ArrayList<>();
                }

                // Moves a repeated keyword to the end instead of keeping two copies.
                if (this.keywordHistory.contains(keyword)) {
                    this.keywordHistory.remove(keyword);
                }

                // Drops the oldest entry at 50. For example, 50 entries plus a new keyword becomes
                // 49, then 50 again after the add.
                if (this.keywordHistory.size() >= 50) {
                    this.keywordHistory.remove(0);
                }

                this.keywordHistory.add(keyword);
                this.searchCategoryGridFragment = new NewSearchCategoryGridFragment();
                String did = intent.getExtras().getString("did");
                // "did" is removed from the intent after it is read, so later reads of the same
                // intent no longer see it.
                intent.removeExtra("did");
                Bundle argument = new Bundle();
                argument.putString("keyword", keyword);
                argument.putString("keyword_id", keywordId);
                argument.putString("hot_topic_keyword", hotTopicKeyword);
                argument.putString("tracking_scid", rankingScid);
                argument.putString("keyword_did", keyworkPointId);
                argument.putString("did", did);
                // mFloatingBannerId comes from the base activity and is passed through unchanged.
                argument.putString("floating_banner_id", mFloatingBannerId);
                argument.putString("referrer", referrer);
                argument.putSerializable("slide_search_point", intent.getSerializableExtra("slide_search_point"));
                this.searchCategoryGridFragment.setArguments(argument);
                this.addFragment(this.searchCategoryGridFragment);
                IgawAdbrix.retention("search");
            }

        }
    }

    /**
     * Static bridge that lets code outside the instance call the private updateSuggestions.
     */
    static void updateSuggestionsFor(SearchResultActivity activity, String searchWord) {
        activity.updateSuggestions(searchWord);
    }

    /**
     * Rebuilds autocompleteList from stored history: it keeps up to 3 entries, in stored order,
     * whose separate value starts with searchWord.
     */
    private void updateSuggestions(String searchWord) {
        this.autocompleteList.clear();
        this.recentSearchList = AppDatabase.SearchKeywordTable.getAllData(this);
        ArrayList<SearchVo> tempList = new ArrayList<>();

        for (int i = 0; i < this.recentSearchList.size(); ++i) {
            if (this.recentSearchList.get(i).getSeparate().startsWith(searchWord) && !this.autocompleteList.contains(this.recentSearchList.get(i))) {
                tempList.add(this.recentSearchList.get(i));
            }

            // The scan stops as soon as three matches are collected.
            if (tempList.size() == 3) {
                break;
            }
        }

        this.autocompleteList.addAll(tempList);
    }

    /**
     * Runs its body only on the hidden-to-shown transition, so repeated typing does not clear the
     * list or re-show the fragment each time.
     */
    private void showAutocompleteLayer() {
        if (!this.isShowAutocomplete) {
            this.isShowAutocomplete = true;
            Logger.i("if(isShowAutocomplete == false)");
            this.recentSearchList = AppDatabase.SearchKeywordTable.getAllData(this);
            if (this.autocompleteList == null) {
                this.autocompleteList = new ArrayList<>();
            }

            this.autocompleteList.clear();
            if (this.autocompleteFragment != null) {
                this.autocompleteFragment.setSearchHistory(this.autocompleteList);
                this.setVisibilityAutocompleteFragment(true);
            }

        }
    }

    /**
     * Opens the guide screen only while AppSettings reports it has not been shown, and sends its
     * analytics first.
     */
    private void showSearchGuide() {
        if (!AppSettings.isShowSearchGuideActivity()) {
            this.sendGaEvent("\uc778\ud2b8\ub85c", "\ud654\uba74\uc811\uc18d", "1003");
            ClickTracker.sendClickShop(this, "1003");
            Intent intent = new Intent(this, SearchGuideActivity.class);
            intent.putExtra("sendLog", false);
            intent.putExtra("guide_type", 256);
            intent.putExtra("guide_img_res", new int[]{2131231756, 2131231758, 2131231760});
            this.startActivity(intent);
        }

    }

    /**
     * Acts only on RESULT_OK with a grid present. When no category was selected, the first entry
     * in CategoryManager's data supplies the cid for the refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.searchCategoryGridFragment != null) {
            if (resultCode == RESULT_OK) {
                String cid = AppSettings.getSearchSelectedCategoryId();
                if (TextUtils.isEmpty(cid)) {
                    cid = ((CategoryDB) CategoryManager.instance().getCategoryData(this).get(0)).cid;
                }

                AppSettings.getLocationType("pref_temp");
                AppSettings.getSelectedAids("pref_temp");
                switch (requestCode) {
                    case COUPON_REQUEST_CODE:
                        if (this.searchCategoryGridFragment != null) {
                            this.searchCategoryGridFragment.refresh((String) null, true);
                        }

                        if (this.pagerAdapter != null) {
                            this.pagerAdapter.refreshSearchPopularKeywordFragment();
                        }
                        break;
                    case 1008:
                        // When the result carries "request_filter", the returned intent is
                        // launched again with that value as its request code instead of
                        // refreshing.
                        if (data != null && data.hasExtra("request_filter")) {
                            this.startActivityForResult(data, data.getIntExtra("request_filter", 0));
                        } else {
                            this.searchCategoryGridFragment.refresh(cid, null, true, false);
                        }
                        break;
                    case 1000:
                    case 1002:
                    case 1003:
                    case 1004:
                    case 1005:
                    case 1006:
                    case 1007:
                        this.searchCategoryGridFragment.refresh(cid, null, true, false);
                }
            }
        }

    }

    /**
     * Puts every search filter setting in AppSettings and the delivery option back to its default,
     * and flags the filter fragment for rebuilding.
     */
    private void resetFilterParams() {
        this.resetFilterOnShow = true;
        AppSettings.setSearchSortParam("1");
        AppSettings.setSearchSortText("\uc778\uae30\uc21c");
        AppSettings.setSearchOptionMaximumPrice("");
        AppSettings.setSearchOptionParam("");
        AppSettings.setLocationType("pref_temp", 1);
        AppSettings.setSelectedAids("pref_temp", "");
        AppSettings.setSelectedAname("pref_temp", "\ubaa8\ub4e0 \uc9c0\uc5ed");
        AppSettings.setSearchSelectedCategoryId("");
        AppSettings.setSearchShopParam("");
        AppSettings.setSearchShopSelectedParam("");
        FilterUtil.setFilterDeliveryOption(this, null);
    }

    /**
     * Hiding is always applied. Showing is applied only when neither autocomplete nor the keyword
     * layer is up, and the button appears only if AppSettings.isShowTopButton allows it.
     */
    public void setVisibilityTopMoveBtn(boolean visible) {
        if (!visible || !this.isShowAutocomplete && !this.isLayerVisible) {
            if (this.topMoveButton == null) {
                this.topMoveButton = (ImageButton) this.findViewById(R.id.top_menu_arrow_button);
            }

            if (this.topMoveButton != null) {
                boolean isVisible = this.topMoveButton.getVisibility() == View.VISIBLE;
                if (isVisible != visible) {
                    // A show request is turned into GONE when the setting is off.
                    int visibility = AppSettings.isShowTopButton() && visible ? View.VISIBLE : View.GONE;
                    this.topMoveButton.setVisibility(visibility);
                }
            }

        }
    }

    /**
     * The grid sets up its own top indicator only when no overlay covers it; otherwise the top
     * button is hidden.
     */
    private void resetTopIndicator() {
        if (!this.isShowAutocomplete && !this.isLayerVisible && this.searchCategoryGridFragment != null) {
            this.searchCategoryGridFragment.initTopIndicator();
        } else {
            this.setVisibilityTopMoveBtn(false);
        }
    }

    public void notifyFilterSetChanged(String cid, String sort) {
        if (this.searchCategoryGridFragment != null) {
            this.searchCategoryGridFragment.refresh(cid, sort);
        }

    }

    /**
     * Replaces any existing autocomplete fragment with a fresh one that shares autocompleteList,
     * then hides both autocomplete and the keyword layer.
     */
    public void initAutocompleteLayer() {
        if (this.autocompleteList == null) {
            this.autocompleteList = new ArrayList<>();
        }

        this.autocompleteList.clear();
        if (this.autocompleteFragment != null) {
            this.removeFragment(this.autocompleteFragment);
            this.autocompleteFragment = null;
        }

        this.autocompleteFragment = new AutocompleteFragment();
        this.autocompleteFragment.setSearchHistory(this.autocompleteList);
        this.addFragment(this.autocompleteFragment);
        this.hideAutocomplete();
        this.setLayerVisibility(false);
    }

    /**
     * Skipped while finishing, and below API 11 while paused. commitAllowingStateLoss lets the
     * transaction go through even after the state has been saved, where commit would throw.
     */
    public void setVisibilityAutocompleteFragment(boolean isVisible) {
        if (!this.isFinishing() && (Build.VERSION.SDK_INT >= 11 || !this.isPause()) && this.autocompleteFragment != null) {
            this.resetTopIndicator();
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            if (isVisible) {
                fragmentTransaction.show(this.autocompleteFragment);
            } else {
                fragmentTransaction.hide(this.autocompleteFragment);
            }

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Autocomplete fragments go into their own container under a tag; any other fragment replaces
     * the result container, so a new grid replaces the previous one.
     */
    public void addFragment(Fragment fragment) {
        if (!this.isFinishing() && (Build.VERSION.SDK_INT >= 11 || !this.isPause())) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            if (fragment instanceof AutocompleteFragment) {
                transaction.replace(R.id.frame_layout, fragment, "SearchCaterogyAutocompleteFragment");
            } else {
                transaction.replace(R.id.search_result_frame_layout, fragment);
            }

            transaction.commitAllowingStateLoss();
        }
    }

    public void removeFragment(Fragment fragment) {
        if (!this.isFinishing() && (Build.VERSION.SDK_INT >= 11 || !this.isPause())) {
            this.resetTopIndicator();
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void isShowFragment(Fragment fragment) {
        if (!this.isFinishing() && (Build.VERSION.SDK_INT >= 11 || !this.isPause())) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public String getSearchWord() {
        return this.searchEditText.getText().toString();
    }

    public void setSearchHistory(ArrayList<SearchVo> recentSearchList) {
        this.recentSearchList = recentSearchList;
    }

    /**
     * The trimmed keyword goes to the front of stored history, and earlier matching entries are
     * removed. For example, 20 stored entries plus a new keyword make 21, and the last one is
     * dropped to get back to 20.
     */
    public void writeSearchHistory(String keyword) {
        if (keyword != null) {
            keyword = keyword.trim();
            String chosung = SearchUtil.divide(keyword);
            if (keyword.trim().length() == 0) {
                Toast.makeText(this, R.string.not_search_word, Toast.LENGTH_SHORT).show();
            } else {
                this.recentSearchList = AppDatabase.SearchKeywordTable.getAllData(this);

                for (int i = 0; i < this.recentSearchList.size(); ++i) {
                    if (keyword.equals(this.recentSearchList.get(i).getCompletion())) {
                        this.recentSearchList.remove(i);
                    }
                }

                SearchVo searchVo = new SearchVo();
                searchVo.setCompletion(keyword);
                searchVo.setSeparate(chosung);
                searchVo.setRegdate(Calendar.getInstance().getTimeInMillis());
                this.recentSearchList.add(0, searchVo);
                if (this.recentSearchList.size() > 20) {
                    this.recentSearchList.remove(this.recentSearchList.size() - 1);
                }

                // The table is cleared and rewritten with the whole list, so its order matches the
                // list order.
                AppDatabase.SearchKeywordTable.insertAfterClear(this, this.recentSearchList);
                AppSettings.setAddRecentSearchKeyowrd(true);
                this.refreshLatestKeyword();
            }
        }
    }

    /**
     * Page 1 of the pager is cast to LatestKeywordFragment, and it is refreshed only while
     * attached.
     */
    @Override
    public void refreshLatestKeyword() {
        if (this.pagerAdapter != null) {
            LatestKeywordFragment fragment = (LatestKeywordFragment) this.pagerAdapter.getItem(1);
            if (fragment.isAttached()) {
                fragment.refreshLatestKeyword();
            }
        }

    }

    public NewSearchCategoryGridFragment getNewSearchCategoryGridFragment() {
        return this.searchCategoryGridFragment;
    }

    /**
     * Forwards a click log with a fixed code only when the grid fragment is attached.
     */
    public void sendClickShop() {
        if (this.searchCategoryGridFragment != null && this.searchCategoryGridFragment.isAttached()) {
            this.searchCategoryGridFragment.sendClickShop("1450");
        }

    }

    /**
     * Reuses the existing filter fragment unless a filter reset is pending, in which case it is
     * removed and rebuilt from the given partner, brand, option, shop and category data.
     */
    public void showFilterFragment(ArrayList<Integer> partnerIds, ArrayList<BrandKey> brandKeys, String brandFilter, String option, String shop, ArrayList<CategoryCountVo.Category> categories) {
        if (this.resetFilterOnShow && this.filterFragment != null) {
            this.resetFilterOnShow = false;
            this.removeFilterFragment();
        }

        if (this.filterFragment == null) {
            this.resetFilterOnShow = false;
            this.filterFragment = FilterFragment.newFragment("pref_temp", null, partnerIds, brandKeys, brandFilter, option, shop, categories, new FilterFragmentListener(this));
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_search_filter_frame_layout, this.filterFragment);
            transaction.commit();
        } else {
            // An existing fragment only gets the new brand filter and its clear state refreshed;
            // the other arguments are not applied to it.
            this.filterFragment.setSelectBrandList(brandFilter);
            this.filterFragment.showFilterclear();
        }

        (new Handler()).postDelayed(new ShowFilterRunnable(this), 500L);
    }

    /**
     * Removes whatever fragment occupies the filter container, not only the one held in
     * filterFragment, and clears the reference.
     */
    private void removeFilterFragment() {
        if (this.filterFragment != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_search_filter_frame_layout);
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            this.filterFragment = null;
        }

    }

    public boolean isFilterShown() {
        return this.drawerLayout != null && this.drawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    /**
     * Back closes things in order: the right drawer, then autocomplete, then the keyword layer,
     * then earlier keywords, and finally the activity itself.
     */
    @Override
    public void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            this.drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (this.isShowAutocomplete) {
            this.hideAutocomplete();
            this.isShowAutocomplete = false;
        } else if (this.isLayerVisible) {
            this.setLayerVisibility(false);
            this.isLayerVisible = false;
        } else if (this.keywordHistory != null && this.keywordHistory.size() > 1) {
            // The first removal drops the current keyword and the second takes the one before it.
            // For example, [a, b, c] becomes [a] and b is relaunched, and startSearchFromIntent
            // adds b again to give [a, b].
            this.keywordHistory.remove(this.keywordHistory.size() - 1);
            String keyword = this.keywordHistory.remove(this.keywordHistory.size() - 1);
            ClickTracker.sendClickShop(this, "1432", null, null, null, null, null, null, null, keyword, null);
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra("keyword", keyword);
            intent.putExtra("isInputKeyword", true);
            int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
            intent.addFlags(flags);
            this.startActivityForResult(intent, 10000);
        } else {
            super.onBackPressed();
        }
    }

}
