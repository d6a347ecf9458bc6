/*
 * A search screen for narrowing an existing result: the user edits a keyword, and the keyword goes
 * back to the caller through setResult. As the text changes, afterTextChanged shows a hidden
 * AutocompleteFragment. It refills the shared autocompleteList with up to two matching recent
 * searches from SearchHistoryDatabaseHelper, then appends server suggestions fetched through
 * RequestManager2. Submitting by the search button, the IME search action or submitKeyword saves
 * the keyword to history, newest first and capped at 20, then finishes with RESULT_OK and a
 * "search_keyword" extra. autocompleteList is handed to the fragment by reference, so it is
 * cleared and refilled in place.
 */
package com.calsaren.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.calsaren.adapter.KeywordAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.bean.SearchAutocompleteVo
import com.calsaren.bean.SearchVo
import com.calsaren.database.helper.SearchHistoryDatabaseHelper
import com.calsaren.fragment.AutocompleteFragment
import com.calsaren.network.ApiResponse
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.KeywordUtil
import com.calsaren.util.Logger
import com.calsaren.view.ExEditText
import com.calsaren.view.ExEditText.OnBackPressListener
import com.fsn.cauly.R
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiUrls

class SearchInResultActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    lateinit var mContext: Context

    /**
     * Cache of the stored history; it is reloaded from SearchHistoryDatabaseHelper before each use
     * rather than trusted across calls.
     */
    private var recentSearches: ArrayList<SearchVo>? = null

    private var keyword: String? = null
    private var keywordHint: String? = null

    private var autocompleteFragment: AutocompleteFragment? = null
    private var autocompleteList: ArrayList<Any>? = null
    /**
     * Guards showAutocomplete against repeated show transactions, and makes requestAutocomplete a
     * no-op while the list is hidden.
     */
    var isAutocompleteShown = false
    private var resumedState = false
    /**
     * Snapshot of the field taken in beforeTextChanged, so afterTextChanged can skip events where
     * the text did not actually change.
     */
    private var previousText = ""

    /**
     * The latest autocomplete request, kept so it can be cancelled before the next keystroke's
     * request is issued.
     */
    private var autocompleteRequest: NetworkRequest? = null

    /**
     * One-shot flag, so focus and caret placement happen only on the first onResume and not after
     * every return to the screen.
     */
    private var needsInitialFocus = true

    private var searchButton: Button? = null
    private var searchEditText: ExEditText? = null
    private var clearButton: ImageView? = null

    /**
     * Back from the edit field: with the keyboard up, the first press only hides it and closes the
     * screen just when the field is empty; with the keyboard down, it closes at once.
     */
    private val backPressListener: OnBackPressListener = object : OnBackPressListener {
        override fun onBackPress() {
            if (isKeyboardVisible()) {
                hideSoftKeyboard()

                // EditText에 Text 가 없으면 종료
                if (searchEditText!!.text.toString().isEmpty()) {
                    finish()
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Orientation requests are dropped only on API 26 (O); the portrait request in onCreate also
     * passes through this override.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(com.CalsaRen.R.layout.activity_search_in_result)

        mContext = this


        // Both extras are optional; without them the field starts blank with the layout's own
        // hint.
        if (intent.hasExtra("search_keyword")) {
            keyword = intent.getStringExtra("search_keyword")
        }

        if (intent.hasExtra("search_keyword_hint")) {
            keywordHint = intent.getStringExtra("search_keyword_hint")
        }

        searchButton = findViewById<View>(com.CalsaRen.R.id.btn_search) as Button
        searchEditText = findViewById<View>(com.CalsaRen.R.id.edit_search) as ExEditText
        clearButton = findViewById<View>(com.CalsaRen.R.id.img_clear) as ImageView

        searchButton!!.setOnClickListener(this)
        clearButton!!.setOnClickListener(this)

        if (keywordHint != null) {
            searchEditText!!.hint = keywordHint
        }

        // A keyword made only of spaces or control characters (all <= ' ') counts as absent: the
        // field stays blank and the clear button is hidden.
        if (keyword != null && keyword?.trim { it <= ' ' }?.isNotEmpty() == true) {
            searchEditText!!.setText(keyword)
            clearButton!!.visibility = View.VISIBLE
        } else {
            clearButton!!.visibility = View.GONE
        }

        // The watcher is attached after the prefill setText, so a prefilled keyword does not open
        // autocomplete or fire a request.
        searchEditText!!.addTextChangedListener(this)
        // Only the IME search action is consumed; other actions return false and keep their
        // default handling.
        searchEditText!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
                return@setOnEditorActionListener true
            }

            false
        }

        searchEditText!!.setOnBackPressListener(backPressListener)

        // resetAutocompleteFragment's own hideAutocomplete does nothing while isAutocompleteShown
        // is still false, so the fragment is hidden explicitly here.
        resetAutocompleteFragment()
        hideFragment(autocompleteFragment)

    }

    override fun onPause() {
        super.onPause()

        resumedState = true
    }

    override fun onResume() {
        super.onResume()
        resumedState = false

        if (needsInitialFocus) {
            // EditText 초기 Focus 설정
            needsInitialFocus = false

            searchEditText!!.isFocusable = true
            searchEditText!!.isFocusableInTouchMode = true
            // Puts the caret after any prefilled keyword.
            searchEditText!!.setSelection(searchEditText!!.length());
            searchEditText!!.requestFocus()

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.CalsaRen.R.id.btn_search -> submitSearch()
            com.CalsaRen.R.id.img_clear -> {
                // setText("") then runs the TextWatcher, which hides autocomplete and the clear
                // button.
                previousText = ""
                searchEditText!!.setText("")
            }
        }
    }

    /**
     * A blank field is not saved to history (saveRecentSearch returns early) but is still returned
     * to the caller as the result.
     */
    fun submitSearch() {
        logEvent("필터", "결과내 검색", null)

        saveRecentSearch(searchEditText!!.text.toString())
        val data = Intent()

        data.putExtra("search_keyword", searchEditText!!.text.toString())
        setResult(RESULT_OK, data)
        finish()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        previousText = s.toString()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * For example, previousText "ab" and new text "ab" return early; an empty previousText never
     * skips, so clearing the field always hides autocomplete.
     */
    override fun afterTextChanged(s: Editable) {
        if (!TextUtils.isEmpty(previousText) && previousText == s.toString()) {
            // 텍스트가 바뀌지 않았으면 무시
            return
        }
        if (searchEditText!!.text.toString().isNotEmpty()) {
            showAutocomplete()
            requestAutocomplete()
            clearButton!!.visibility = View.VISIBLE
        } else {
            hideAutocomplete()
            clearButton!!.visibility = View.GONE
        }
    }

    /**
     * Idempotent; the first show clears the list, so suggestions from an earlier query disappear
     * before the network response refills it.
     */
    fun showAutocomplete() {
        if (isAutocompleteShown) {
            return
        }

        isAutocompleteShown = true

        Logger.logDebug("if(isShowAutocomplete == false)")
        recentSearches = SearchHistoryDatabaseHelper.getSearchHistory(mContext)

        if (autocompleteList == null) {
            autocompleteList = ArrayList()
        }
        autocompleteList!!.clear()

        autocompleteFragment?.let {
            it.setItems(autocompleteList)
            showFragment(it)
        }
    }

    fun hideAutocomplete() {
        if (isAutocompleteShown) {
            autocompleteFragment?.let { hideFragment(it) }
        }

        isAutocompleteShown = false
    }

    /**
     * separate is the KeywordUtil form of the query, used to match history entries. Text made only
     * of whitespace shows the panel but sends no request.
     */
    fun requestAutocomplete() {
        if (!isAutocompleteShown) {
            return
        }

        val text = searchEditText!!.text.toString()
        val separate = KeywordUtil.separate(text)

        if (text.trim { it <= ' ' }.isEmpty()) {
            return
        }

        // Each response branch first rebuilds the list from history, so suggestions come after at
        // most two matching recent searches. Non-200 codes and errors leave only those history
        // matches.
        val response = object : ApiResponse() {
            override fun onResponse(response: Any) {
                // Responses can arrive after finish(), when the fragment should no longer be
                // touched.
                if (isFinishing) {
                    return
                }

                val res: JSONObject = response as JSONObject

                if ("200" == res.getString("code")) {
                    val arr = res.getJSONArray("keyword_list")

                    filterRecentSearches(separate)

                    val exKeywords = ArrayList<String>()

                    if (res.has("extract_keyword_list")) {
                        val jsonExData = res.getJSONArray("extract_keyword_list")
                        if (jsonExData != null) {
                            for (i in 0 until jsonExData.length()) {
                                exKeywords.add(jsonExData.getString(i))
                            }
                        }
                    }

                    val tempList = ArrayList<Any>()
                    var i = 0
                    val end = arr.length()

                    while (i < end) {
                        val keyword = arr.getJSONObject(i).getString("keyword")
                        val dataType: String? =
                            if (arr.getJSONObject(i).has("dataType"))
                                arr.getJSONObject(i).getString("dataType")
                            else
                                null

                        val vo = SearchAutocompleteVo()
                        vo.completion = keyword

                        // Entries typed "c" are dropped. Entries typed "k" get
                        // KeywordAdapter.typeEmpty as their view type, and entries with no
                        // dataType keep the defaults.
                        if (!TextUtils.isEmpty(dataType) && dataType == "c") {
                            // 카테고리는 제외 처리
                        } else {
                            if (!TextUtils.isEmpty(dataType)) {
                                vo.setDataType(dataType!!)

                                if (dataType == "k") {
                                    vo.viewType = KeywordAdapter.typeEmpty
                                }
                            }

                            // Skips suggestions already present in the list, checked only against
                            // entries added before this loop, not against tempList.
                            if (autocompleteList!!.contains(vo) == false) {
                                tempList.add(vo)
                            }
                        }
                        i++
                    }

                    autocompleteList!!.addAll(tempList)

                    // Passes the text captured when the request was sent, which can differ from
                    // the field if the user kept typing.
                    autocompleteFragment!!.updateKeyword(text)
                    autocompleteFragment!!.setKeywordList(exKeywords)
                    autocompleteFragment!!.refreshAdapter()
                } else {
                    filterRecentSearches(separate)
                    val fragment = autocompleteFragment
                    fragment!!.refreshAdapter()
                }
            }

            override fun onErrorResponse(error: VolleyError) {
                if (isFinishing) {
                    return
                }
                filterRecentSearches(separate)
                autocompleteFragment!!.refreshAdapter()
            }
        }

        val params = HashMap<String, String>()
        params["keyword"] = text

        // Cancels the previous request so an older query's response is not applied over a newer
        // one.
        if (autocompleteRequest != null) {
            autocompleteRequest!!.cancel()
        }

        autocompleteRequest = RequestManager2.request(
            ApiUrls.getAutocompleteUrl(), params, response, this
        )
    }

    /**
     * SoftKeyboard 숨김
     */
    private fun hideSoftKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(searchEditText!!.windowToken, 0)
    }

    // 루트 뷰와의 높이 차이로 키보드 표시 여부 판단
    private fun isKeyboardVisible(): Boolean {
        // For example, a root view 1920 px tall and a layout 1200 px tall give a difference of
        // 720, which is above 100, so the keyboard counts as shown.
        val view: View = findViewById(com.CalsaRen.R.id.layout_root)
        val diff: Int = view.rootView.height - view.height

        return diff > 100
    }

    /**
     * The autocomplete fragment gets a fixed tag. Every transaction below is skipped once the
     * activity is finishing.
     */
    fun replaceFragment(fragment: Fragment) {
        if (isFinishing) {
            return
        }

        val trans = supportFragmentManager.beginTransaction()

        if (fragment is AutocompleteFragment) {
            trans.replace(R.id.container, fragment, "SearchCaterogyAutocompleteFragment")
        } else {
            trans.replace(R.id.container, fragment)
        }

        // commitAllowingStateLoss avoids an exception when a transaction lands after
        // onSaveInstanceState, at the cost of possibly losing it on restore.
        trans.commitAllowingStateLoss()
    }

    fun showFragment(fragment: Fragment) {
        if (isFinishing) {
            return
        }

        val trans = supportFragmentManager.beginTransaction()
        trans.show(fragment)
        trans.commitAllowingStateLoss()
    }

    fun hideFragment(fragment: Fragment?) {
        if (isFinishing) {
            return
        }

        val trans = supportFragmentManager.beginTransaction()
        trans.hide(fragment!!)
        trans.commitAllowingStateLoss()
    }

    /**
     * Clears the list, then keeps history entries whose separate form contains the query's
     * separate form (case-sensitive), in stored order, stopping at two. With five stored entries
     * of which three match, only the first two matches are shown.
     */
    private fun filterRecentSearches(separate: String) {
        autocompleteList!!.clear()

        recentSearches = SearchHistoryDatabaseHelper.getSearchHistory(mContext)

        val tempList = ArrayList<Any>()

        var i = 0
        val end = recentSearches!!.size

        while (i < end) {
            val entry = recentSearches!![i]

            if (entry.separate!!.contains(separate, false)) {
                if (autocompleteList!!.contains(entry) == false) {
                    tempList.add(recentSearches?.get(i)!!)
                }
            }

            if (tempList.size == 2) {
                break
            }
            i++
        }

        autocompleteList!!.addAll(tempList)
    }

    /**
     * Moves an exact repeat to the front instead of duplicating it, stamps the current time and
     * saves the whole list back.
     */
    fun saveRecentSearch(keyword: String) {
        val separate: String = KeywordUtil.separate(keyword)

        if (keyword.trim { it <= ' ' }.isEmpty()) {
            return
        }

        recentSearches = SearchHistoryDatabaseHelper.getSearchHistory(mContext)

        // Only the first exact (case-sensitive) match on completion is removed.
        for (i in 0 until recentSearches!!.size) {
            if (keyword == recentSearches!![i].completion) {
                recentSearches!!.removeAt(i)

                break
            }
        }

        val entry = SearchVo()
        entry.completion = keyword
        entry.separate = separate
        entry.regdate = Calendar.getInstance().timeInMillis
        recentSearches!!.add(0, entry)

        // For example, 20 stored entries plus a new one make 21, and the oldest (last) is dropped.
        // A repeated keyword was already removed, so the list stays at 20 without trimming.
        if (recentSearches!!.size > 20) {
            recentSearches!!.removeAt(recentSearches!!.size - 1)
        }

        SearchHistoryDatabaseHelper.saveSearchHistory(mContext, recentSearches!!)
        // Flags other screens that the stored history has changed.
        GlobalSettings.searchHistoryChanged = true
    }

    /**
     * Creates a fresh AutocompleteFragment bound to the same list object, then swaps it into the
     * container.
     */
    fun resetAutocompleteFragment() {
        if (autocompleteList == null) {
            autocompleteList = ArrayList()
        }
        autocompleteList!!.clear()

        autocompleteFragment = AutocompleteFragment().apply { setItems(autocompleteList) }

        replaceFragment(autocompleteFragment!!)

        hideAutocomplete()
    }

    /**
     * setText runs the TextWatcher, so a set keyword also refreshes autocomplete and the clear
     * button.
     */
    fun setSearchKeyword(keyword: String) {
        searchEditText!!.setText(keyword)
    }

    fun onAutocompleteSelected() = hideAutocomplete()

    /**
     * Same result path as submitSearch, but for a given keyword and without the log event.
     */
    fun submitKeyword(keyword: String) {
        saveRecentSearch(keyword)
        val data = Intent()
        data.putExtra("search_keyword", keyword)
        setResult(RESULT_OK, data)
        finish()
    }
}
