/*
 * Shows a filter screen whose sections (category, price and sort, location, shop, plus an optional
 * keyword box) are switched on by the integer codes in the "filter_list" extra. It writes the
 * chosen values to GlobalSettings when the user applies or resets. onCreate binds views and reads
 * the intent, finishing at once if no codes arrived. It then loads the stored value for each
 * listed section, fills the sections and registers three result launchers. The location, category
 * and shop rows open picker activities whose results update the fields and labels. Apply and reset
 * both run saveFilters, which uses the search-specific GlobalSettings keys when isSearchResult is
 * set, then return the trimmed keyword in the result intent; applied keywords also go into a
 * capped recent-search history.
 */
package com.calsaren.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.bean.CategoryCountVo
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.Price
import com.calsaren.bean.SearchVo
import com.calsaren.database.helper.PriceDatabaseHelper
import com.calsaren.database.helper.SearchHistoryDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.KeywordUtil
import com.calsaren.util.ShopNameFormatter
import com.calsaren.view.RadioTextLayout
import com.calsaren.view.TwoButtonDialog

import java.util.Calendar

class FilterAllActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * The first key toggles the keyword box and is treated as true when absent; the second
         * carries the keyword in and back out in the result; the third only sets the box hint.
         */
        const val EXTRA_IS_INNER_SEARECH_USE = "is_inner_search_use"
        const val EXTRA_SEARCH_KEYWORD = "search_keyword"
        const val EXTRA_SEARCH_KEYWORD_HINT = "search_keyword_hint"
    }

    lateinit var btnInvert: TextView
    lateinit var btnApply: Button
    lateinit var btnClose: TextView
    /**
     * Section codes in display order; null or empty makes readIntent finish the screen.
     */
    private var filterList: ArrayList<Int>? = null
    /**
     * Key for the per-key location values in GlobalSettings, also passed to the area picker; it is
     * forced non-null with !! whenever the location code is listed.
     */
    private var cid: String? = null
    private var isCurrentAreaUse = false
    private var isInnerSearchUse = false
    /**
     * Picks the search-result GlobalSettings keys over the plain ones for price, sort and shop,
     * and picks the search category picker.
     */
    private var isSearchResult = false

    private var searchKeyword: String? = null
    private var searchKeywordHint: String? = null

    private var layoutInnerSearch: RelativeLayout? = null

    private var layoutPrice: RelativeLayout? = null
    private var layoutLocation: RelativeLayout? = null
    private var layoutCategory: RelativeLayout? = null
    private var layoutShop: RelativeLayout? = null

    /**
     * One button per stored price row plus the trailing manual-entry button; saveFilters scans it
     * for the checked one.
     */
    private var priceButtons: Array<RadioButton?>? = null

    private var sortLayouts: Array<RadioTextLayout?>? = null

    /**
     * Reset stores 1; a value of 0 makes saveFilters read two entries from selectedLocation.
     */
    private var locationType = 0
    private var selectedAids: String? = null
    private var areaName: String? = null
    private var selectedLocation: Array<String?>? = null

    private var categoryId: String? = null
    private var categoryCountList: ArrayList<CategoryCountVo.Category>? = null

    private var shopName: String? = null

    /**
     * Option to pre-check, compared with == against each list entry while the buttons are built.
     */
    private var selectedPrice: Price? = null

    /**
     * Registered at the end of onCreate, so they stay null when readIntent has already finished
     * the screen.
     */
    private var locationLauncher: ActivityResultLauncher<Intent>? = null
    private var categoryLauncher: ActivityResultLauncher<Intent>? = null
    private var shopLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Set to this in onCreate; every context!! below depends on that.
     */
    private var context: Context? = null
    private lateinit var categoryValue: TextView
    private lateinit var locationValue: TextView
    private lateinit var shopValue: TextView
    private lateinit var searchEdit: EditText
    private lateinit var clearButton: ImageView
    private lateinit var textPriceL: EditText
    private lateinit var textPriceG: EditText
    /**
     * Always ends up pointing at the last price button, which is the manual-entry option; its
     * checked state decides whether saveFilters reads the two price fields.
     */
    private lateinit var cdRightall: RadioButton
    private lateinit var layoutPriceCondition: LinearLayout
    private lateinit var layoutProductCondition: LinearLayout

    /**
     * Order matters: views are bound before readIntent may return, defaults need filterList and
     * cid, and updateFilterViews needs both the bound views and the loaded defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_filter_all)
        context = this

        bindViews()

        // readIntent returns true only after calling finish(), so nothing else is set up.
        if (readIntent(intent)) {
            return
        }

        loadFilterDefaults()
        updateFilterViews()
        registerResultLaunchers()
    }

    private fun bindViews() {
        btnInvert = findViewById(R.id.btn_invert)
        btnApply = findViewById(R.id.btn_apply)
        btnClose = findViewById(R.id.btn_close)
        btnInvert.setOnClickListener(this)
        btnApply.setOnClickListener(this)
        btnClose.setOnClickListener(this)

        layoutInnerSearch = findViewById(R.id.layout_inner_search)
        layoutPrice = findViewById(R.id.layout_price)
        layoutLocation = findViewById(R.id.layout_location)
        layoutCategory = findViewById(R.id.layout_category)
        layoutShop = findViewById(R.id.layout_shop)
        layoutLocation!!.setOnClickListener(this)
        layoutCategory!!.setOnClickListener(this)
        layoutShop!!.setOnClickListener(this)

        locationValue = findViewById(R.id.tv_location_value)
        categoryValue = findViewById(R.id.tv_category_value)
        shopValue = findViewById(R.id.tv_shop_value)

        searchEdit = findViewById(R.id.edit_search)
        clearButton = findViewById(R.id.img_clear)
        clearButton.setOnClickListener(this)

        layoutPriceCondition = findViewById(R.id.layout_price_condition_value)
        textPriceL = findViewById(R.id.et_price_l)
        textPriceG = findViewById(R.id.et_price_g)

        layoutProductCondition = findViewById(R.id.layout_product_condition_value)
    }

    /**
     * Copies the extras into fields and reports whether the screen was finished for lack of filter
     * codes. The keyword, hint and category list are replaced only when their extra is present, so
     * earlier values survive an intent without them.
     */
    private fun readIntent(intent: Intent?): Boolean {
        if (intent != null) {
            filterList = intent.getIntegerArrayListExtra("filter_list")
            cid = intent.getStringExtra("cid")
            isCurrentAreaUse = intent.getBooleanExtra("isCurrentAreaUse", false)
            isInnerSearchUse = intent.getBooleanExtra(EXTRA_IS_INNER_SEARECH_USE, true)
            isSearchResult = intent.getBooleanExtra("is_search_result", false)
            if (intent.hasExtra(EXTRA_SEARCH_KEYWORD)) {
                searchKeyword = intent.getStringExtra(EXTRA_SEARCH_KEYWORD)
            }
            if (intent.hasExtra(EXTRA_SEARCH_KEYWORD_HINT)) {
                searchKeywordHint = intent.getStringExtra(EXTRA_SEARCH_KEYWORD_HINT)
            }
            if (intent.hasExtra("category_count_list")) {
                categoryCountList = intent.getParcelableArrayListExtra("category_count_list")
            }
        }
        if (filterList == null || filterList?.size == 0) {
            finish()
            return true
        }
        return false
    }

    /**
     * Loads stored values only for the sections whose code is listed; for example, a list of [256]
     * loads categoryId and leaves the location and shop fields null.
     */
    private fun loadFilterDefaults() {
        if (filterList != null) {
            // location filter
            if (filterList!!.contains(65536)) {
                locationType = GlobalSettings.getLocationType(cid!!)
                selectedAids = GlobalSettings.getAreaIds(cid!!)
                areaName = GlobalSettings.getAreaName(cid!!)
                selectedLocation = GlobalSettings.getSelectedLocation()
            }
            // category filter
            if (filterList!!.contains(256)) {
                categoryId = GlobalSettings.getFilterCategoryId()
            }
            // shop filter
            if (filterList!!.contains(16777216)) {
                // The shop is kept under separate keys for search results and plain lists.
                shopName = if (isSearchResult) GlobalSettings.getSearchShop() else GlobalSettings.getShop()
            }
        }
    }

    /**
     * Each launcher feeds one handler. A picker that returns no data intent leaves the fields as
     * they were, but the label is still redrawn.
     */
    private fun registerResultLaunchers() {
        locationLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            handleLocationResult(result)
        }
        categoryLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            handleCategoryResult(result)
        }
        shopLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            handleShopResult(result)
        }
    }

    private fun handleLocationResult(result: ActivityResult) {
        val data = result.data
        if (data != null) {
            // When data is present, the type falls back to 1 if its extra is missing, and the
            // other three fields become null when their extras are absent.
            locationType = data.getIntExtra("location_type", 1)
            selectedLocation = data.getStringArrayExtra("selected_location")
            areaName = data.getStringExtra("aname")
            selectedAids = data.getStringExtra("aids")
        }
        showLocation(areaName)
    }

    private fun handleCategoryResult(result: ActivityResult) {
        val data = result.data
        if (data != null) {
            categoryId = data.getStringExtra("selected_cid")
            // The returned list replaces the one passed in, so the next launch of the search
            // category picker receives it.
            categoryCountList = data.getParcelableArrayListExtra("category_count_list")
        }
        showCategoryName(categoryId)
    }

    private fun handleShopResult(result: ActivityResult) {
        val data = result.data
        if (data != null) {
            shopName = data.getStringExtra("selected_shop")
        }
        showShopName(shopName)
    }

    /**
     * Hides all four sections first and then shows each one whose code appears in filterList;
     * codes the when does not match are skipped.
     */
    private fun updateFilterViews() {
        if (isInnerSearchUse) {
            // An empty hint leaves the layout's own hint in place.
            if (!TextUtils.isEmpty(searchKeywordHint)) {
                searchEdit.hint = searchKeywordHint
            }
            if (!TextUtils.isEmpty(searchKeyword)) {
                searchEdit.setText(searchKeyword)
                // Puts the cursor after the prefilled text.
                searchEdit.setSelection(searchKeyword!!.length)
            }
            layoutInnerSearch!!.visibility = View.VISIBLE
        } else {
            layoutInnerSearch!!.visibility = View.GONE
        }

        layoutPrice!!.visibility = View.GONE
        layoutLocation!!.visibility = View.GONE
        layoutCategory!!.visibility = View.GONE
        layoutShop!!.visibility = View.GONE

        for (filter in filterList!!) {
            when (filter) {
                // category
                256 -> {
                    showCategoryName(categoryId)
                    layoutCategory!!.visibility = View.VISIBLE
                }
                // price and sort
                1048576 -> {
                    layoutPrice!!.visibility = View.VISIBLE
                    buildPriceOptions()
                    buildSortOptions()
                }
                // location
                65536 -> {
                    showLocation(areaName)
                    layoutLocation!!.visibility = View.VISIBLE
                }
                // shop
                16777216 -> {
                    showShopName(shopName)
                    layoutShop!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Looks the id up through CommonDataManager.findCategoryByPath and shows its cname; an empty
     * id or a failed lookup clears the label.
     */
    private fun showCategoryName(cid: String?) {
        if (TextUtils.isEmpty(cid)) {
            categoryValue.text = ""
        } else {
            val db = CommonDataManager.getInstance().findCategoryByPath(context!!, cid!!)
            if (db != null) {
                categoryValue.text = db.cname
            } else {
                categoryValue.text = ""
            }
        }
    }

    /**
     * The area name that saveFilters(true) stores is shown as blank; any other value, including
     * null, is passed to the TextView as is.
     */
    private fun showLocation(locationValue: String?) {
        if ("모든 지역" == locationValue) {
            this.locationValue.text = ""
        } else {
            this.locationValue.text = locationValue
        }
    }

    private fun showShopName(shop: String?) {
        if (TextUtils.isEmpty(shop)) {
            shopValue.text = ""
        } else {
            shopValue.text = ShopNameFormatter.formatShopLabel(context, shop)
        }
    }

    /**
     * Rebuilds the sort choices from CommonDataManager.getMiddleCategories as RadioTextLayouts,
     * two to a 40dp row with equal weights. The entry whose fd_code equals the stored sort code
     * gets its image set; when no code is stored, the first entry's fd_code is used.
     */
    private fun buildSortOptions() {
        layoutProductCondition.removeAllViews()
        layoutProductCondition.removeAllViewsInLayout()

        var selectedSort = if (isSearchResult) GlobalSettings.getSearchSortCode() else GlobalSettings.getSortCode()
        val sortVos = CommonDataManager.getInstance().getMiddleCategories(context!!)
        if (sortVos != null) {
            sortLayouts = arrayOfNulls(sortVos.size)
            var layout: LinearLayout? = null
            for (i in sortVos.indices) {
                // Checked on every pass but takes effect only on the first, while selectedSort is
                // still empty.
                if (TextUtils.isEmpty(selectedSort)) {
                    selectedSort = sortVos[0].fd_code
                }
                // two options per row
                if (i % 2 == 0) {
                    layout = LinearLayout(context)
                    val height = CouponUtils.dpToPxFloat(context!!, 40f)
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        height,
                    )
                    layoutProductCondition.addView(layout, layoutParams)
                }
                val data = sortVos[i]
                sortLayouts!![i] = RadioTextLayout(context!!)
                sortLayouts!![i]!!.setTextValue(data)
                sortLayouts!![i]!!.setImage(data.fd_code != null && data.fd_code == selectedSort)
                sortLayouts!![i]!!.setOnClickListener { view: View? ->
                    for (sortLayout in sortLayouts!!) {
                        sortLayout!!.setImage(false)
                    }
                    (view as CheckBox).isChecked = true
                }
                val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                layout!!.addView(sortLayouts!![i], layoutParams)
            }
        }
    }

    /**
     * Rebuilds the price buttons from PriceDatabaseHelper rows plus a trailing manual-entry option
     * with code "0". The stored price code picks the checked option: empty picks the last row, "0"
     * picks manual entry, and any other code picks the row with that code. If nothing matched, the
     * last row is used, or a "-1" placeholder when the table is empty. The stored "low,high" range
     * fills the two edit fields.
     */
    private fun buildPriceOptions() {
        layoutPriceCondition.removeAllViews()
        layoutPriceCondition.removeAllViewsInLayout()

        val priceVos = PriceDatabaseHelper.getAllData(context!!)
        var priceUp: String?
        var priceDown: String?
        if (isSearchResult) {
            priceUp = GlobalSettings.getSearchPriceCode()
            priceDown = GlobalSettings.getSearchPriceRange()
        } else {
            priceUp = GlobalSettings.getPriceCode()
            priceDown = GlobalSettings.getPriceRange()
        }
        // Example: with row codes "-1", "1" and "3" and a stored code of "3", the loop stops at
        // the third row.
        if (TextUtils.isEmpty(priceUp)) {
            selectedPrice = priceVos.lastOrNull()
        } else if ("0" != priceUp) {
            for (priceVo in priceVos) {
                if (priceUp == priceVo.code) {
                    selectedPrice = priceVo
                    if ("-1" != selectedPrice!!.code) {
                        selectedPrice!!.name
                    }
                    break
                }
            }
        } else {
            // "0" is the user-entered price range
            selectedPrice = Price("0", "", 100)
            val priceBounds = priceDown.split(",").toTypedArray()
            val priceLeft = priceBounds[0]
            val priceRight = priceBounds[1]
        }

        // Reached when a stored code other than "0" matches no row.
        if (selectedPrice == null) {
            selectedPrice = if (priceVos.size > 0) priceVos[priceVos.size - 1] else Price("-1", "제한없음", 0)
        }
        // Added after the selection logic, so the last-row fallback above can never pick the
        // manual option.
        priceVos.add(Price("0", "직접 입력", 100))
        priceButtons = arrayOfNulls(priceVos.size)
        var layout: LinearLayout? = null
        // Each pair of buttons shares one inflated row. With three rows plus manual entry (four
        // buttons), indexes 0 and 1 fill the first row and 2 and 3 the second. With five buttons,
        // index 4 sits alone in the left slot of a third row.
        for (i in priceVos.indices) {
            if (i % 2 == 0) {
                layout = LayoutInflater.from(context).inflate(R.layout.layout_filter_price, null, false) as LinearLayout
                priceButtons!![i] = layout.findViewById(R.id.check_left)
                if (i == priceVos.size - 1) {
                    cdRightall = priceButtons!![i]!!
                }
            } else {
                priceButtons!![i] = layout!!.findViewById(R.id.check_right)
                // cdRightall is set to the final button in either slot. It falls in a right
                // slot when the total count is even.
                if (i == priceVos.size - 1) {
                    cdRightall = priceButtons!![i]!!
                }
            }
            val priceVo = priceVos[i]
            // The tag holds the price code; saveFilters casts it back to String when saving.
            priceButtons!![i]!!.tag = priceVo.code
            // Code "-1" shows a fixed label instead of the row's name.
            if ("-1" == priceVo.code) {
                priceButtons!![i]!!.text = "전체"
            } else {
                priceButtons!![i]!!.text = priceVo.name
            }
            priceButtons!![i]!!.isChecked = selectedPrice == priceVo
            // Keeps one button checked across all rows by unchecking each before checking the
            // tapped one, and unlocks the two price fields only for the manual option's "0" tag.
            priceButtons!![i]!!.setOnClickListener { view: View ->
                for (radioButton in priceButtons!!) {
                    radioButton!!.isChecked = false
                }
                (view as RadioButton).isChecked = true
                if ("0" == view.getTag()) {
                    textPriceL.isEnabled = true
                    textPriceG.isEnabled = true
                } else {
                    textPriceL.isEnabled = false
                    textPriceG.isEnabled = false
                }
            }
            // A row is added once its right slot is filled, or after the last button when the
            // count is odd.
            if (i % 2 == 1 || i == priceVos.size - 1) {
                layoutPriceCondition.addView(layout)
            }
        }

        if (!TextUtils.isEmpty(priceDown)) {
            // Only a value containing a comma fills the fields; "1000,5000" puts 1000 in the low
            // field and 5000 in the high one.
            if (priceDown.contains(",")) {
                val priceBounds = priceDown.split(",").toTypedArray()
                textPriceL.setText(priceBounds[0])
                textPriceG.setText(priceBounds[1])
            }
        }
        // With manual entry chosen, its button is checked and disabled so it can't be tapped
        // again, and the fields are editable; otherwise the button is re-enabled and the fields
        // are locked.
        if ("0" == selectedPrice!!.code) {
            cdRightall.isChecked = true
            cdRightall.isEnabled = false
            textPriceL.isEnabled = true
            textPriceG.isEnabled = true
        } else {
            cdRightall.isChecked = false
            cdRightall.isEnabled = true
            textPriceL.isEnabled = false
            textPriceG.isEnabled = false
        }
    }

    /**
     * Writes each listed section to GlobalSettings: isInit true writes cleared values, false
     * writes the on-screen choices. It returns false only when a manual range fails
     * isPriceRangeValid, after showing a one-button dialog. Price is handled first, so a failed
     * range leaves every section unsaved.
     */
    private fun saveFilters(isInit: Boolean): Boolean {
        // price and sort
        if (filterList!!.contains(1048576)) {
            if (isInit) {
                if (isSearchResult) {
                    GlobalSettings.setSearchPriceCode("")
                } else {
                    GlobalSettings.setPriceCode("")
                }
            } else {
                // With a preset chosen, the first checked button's tag becomes the code; if none
                // is checked, nothing is written.
                if (!cdRightall.isChecked) {
                    for (rb in priceButtons!!) {
                        if (rb!!.isChecked) {
                            if (isSearchResult) {
                                GlobalSettings.setSearchPriceCode(rb.tag as String)
                            } else {
                                GlobalSettings.setPriceCode(rb.tag as String)
                            }
                            break
                        }
                    }
                } else {
                    // Thousands separators are stripped, so entries of "1,000" and "5,000" are
                    // saved as range "1000,5000" with code "0".
                    val down = textPriceL.text.toString().replace(",", "")
                    val up = textPriceG.text.toString().replace(",", "")
                    if (!isPriceRangeValid(down, up)) {
                        val dialog = TwoButtonDialog(context!!)
                        dialog.setSubtitleText("가격 정보를 다시 입력해주세요!")
                        dialog.setYesButton(getString(R.string.confirm)) { v: View -> dialog.dismiss() }
                        dialog.setNoButton(null, null)
                        dialog.show()
                        return false
                    }
                    if (isSearchResult) {
                        GlobalSettings.setSearchPriceCode("0")
                        GlobalSettings.setSearchPriceRange("$down,$up")
                    } else {
                        GlobalSettings.setPriceCode("0")
                        GlobalSettings.setPriceRange("$down,$up")
                    }
                }
            }
            if (isInit) {
                if (isSearchResult) {
                    GlobalSettings.setSearchSortCode("")
                } else {
                    GlobalSettings.setSortCode("")
                }
            } else {
                // Every layout reporting selected writes its code in turn, so the last one wins;
                // if none is selected, the stored sort code is left unchanged.
                for (layout in sortLayouts!!) {
                    if (layout!!.isSelected) {
                        if (isSearchResult) {
                            GlobalSettings.setSearchSortCode(layout.value!!.fd_code)
                        } else {
                            GlobalSettings.setSortCode(layout.value!!.fd_code)
                        }
                    }
                }
            }
        }

        // location
        if (filterList!!.contains(65536)) {
            if (isInit) {
                // Reset stores type 1, no area ids, and the area name that showLocation displays
                // as blank.
                GlobalSettings.setLocationType(cid!!, 1)
                GlobalSettings.setAreaIds(cid!!, "")
                GlobalSettings.setAreaName(cid!!, "모든 지역")
            } else {
                GlobalSettings.setLocationType(cid!!, locationType)
                // Type 0 requires selectedLocation to hold at least two entries, which are stored
                // through setSelectedLocation.
                if (locationType == 0) {
                    GlobalSettings.setSelectedLocation(selectedLocation!![0], selectedLocation!![1])
                }
                GlobalSettings.setAreaIds(cid!!, selectedAids)
                GlobalSettings.setAreaName(cid!!, areaName)
            }
        }

        // category
        if (filterList!!.contains(256)) {
            GlobalSettings.setFilterCategoryId(if (isInit) "" else categoryId)
        }

        // shop
        if (filterList!!.contains(16777216)) {
            // On reset the search key gets an empty string, while the plain key gets null.
            if (isInit) {
                if (isSearchResult) {
                    GlobalSettings.setSearchShop("")
                } else {
                    GlobalSettings.setShop(null)
                }
            } else {
                if (isSearchResult) {
                    GlobalSettings.setSearchShop(shopName)
                } else {
                    GlobalSettings.setShop(shopName)
                }
            }
        }
        return true
    }

    /**
     * Compares digit strings by length first, so only equal-length strings are parsed. An empty
     * low bound passes, a shorter low bound passes, equal lengths compare numerically and fail on
     * non-numeric text, and a longer low bound fails. Examples: ("500","1000") is true by length,
     * ("900","800") is false, and ("5","") is false.
     */
    private fun isPriceRangeValid(down: String, up: String): Boolean {
        if (down.length == 0) {
            return true
        }
        if (down.length < up.length) {
            return true
        }
        if (down.length == up.length) {
            try {
                return down.toInt() <= up.toInt()
            } catch (e: Exception) {
                return false
            }
        }
        return false
    }

    /**
     * Trims characters at or below a space from both ends. On apply with the keyword box in use,
     * it records a non-empty result in the history and returns it; reset, or a hidden box, returns
     * an empty string. Example: "  shoes " becomes "shoes".
     */
    private fun extractSearchKeyword(isInit: Boolean): String {
        val keyword = searchEdit.text.toString()
        var start = 0
        var end = keyword.length - 1
        var startFound = false
        // start moves right until it reaches a visible character, then end moves left until it
        // does too. All-blank text such as "   " ends with start 3 and end 2, which gives an empty
        // substring.
        while (start <= end) {
            val startChar = keyword[if (startFound) end else start]
            val isEmpty = startChar <= ' '
            if (!startFound) {
                if (!isEmpty) {
                    startFound = true
                } else {
                    start++
                }
            } else {
                if (!isEmpty) {
                    break
                }
                end--
            }
        }
        val word = keyword.subSequence(start, end + 1).toString()
        return if (isInnerSearchUse && !isInit) {
            if (word.length > 0) {
                saveRecentSearch(word)
            }
            word
        } else {
            ""
        }
    }

    /**
     * Puts text at the front of the stored history. It skips blank text and removes the first
     * entry with the same completion so a repeat moves to the top. It then stamps the current
     * time, drops the oldest entry beyond 20, saves the list and flags the history as changed.
     */
    private fun saveRecentSearch(text: String) {
        val separate = KeywordUtil.separateKeyword(text)

        var startHit = 0
        var endHit = text.length - 1
        var startFound = false
        while (startHit <= endHit) {
            val `val` = text[if (startFound) endHit else startHit]
            val isEmpty = `val` <= ' '
            if (!startFound) {
                if (!isEmpty) {
                    startFound = true
                } else {
                    startHit++
                }
            } else if (!isEmpty) {
                break
            } else {
                endHit--
            }
        }
        if (text.subSequence(startHit, endHit + 1).toString().length == 0) {
            return
        }

        val searchVos = SearchHistoryDatabaseHelper.getSearchHistory(context!!)
        for (i in searchVos.indices) {
            // The match is exact and case-sensitive; only the first equal entry is removed.
            if (text == searchVos[i].completion) {
                searchVos.removeAt(i)
                break
            }
        }
        val vo = SearchVo()
        vo.completion = text
        vo.separate = separate
        vo.regdate = Calendar.getInstance().timeInMillis
        searchVos.add(0, vo)
        // Only one entry is dropped, so the cap holds as long as the stored list never has more
        // than 20 entries.
        if (searchVos.size > 20) {
            searchVos.removeAt(searchVos.size - 1)
        }
        SearchHistoryDatabaseHelper.saveSearchHistory(context!!, searchVos)
        GlobalSettings.setSearchHistoryChanged(true)
    }

    /**
     * Apply and reset return RESULT_OK with the keyword extra only when saveFilters succeeds;
     * close finishes without setting a result. Each picker row passes its current value and
     * is_not_set=true to launchWithTrackingExtras, together with the matching launcher.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_close -> finish()
            R.id.btn_apply -> if (saveFilters(false)) {
                val param = extractSearchKeyword(false)
                intent = Intent()
                intent.putExtra(EXTRA_SEARCH_KEYWORD, param)
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.btn_invert -> if (saveFilters(true)) {
                val param = extractSearchKeyword(true)
                val result = Intent()
                result.putExtra(EXTRA_SEARCH_KEYWORD, param)
                setResult(RESULT_OK, result)
                finish()
            }
            R.id.img_clear -> searchEdit.setText("")
            R.id.layout_location -> {
                intent = Intent(context, FilterAreaActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("cid", cid)
                intent.putExtra("is_not_set", true)
                intent.putExtra("location_type", locationType)
                intent.putExtra("selected_aids", selectedAids)
                intent.putExtra("selected_location", selectedLocation)
                if (context is SearchResultActivity) {
                    intent.putExtra("isCurrentAreaUse", false)
                }
                launchWithTrackingExtras(intent, locationLauncher)
            }
            R.id.layout_category -> {
                // Search results open the search category picker and pass the category count list
                // along; other lists open the plain picker.
                if (isSearchResult) {
                    intent = Intent(context, FilterSearchCategoryActivity::class.java)
                    intent.putParcelableArrayListExtra("category_count_list", categoryCountList)
                } else {
                    intent = Intent(context, FilterCategoryActivity::class.java)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("is_not_set", true)
                intent.putExtra("selected_cid", categoryId)
                launchWithTrackingExtras(intent, categoryLauncher)
            }
            R.id.layout_shop -> {
                intent = Intent(context, FilterShopActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("is_not_set", true)
                intent.putExtra("selected_shop", shopName)
                launchWithTrackingExtras(intent, shopLauncher)
            }
        }
    }

    /**
     * Re-reads the extras into the fields; a new intent without filter codes finishes the screen.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readIntent(intent)
    }
}
