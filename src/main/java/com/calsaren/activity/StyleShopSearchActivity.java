/*
 * Runs a search screen with two states: collapsed, where only searchContainer shows, and expanded,
 * where the input bar and a results container holding the autocomplete fragment show. Typing
 * reaches afterTextChanged, which turns on autocomplete mode and asks the server for keywords. The
 * replies are merged with up to two matching entries from local search history and handed to the
 * fragment. Submitting a keyword records a click, saves it at the front of a history capped at 20
 * and opens the result screen. lastText filters out text events that do not change the content,
 * and the paused flag gates fragment transactions on platform levels below 11.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.adapter.StyleShopSearchAdapter;
import com.CalsaRen.base.BaseActivity3;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.SearchAutocompleteVo;
import com.CalsaRen.bean.SearchVo;
import com.CalsaRen.database.dao.SearchHistoryDb;
import com.CalsaRen.fragment.SearchAutocompleteFragment;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.network.ApiRequest;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.util.DataManager;
import com.CalsaRen.util.KeywordUtil;
import com.CalsaRen.util.LogUtil;
import com.CalsaRen.view.ExEditText;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * in activity_styleshop_search
 * 
 */
public class StyleShopSearchActivity extends BaseActivity3 implements TextWatcher, OnClickListener {

	private LinearLayout searchBar;
	private LinearLayout searchContainer;

	private ExEditText searchEdit;

	private ImageView clearButton;
	private Button searchButton;

	private FrameLayout resultContainer;
	private RecyclerView resultList;
	private StyleShopSearchAdapter searchAdapter;

	/**
	 * Set in onPause and cleared in onResume; the fragment helpers read it through
	 * isActivityPaused.
	 */
	private boolean paused = false;
	/**
	 * Text before the latest edit, captured in beforeTextChanged. Code that clears the field
	 * resets it to empty first, so the clearing still counts as a change.
	 */
	private String lastText = "";
	/**
	 * Keyword delivered by the launching intent and copied into the edit field.
	 */
	private String pendingKeyword;

	/**
	 * A single list instance shared with the autocomplete fragment. It is cleared and refilled in
	 * place rather than replaced, so the fragment shows the new content after refresh.
	 */
	private ArrayList<SearchVo> suggestions;
	private SearchAutocompleteFragment autocompleteFragment;
	private ArrayList<SearchVo> historyList;
	/**
	 * True while autocomplete mode is on; requestAutocomplete returns without doing anything while
	 * it is false.
	 */
	public boolean autocompleteShown;
	/**
	 * The last autocomplete call, kept so the next keystroke can cancel it before issuing a new
	 * one.
	 */
	private ApiRequest autocompleteRequest;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_styleshop_search);

		setHeaderTitle("검색");

		initViews();

		// The fragment is created and attached, then removed straight away. This leaves
		// autocompleteFragment non-null for enterAutocompleteMode while the screen starts with no
		// suggestions shown.
		showCategoryAutocomplete();
		removeFragment(autocompleteFragment);

		// A keyword from the caller goes into the field with the cursor at its end. Setting the
		// text also runs afterTextChanged, which can start an autocomplete request.
		if (getIntent().getExtras().containsKey("searhc_result_keyword")) {
			pendingKeyword = getIntent().getStringExtra("searhc_result_keyword");
			searchEdit.setText(pendingKeyword);
			searchEdit.setSelection(searchEdit.length());
			showKeyboard();
		}

		// When this flag is true the screen starts collapsed, with an empty field and no keyboard.
		if (getIntent().getExtras().containsKey("key_search_result")) {
			if (getIntent().getBooleanExtra("key_search_result", true)) {
				lastText = "";
				searchEdit.setText("");
				searchBar.setVisibility(View.GONE);
				resultContainer.setVisibility(View.GONE);
				searchContainer.setVisibility(View.VISIBLE);
				hideKeyboard();
			}
		}

		if (getIntent().getExtras().containsKey("key_search_keyboard")) {
			if (getIntent().getBooleanExtra("key_search_keyboard", true)) {
				showKeyboard();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			// setIntent makes later getIntent calls return this intent instead of the one that
			// created the activity.
			setIntent(intent);
			String query = intent.getStringExtra("searhc_result_keyword");
			// A non-empty keyword opens the expanded state with that text. An empty or missing one
			// returns to the collapsed state with a cleared field.
			if (!TextUtils.isEmpty(query)) {
				pendingKeyword = getIntent().getStringExtra("searhc_result_keyword");
				searchEdit.setText(pendingKeyword);
				searchEdit.setSelection(searchEdit.length());
				searchBar.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				searchContainer.setVisibility(View.GONE);
				showKeyboard();
			} else {
				lastText = "";
				searchEdit.setText("");
				searchBar.setVisibility(View.GONE);
				resultContainer.setVisibility(View.GONE);
				searchContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initViews() {
		searchContainer = (LinearLayout) findViewById(R.id.ll_search_container);
		searchBar = (LinearLayout) findViewById(R.id.ll_search);
		searchEdit = (ExEditText) findViewById(R.id.et_search);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		searchButton = (Button) findViewById(R.id.btn_search);
		resultContainer = (FrameLayout) findViewById(R.id.container);

		resultList = (RecyclerView) findViewById(R.id.rv_styleshop_search);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		resultList.setLayoutManager(llm);

		searchAdapter = new StyleShopSearchAdapter(this);
		resultList.setAdapter(searchAdapter);
		resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Callbacks with no vertical movement are ignored; RecyclerView sends these with
				// dx and dy of 0 after layout passes.
				if (dy == 0)
					return;

				// Scrolling the results while the keyboard is up closes the keyboard and collapses
				// the screen. Any typed text also ends autocomplete mode.
				if (isKeyboardVisible()) {
					hideKeyboard();
					searchContainer.setVisibility(View.VISIBLE);
					searchBar.setVisibility(View.GONE);
					resultContainer.setVisibility(View.GONE);
				}

				if (searchEdit.getText().toString().length() > 0) {
					exitAutocompleteMode();
				}
			}
		});

		searchEdit.addTextChangedListener(this);
		searchEdit.setOnBackPressListener(backPressListener);

		searchContainer.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		// Only the IME search action is consumed and submits. Other actions return false, so their
		// default handling applies.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean b = false;
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						submitSearch();
						b = true;
						break;
				}
				return b;
			}
		});

		loadSearchData();
	}

	private void loadSearchData() {
		// The adapter gets keyword and search data from the shared DataManager and builds its rows
		// once, during view setup.
		searchAdapter.setKeywordData(DataManager.getInstance().getSearchKeywordData(this));
		searchAdapter.setSearchData(DataManager.getInstance().getSearchData());
		searchAdapter.buildItems();
	}

	private void showFragment(Fragment frag) {
		// Transactions run only while the activity is not finishing; on platform levels below 11
		// they are also skipped while paused. The autocomplete fragment is the only one given a
		// tag argument.
		if (isFinishing() == false) {
			// don't use transaction if activity has been paused
			if (Build.VERSION.SDK_INT >= 11 || !isActivityPaused()) {
				FragmentTransaction ft = getSupportFragmentManager().a();
				if (frag instanceof SearchAutocompleteFragment) {
					ft.b(R.id.container, frag, "SearchCaterogyAutocompleteFragment");
				} else {
					ft.b(R.id.container, frag);
				}
				ft.b();
			}
		}
	}

	/**
	 * Rebuilds suggestions from local history: entries whose separate key starts with the given
	 * key, in stored order, stopping after 2 matches. With history keys "ab", "ac", "abd" and key
	 * "a", only "ab" and "ac" are added.
	 */
	private void loadSuggestions(String keyword) {
		suggestions.clear();
		historyList = SearchHistoryDb.load(this);
		ArrayList<SearchVo> result = new ArrayList<SearchVo>();
		for (int i = 0; i < historyList.size(); i++) {
			if (historyList.get(i).getSeparate().startsWith(keyword)) {
				if (!suggestions.contains(historyList.get(i))) {
					result.add(historyList.get(i));
				}
			}
			if (result.size() == 2) {
				break;
			}
		}
		suggestions.addAll(result);
	}

	/**
	 * Uses the same finishing and pause gating as showFragment.
	 */
	private void removeFragment(Fragment frag) {
		if (isFinishing() == false) {
			// don't use transaction if activity has been paused
			if (Build.VERSION.SDK_INT >= 11 || !isActivityPaused()) {
				FragmentTransaction ft = getSupportFragmentManager().a();
				ft.b(frag);
				ft.b();
			}
		}
	}

	/**
	 * Uses the same finishing and pause gating as showFragment.
	 */
	private void hideFragment(Fragment frag) {
		if (isFinishing() == false) {
			// don't use transaction if activity has been paused
			if (Build.VERSION.SDK_INT >= 11 || !isActivityPaused()) {
				FragmentTransaction ft = getSupportFragmentManager().a();
				ft.c(frag);
				ft.b();
			}
		}
	}

	/**
	 * Blank or whitespace-only keywords are not saved. Entries with the same text are dropped, the
	 * new one goes to index 0 with the current time, and the list is cut back to 20 by removing
	 * its last entry. For example, 20 saved entries plus a new keyword make 21, so the entry at
	 * the end is dropped.
	 */
	private void saveRecentSearch(String keyword) {
		String searchKey = KeywordUtil.getSeparateKey(keyword);
		if (keyword.trim().length() == 0) {
			return;
		}

		historyList = SearchHistoryDb.load(this);
		for (int i = 0; i < historyList.size(); i++) {
			if (historyList.get(i).getCompletion().equals(keyword)) {
				historyList.remove(i);
			}
		}

		SearchVo item = new SearchVo();
		item.setCompletion(keyword);
		item.setSeparate(searchKey);
		item.setRegdate(Calendar.getInstance().getTimeInMillis());
		historyList.add(0, item);
		if (historyList.size() > 20) {
			historyList.remove(historyList.size() - 1);
		}

		SearchHistoryDb.save(this, historyList);

		// After saving, the history change is flagged in AppSettings.
		AppSettings.setSearchHistoryChanged(true);
	}

	/**
	 * Builds a fresh fragment bound to the shared suggestions list and attaches it.
	 * exitAutocompleteMode then leaves the shown flag false.
	 */
	private void showCategoryAutocomplete() {
		if (suggestions == null) {
			suggestions = new ArrayList<SearchVo>();
		}
		suggestions.clear();
		autocompleteFragment = new SearchAutocompleteFragment();
		autocompleteFragment.setList(suggestions);
		showFragment(autocompleteFragment);
		exitAutocompleteMode();
	}

	private void showKeyboard() {
		// The field is focused first, so the forced soft input goes to it.
		searchEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	private boolean isKeyboardVisible() {
		boolean bIsvisible;
		View viewInput = findViewById(R.id.ll_search);
		// The keyboard counts as visible when the visible window frame ends more than 100 px
		// above the bottom of the root view.
		View rootView = viewInput.getRootView();
		// Example: a root height of 1920 and a visible bottom of 1100 give 820, which counts as
		// visible. A visible bottom of 1900 gives 20, which counts as hidden.
		Rect visibleFrame = new Rect();
		rootView.getWindowVisibleDisplayFrame(visibleFrame);
		int heightDiff = rootView.getHeight() - visibleFrame.bottom;
		if (heightDiff > 100) {
			bIsvisible = true;
		} else {
			bIsvisible = false;
		}
		return bIsvisible;
	}

	private ExEditText.OnBackPressListener backPressListener = new ExEditText.OnBackPressListener() {
		@Override
		public void onBackPress() {
			// Back with the keyboard up hides it and clears the field; without the keyboard it
			// finishes the activity. In both cases the screen collapses.
			if (isKeyboardVisible()) {
				hideKeyboard();
				lastText = "";
				searchEdit.setText("");
			} else {
				finish();
			}
			searchContainer.setVisibility(View.VISIBLE);
			searchBar.setVisibility(View.GONE);
			resultContainer.setVisibility(View.GONE);
		}
	};

	private void enterAutocompleteMode() {
		// Runs only on the change into autocomplete mode: it reloads history, empties the shared
		// list and reattaches the fragment. Later keystrokes skip this and go straight to
		// requestAutocomplete.
		if (autocompleteShown == false) {
			autocompleteShown = true;

			LogUtil.debug("if(isShowAutocomplete == false)");

			historyList = SearchHistoryDb.load(this);
			if (suggestions == null) {
				suggestions = new ArrayList<SearchVo>();
			}
			suggestions.clear();
			if (autocompleteFragment != null) {
				autocompleteFragment.setList(suggestions);
				showFragment(autocompleteFragment);
			}
		}
	}

	private void requestAutocomplete() {
		if (autocompleteShown == false) {
			return;
		}
		// The raw text is sent to the server, while local history matching compares the separate
		// key from KeywordUtil.
		final String keyword = searchEdit.getText().toString();
		final String searchKey = KeywordUtil.getSeparateKey(keyword);
		final JsonResponseListener listener = new JsonResponseListener() {

			@Override
			public void onError(VolleyError error) {
				// On an error or a non-200 code, the fragment shows only local history matches.
				if (!isFinishing()) {
					loadSuggestions(searchKey);
					autocompleteFragment.refresh();
				}
			}

			@Override
			public void onResponse(JSONObject response) throws JSONException {
				if (!isFinishing()) {
					String code = response.getString("code");
					// For code 200, local matches come first. Server keywords from kw_list follow
					// if their dataType is absent, empty or anything other than "c", and items the
					// list reports as already contained are skipped. The extract_keyword_list
					// entries and the typed text are passed to the fragment as well.
					if (code.equals("200")) {
						JSONArray kw_list = response.getJSONArray("kw_list");
						loadSuggestions(searchKey);
						ArrayList<String> centerKeywords = new ArrayList<String>();
						if (response.has("extract_keyword_list")) {
							JSONArray extract_keyword_list = response.getJSONArray("extract_keyword_list");
							if (extract_keyword_list != null) {
								for (int j = 0; j < extract_keyword_list.length(); j++) {
									centerKeywords.add(extract_keyword_list.getString(j));
								}
							}
						}
						ArrayList<SearchAutocompleteVo> suggests = new ArrayList<SearchAutocompleteVo>();
						for (int i = 0; i < kw_list.length(); i++) {
							String kwdid = kw_list.getJSONObject(i).getString("kwdid");
							String dataType = null;
							if (kw_list.getJSONObject(i).has("dataType")) {
								dataType = kw_list.getJSONObject(i).getString("dataType");
							}
							SearchAutocompleteVo item = new SearchAutocompleteVo();
							item.setCompletion(kwdid);
							if (TextUtils.isEmpty(dataType) || dataType.equals("c") == false) {
								if (!suggestions.contains(item)) {
									suggests.add(item);
								}
							}
						}
						suggestions.addAll(suggests);
						autocompleteFragment.setKeyword(keyword);
						autocompleteFragment.setExtractKeywords(centerKeywords);
						autocompleteFragment.refresh();
					} else {
						loadSuggestions(searchKey);
						autocompleteFragment.refresh();
					}
				}
			}
		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("kwdid", keyword);

		String apiUrl = "http://api.shopping.example/" + "/search/auto_keyword.json";

		// Any earlier autocomplete call is cancelled before the call for the current text is
		// issued.
		if (autocompleteRequest != null) {
			autocompleteRequest.cancel();
		}

		autocompleteRequest = ApiClient.request(apiUrl, params, listener, this);
	}

	private void submitSearch() {
		// Whitespace-only input shows a toast and stops. Otherwise the untrimmed text is searched
		// with a fixed click code.
		if (searchEdit.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "검색어를 입력해 주세요.", Toast.LENGTH_SHORT).show();
			return;
		}
		openSearchResult(searchEdit.getText().toString(), "211016");
	}

	/**
	 * Steps run in order: click tracking with the given code and keyword, the history save,
	 * starting the result screen with the keyword extra, and hiding the keyboard.
	 */
	public void openSearchResult(String keyword, String click_scid) {

		{
			// track click
			ClickShopData ea = new ClickShopData();
			ea.click_scid = click_scid;
			ea.kwdid = keyword;
			ClickTracker.send(this, ea);
		}

		// save recent keyword
		saveRecentSearch(keyword);

		// send intent
		Intent intent = new Intent(this, StyleShopSearchResultActivity.class);
		intent.putExtra("search_keyword_result", keyword);
		startActivity(intent);
		hideKeyboard();
	}

	@Override
	public boolean isActivityPaused() {
		return paused;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;

		// The keyboard is hidden whenever the activity pauses.
		hideKeyboard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Keeps the previous text so afterTextChanged can compare against it.
		lastText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Acts only when the previous text was empty or differs. Going from "ab" to "abc" requests
		// suggestions, and clearing to "" ends autocomplete and hides the clear button. The search
		// button background switches between two drawables for the filled and empty states.
		if (TextUtils.isEmpty(lastText) || lastText.equals(s.toString()) == false) {
			if (searchEdit.getText().toString().length() > 0) {
				enterAutocompleteMode();
				requestAutocomplete();
				clearButton.setVisibility(View.VISIBLE);
				searchButton.setBackgroundResource(R.drawable.img_stretchable_4);
			} else {
				exitAutocompleteMode();
				searchButton.setBackgroundResource(R.drawable.img_stretchable_6);
				clearButton.setVisibility(View.GONE);
			}
		}
	}

	public void exitAutocompleteMode() {
		// The fragment is removed only if it was showing. The flag is then reset in both cases, so
		// the next keystroke enters the mode again.
		if (autocompleteShown) {
			if (autocompleteFragment != null) {
				removeFragment(autocompleteFragment);
			}
		}
		autocompleteShown = false;
	}

	public String getKeyword() {
		return searchEdit.getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_search_container:
				// A tap on the collapsed container opens the keyboard and the expanded state.
				showKeyboard();
				searchContainer.setVisibility(View.GONE);
				searchBar.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_clear:
				// lastText is reset so the emptied field is handled as a change in
				// afterTextChanged.
				lastText = "";
				searchEdit.setText("");
				break;
			case R.id.btn_search:
				submitSearch();
				break;

			case R.id.img_back:
				// The back image closes the screen only while the keyboard is visible, hiding the
				// keyboard first.
				if (isKeyboardVisible()) {
					hideKeyboard();
					finish();
				}
				break;
			default:
				// Other view ids go to the base activity's click handling.
				super.onClick(v);
				break;
		}
	}
}
