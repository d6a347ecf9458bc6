/*
 * Screen where the user types a keyword to search within existing results and sends it back to the
 * caller through setResult before finishing. Each text edit shows the autocomplete fragment and
 * requests keyword suggestions from the server. A reply with the "000" status fills the shared
 * autocompleteItems list, and any other status falls back to matching entries from the saved
 * search history. Submitting by button, IME action or a picked suggestion records the keyword in
 * the history (newest first, capped at 20) and returns it as the "search_keyword" extra. Fragment
 * show, hide and replace calls are skipped while finishing, and on API levels below 11 also while
 * paused.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.SearchVo;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.fragment.AutocompleteFragment;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ApiResponseCallback;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.HttpRequestException;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.RequestHandle;
import com.CalsaRen.util.Logger;
import com.CalsaRen.util.SearchUtil;
import com.CalsaRen.view.ExEditText;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SearchInResultActivity extends BaseActivity6 implements View.OnClickListener, TextWatcher {
	
	private Context context;
	
	/**
	 * Optional keyword passed in by the caller; it is prefilled into the edit text only when it is
	 * not blank.
	 */
	private String searchKeyword = null;
	private String searchKeywordHint = null;
	private boolean paused = false;
	/**
	 * True until the first onResume has given the edit text focus, or until back press closes the
	 * screen.
	 */
	private boolean needsFocus = true;
	/**
	 * Text captured in beforeTextChanged, so afterTextChanged can skip edits that leave the text
	 * unchanged.
	 */
	private String lastText = "";
	
	ExEditText searchEditText;
	private Button searchButton;
	private ImageView clearButton;
	
	/**
	 * Reloaded from AppDatabase each time it is used, so it is a fresh snapshot rather than a live
	 * cache.
	 */
	private ArrayList<SearchVo> recentSearches;
	/**
	 * One list instance shared with the autocomplete fragment; it is cleared and refilled in
	 * place, then handed over again through setSearchHistory.
	 */
	ArrayList<SearchVo> autocompleteItems;
	
	/**
	 * Tracks whether the autocomplete layer is visible; requestAutocomplete does nothing while it
	 * is false.
	 */
	public boolean isShowAutocomplete;
	/**
	 * Last pending suggestion request, cancelled before a new one is sent so only the newest
	 * keyword's request stays in flight.
	 */
	private RequestHandle autocompleteRequest;
	AutocompleteFragment autocompleteFragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Portrait lock, which the override at the end of the class drops on API level 26.
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		setContentView(R.layout.activity_search_in_result);
		context = this;
		
		Intent intent = getIntent();
		
		if (intent.hasExtra("search_keyword")) {
			searchKeyword = intent.getStringExtra("search_keyword");
		}
		
		if (intent.hasExtra("search_keyword_hint")) {
			searchKeywordHint = intent.getStringExtra("search_keyword_hint");
		}
		
		searchButton = (Button) findViewById(R.id.btn_search);		
		searchEditText = (ExEditText) findViewById(R.id.edt_search_key);
		clearButton = (ImageView) findViewById(R.id.btn_clear_keyword);
					
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		if (searchKeywordHint != null) searchEditText.setHint(searchKeywordHint);
		if (searchKeyword != null && searchKeyword.trim().length() > 0) {
			searchEditText.setText(searchKeyword);
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
		// Registered after the prefill setText, so the initial keyword does not open autocomplete
		// or send a request.
		searchEditText.addTextChangedListener(this);
		
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search and Go both submit; returning false for other actions leaves them to the
				// default editor handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
					submitSearch();
					return true;
				}
				return false;
			}
		});
		searchEditText.setOnBackPressListener(backPressListener);
		
		//자동완성 레이어.
		initAutocompleteLayer();
		
		// 준비전엔 숨겨놓는다.
		hideFragment(autocompleteFragment);
	}
	
	/*
	 * 이전 화면에서 아무처리 없이 닫힐경우 처리.
	 */
	private ExEditText.OnBackPressListener backPressListener = new ExEditText.OnBackPressListener() {
		
		@Override
		public void onBackPressListener() {
			// Back from the keyboard closes the screen with RESULT_OK but with an intent that has
			// no "search_keyword" extra, unlike submitSearch and selectedText.
			needsFocus = false;
			searchEditText.setFocusable(false);
			closeSoftKeyboard();
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/*				UI				*/
	private void initAutocompleteLayer(){
		// show layer
		if (autocompleteItems == null) autocompleteItems = new ArrayList<SearchVo>();
        
        autocompleteItems.clear();
        autocompleteFragment = new AutocompleteFragment();
        autocompleteFragment.setSearchHistory(autocompleteItems);
        // Adding the fragment replaces whatever is in the fragment_autocomplete container.
        addFragment(autocompleteFragment);
        // The flag is still false at this point, so this call only resets it and does not hide
        // anything; onCreate hides the fragment explicitly afterwards.
        hideAutocomplete();
	}
	
	public void hideAutocomplete(){
        // The fragment is hidden only if it was marked as shown, but the flag is cleared in every
        // case.
        if(isShowAutocomplete && autocompleteFragment != null){
        	hideFragment(autocompleteFragment);
        } 
        isShowAutocomplete = false;
	}

	@Override
	public boolean isPause() {
		// Read by the fragment helpers to skip transactions while paused on API levels below 11.
		return paused;
	}

	/*
	 * 	Button event 처리
	 */
	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
		case R.id.btn_search:
			submitSearch();
			break;
		case R.id.btn_clear_keyword:
			lastText = "";
			// Setting empty text fires afterTextChanged with an empty string, which hides
			// autocomplete and the clear button.
			searchEditText.setText("");
			break;
		}
	}
	/*
	 * 	EditText test change 
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// A non-empty old text equal to the new text ends here, e.g. setText("ab") over "ab"
		// causes no new request; a change from empty text is never skipped.
		if ( TextUtils.isEmpty( lastText ) == false && lastText.equals(s.toString())) {
			return;
		}
		if ( searchEditText.getText().toString().length() >0 ) {
			// Must run before requestAutocomplete, because the request returns early unless
			// isShowAutocomplete is already true.
			showAutocomplete();
			requestAutocomplete();
			clearButton.setVisibility(View.VISIBLE);
		} else {
			hideAutocomplete();
			clearButton.setVisibility(View.GONE);
		}
	}
	/*
	 * 	EditText text change
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Runs before each change, so lastText holds the previous text when afterTextChanged
		// compares it.
		lastText = s.toString(); 
	}
	
	/*
	 * 	EditText text change
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	final void submitSearch() {
		sendGaEvent("필터", "결과내 검색", null);
		// The raw text is returned even when blank, but writeSearchHistory stores nothing for a
		// blank keyword.
		writeSearchHistory(searchEditText.getText().toString());
		Intent intent = new Intent();
		intent.putExtra("search_keyword", searchEditText.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/*				Soft keyboard				*/
	final boolean isKeyboardShown() {
		final View rootView = findViewById(R.id.layout_wrap);
		// Window root height minus the layout_wrap height; a difference over 100 pixels counts as
		// the keyboard being shown.
		int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
		if (heightDiff > 100) {
			return true;
		}
		else {
			return false;
		}
	}
	
	final void closeSoftKeyboard() {
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}
	
	/*				Fragment				*/
	private void addFragment(Fragment fragment) {
		// commitAllowingStateLoss lets the commit go through after state has been saved instead of
		// throwing.
		if (isFinishing() || (Build.VERSION.SDK_INT < 11 && isPause())) return;
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Only AutocompleteFragment gets a tag; other fragments replace the same container without
		// one.
		if (fragment instanceof AutocompleteFragment) transaction.replace(R.id.fragment_autocomplete, fragment, "SearchCaterogyAutocompleteFragment");
		else transaction.replace(R.id.fragment_autocomplete, fragment);
		transaction.commitAllowingStateLoss();
	}
	private void hideFragment(Fragment fragment)
	{
		if (isFinishing() || (Build.VERSION.SDK_INT < 11 && isPause())) return;
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(fragment);
		transaction.commitAllowingStateLoss();
	}
	
	private void showFragment(Fragment fragment) {
		if (isFinishing() || (Build.VERSION.SDK_INT < 11 && isPause())) return;
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Flag consumed by isPause for the fragment transaction guards.
		paused = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// First resume only: makes the field focusable, puts the cursor after the prefilled text
		// and requests focus.
		if(needsFocus) {
		    needsFocus = false;
		    searchEditText.setFocusable(true);
		    searchEditText.setFocusableInTouchMode(true);
		    searchEditText.setSelection(searchEditText.length());
		    searchEditText.requestFocus();
		}
	}
	/**
	 * Same result as submitSearch, but with the given text and without the analytics event.
	 */
	public void selectedText( String text ) {
		writeSearchHistory(text);
		Intent intent = new Intent();
		intent.putExtra("search_keyword", text);
		setResult(RESULT_OK, intent);
		finish();
	}
	public String getSearchWord() {
		return searchEditText.getText().toString();
	}
	/*
	 * 검색 call api 
	 */
	private void requestAutocomplete() {
		if( isShowAutocomplete == false ) return;
		final String keyword = searchEditText.getText().toString();
		// Computed before the blank check; it is only used later by the failure branch of the
		// callback.
		final String separate = SearchUtil.divide( keyword );
		if (keyword == null || keyword.trim().length() == 0) {
			return;
        }
		ApiResponseCallback modifiedStack = new ApiResponseCallback() {
			@Override
			public void onResponseReceived(String url, JSONObject result, HttpRequestException exception) {
				Logger.json( result );
				if (exception != null) {
					//어딘가 문제가있으면 
					exception.printStackTrace();
				} else {
					// Expected reply shape: a "default" object with "res" status and "msg", and on
					// success a "data" object whose "list" is an array of strings.
					JSONObject defaultData = result.optJSONObject("default");
					String status = defaultData.optString("res");
					ArrayList<SearchVo> searchList;
					String msg = defaultData.optString("msg"); 
					if (msg == null || msg.length() == 0) {
						msg = getString(R.string.common_error_api);
					}
					// Only status "000" counts as success; every other status goes to the history
					// fallback below.
					if ("000".equals(status )) {
						JSONObject dataObject = result.optJSONObject("data");
						JSONArray dataArray = dataObject.optJSONArray("list");
						if (dataArray != null && dataArray.length() > 0) {
							String foundWord = "";              //초성검색에서 사용
	                            searchList = new ArrayList<SearchVo>();
	                            for(int i=0; i<dataArray.length(); i++) { 
	                        	   String word = dataArray.optString(i);                         
	                        	   // foundWord keeps the word only when it starts with the keyword
	                        	   // ignoring case, e.g. keyword "ab" and word "Abc" give "Abc";
	                        	   // any other word leaves it empty.
	                        	   foundWord = "";
	                        	   //첫 글자부터 확인
	                        	   if(word.toLowerCase().startsWith(keyword.toLowerCase())){
	                        		   /*********************************
	                        		    * 정상케이스
	                        		    ********************************/
	                        		   foundWord = word;
	                        	   } else {
	                        		   //초성검색
	                        		   Logger.d( keyword );
                        		   }
	                        	   Logger.d("초성을 발견했으면");
	                        	   String separate = SearchUtil.divide(foundWord);
	
	                        	   SearchVo vo = new SearchVo();
	                        	   // The shown completion is always the server word, whether or
	                        	   // not the prefix matched.
	                        	   vo.setCompletion(word);
	                               vo.setOriginData(word);
	                               vo.setSeparate(separate);
	                               searchList.add(vo);
	                        	}
	                            
	                        	// Both branches republish the shared list, so an empty result
	                        	// clears old suggestions from the fragment.
	                        	if( searchList.size() > 0 ) {
	                        		autocompleteItems.clear();
	                        		autocompleteItems.addAll(searchList);
	                            	if(autocompleteFragment != null) autocompleteFragment.setSearchHistory(autocompleteItems);
	                        	} else {
		                            autocompleteItems.clear();
	                        		if(autocompleteFragment != null) autocompleteFragment.setSearchHistory(autocompleteItems);
	                        	}
	                        } else {
	                            // A missing or empty "list" also clears the suggestions.
	                            autocompleteItems.clear();
                        		if(autocompleteFragment != null) autocompleteFragment.setSearchHistory(autocompleteItems);
	                        }
	                        
	                    } else {
	            			Logger.e("Failed to retrieve autocomplete dataIn result");
	            			Logger.e("ERROR CODE: " + status + (msg != null ? msg : ""));
	            			// Uses the typed keyword's SearchUtil.divide form captured when the
	            			// request was made.
	            			loadMatchingHistory(separate);
	                    }
					} 
				}	 
			};
		
		
		// request autocomplete search word
        Map<String, String> paramMap = new HashMap<>();
		paramMap.put("keyword", keyword);
        if (autocompleteRequest != null) autocompleteRequest.cancel();
        // The response arrives through modifiedStack, which rewrites autocompleteItems.
        autocompleteRequest = HttpRequester.requestGet(ApiUrls.KEYWORD_AUTO_COMPLETE_GET, paramMap, modifiedStack, SearchInResultActivity.this);
	}
	/*
	 * 자동완성을 보여줌 히스토리 표시.
	 */
	private void showAutocomplete(){
	    // Acts only on the hidden-to-shown transition, so typing while the layer is open does not
	    // reload history each time.
	    if (!isShowAutocomplete) {
            isShowAutocomplete = true;
            Logger.i("if(isShowAutocomplete == false)");
            recentSearches = AppDatabase.SearchHistory.getAllData(context);
            
            if( autocompleteItems == null ) autocompleteItems = new ArrayList<SearchVo>();
            
            // Clearing before showing keeps earlier suggestions off screen until the new reply
            // arrives.
            autocompleteItems.clear();
            if(autocompleteFragment != null) {
            	autocompleteFragment.setSearchHistory(autocompleteItems);
                showFragment(autocompleteFragment);
            }
        }
	}
	/*
	 *  input String Matching history;
	 *  자동완성 결과가 없을경우 유사 히스토리 있을때 보여준다.
	 */
	private void loadMatchingHistory(String searchKeyword){
    	
    	// Matches on the stored SearchUtil.divide form, not the plain text, and keeps at most two
    	// entries in stored order; e.g. five prefix matches give only the first two.
    	autocompleteItems.clear();
    	recentSearches = AppDatabase.SearchHistory.getAllData(context);
    	ArrayList<SearchVo> searchList = new ArrayList<SearchVo>();
        int count = recentSearches.size();
        
        for (int i=0; i<count; i++) {
        	if(recentSearches.get(i).getSeparate().startsWith(searchKeyword) && !autocompleteItems.contains(recentSearches.get(i))) {
	    		searchList.add(recentSearches.get(i));
	    	}
	    	if(searchList.size() == 2) break;
        }
        autocompleteItems.addAll(searchList);
        if(autocompleteFragment != null) autocompleteFragment.setSearchHistory(autocompleteItems);
	}
	/***
	 * 	검색 1건 저장. max 20개.
	 */
	private void writeSearchHistory( String keyword ) {
        // Whole history is reloaded, same-text entries are dropped, the new entry goes first with
        // the current time, and the table is rewritten through insertAfterClear.
        String separate = SearchUtil.divide(keyword);
        if (keyword.trim().length() == 0) {
            return;
        }
        recentSearches = AppDatabase.SearchHistory.getAllData(context);
        for (int i=0; i<recentSearches.size(); i++) {
            String completion = recentSearches.get(i).getCompletion();
            if (keyword.equals(completion)) {
            	recentSearches.remove(i);
            }
        }
        SearchVo vo = new SearchVo();
        vo.setCompletion(keyword);
        vo.setSeparate(separate);
        vo.setRegdate(Calendar.getInstance().getTimeInMillis());
        recentSearches.add(0, vo);
        
        // One removal per call is enough, since the list grows by one entry each time; e.g. 20
        // entries plus the new one gives 21, then 20.
        if (recentSearches.size() > 20) {
        	recentSearches.remove(recentSearches.size()-1);
        }
        AppDatabase.SearchHistory.insertAfterClear(context,recentSearches);
        // Sets a flag in AppSettings once a keyword has been stored.
        AppSettings.setAddRecentSearchKeyowrd(true);
	}
    
	@Override
    public void setRequestedOrientation(int requestedOrientation) {
    	// On API level 26 the request is ignored entirely, so the portrait lock set in onCreate
    	// does not apply there.
    	if(Build.VERSION.SDK_INT != 26){
    	  super.setRequestedOrientation(requestedOrientation);
    	}
    }
}
