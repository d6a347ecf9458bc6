/*
 * Runs the keyword search screen: a search field above a tabbed pager of keyword lists, with an
 * autocomplete fragment layered into frame_container. Each text edit goes through
 * afterTextChanged, which either hides autocomplete and jumps to a keyword tab (empty text) or
 * shows autocomplete and requests suggestions. A keyword submitted in the field, or passed in the
 * launching or a new intent, opens SearchResultActivity for result, and that result closes this
 * screen as well. Keywords from intents are stored in SearchKeywordTable, newest first and capped
 * at 20. onCreate must build views before tabs, since setupTabs uses the pager and adapter that
 * initViews creates.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.adapter.SearchCategoryListenerHolder;
import com.CalsaRen.adapter.SearchCategoryPagerAdapter;
import com.CalsaRen.base.BaseTrackingActivity;
import com.CalsaRen.bean.SearchVo;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.fragment.AutocompleteFragment;
import com.CalsaRen.fragment.LatestKeywordFragment;
import com.CalsaRen.fragment.PopularKeywordFragment;
import com.CalsaRen.fragment.RecentSearchFragment;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.network.RequestHandle;
import com.CalsaRen.util.Logger;
import com.CalsaRen.util.SearchUtil;
import com.CalsaRen.view.CoochaSlidingTabLayout;
import com.CalsaRen.view.ScrollBlockViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SearchCategoryActivity extends BaseTrackingActivity implements View.OnClickListener, TextWatcher, SearchCategoryListenerHolder.KeywordRefreshListener {
	/**
	 * Request code for SearchResultActivity; onActivityResult finishes this screen when it comes
	 * back, and onNewIntent compares the NAME_REQ_CODE extra against it.
	 */
	public static final int REQ_CODE_SEARCH_KEYWORD = 10000;

	/**
	 * Extra names read only in onNewIntent: an int request code, and a boolean that relaunches
	 * this screen.
	 */
	public static final String NAME_REQ_CODE = "req_code";
	public static final String NAME_RESTART = "restart";
	
	private View backButton;
	private View clearButton;
	EditText searchEditText;
	private RelativeLayout tabContainer;
	private CoochaSlidingTabLayout tabLayout;
	private ScrollBlockViewPager viewPager;
	private SearchCategoryPagerAdapter pagerAdapter;

	// 추천 검색어
	AutocompleteFragment autocompleteFragment;
	/**
	 * Gate for requestAutocomplete, which does nothing while this is false; showAutocomplete sets
	 * it and hideAutocomplete clears it.
	 */
	public boolean isShowAutocomplete = false;
	/**
	 * Handle of the pending suggestion request, cancelled before each new request so only the
	 * latest text's request stays open.
	 */
	private RequestHandle autocompleteRequest;
	/**
	 * Text as it was before the current edit, captured in beforeTextChanged and compared in
	 * afterTextChanged.
	 */
	private String lastText = "";
	private ArrayList<SearchVo> searchHistory;
	/**
	 * List instance handed to AutocompleteFragment; it is cleared and refilled in place so the
	 * fragment keeps seeing the same object.
	 */
	ArrayList<SearchVo> historyList;
	/**
	 * Limits the delayed autocomplete request in initViews to the first call.
	 */
	private boolean firstShow = true;

    /**
     * The text listener is attached before the "keyword" extra is set, so a prefilled keyword
     * already runs through afterTextChanged.
     */
    private void initViews() {

		backButton = findViewById(R.id.top_left_close);
		backButton.setOnClickListener(this);

		tabContainer = (RelativeLayout) findViewById(R.id.activity_search_category_tab_container);
		tabLayout = (CoochaSlidingTabLayout) findViewById(R.id.activity_search_category_tabs);
		viewPager = (ScrollBlockViewPager) findViewById(R.id.activity_search_category_pager);
		pagerAdapter = new SearchCategoryPagerAdapter(this, getSupportFragmentManager());
		
		searchEditText = (EditText) findViewById(R.id.search_bar_edittext);
		searchEditText.addTextChangedListener(this);
		searchEditText.setOnEditorActionListener(new EditorActionListener(this));

		clearButton = findViewById(R.id.search_bar_delete);
		clearButton.setOnClickListener(this);

		if (getIntent() != null && getIntent().getExtras() != null){
			String keyword = getIntent().getExtras().getString("keyword");
			searchEditText.setText(keyword);
		}

		updateClearButton();
		
        // The 500 ms delay lets onCreate finish first; the request is still skipped unless
        // autocomplete is showing and the text is non-blank.
        if (firstShow) {
            firstShow = false;
            scheduleAutocomplete();
        }
	}

	private void updateClearButton() {
		if (searchEditText.getText().toString().length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		}
		else {
			clearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 검색 결과 화면으로 이동
	 */
	final void search()
	{
		// 검색어 체크
		String keyword = searchEditText.getText().toString();
		
		// A blank or whitespace-only keyword does nothing: no event, no navigation.
		if (keyword.trim().length() == 0) {
			return;
		}
		
		// The extra analytics event and click log are sent only when mManage or mLooketManage is
		// non-null.
		if((mManage != null || mLooketManage != null))
		{
			sendGaEvent("검색/카테", "화면접속", "1405");
		}
		sendGaEvent("키워드 검색", "키워드 검색", "페이지 진입");
		
		if(mManage != null || mLooketManage != null)
		{
			getIntent().getStringExtra("dpid");
			ClickTracker.sendClickShop(this, "1405", null, null, null, null, null, null, null, keyword, null);
		}
		
		// 검색 화면으로 이동
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("isInputKeyword", true);
		// Launched for result with REQ_CODE_SEARCH_KEYWORD, so returning from the result screen
		// also finishes this one; the transition animation is suppressed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivityForResult(intent, REQ_CODE_SEARCH_KEYWORD);
		overridePendingTransition(0, 0);
		hideAutocomplete();
		
	}

	/**
	 * 추천 검색어 목록 가져오기
	 */
	private void requestAutocomplete() {
		// Skipped when autocomplete is hidden; the raw word goes in the request, and the callback
		// also gets the form from SearchUtil.divide.
		if (isShowAutocomplete == false) return;

		String word = searchEditText.getText().toString();
		String separatedWord = SearchUtil.divide(word);
		
		if (word == null || word.trim().length() == 0) {
			return;
		}
		
		FrameAutocompleteRequestCallback callback = new FrameAutocompleteRequestCallback(this, separatedWord, word);
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", word);
		params.put("isCate", "true");
		
		// 추천 검색어 데이터 요청
		if (autocompleteRequest != null) {
			// Cancels any older request so a slow earlier response cannot follow a newer one.
			autocompleteRequest.cancel();
		}
		autocompleteRequest = HttpRequester.requestGet(ApiUrls.KEYWORD_AUTO_COMPLETE_GET, params, callback, this);

	}
	
	/**
	 * 추천 검색어 프래그먼트 초기화
	 */
	private void initAutocompleteLayer() {
		// Creates a fresh fragment in frame_container with an empty history list and hides it at
		// once; showAutocomplete later shows it.
		if (historyList == null) {
			historyList = new ArrayList<SearchVo>();
		}
		historyList.clear();
		autocompleteFragment = new AutocompleteFragment();
		autocompleteFragment.setSearchHistory(historyList);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_container, autocompleteFragment, "SearchCaterogyAutocompleteFragment");
		transaction.commitAllowingStateLoss();
		hideFragment(autocompleteFragment);
	}
	
	/**
	 * Issues the hide transaction only when the layer was showing and exists, but always clears
	 * the flag.
	 */
	public void hideAutocomplete(){
		if (isShowAutocomplete && autocompleteFragment != null) {
			hideFragment(autocompleteFragment);
		}
		isShowAutocomplete = false;
	}

	private void showAutocomplete() {
		
		// Only acts on the hidden-to-shown change: reloads history from the database, empties the
		// shared list and shows the fragment if it exists.
		if (isShowAutocomplete == false) {
			isShowAutocomplete = true;
			
			Logger.i("if(isShowAutocomplete == false)");
			searchHistory = AppDatabase.SearchKeywordTable.getAllData(this);
			
			if(historyList == null) {
				historyList = new ArrayList<SearchVo>();
			}
			historyList.clear();
			if (autocompleteFragment != null) {
				autocompleteFragment.setSearchHistory(historyList);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.show(autocompleteFragment);
				transaction.commitAllowingStateLoss();
			}

		} 
	}

	/**
	 * The Handler is created during initViews on the UI thread, so the delayed request runs on
	 * that thread.
	 */
	private void scheduleAutocomplete() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestAutocomplete();
			}
		}, 500);
	}

/**************************************************************************
 *
 * Handlers
 * 
 **************************************************************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQ_CODE_SEARCH_KEYWORD :
				// A return from the search result screen closes this screen too.
				finish();
				break;
				
			case 600 :
				// Request code 600 only refreshes the popular keyword tab.
				pagerAdapter.refreshSearchPopularKeywordFragment();
				break;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.top_left_close :
				finish();
				break;
				
			case R.id.search_bar_delete :
				// 검색어 초기화
				lastText= "";
				searchEditText.setText("");
				break;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_category);

		initViews();
		setupTabs();
		// The autocomplete layer is created before handleIntentKeyword, which calls
		// hideAutocomplete.
		initAutocompleteLayer();
		handleIntentKeyword();
		
		AppSettings.setPREV_KEYWORD("");
		// Analytics
        sendGaEvent("키워드 검색", "페이지 진입", null);
	}
	
	@Override
	protected void onDestroy() {
		// Detaches the text listener so no afterTextChanged runs during teardown.
		searchEditText.removeTextChangedListener(this);
		autocompleteFragment = null;
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
	    // An intent carrying REQ_CODE_SEARCH_KEYWORD goes straight to the result screen,
	    // forwarding keyword and slide_search_point, and records the keyword in history.
	    if (intent.getIntExtra(NAME_REQ_CODE, 0) == REQ_CODE_SEARCH_KEYWORD) {
            Intent intent2 = new Intent(this, SearchResultActivity.class);
            intent2.putExtra("keyword", intent.getStringExtra("keyword"));
            intent2.putExtra("isInputKeyword", true);
            intent2.putExtra("slide_search_point", intent.getSerializableExtra("slide_search_point"));
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent2, REQ_CODE_SEARCH_KEYWORD);
            writeSearchHistory(intent.getStringExtra("keyword"));
            hideAutocomplete();
        }
	    super.onNewIntent(intent);
	    // The relaunch intent has no extras, so delivering it does not take either branch again.
	    if (intent.getBooleanExtra(NAME_RESTART, false)) {
            Intent intent3 = new Intent(this, SearchCategoryActivity.class);
            intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent3);
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		closeSoftKeyboard();
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		// Returns when the text is non-empty and unchanged, e.g. lastText "abc" and s "abc"; an
		// empty previous text always continues.
		if (!TextUtils.isEmpty(lastText) && lastText.equals(s.toString())) {
			return;
		}

		// For empty text the pager moves to getRecentTabPosition and that tab's fragment is told
		// to refresh its data.
		if (TextUtils.isEmpty(searchEditText.getText().toString())) {
			hideAutocomplete();
			if (tabContainer != null) {
				// 입력중인 텍스트가 없을때 이면 이전에 선택된 키워드 탭을 보여준다.
				int position = getRecentTabPosition();
				viewPager.setCurrentItem(position, false);
				Fragment fragment = pagerAdapter.getItem(position);
				if(fragment instanceof RecentSearchFragment){
					RecentSearchFragment temp = (RecentSearchFragment)fragment;
					temp.notifyDataSenChanged();					
				} else if(fragment instanceof LatestKeywordFragment) {
				    LatestKeywordFragment temp = (LatestKeywordFragment) fragment;
                    temp.notifyDataSenChanged();
                } else if(fragment instanceof PopularKeywordFragment) {
                    PopularKeywordFragment temp = (PopularKeywordFragment) fragment;
                    temp.notifyDataSenChanged();
                }
			}
		}
		else {
			showAutocomplete();
			requestAutocomplete();
		}
		// Runs for both branches so the clear button follows the current text.
		updateClearButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3)
	{
		// Captures the text before each edit for the comparison in afterTextChanged.
		lastText = s.toString();
	}

	public void clearFocus() {
		if (searchEditText != null) {
			searchEditText.clearFocus();
			closeSoftKeyboard();
		}
	}
	
	public void closeSoftKeyboard() {
		if(searchEditText != null){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);		
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	public String getSearchWord() {
		return searchEditText.getText().toString();
	}

	/**
	 * 검색어 목록 설정
	 */
	public void setSearchHistory(ArrayList<SearchVo> searchList) {
		this.searchHistory = searchList;
	}
	
	/**
	 * DB에 검색어 저장
	 */
	public void writeSearchHistory(String word) {
		// Blank input shows a toast and stores nothing; otherwise the stored list is reloaded and
		// entries with the same completion are removed before re-adding.
		String separatedWord = SearchUtil.divide(word);
		
		if (word.trim().length() == 0) {
			Toast.makeText(this, R.string.toast_search, Toast.LENGTH_SHORT).show();
			return;
		}
		
		searchHistory = AppDatabase.SearchKeywordTable.getAllData(this);
		for (int i = 0; i < searchHistory.size(); i++) {
			
			//리스트 중복 검사 후 이전단어 삭제
			if (word.equals(searchHistory.get(i).getCompletion())) {
				searchHistory.remove(i);
			}
		}

		SearchVo vo = new SearchVo();
		vo.setCompletion(word);
		vo.setSeparate(separatedWord);
		// Registration time is used by getRecentTabPosition to choose the initial tab.
		vo.setRegdate(Calendar.getInstance().getTimeInMillis());

		// Newest first; with 20 stored and a new word the list reaches 21 and the last entry is
		// dropped, leaving 20.
		searchHistory.add(0, vo);
		if (searchHistory.size() > 20) {
			searchHistory.remove(searchHistory.size() - 1);			
		}
		// Insert
		AppDatabase.SearchKeywordTable.insertAfterClear(this, searchHistory);
		AppSettings.setAddRecentSearchKeyowrd(true);
	}
	
	private void handleIntentKeyword() {
		// intent 로 넘어온 키워드로 검색
		Bundle bundle = this.getIntent().getExtras();
		// Acts only when the extras hold a non-empty "keyword".
		if (bundle != null && bundle.size() != 0 && !TextUtils.isEmpty(getIntent().getExtras().getString("keyword"))) {
			String keyword = getIntent().getExtras().getString("keyword");
			String keywordId = getIntent().getExtras().getString("keyword_id");
			String did = getIntent().getExtras().getString("did");
			String hotTopicKeyword = getIntent().getExtras().getString("hot_topic_keyword");
			String scId = getIntent().getExtras().getString("tracking_scid");
			String keywordDid = getIntent().getExtras().getString("keyword_did");
            String referrer = getIntent().getExtras().getString("referrer");			
			// These extras are removed from this activity's intent, so later reads of getIntent()
			// no longer see them; keyword, keyword_id and referrer stay.
			getIntent().removeExtra("did");
			getIntent().removeExtra("hot_topic_keyword");
			getIntent().removeExtra("tracking_scid");
			getIntent().removeExtra("keyword_did");

			// Defaults to true when the extra is absent.
			boolean isOpenGuide = bundle.getBoolean("open_guide", true);

			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("keyword", keyword);
			// These three extras are forwarded only when present; the rest are always put,
			// possibly as null.
			if (hotTopicKeyword != null) {
				intent.putExtra("hot_topic_keyword", hotTopicKeyword);
			}
			if (keywordDid != null) {
				intent.putExtra("keyword_did", keywordDid);
			}
			if(scId != null) {
				intent.putExtra("tracking_scid", scId);
			}
			
			intent.putExtra("keyword_id", keywordId);
			intent.putExtra("did", did);
			intent.putExtra("isInputKeyword", true);
			intent.putExtra("open_guide", isOpenGuide);
            intent.putExtra("referrer", referrer);			
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivityForResult(intent, REQ_CODE_SEARCH_KEYWORD);
			writeSearchHistory(keyword);
			hideAutocomplete();
			
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		
	}
	
	/**
	 * Returns 1 when the first stored keyword was registered after the same moment 7 days ago,
	 * else 0; e.g. a keyword from 3 days ago gives 1, and an empty table gives 0.
	 */
	private int getRecentTabPosition() {
		ArrayList<SearchVo> searchWordList = AppDatabase.SearchKeywordTable.getAllData(this);
		Calendar calendar = new GregorianCalendar(Locale.KOREA);
		calendar.add(Calendar.DATE, -7);
		
		if (searchWordList != null && searchWordList.size() > 0) {
			long regDate = searchWordList.get(0).getRegdate();
			Calendar rdate = new GregorianCalendar(Locale.KOREA);
			Date date = new Date(regDate);
			rdate.setTime(date);
			
			if (rdate.getTime().getTime() > calendar.getTime().getTime()) {
				return 1;
			}
		}
		
		return 0;
	}

    @Override
    public void refreshLatestKeyword() {
        if (pagerAdapter != null) {
            // Relies on tab 1 of the adapter being a LatestKeywordFragment.
            LatestKeywordFragment fragment = (LatestKeywordFragment) pagerAdapter.getItem(1);
            fragment.refreshLatestKeyword();
        }
    }
	
	private void setupTabs() {
		// Pager is attached to the adapter before the tab layout, which reads the pager's adapter;
		// the adapter also receives page changes.
		viewPager.setListener(new PageChangeListener(this));
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(pagerAdapter);
		tabLayout.setOnTabClickListener(new TabClickListener(this));
		
		int position = getRecentTabPosition();
		viewPager.setCurrentItem(position, false);
		
		// Logs the initial tab, since setting it without a swipe is done before the tab listener
		// is used.
		pagerAdapter.sendLogByPosition(position);
	}
	

	// Fragment 를 숨기기
	private void hideFragment(Fragment fragment) {
		// Does nothing while finishing; on API levels below HONEYCOMB it also skips when paused,
		// and commits allowing state loss.
		if (isFinishing())
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB || !isPause()) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.hide(fragment);

			transaction.commitAllowingStateLoss();
		}
	}
	
	// 입력에 따른 자동완성어 제시
	private void loadSuggestions(String input) {
		// 이전 자동완성어 삭제
		historyList.clear();
		
		// Refills the shared list with up to 3 stored entries whose separated form starts with the
		// input, in stored order.
		searchHistory = AppDatabase.SearchKeywordTable.getAllData(this);
		
		ArrayList<SearchVo> list = new ArrayList<SearchVo>();
		for (int i = 0; i < searchHistory.size(); i++) {
			if (searchHistory.get(i).getSeparate().startsWith(input) && !historyList.contains(searchHistory.get(i))) {
				list.add(searchHistory.get(i));
			}
			// Stops scanning once 3 matches are collected.
			if (list.size() == 3) {
				break;
			}
		}
		historyList.addAll(list);
	}
}
