/*
 * Runs a search entry screen where typed text either shows a tabbed pager of keyword lists or an
 * autocomplete overlay, and any submitted keyword opens SearchResultActivity. Text changes go
 * through afterTextChanged: empty input hides the overlay and picks a tab, while non-empty input
 * shows the overlay and asks the server for suggestions mixed with up to three matches from local
 * search history. Every launched keyword is written to the history list through saveKeyword,
 * newest first and capped at twenty entries. The Activity Result launchers must be registered
 * before setIntentKeyword or any search uses them, and the views must be bound in initLayout
 * before the pager and overlay are set up.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.KeywordAdapter
import com.calsaren.adapter.SearchPagerAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.bean.SearchAutocompleteVo
import com.calsaren.bean.SearchVo
import com.calsaren.bean.sort.SearchVoSort
import com.calsaren.database.helper.SearchHistoryDatabaseHelper
import com.calsaren.fragment.AutocompleteFragment
import com.calsaren.fragment.PopularKeywordFragment
import com.calsaren.fragment.SearchLatestKeywordFragment
import com.calsaren.fragment.SeenProductFragment3
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.KeywordUtil
import com.calsaren.util.Logger
import com.calsaren.view.CoochaSlidingTabLayout
import com.calsaren.view.ScrollBlockViewPager
import org.json.JSONObject
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Listens to its own click and text events and serves as the host that the pager and autocomplete
 * fragments call back into through the public methods near the end of the class.
 */
class SearchCategoryActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    private var tabLayout: CoochaSlidingTabLayout? = null
    private var pager: ScrollBlockViewPager? = null
    private var pagerAdapter: SearchPagerAdapter? = null

    private var autocompleteFragment: AutocompleteFragment? = null
    private var autocompleteList: ArrayList<SearchVo>? = null
    /**
     * Tracks whether the autocomplete fragment is currently shown, so that the show and hide
     * methods only run their fragment transactions when the state actually changes.
     */
    private var isShowAutocomplete = false
    /**
     * Text captured in beforeTextChanged, so afterTextChanged can skip edits that leave non-empty
     * text the same.
     */
    private var previousTextWatcherText: String = ""

    /**
     * Makes the delayed keyboard pop-up happen only on the first call to initLayout.
     */
    private var isFirstInit = true
    private var nextActivityResultLauncher: ActivityResultLauncher<Intent>? = null
    private var setIntentResultLauncher: ActivityResultLauncher<Intent>? = null

    private var etSearch: EditText? = null
    private var recentlyHistoryList: ArrayList<SearchVo>? = null
    /**
     * The autocomplete request in flight, kept so that it can be cancelled when the next keystroke
     * sends a new one.
     */
    private var netRequest: NetworkRequest? = null

    private var btnBack: View? = null
    private var btnSearchClear: View? = null
    private var rlTabCollectContainer: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_category)
        // initLayout must run first: initViewPager dereferences pager, tabLayout and pagerAdapter
        // with !!, and those are assigned only in initLayout.
        initLayout()
        initViewPager()
        initAutocompleteView()
        // Launchers are registered in onCreate because the Activity Result API needs registration
        // before the activity is started; setIntentKeyword launches through one.
        setupActivityLaunchers()
        setIntentKeyword()

        GlobalSettings.setSearchKeyword("")

        logEvent("키워드 검색", "페이지 진입", null)
    }

    override fun onDestroy() {
        // Detaches the watcher so that no text callback reaches this activity once it is
        // destroyed.
        etSearch!!.removeTextChangedListener(this)
        autocompleteFragment = null
        super.onDestroy()
    }

    /**
     * Drops focus from the search box and hides the keyboard, as when the user taps a tab.
     */
    fun clearEditTextFocus() {
        etSearch?.apply {
            clearFocus()
            hideInputMethodManager()
        }
    }

    fun hideInputMethodManager() {
        etSearch?.let {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun onPause() {
        super.onPause()
        hideInputMethodManager()
    }

    /**
     * Handles a keyword passed in by the caller: it goes straight to the results screen and is
     * saved to history. Nothing happens if the extras are empty or the keyword is empty.
     */
    fun setIntentKeyword() {
        intent.extras.takeIf { it != null && it.size() != 0 }?.let {
            if (!TextUtils.isEmpty(intent.extras!!.getString("keyword"))) {
                val keyword = intent.extras!!.getString("keyword")
                val keywordId = intent.extras!!.getString("keyword_id")
                val did = intent.extras!!.getString("did")
                val hotTopicKeyword = intent.extras!!.getString("hot_topic_keyword")
                val trackingScid = intent.extras!!.getString("tracking_scid")
                val keywordDid = intent.extras!!.getString("keyword_did")
                val referrer = intent.extras!!.getString("referrer")
                // getExtras() returns a copy, so the keys are removed from the intent itself
                intent.removeExtra("did")
                intent.removeExtra("hot_topic_keyword")
                intent.removeExtra("tracking_scid")
                intent.removeExtra("keyword_did")
                // Unless the caller says otherwise, the results screen gets open_guide as true.
                val openGuide = it.getBoolean("open_guide", true)
                val intent = Intent(this, SearchResultActivity::class.java).apply {
                    putExtra("keyword", keyword)
                    hotTopicKeyword?.let { kwd -> putExtra("hot_topic_keyword", kwd) }
                    keywordDid?.let { kwdDid -> putExtra("keyword_did", kwdDid) }
                    trackingScid?.let { scid -> putExtra("tracking_scid", scid) }
                    putExtra("keyword_id", keywordId)
                    putExtra("did", did)
                    putExtra("isInputKeyword", true)
                    putExtra("open_guide", openGuide)
                    putExtra("referrer", referrer)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                launchWithTrackingExtras(intent, nextActivityResultLauncher)
                // The !! is safe here because the TextUtils check above rules out a null keyword.
                saveKeyword(keyword!!)
                hideAutocompleteFragment()
            }
        }
    }

    /**
     * Picks the starting tab from the history, which saveKeyword keeps newest first: tab 1 if the
     * newest entry was saved within the last seven days, and tab 0 otherwise. For example, an
     * entry from three days ago gives 1, one from ten days ago gives 0, and an empty history gives
     * 0.
     */
    fun getLatestIndex(): Int {
        val recentlyHistoryList = SearchHistoryDatabaseHelper.getSearchHistory(this)
        val cal = GregorianCalendar(Locale.KOREA)
        cal.add(GregorianCalendar.DATE, -7)
        recentlyHistoryList?.takeIf { it.size > 0 }?.let {
            val firstItem = it[0]
            val itemCal = GregorianCalendar(Locale.KOREA)
            itemCal.time = Date(firstItem.regdate)
            // Compares epoch milliseconds, so an entry saved exactly seven days ago to the
            // millisecond still counts as old.
            if (itemCal.time.time > cal.time.time) return 1
        }
        return 0
    }

    /**
     * Resets the flag even when no hide transaction ran, so the next non-empty input shows the
     * overlay again.
     */
    fun hideAutocompleteFragment() {
        if (isShowAutocomplete) {
            autocompleteFragment?.let { hideFragment(it) }
        }
        isShowAutocomplete = false
    }

    /**
     * Skips the transaction while finishing. It commits with state loss allowed, so it does not
     * throw after the activity state has been saved.
     */
    fun hideFragment(fragment: Fragment) {
        if (isFinishing) return
        val ft = supportFragmentManager.beginTransaction()
        ft.hide(fragment)
        ft.commitAllowingStateLoss()
    }

    /**
     * Clearing the text returns the user to the keyword tabs, and any other text refreshes the
     * suggestions. For example, if the text was "abc" and is set to "abc" again, nothing runs.
     */
    override fun afterTextChanged(s: Editable) {
        if (!TextUtils.isEmpty(previousTextWatcherText) && previousTextWatcherText == s.toString()) return
        if (TextUtils.isEmpty(etSearch!!.text.toString())) {
            hideAutocompleteFragment()
            // When this container is present, the pager is moved to the tab from getLatestIndex
            // without animation, and that tab is either scrolled to the top or refreshed,
            // depending on its fragment type.
            if (rlTabCollectContainer != null) {
                val latestIdx = getLatestIndex()
                pager!!.setCurrentItem(latestIdx, false)
                val fragment = pagerAdapter!!.getItem(latestIdx)
                when (fragment) {
                    is PopularKeywordFragment -> fragment.scrollToTop()
                    is SearchLatestKeywordFragment -> fragment.scrollToTop()
                    is SeenProductFragment3 -> fragment.refreshList()
                }
            }
        } else {
            showAutocompleteFragment()
            requestAutocomplete()
        }
        updateSearchClearButton()
    }

    /**
     * Captures the text before the edit, for the unchanged-text check in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        previousTextWatcherText = s.toString()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Whenever the results screen returns, whatever its result code, this activity finishes. The
     * personal recommendation settings screen instead reloads the pager's fragments when it
     * returns.
     */
    fun setupActivityLaunchers() {
        nextActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                finish()
            }

        setIntentResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                pagerAdapter!!.refreshFragments()
            }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Creates the overlay fragment, places it in its container and hides it at once, so it exists
     * from the start and later only has show and hide applied to it.
     */
    fun initAutocompleteView() {
        if (autocompleteList == null) {
            autocompleteList = ArrayList()
        }
        autocompleteList!!.clear()

        autocompleteFragment = AutocompleteFragment()
        autocompleteFragment!!.apply {
            // The fragment is given autocompleteList, and this activity later clears and fills
            // that list before calling refreshAdapter.
            setItems(this@SearchCategoryActivity.autocompleteList)
            val ft = this@SearchCategoryActivity.supportFragmentManager.beginTransaction()
            ft.replace(R.id.fl_auto_complete_container, this, "SearchCaterogyAutocompleteFragment")
            ft.commitAllowingStateLoss()
            hideFragment(this)
        }
    }

    /**
     * Hides the keyboard when the pager is swiped and clears focus when a tab is tapped. It then
     * opens on the tab chosen by getLatestIndex and records that page with trackPage.
     */
    fun initViewPager() {
        pager!!.setListener(object : ScrollBlockViewPager.ScrollListener {
            override fun onScrolled() {
                hideInputMethodManager()
            }
        })
        pager!!.adapter = pagerAdapter
        tabLayout!!.setViewPager(pager)
        tabLayout!!.setOnPageChangeListener(pagerAdapter)
        tabLayout!!.setOnTabClickListener { v ->
            clearEditTextFocus()
        }

        val latestTabIdx = getLatestIndex()
        pager!!.setCurrentItem(latestTabIdx, false)
        pagerAdapter!!.trackPage(latestTabIdx)
    }

    /**
     * Binds the views and wires up the listeners. The keyword extra, if any, is put into the
     * search box, which also fires afterTextChanged because the watcher is added first.
     */
    fun initLayout() {
        btnBack = findViewById(R.id.frame_btn_left)
        btnBack!!.setOnClickListener(this)

        rlTabCollectContainer = findViewById<RelativeLayout>(R.id.rl_container_keyword_tab)
        tabLayout = findViewById(R.id.indicator_keyword)
        pager = findViewById(R.id.pager_keyword)
        pagerAdapter = SearchPagerAdapter(this, supportFragmentManager)
        etSearch = findViewById(R.id.et_search)
        etSearch!!.addTextChangedListener(this)
        // The keyboard's search action saves the typed text to history before launching the
        // search. Returning true consumes the action, and any other action falls through to the
        // default handling.
        etSearch!!.setOnEditorActionListener { view, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    searchFromInput()
                    submitSearch()
                    true
                }
                else -> false
            }
        }

        btnSearchClear = findViewById(R.id.v_search_clear)
        btnSearchClear!!.setOnClickListener(this)

        if (intent != null && intent.extras != null) {
            val keyword = intent.extras!!.getString("keyword")
            etSearch!!.setText(keyword)
        }
        updateSearchClearButton()

        if (isFirstInit) {
            isFirstInit = false
            postShowKeyboard()
        }
    }

    /**
     * Makes the overlay visible with an empty list and reloads the history, so results from an
     * earlier session are not shown while the new request is pending.
     */
    fun showAutocompleteFragment() {
        if (!isShowAutocomplete) {
            isShowAutocomplete = true
            Logger.logDebug("if(isShowAutocomplete == false)")
            recentlyHistoryList =
                SearchHistoryDatabaseHelper.getSearchHistory(this)
            if (autocompleteList == null) {
                autocompleteList = ArrayList()
            }
            autocompleteList!!.clear()
            autocompleteFragment?.apply {
                setItems(this@SearchCategoryActivity.autocompleteList)
                val ft = this@SearchCategoryActivity.supportFragmentManager.beginTransaction()
                ft.show(this)
                ft.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Fills autocompleteList with at most three history entries whose normalized text contains the
     * given normalized input. Because the history is newest first, these are the three most recent
     * matches. Each entry's separate field must be non-null, or the !! throws.
     */
    private fun filterLocalKeywords(_keyword: String) {
        autocompleteList!!.clear()
        val keywords = SearchHistoryDatabaseHelper.getSearchHistory(this)
        recentlyHistoryList = keywords
        val matchedKeywords = mutableListOf<SearchVo>()
        for (i in 0 until keywords.size) {
            if (keywords[i].separate!!.contains(_keyword)) {
                if (!autocompleteList!!.contains(recentlyHistoryList!![i])) {
                    matchedKeywords.add(recentlyHistoryList!![i])
                }
            }
            // The check runs after each item, so the loop stops as soon as the third match is
            // added.
            if (matchedKeywords.size == 3) {
                break
            }
        }
        autocompleteList!!.addAll(matchedKeywords)
    }

    /**
     * Checks the raw length rather than trimmed text, so input made only of spaces still shows the
     * clear button.
     */
    fun updateSearchClearButton() {
        if (etSearch!!.text.toString().length > 0) {
            btnSearchClear!!.visibility = View.VISIBLE
        } else {
            btnSearchClear!!.visibility = View.GONE
        }
    }

    /**
     * Assumes tab 1 holds a SearchLatestKeywordFragment; any other fragment there makes the cast
     * throw.
     */
    fun refreshPagerByLatestKeyword() {
        if (pagerAdapter != null) {
            val fragment = pagerAdapter!!.getItem(1) as SearchLatestKeywordFragment
            fragment.loadLatestKeywords()
        }
    }

    fun searchFromInput() {
        saveKeyword(etSearch!!.text.toString())
    }

    /**
     * Blank input, after trimming, only shows a toast. Otherwise the keyword moves to the front of
     * the history: the first entry with exactly the same text is removed, the new entry is
     * inserted at index 0, and a twenty-first entry is dropped from the end. For example, a new
     * keyword added to a full list of 20 becomes 21 and the oldest is removed. The keyword is
     * stored untrimmed.
     */
    fun saveKeyword(keyword: String) {
        var separate: String = KeywordUtil.normalize(keyword)
        val str = keyword.trim { it <= ' ' }
        if (str.isEmpty()) {
            Toast.makeText(this, R.string.search_autocomplete_not_searchword, Toast.LENGTH_SHORT).show()
            return
        } else {
            recentlyHistoryList =
                SearchHistoryDatabaseHelper.getSearchHistory(this)
            recentlyHistoryList!!.let {
                var i = 0
                val size = it.size
                // The loop can remove safely inside because it breaks straight after the one
                // removal, so the stale size is never used again.
                while (i < size) {
                    if (keyword == it[i].completion) {
                        it.removeAt(i)
                        break
                    }
                    ++i
                }
            }
            val searchVo = SearchVo()
            searchVo.completion = keyword
            searchVo.separate = separate
            searchVo.regdate = Calendar.getInstance().timeInMillis

            recentlyHistoryList!!.add(0, searchVo)

            if (recentlyHistoryList!!.size > 20) recentlyHistoryList!!.removeAt(
                recentlyHistoryList!!.size - 1
            )

            SearchHistoryDatabaseHelper.saveSearchHistory(this, recentlyHistoryList!!)

            // Flags that the history changed, for whatever screen reads this global setting.
            GlobalSettings.setSearchHistoryChanged(true)
        }
    }

    /**
     * Opens the results screen for the typed text with no transition animation, and does nothing
     * when the text is blank. Saving to history is a separate step, done by searchFromInput before
     * this is called.
     */
    fun submitSearch() {
        val searchText = etSearch!!.text.toString()
        if (searchText.trim { it <= ' ' }.isEmpty()) return
        if (dpid != null || pmsgid != null) {
            logEvent("검색/카테", "화면접속", "1405")
        }
        logEvent("키워드 검색", "키워드 검색", "페이지 진입")
        if (dpid != null || pmsgid != null) {
            intent.getStringExtra("dpid")
            ClickTracker.sendClickLog(this, "1405", null, null, null, null, null, null, null, searchText, null)
        }

        val intent = Intent(this, SearchResultActivity::class.java).apply {
            putExtra("keyword", searchText)
            putExtra("isInputKeyword", true)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        launchWithTrackingExtras(intent, nextActivityResultLauncher)
        overridePendingTransition(0, 0)
        hideAutocompleteFragment()
    }

    /**
     * Asks the server for suggestions only while the overlay is shown and the input is not blank.
     * The local history match uses the normalized text, while the server receives the raw input.
     */
    fun requestAutocomplete() {
        if (isShowAutocomplete) {
            val inputKeyword = etSearch!!.text.toString()

            val separate: String = KeywordUtil.normalize(inputKeyword)

            if (inputKeyword.trim { it <= ' ' }.isEmpty()) return

            val responseListener: ApiResponse = object : ApiResponse() {
                override fun onSuccess(response: Any?) {
                    handleResponse(response as JSONObject)
                }

                // When the request fails, the overlay still shows local history matches.
                override fun onFailure(error: VolleyError) {
                    if (isFinishing) return
                    filterLocalKeywords(separate)
                    val fragment = autocompleteFragment!!
                    fragment.refreshAdapter()
                }

                // Ignores responses that arrive while finishing. For code "200", the list starts
                // with the local matches, then adds each server keyword that is not already in it,
                // then sorts with SearchVoSort. Any other code falls back to local matches only.
                fun handleResponse(response: JSONObject) {
                    if (isFinishing) return
                    if ("200" == response.getString("code")) {
                        val srcKeywordList = response.getJSONArray("keyword_list")
                        filterLocalKeywords(separate)
                        val extractKeywords = ArrayList<String>()
                        if (response.has("extract_keyword_list")) {
                            val extractKeywordList = response.getJSONArray("extract_keyword_list")
                            if (extractKeywordList != null) {
                                for (i in 0 until extractKeywordList.length()) {
                                    extractKeywords.add(extractKeywordList.getString(i))
                                }
                            }
                        }

                        val keywordList = mutableListOf<SearchVo>()
                        for (i in 0 until srcKeywordList.length()) {
                            val kwd = srcKeywordList.getJSONObject(i).getString("keyword")
                            val cid = if (srcKeywordList.getJSONObject(i).has("cid")) srcKeywordList.getJSONObject(i)
                                .getString("cid") else null
                            val dataType =
                                if (srcKeywordList.getJSONObject(i).has("dataType")) srcKeywordList.getJSONObject(
                                    i
                                )
                                    .getString("dataType") else null
                            val kwdType = if (srcKeywordList.getJSONObject(i).has("kwdType")) srcKeywordList.getJSONObject(
                                i
                            ).getString("kwdType") else null
                            val vo = SearchAutocompleteVo()
                            vo.completion = kwd
                            cid?.let { vo.cid = it }
                            // dataType "c" shows a row of the recent type and carries kwdType,
                            // while "k" shows the empty type. A missing or empty dataType keeps
                            // the default view type.
                            if (!TextUtils.isEmpty(dataType)) {
                                vo.setDataType(dataType!!)
                                if (dataType == "c") {
                                    vo.viewType = KeywordAdapter.typeRecent
                                    vo.kwdType = kwdType
                                } else if (dataType == "k") {
                                    vo.viewType = KeywordAdapter.typeEmpty
                                }
                            }

                            if (!autocompleteList!!.contains(vo)) {
                                keywordList.add(vo)
                            }
                        }
                        autocompleteList!!.addAll(keywordList)
                        Collections.sort(autocompleteList, SearchVoSort())

                        // A category result on top gets a header row in front of it
                        if (autocompleteList!!.size > 0) {
                            if (autocompleteList!![0].getDataType() == "c") {
                                val searchVo = SearchAutocompleteVo().apply {
                                    viewType = KeywordAdapter.typeKeyword
                                }

                                autocompleteList!!.add(0, searchVo)
                            }
                        }

                        // The fragment gets the raw input and the extracted keywords before its
                        // adapter is refreshed.
                        val fragment = autocompleteFragment!!
                        fragment.updateKeyword(inputKeyword)
                        fragment.setKeywordList(extractKeywords)
                        fragment.refreshAdapter()
                    } else {
                        filterLocalKeywords(separate)
                        val fragment = autocompleteFragment!!
                        fragment.refreshAdapter()
                    }
                }
            }
            // Cancels the previous request before sending this one, so netRequest only ever holds
            // the latest request.
            val params = HashMap<String, String>()
            params["keyword"] = inputKeyword
            params["isCate"] = "true"

            netRequest?.cancel()
            netRequest = RequestManager2.request(
                ApiUrls.getAutocompleteUrl(),
                params,
                responseListener,
                this
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.frame_btn_left -> {
                finish()
            }
            R.id.v_search_clear -> {
                // Resets the stored text before clearing the box, then setText("") drives
                // afterTextChanged into its empty-input path.
                previousTextWatcherText = ""
                etSearch!!.setText("")
            }
        }
    }

    /**
     * A req_code of 10000 opens the results screen with the new keyword and its
     * slide_search_point, and saves the keyword to history; a missing keyword becomes "", which
     * only triggers the blank-keyword toast. A restart flag then restarts this screen with
     * CLEAR_TOP and SINGLE_TOP.
     */
    override fun onNewIntent(intent: Intent) {
        if (intent.getIntExtra("req_code", 0) == 10000) {
            val newIntent = Intent(this, SearchResultActivity::class.java).apply {
                putExtra("keyword", intent.getStringExtra("keyword"))
                putExtra("isInputKeyword", true)
                putExtra("slide_search_point", intent.getSerializableExtra("slide_search_point"))
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            launchWithTrackingExtras(newIntent, nextActivityResultLauncher)
            val keyword = intent.getStringExtra("keyword")
            saveKeyword(keyword ?: "")
            hideAutocompleteFragment()
        }
        super.onNewIntent(intent)

        if (intent.getBooleanExtra("restart", false)) {
            val newIntent = Intent(this, SearchCategoryActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            startActivity(newIntent)
        }
    }

    /**
     * After a 500 ms delay, makes the box focusable, selects all of its text, requests focus and
     * forces the keyboard open. It also sets the window's soft input mode to visible.
     */
    fun postShowKeyboard() {
        Handler().postDelayed({
            etSearch?.let {
                it.isFocusable = true
                it.isFocusableInTouchMode = true
                it.setSelection(0, it.length())
                it.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.apply {
                    showSoftInput(it, InputMethodManager.SHOW_FORCED)
                    showSoftInputFromInputMethod(it.applicationWindowToken, InputMethodManager.SHOW_FORCED)
                }
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
        }, 500)
    }

    fun setRecentlyHistoryList(list: ArrayList<SearchVo>?) {
        recentlyHistoryList = list
    }

    fun setIsShowAutocomplete(value: Boolean) {
        isShowAutocomplete = value
    }

    /**
     * Puts the cursor at the end of the new text. Setting the text fires afterTextChanged, which
     * refreshes the overlay or the tabs.
     */
    fun setSearchKeyword(keyword: String) {
        etSearch!!.setText(keyword)
        etSearch!!.setSelection(keyword.length)
    }

    /**
     * Called when a suggestion is picked, so the overlay closes before the next screen opens.
     */
    fun onAutocompleteSelected() = hideAutocompleteFragment()

    fun onSearchHistoryDeleted() = refreshPagerByLatestKeyword()

    /**
     * Goes through the same launcher as a typed search, so this screen also finishes when the
     * results screen returns.
     */
    fun launchSearchResult(intent: Intent) {
        launchWithTrackingExtras(intent, nextActivityResultLauncher)
    }

    /**
     * Uses the second launcher, so returning from the settings screen refreshes the pager instead
     * of finishing this screen.
     */
    fun openPersonalRecommendSetting() {
        val i = Intent(this, NewPersonalRecommendSettingActivity::class.java).apply {
            putExtra("type", NewPersonalRecommendSettingActivity.typeDemo())
        }
        launchWithTrackingExtras(i, setIntentResultLauncher)
    }

    companion object
}
