/*
 * Runs a keyword search screen: one text field decides which of three layers is visible. When the
 * field is empty, a pager of keyword tabs shows; when it has text, an autocomplete fragment shows
 * suggestions that merge local search history with a network request; the results fragment is
 * built from intent extras. A submitted search restarts this same activity with CLEAR_TOP and
 * SINGLE_TOP, and onNewIntent then resets the filters and rebuilds the results. The right-side
 * filter drawer keeps its state in GlobalSettings under "pref_temp" and reports changes back to
 * the results fragment through filterListener. The onCreate steps run in a fixed order because
 * later steps read views and fragments that earlier steps create.
 */
package com.calsaren.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.KeywordAdapter
import com.calsaren.adapter.SearchPagerAdapter
import com.calsaren.base.ActionBarBaseActivity
import com.calsaren.bean.SearchAutocompleteVo
import com.calsaren.bean.SearchVo
import com.calsaren.bean.sort.SearchVoSort
import com.calsaren.fragment.AutocompleteFragment
import com.calsaren.fragment.FilterFragment
import com.calsaren.fragment.PopularKeywordFragment
import com.calsaren.fragment.SearchLatestKeywordFragment
import com.calsaren.fragment.SearchResultFragment
import com.calsaren.fragment.SeenProductFragment3
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.ThrottledTask
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.AdxManager
import com.calsaren.util.CommonDataManager
import com.calsaren.util.FilterUtils
import com.calsaren.util.KeywordUtil
import com.calsaren.util.LikeStatusManager
import com.calsaren.util.AppLog
import com.calsaren.database.helper.SearchHistoryDatabaseHelper
import com.calsaren.view.CoochaSlidingTabLayout
import com.calsaren.view.ScrollBlockViewPager

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the search field's own TextWatcher. Only beforeTextChanged and afterTextChanged do any
 * work, and they share lastSearchText so that an edit which leaves the text unchanged is skipped.
 */
class SearchResultActivity : ActionBarBaseActivity(), TextWatcher {

    private var searchEdit: EditText? = null
    private var moveTopButton: ImageButton? = null
    private var leftButton: View? = null
    private var clearButton: View? = null

    private var coachMarkLayout: RelativeLayout? = null
    private var coachMarkImage: ImageView? = null

    private var keywordTabLayout: RelativeLayout? = null
    private var tabLayout: CoochaSlidingTabLayout? = null
    private var keywordPager: ScrollBlockViewPager? = null
    private var pagerAdapter: SearchPagerAdapter? = null
    /**
     * Holds the visibility that was last asked for, not the layout's actual visibility. It is set
     * even before the tab layout exists, and onBackPressed and setTopButtonVisible read it.
     */
    private var keywordTabShown = false

    /**
     * A cached drawer fragment. showFilterFragment reuses it until filterReset asks for a fresh
     * one.
     */
    private var filterFragment: FilterFragment? = null
    /** The filter drawer's listener; a FilterFragment made again by the system takes it in onAttach. */
    val filterListener: ThrottledTask = object : ThrottledTask() {
        override fun execute(position: Int, key: String?, value: String?) {
            onFilterChanged(key, value)
        }

        override fun onStop() {
            drawerLayout!!.closeDrawer(Gravity.RIGHT)
        }
    }

    /**
     * Stays null until an intent brings a non-blank "keyword", so every caller checks it first.
     */
    private var keywordFragment: SearchResultFragment? = null
    private var autocompleteFragment: AutocompleteFragment? = null
    /**
     * A scratch copy of the stored history. Each user here reloads it from
     * SearchHistoryDatabaseHelper before reading it.
     */
    private var recentSearches: ArrayList<SearchVo>? = null
    /**
     * Filled in place by filterAutocompleteList and parseResponse, and then the autocomplete
     * fragment is asked to refreshAdapter. It is created lazily and only cleared after that.
     */
    private var autocompleteList: ArrayList<SearchVo>? = null
    private var autocompleteShown = false
    /**
     * The most recent autocomplete request. It is cancelled before the next one is sent.
     */
    private var searchRequest: NetworkRequest? = null
    /**
     * Searched keywords, oldest first, with no duplicates and at most 50 entries. onBackPressed
     * walks it backwards to go back through earlier searches.
     */
    private var keywordStack: ArrayList<String>? = null
    private var firstResume = true
    /**
     * The field's text just before the latest edit. beforeTextChanged writes it and
     * afterTextChanged compares against it.
     */
    private var lastSearchText = ""

    private var jjimReceiver: BroadcastReceiver? = null
    /**
     * Set by each like-status broadcast and cleared when the buffered statuses are pushed to the
     * results list.
     */
    private var needsRefresh = false
    private var jjimManager: LikeStatusManager? = null
    /**
     * Set by resetFilterSettings so that the next showFilterFragment throws away the cached drawer
     * and builds one from the reset settings.
     */
    private var filterReset = false
    private var keywordLauncher: ActivityResultLauncher<Intent>? = null
    private var settingLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)
        AdxManager.getInstance().init(this)
        jjimManager = LikeStatusManager()
        // Filters are reset before the views and the results fragment are built, so the first
        // search runs with default sort, price, area and delivery settings.
        resetFilterSettings()
        initViews()
        initKeywordTabs()
        // Must come after initViews and initKeywordTabs. It builds the results fragment, and later
        // steps such as refreshKeywordState read that fragment.
        handleIntentKeyword(intent)
        // Creates the autocomplete fragment, hidden, and hides the keyword tabs. It needs the tab
        // layout and pager that initKeywordTabs has just looked up.
        resetAutocomplete()
        // registerForActivityResult has to be called before the activity reaches STARTED, so the
        // launchers are registered here in onCreate.
        registerResultLaunchers()

        var ab = supportActionBar
        ab!!.hide()

        if (intent != null && intent.getBooleanExtra("open_guide", true)) {
            showGuide()
        }
        val manager = CommonDataManager.getInstance()
        manager.requestEncodeKey(this, null)

        if (jjimReceiver != null) {
            unregisterReceiver(jjimReceiver)
            jjimReceiver = null
        }
        // Like-status changes are collected in jjimManager. They are pushed to the results list at
        // once when a result fragment exists; otherwise needsRefresh stays set and onResume
        // flushes them. The statuses are cleared after each flush so they are applied only once.
        jjimReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if ("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED" == intent.action) {
                    needsRefresh = true
                    val isLikeAdd = intent.getBooleanExtra("key_is_like_add", false)
                    val dids = intent.getStringArrayListExtra("key_like_dids")
                    if (dids != null) {
                        if (isLikeAdd) jjimManager!!.addLikes(dids) else jjimManager!!.addDislikes(dids)
                    }
                }
                // Runs for every broadcast, not just the like-change action, so a broadcast that
                // arrives while no results fragment exists is applied on a later call or in
                // onResume.
                if (needsRefresh && keywordFragment != null) {
                    needsRefresh = false
                    keywordFragment!!.updateAdapterList(jjimManager!!.getStatuses())
                    jjimManager!!.clear()
                }
            }
        }

        // Both branches register for the same single action. On the O-and-later branch the
        // receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(jjimReceiver, IntentFilter("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(jjimReceiver, IntentFilter("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED"))
        }
    }

    override fun onDestroy() {
        // Matches the registration in onCreate. Leaving a receiver registered after the activity
        // is destroyed leaks it.
        if (jjimReceiver != null) {
            unregisterReceiver(jjimReceiver)
            jjimReceiver = null
        }
        // Uses commitAllowingStateLoss inside, because by this point the activity's state may
        // already be saved.
        removeFilterFragment()
        autocompleteFragment = null
        keywordFragment = null
        pagerAdapter = null
        super.onDestroy()
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        // Opened by its button or by a swipe, the drawer's rows bind again: the typed price shows the stored range.
        filterFragment?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.notifyDataSetChanged()
    }

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        if (keywordFragment != null) {
            // Impressions that were held back while the drawer covered the list are sent once it
            // closes.
            keywordFragment!!.sendPendingImpression()
        }
    }

    /**
     * Resets the filters, writes the new keyword into the field (the watcher fires), rebuilds the
     * results fragment, and then replaces the autocomplete fragment and leaves it hidden. The
     * field is written before the autocomplete reset, so any suggestions that edit turns on are
     * hidden again.
     */
    override fun onNewIntent(intent: Intent) {
        resetFilterSettings()
        setKeywordFromIntent(intent)
        updateClearButton()
        handleIntentKeyword(intent)
        resetAutocomplete()
        hideAutocomplete()
        super.onNewIntent(intent)
    }

    /**
     * Each press undoes only the topmost layer, checked in this order: coach mark, filter drawer,
     * autocomplete, keyword tabs, earlier keyword. Only when none of these apply does the default
     * back action run.
     */
    override fun onBackPressed() {
        if (coachMarkLayout != null && coachMarkLayout!!.visibility == View.VISIBLE) {
            coachMarkLayout!!.visibility = View.GONE
            return
        }
        if (drawerLayout!!.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout!!.closeDrawer(Gravity.RIGHT)
            return
        }
        if (autocompleteShown) {
            hideAutocomplete()
            autocompleteShown = false
            return
        }
        if (keywordTabShown) {
            setKeywordTabVisible(false)
            keywordTabShown = false
            return
        }
        // Drops the current keyword and relaunches with the one before it. handleIntentKeyword
        // then adds that keyword back. Example: ["a","b","c"] becomes ["a"] here, and ["a","b"]
        // once "b" is handled again.
        if (keywordStack != null && keywordStack!!.size > 1) {
            keywordStack!!.removeAt(keywordStack!!.size - 1)
            val keyword = keywordStack!!.removeAt(keywordStack!!.size - 1)
            ClickTracker.track(this, "1432", null, null, null, null, null, null, null, keyword, null)
            val keywordIntent = Intent(this, SearchResultActivity::class.java)
            keywordIntent.putExtra("keyword", keyword)
            keywordIntent.putExtra("isInputKeyword", true)
            keywordIntent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            launchWithTrackingExtras(keywordIntent, keywordLauncher)
            return
        }
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.frame_btn_left -> finish()
            // Emptying the field runs updateSearchState through the watcher, which hides the
            // autocomplete and shows the keyword tabs.
            R.id.v_search_clear -> {
                lastSearchText = ""
                searchEdit!!.setText("")
            }
            else -> super.onClick(v)
        }
    }

    override fun afterTextChanged(s: Editable) {
        // Skips the update only when the old text is non-empty and equals the new text. Example:
        // setText("shoes") on a field that already reads "shoes" does nothing, while "" to ""
        // still updates.
        if (!TextUtils.isEmpty(lastSearchText) && lastSearchText == s.toString()) return
        updateSearchState()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        lastSearchText = s.toString()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The filter drawer sits in rl_filter_container, so it is looked up there and the
        // permission result is passed on to it.
        val fragment = supportFragmentManager.findFragmentById(R.id.rl_filter_container)
        val filterFragment = if (fragment is FilterFragment) fragment else null
        filterFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        // Only on the first resume: the field becomes focusable, the caret moves to the end of any
        // keyword taken from the intent, and the field loses focus.
        if (firstResume) {
            firstResume = false
            val searchEditText = searchEdit
            searchEditText!!.isFocusable = true
            searchEditText.isFocusableInTouchMode = true
            searchEditText.setSelection(searchEditText.length())
            searchEditText.clearFocus()
        }
        // Applies like changes that were buffered while no results fragment could take them, then
        // clears the buffer so they are applied only once.
        if (needsRefresh && keywordFragment != null) {
            needsRefresh = false
            keywordFragment!!.updateAdapterList(jjimManager!!.getStatuses())
            jjimManager!!.clear()
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    fun showGuide() {}

    fun isDrawerOpen(): Boolean {
        return if (drawerLayout != null) {
            drawerLayout!!.isDrawerOpen(Gravity.RIGHT)
        } else false
    }

    fun clearSearchFocus() {
        // Checked for null because tab clicks can call this while the view setup is still
        // incomplete.
        if (searchEdit != null) {
            searchEdit!!.clearFocus()
            hideKeyboard()
        }
    }

    fun openRecommendSetting() {
        val intent = Intent(this, NewPersonalRecommendSettingActivity::class.java)
        intent.putExtra("type", NewPersonalRecommendSettingActivity.typeSetting())
        // The settingLauncher callback reloads the search and refreshes the keyword pages,
        // whatever the result code.
        launchWithTrackingExtras(intent, settingLauncher)
    }

    private fun setKeywordFromIntent(intent: Intent?) {
        val keyword = intent?.extras?.getString("keyword")
        // When the intent or its "keyword" extra is missing, the field keeps whatever text it had.
        if (keyword != null) {
            lastSearchText = ""
            searchEdit!!.setText(keyword)
        }
    }

    private fun handleIntentKeyword(intent: Intent) {
        val bundle = intent.extras
        // Does nothing unless a non-empty "keyword" extra is present, so an intent without one
        // keeps the current results fragment.
        if (bundle != null && bundle.size() != 0) {
            if (!TextUtils.isEmpty(bundle.getString("keyword"))) {
                val keyword = intent.extras!!.getString("keyword")
                val keywordId = intent.extras!!.getString("keyword_id")
                val hotTopicKeyword = intent.extras!!.getString("hot_topic_keyword")
                val scid = intent.extras!!.getString("tracking_scid")
                val keywordDid = intent.extras!!.getString("keyword_did")
                val referrer = intent.extras!!.getString("referrer")
                if (keywordStack == null) keywordStack = ArrayList()
                // Moves a keyword that was searched again to the end instead of storing it twice.
                if (keywordStack!!.contains(keyword)) keywordStack!!.remove(keyword)
                // At 50 entries the oldest is dropped first, so the stack never grows past 50.
                if (keywordStack!!.size >= 50) keywordStack!!.removeAt(0)
                keywordStack!!.add(keyword!!)
                // A new fragment is made for each keyword, and showFragment replaces the previous
                // one in rl_container.
                keywordFragment = SearchResultFragment()
                val dids = intent.extras!!.getString("did")
                // Taken out of the intent after being read, so any later read of this same Intent
                // finds no "did".
                intent.removeExtra("did")
                val fragmentBundle = Bundle()
                fragmentBundle.putString("keyword", keyword)
                fragmentBundle.putString("keyword_id", keywordId)
                fragmentBundle.putString("hot_topic_keyword", hotTopicKeyword)
                fragmentBundle.putString("tracking_scid", scid)
                fragmentBundle.putString("keyword_did", keywordDid)
                fragmentBundle.putString("did", dids)
                fragmentBundle.putString("floating_banner_id", floatingBannerId)
                fragmentBundle.putString("referrer", referrer)
                fragmentBundle.putSerializable(
                    "slide_search_point", intent.getSerializableExtra("slide_search_point")
                )
                keywordFragment!!.arguments = fragmentBundle
                showFragment(keywordFragment)
            }
        }
    }

    private fun initViews() {
        leftButton = findViewById(R.id.frame_btn_left)
        leftButton!!.setOnClickListener(this)
        searchEdit = findViewById(R.id.et_search)
        searchEdit!!.addTextChangedListener(this)
        // A search from the keyboard saves the text to history before submitting. Searches that
        // submitSearch starts any other way are not saved here.
        searchEdit!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                saveCurrentSearch()
                submitSearch()
                return@setOnEditorActionListener true
            }
            false
        }
        // Re-checks the field's state when a touch ends. Returning false lets the EditText handle
        // the touch as usual, so focus and caret placement still work.
        searchEdit!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) updateSearchState()
            false
        }
        coachMarkLayout = findViewById(R.id.rl_coach_mark)
        coachMarkImage = findViewById(R.id.iv_coach_mark)
        clearButton = findViewById(R.id.v_search_clear)
        clearButton!!.setOnClickListener(this)
        // The text watcher is already attached, so this setText can run updateSearchState before
        // the keyword tabs and autocomplete fragment exist. The null checks on those paths let it
        // pass, and resetAutocomplete in onCreate resets the flags afterwards.
        setKeywordFromIntent(intent)
        updateClearButton()
        val underline = findViewById<View>(R.id.v_search_action_bar_underline)
        underline.visibility = View.GONE
    }

    private fun registerResultLaunchers() {
        keywordLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (keywordFragment != null && result.resultCode == RESULT_OK) {
                    var queryCatecode: String? = null
                    if (TextUtils.isEmpty(GlobalSettings.getQueryCatecode())) {
                        val manager = CommonDataManager.getInstance()
                        val categoryList = manager.getCategoryDbList(this)!!
                        queryCatecode = categoryList[0].cid
                    }
                    GlobalSettings.clearFilterCategory("pref_temp")
                    GlobalSettings.clearFilterBrand("pref_temp")
                    if (keywordFragment != null) keywordFragment!!.reloadSearch(
                        true,
                        false
                    )
                    if (pagerAdapter != null) pagerAdapter!!.refreshFragments()
                }
            }
        // Reloads the search whatever the result code.
        phoneSettingLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                keywordFragment!!.reloadSearch(true, false)
            }
        // Refreshes the results and keyword pages whatever the result code.
        settingLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (keywordFragment != null) keywordFragment!!.reloadSearch(true, false)
                if (pagerAdapter != null) pagerAdapter!!.refreshFragments()
            }
        // The list rows' sort and area screens (launchWithLauncher) come back here.
        launcher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (keywordFragment != null && result.resultCode == RESULT_OK) keywordFragment!!.reloadSearch(true, false)
            }
    }

    /**
     * An empty field hides the autocomplete and shows the keyword tabs. A non-empty field shows
     * the autocomplete, fetches suggestions and hides the tabs. After that the top button and
     * clear button are updated from the new state.
     */
    private fun updateSearchState() {
        val empty = TextUtils.isEmpty(searchEdit!!.text.toString())
        if (empty) hideAutocomplete() else {
            showAutocomplete()
            fetchAutocomplete()
        }
        setKeywordTabVisible(empty)
        refreshKeywordState()
        updateClearButton()
    }

    /**
     * Writes the default values for every search filter into GlobalSettings and marks the cached
     * drawer as stale.
     */
    private fun resetFilterSettings() {
        filterReset = true
        GlobalSettings.setSortType("1")
        GlobalSettings.setSortName("예시인기순")
        GlobalSettings.setSearchExcludedShopIds("")
        GlobalSettings.setSearchShopIds("")
        GlobalSettings.setSelectedBrand("")
        GlobalSettings.setListFilterType("pref_temp", 1)
        GlobalSettings.setAreaCode("pref_temp", "")
        GlobalSettings.setAreaName("pref_temp", "모든 지역")
        GlobalSettings.setMinPrice("")
        GlobalSettings.setMaxPrice("")
        GlobalSettings.setDeliveryOption("")
        FilterUtils.saveDeliveryFilter(this, null)
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the field's window token, so the keyboard is hidden for whichever view in this
        // window holds focus.
        imm.hideSoftInputFromWindow(searchEdit!!.windowToken, 0)
    }

    private fun saveCurrentSearch() {
        saveRecentSearch(searchEdit!!.text.toString())
    }

    /**
     * Trims characters up to ' ' and rejects a blank keyword with a toast. Otherwise it moves the
     * keyword to the front of the stored history, keeps the list at 20 entries, saves it and
     * refreshes the latest-keywords tab.
     */
    fun saveRecentSearch(rawKeyword: String?) {
        if (rawKeyword == null) return
        val keyword = rawKeyword.trim { it <= ' ' }
        // Computed from the trimmed keyword and stored with it, so later autocomplete matching can
        // compare it with KeywordUtil.getSeparate of the typed text.
        val separate = KeywordUtil.getSeparate(keyword)
        if (keyword.trim { it <= ' ' }.length == 0) {
            Toast.makeText(this, R.string.search_autocomplete_not_searchword, Toast.LENGTH_SHORT)
                .show()
            return
        }
        recentSearches = SearchHistoryDatabaseHelper.getSearchHistory(this)
        val N = recentSearches!!.size
        for (i in 0 until N) {
            // Removes only the first match, which is enough because every save goes through this
            // dedupe.
            if (keyword == recentSearches!![i].completion) {
                recentSearches!!.removeAt(i)
                break
            }
        }
        val vo = SearchVo()
        vo.completion = keyword
        vo.separate = separate
        vo.regdate = Calendar.getInstance().timeInMillis
        recentSearches!!.add(0, vo)
        // The list grew by exactly one, so a single removal keeps it at 20. Example: 20 stored
        // plus 1 new gives 21, and the oldest is dropped.
        if (recentSearches!!.size > 20) recentSearches!!.removeAt(recentSearches!!.size - 1)
        SearchHistoryDatabaseHelper.saveSearchHistory(this, recentSearches!!)
        // Raises a global flag that the history changed.
        GlobalSettings.setSearchHistoryChanged(true)
        refreshLatestKeywords()
    }

    override fun refreshLatestKeywords() {
        if (pagerAdapter != null) {
            // The pager's page at index 1 is assumed to be the latest-keywords fragment, and the
            // result is cast to it. It only reloads once that fragment reports it is ready.
            val fragment = pagerAdapter!!.getItem(1) as SearchLatestKeywordFragment
            if (fragment.isReady()) fragment.loadLatestKeywords()
        }
    }

    private fun updateClearButton() {
        if (searchEdit!!.text.toString().length > 0) clearButton!!.visibility =
            View.VISIBLE else clearButton!!.visibility =
            View.GONE
    }

    private fun submitSearch() {
        val keyword = searchEdit!!.text.toString()
        // A blank or space-only keyword starts no search and changes nothing.
        if (keyword.trim { it <= ' ' }.length == 0) return
        if (dpid != null || pmsgid != null) logEvent("검색/카테", "화면접속", "1405")
        logEvent("검색/카테", "화면접속", "1400")
        if (dpid != null || pmsgid != null) {
            val srcType = intent.getStringExtra("dpid")
            ClickTracker.track(this, "1405", null, null, null, null, null, null, null, keyword, null)
        }
        // The autocomplete fragment is given the submitted keyword before it is hidden.
        autocompleteFragment!!.updateKeyword(keyword)
        hideAutocomplete()
        // CLEAR_TOP with SINGLE_TOP sends the new keyword to this instance through onNewIntent
        // when it is on top of the task, instead of stacking a second results screen.
        val intent = Intent(this, SearchResultActivity::class.java)
        intent.putExtra("keyword", keyword)
        intent.putExtra("isInputKeyword", true)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
        startActivity(intent)
        // Turns off the transition animation, so the relaunch looks like the results being
        // replaced in place.
        overridePendingTransition(0, 0)
    }

    fun sendKeywordTrack() {
        // Logs only once the results fragment reports it is ready.
        if (keywordFragment != null && keywordFragment!!.isReady) {
            keywordFragment!!.logClick("1450")
        }
    }

    private fun setKeywordTabVisible(visible: Boolean) {
        keywordTabShown = visible
        // The flag is always updated, but the layout work only runs when the visible state
        // actually changes. So repeated calls with the same value do not jump the pager back or
        // log the page again.
        if (keywordTabLayout != null && (keywordTabLayout!!.visibility == View.VISIBLE) != visible) {
            if (visible) {
                val index = hasRecentSearchWithin()
                // Tracking is switched off while the pager jumps, so the jump is not logged as a
                // page change. trackPage then logs the chosen page once.
                pagerAdapter!!.setTrackingEnabled(false)
                keywordPager!!.setCurrentItem(index, false)
                pagerAdapter!!.trackPage(index)
                val fragment = pagerAdapter!!.getItem(index)
                // The chosen page starts fresh: keyword lists scroll back to the top, and the
                // seen-products page reloads its list.
                if (fragment is PopularKeywordFragment) fragment.scrollToTop() else if (fragment is SearchLatestKeywordFragment) fragment.scrollToTop() else if (fragment is SeenProductFragment3) fragment.refreshList()
            }
            keywordTabLayout!!.visibility = if (visible) View.VISIBLE else View.GONE
        }
        refreshKeywordState()
    }

    private fun setAutocompleteVisible(visible: Boolean) {
        if (isFinishing) return
        if (autocompleteFragment == null) return
        refreshKeywordState()
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // Shows or hides the fragment instead of adding or removing it. commitAllowingStateLoss
        // avoids an exception when the text changes after the state has been saved.
        if (visible) ft.show(autocompleteFragment!!) else ft.hide(autocompleteFragment!!)
        ft.commitAllowingStateLoss()
    }

    private fun showAutocomplete() {
        // Only acts when the autocomplete goes from hidden to shown. It empties the suggestion
        // list first, so old suggestions are not shown before the new fetch returns.
        if (!autocompleteShown) {
            autocompleteShown = true
            AppLog.logDebug("if(isShowAutocomplete == false)")
            recentSearches = SearchHistoryDatabaseHelper.getSearchHistory(this)
            if (autocompleteList == null) autocompleteList = ArrayList()
            autocompleteList!!.clear()
            if (autocompleteFragment != null) {
                autocompleteFragment!!.setItems(autocompleteList)
                setAutocompleteVisible(true)
            }
        }
    }

    private fun hideAutocomplete() {
        if (autocompleteFragment != null) setAutocompleteVisible(false)
        // The flag is cleared even when no fragment exists yet.
        autocompleteShown = false
    }

    /**
     * Starts a request for the current text and fills autocompleteList when it returns. Both the
     * error path and the non-200 path fall back to showing only matching history entries.
     */
    private fun fetchAutocomplete() {
        if (!autocompleteShown) return
        val keyword = searchEdit!!.text.toString()
        // The same conversion is stored as each history entry's separate value, so
        // filterAutocompleteList compares values of the same form.
        val partialKeyword = KeywordUtil.getSeparate(keyword)
        if (keyword.trim { it <= ' ' }.length == 0) return
        val responseHandler = object : ApiResponse() {
            override fun onSuccess(response: Any) {
                parseResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                // A response that arrives while the activity is finishing is ignored.
                if (isFinishing) return
                filterAutocompleteList(partialKeyword)
                if (autocompleteFragment != null) autocompleteFragment!!.refreshAdapter()
            }

            @Throws(JSONException::class)
            private fun parseResponse(response: JSONObject) {
                if (isFinishing) return
                if ("200" == response.getString("code")) {
                    val keywords = response.getJSONArray("keyword_list")
                    // The list is reset to up to three history matches first, and the server
                    // suggestions are added after them.
                    filterAutocompleteList(partialKeyword)
                    val extractedKeywords = ArrayList<String>()
                    if (response.has("extract_keyword_list")) {
                        val array = response.getJSONArray("extract_keyword_list")
                        if (array != null) {
                            val count = array.length()
                            for (i in 0 until count) extractedKeywords.add(array.getString(i))
                        }
                    }
                    val rawList = ArrayList<SearchAutocompleteVo>()
                    val count = keywords.length()
                    for (i in 0 until count) {
                        val completion = keywords.getJSONObject(i).getString("keyword")
                        val cid =
                            if (keywords.getJSONObject(i)
                                    .has("cid")
                            ) keywords.getJSONObject(i).getString("cid") else null
                        val dataType =
                            if (keywords.getJSONObject(i)
                                    .has("dataType")
                            ) keywords.getJSONObject(i).getString("dataType") else null
                        val kwdType =
                            if (keywords.getJSONObject(i)
                                    .has("kwdType")
                            ) keywords.getJSONObject(i).getString("kwdType") else null
                        val auto = SearchAutocompleteVo()
                        auto.completion = completion
                        if (cid != null) auto.cid = cid
                        // A dataType of "c" shows the row with the recent-style view type and
                        // keeps its kwdType. A dataType of "k" uses the empty view type. Other
                        // values keep the default view type.
                        if (!TextUtils.isEmpty(dataType)) {
                            auto.setDataType(dataType!!)
                            if (dataType == "c") {
                                auto.viewType = KeywordAdapter.typeRecent
                                auto.kwdType = kwdType
                            } else if (dataType == "k") {
                                auto.viewType = KeywordAdapter.typeEmpty
                            }
                        }
                        // Suggestions already in the list, such as a matching history entry, are
                        // left out, judged by contains.
                        if (!autocompleteList!!.contains(auto)) rawList.add(auto)
                    }
                    autocompleteList!!.addAll(rawList)
                    Collections.sort(autocompleteList!!, SearchVoSort())
                    // A header row goes in only when the first row after sorting has dataType "c".
                    // Example: a sorted list [c:"tv", k:"tv stand"] becomes [header, c:"tv", k:"tv
                    // stand"].
                    if (autocompleteList!!.size > 0 && "c" == autocompleteList!![0].getDataType()) {
                        val header = SearchAutocompleteVo()
                        header.viewType = KeywordAdapter.typeKeyword
                        autocompleteList!!.add(0, header)
                    }
                    if (autocompleteFragment != null) {
                        autocompleteFragment!!.updateKeyword(keyword)
                        autocompleteFragment!!.setKeywordList(extractedKeywords)
                        autocompleteFragment!!.refreshAdapter()
                    }
                } else {
                    filterAutocompleteList(partialKeyword)
                    if (autocompleteFragment != null) autocompleteFragment!!.refreshAdapter()
                }
            }
        }
        val params: MutableMap<String, String> = HashMap()
        params["keyword"] = keyword
        params["isCate"] = "true"
        // The previous request is cancelled before the next one is sent.
        if (searchRequest != null) searchRequest!!.cancel()
        searchRequest = RequestManager2.request(
            ApiUrls.getAutocompleteUrl(),
            params,
            responseHandler,
            this
        )
    }

    private fun filterAutocompleteList(keyword: String) {
        // Keeps at most three history entries, in stored order (newest first), whose separate
        // value contains the keyword. Example: keyword "ab" with history [abc, xyz, ab, abd, abe]
        // gives abc, ab, abd.
        autocompleteList!!.clear()
        recentSearches = SearchHistoryDatabaseHelper.getSearchHistory(this)
        val filtered = ArrayList<SearchVo>()
        val count = recentSearches!!.size
        for (i in 0 until count) {
            var separate: String? = recentSearches!![i].separate
            // A history entry with a null separate value throws here.
            if (separate!!.contains(keyword)) {
                if (!autocompleteList!!.contains(recentSearches!![i])) filtered.add(recentSearches!![i])
            }
            if (filtered.size == 3) break
        }
        autocompleteList!!.addAll(filtered)
    }

    private fun showFragment(fragment: Fragment?) {
        if (isFinishing) return
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // The autocomplete fragment gets its own container and tag. Every other fragment replaces
        // whatever is in rl_container.
        if (fragment is AutocompleteFragment) {
            ft.replace(
                R.id.fl_container_autocomplete,
                fragment,
                "SearchCaterogyAutocompleteFragment"
            )
        } else {
            ft.replace(R.id.rl_container, fragment!!)
        }
        ft.commitAllowingStateLoss()
    }

    private fun removeFragment(fragment: Fragment) {
        // Skipped while finishing. The top button state is refreshed before the fragment is
        // removed.
        if (isFinishing) return
        refreshKeywordState()
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.remove(fragment)
        ft.commitAllowingStateLoss()
    }

    private fun initKeywordTabs() {
        keywordTabLayout = findViewById(R.id.rl_container_keyword_tab)
        tabLayout = findViewById(R.id.indicator_keyword)
        keywordPager = findViewById(R.id.pager_keyword)
        pagerAdapter = SearchPagerAdapter(this, supportFragmentManager)
        keywordPager!!.setAdapter(pagerAdapter)
        // Swiping the keyword pages hides the keyboard, and clicking a tab also clears the field's
        // focus.
        keywordPager!!.setListener(object : ScrollBlockViewPager.ScrollListener {
            override fun onScrolled() {
                hideKeyboard()
            }
        })
        tabLayout!!.setViewPager(keywordPager)
        // The pager adapter also listens for page changes.
        tabLayout!!.setOnPageChangeListener(pagerAdapter)
        tabLayout!!.setOnTabClickListener { clearSearchFocus() }
    }

    fun showFilterFragment(
        priceTypes: ArrayList<*>?,
        locations: ArrayList<*>?,
        brandTag: String?,
        tag: String?,
        title: String?,
        categoryList: ArrayList<*>?,
        trackSelection: Int
    ) {
        // After a filter reset, the cached drawer was built from the old settings, so it is
        // removed and made again below.
        if (filterReset && filterFragment != null) {
            filterReset = false
            removeFilterFragment()
        }
        if (filterFragment == null) {
            filterReset = false
            // The searched keyword (title) also names the drawer: its keyword group reads "<keyword>에서 핫딜 검색".
            filterFragment = FilterFragment.create(
                "pref_temp",
                title,
                priceTypes as ArrayList<Int>?,
                locations as ArrayList<out Parcelable>?,
                brandTag,
                tag,
                title,
                categoryList as ArrayList<out Parcelable>?,
                trackSelection,
                filterListener
            )
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            ft.replace(R.id.rl_filter_container, filterFragment!!)
            ft.commit()
        } else {
            // An existing drawer keeps its state and only receives the new brand tag and menu
            // selection.
            filterFragment!!.setSelectedBrandList(brandTag)
            filterFragment!!.selectMenuItem(trackSelection)
        }
        // In both branches the drawer opens 500 ms later, on a Handler tied to the calling
        // thread's looper.
        Handler().postDelayed({ drawerLayout!!.openDrawer(Gravity.RIGHT) }, 500)
    }

    fun removeFilterFragment() {
        // Removes whatever sits in the drawer container, then clears the cached reference even if
        // the container was already empty.
        if (filterFragment != null) {
            val fragment = supportFragmentManager.findFragmentById(R.id.rl_filter_container)
            if (fragment != null) {
                val fm = supportFragmentManager
                val ft = fm.beginTransaction()
                ft.remove(fragment)
                ft.commitAllowingStateLoss()
            }
            filterFragment = null
        }
    }

    /**
     * Always swaps in a new AutocompleteFragment with the emptied shared list. It ends with both
     * the autocomplete and the keyword tabs hidden.
     */
    private fun resetAutocomplete() {
        if (autocompleteList == null) {
            autocompleteList = ArrayList()
        }
        autocompleteList!!.clear()
        if (autocompleteFragment != null) {
            removeFragment(autocompleteFragment!!)
            autocompleteFragment = null
        }
        autocompleteFragment = AutocompleteFragment()
        autocompleteFragment!!.setItems(autocompleteList)
        showFragment(autocompleteFragment)
        hideAutocomplete()
        setKeywordTabVisible(false)
    }

    private fun setTopButtonVisible(visible: Boolean) {
        // Showing the button is refused while the autocomplete or keyword tabs cover the list.
        // Hiding it is always allowed.
        if (visible) if (autocompleteShown || keywordTabShown) return
        if (moveTopButton == null) moveTopButton = findViewById(R.id.btn_move_top)
        // Only touches the view when the requested state differs from the current one. Even then
        // it shows the button only if GlobalSettings allows it.
        if (moveTopButton != null && (moveTopButton!!.visibility == View.VISIBLE) != visible) moveTopButton!!.visibility =
            if (GlobalSettings.isMoveTopEnabled() && visible) View.VISIBLE else View.GONE
    }

    fun setSnowVisible() {}

    /**
     * While an overlay is up, the top button is hidden. Otherwise the results fragment's
     * updateAppBarExpanded runs, and with no results fragment the button is hidden.
     */
    fun refreshKeywordState() {
        if (autocompleteShown || keywordTabShown) {
            setTopButtonVisible(false)
        } else {
            if (keywordFragment != null) keywordFragment!!.updateAppBarExpanded() else setTopButtonVisible(
                false
            )
        }
    }

    // Returns 1 (the latest keywords tab) when the newest saved search is less than 7 days old, else 0.
    private fun hasRecentSearchWithin(): Int {
        // Only the first entry is checked. saveRecentSearch puts each new search at index 0, so
        // that entry is the newest.
        val searches = SearchHistoryDatabaseHelper.getSearchHistory(this)
        val highTemp = GregorianCalendar(Locale.KOREA)
        // The cutoff is seven days before now. Example: a newest search saved 3 days ago falls
        // after the cutoff and gives 1, while one saved 10 days ago gives 0.
        highTemp.add(Calendar.DATE, -7)
        if (searches != null && searches.size > 0) {
            val date = searches[0].regdate
            val registeredDate = GregorianCalendar(Locale.KOREA)
            registeredDate.time = Date(date)
            if (registeredDate.time.time > highTemp.time.time) return 1
        }
        return 0
    }

    fun getKeywordFragment(): SearchResultFragment? {
        return keywordFragment
    }

    fun onFilterChanged(key: String?, value: String?) {
        // Called from filterListener.execute. A change that arrives while no results fragment
        // exists is dropped.
        if (keywordFragment != null) keywordFragment!!.applyFilter(key, value)
    }

    fun setSearchKeyword(keyword: String?) {
        // setText runs the text watcher, so the autocomplete and tab state follow the new keyword.
        searchEdit!!.setText(keyword)
    }

    fun onAutocompleteSelected() = hideAutocomplete()

    fun onSearchHistoryDeleted() = refreshLatestKeywords()

    /**
     * Only sets the flag. The fragment's visibility is not changed.
     */
    fun setAutocompleteShown(shown: Boolean) {
        this.autocompleteShown = shown
    }

    fun setRecentSearches(searches: ArrayList<SearchVo>?) {
        // Any later DB read replaces this list again.
        this.recentSearches = searches
    }
}
