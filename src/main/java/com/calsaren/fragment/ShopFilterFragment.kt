/*
 * Shows every shop from ShopDbHelper as a toggle button, grouped under headers by each shop's
 * chosung, and lets the user flip shops one by one or all at once before applying. loadShops
 * builds the groups once and then, on every call, rebuilds the buttons and the per-section counts
 * of shops whose isSelect is false. Clicks go through onShopFilterClick, which updates that count
 * and the toggled-shop map and refreshes the invert label from the counts. submitSelection joins
 * the sids of shops with isSelect false and either returns them in the activity's intent or saves
 * them to GlobalSettings and ShopDbHelper.
 */
package com.calsaren.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.base.FinishOnDetachFragment
import com.calsaren.bean.ShopVo
import com.calsaren.bean.ShopVo.ShopDataDB
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.FlowLayout

class ShopFilterFragment : FinishOnDetachFragment(), View.OnClickListener {
    private lateinit var inflater: LayoutInflater
    private lateinit var container: LinearLayout
    private lateinit var tvInvert: TextView
    private lateinit var tvClose: TextView
    private lateinit var btnApply: Button
    /**
     * Section keys in the order their first shop came from the database; filled once on the first
     * loadShops call.
     */
    private var sectionList: ArrayList<String>? = null

    /**
     * Per section, how many shops have isSelect false; created by loadShops, so it must run before
     * anything reads this.
     */
    private lateinit var sectionCounts: MutableMap<String, Int>

    // 선택 상태가 바뀐 쇼핑몰 (sid -> 항목)
    private var selectedShops: MutableMap<String, ShopVo.ShopDataDB>? = null
    /**
     * Number of buttons built by the last loadShops call; submitSelection compares it against the
     * count of shops with isSelect false.
     */
    private var shopCount: Int = 0
    /**
     * Lets isSelect be seeded from selectedShopIds only on the first build, so later rebuilds keep
     * the toggled state.
     */
    private var isFirstLoad = true
    /**
     * Shops whose sid is listed here start with isSelect false.
     */
    private var selectedShopIds: ArrayList<String>? = null
    private var shopsBySection: Map<String, ArrayList<ShopDataDB>>? = null
    /**
     * True while any section count is above zero; decides which way the invert button goes.
     */
    private var allSelected = false
    /**
     * Read from the "is_not_set" extra; when true, the result goes back through the intent and the
     * stored setting is left alone.
     */
    private var notSet: Boolean = false

    companion object {

        fun newInstance(): ShopFilterFragment {
            return ShopFilterFragment()
        }

        fun onShopFilterClick(item: ShopVo.ShopDataDB, btnFilter: Button, fragment: ShopFilterFragment, section: String, v: View?) {
            item.isSelect = !item.isSelect
            btnFilter.isSelected = item.isSelect

            // The key is present because loadShops stores a count for each shop's section before
            // making its button.
            val iCount = fragment.sectionCounts[section]!!
            // The count tracks shops with isSelect false: a shop turning true lowers it, e.g. 2 to
            // 1, and turning false raises it.
            fragment.sectionCounts[section] = iCount + (if (item.isSelect) -1 else 1)

            fragment.updateSelectAllState()
            if (fragment.selectedShops == null) {
                fragment.selectedShops = HashMap()
            }

            // Every clicked shop stays in the map with its current state.
            if (fragment.selectedShops!!.containsKey(item.sid)) {
                // A sid already in the map was clicked before or set by the invert, so this branch
                // also logs an event; both branches store the same object.
                fragment.selectedShops!![item.sid!!] = item
                (fragment.activity as BaseActivity).logEvent("필터", "판매처설정", "업체해제")
            } else {
                fragment.selectedShops!![item.sid!!] = item
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        val layout = inflater.inflate(R.layout.fragment_filter_shop, container, false)
        tvInvert = layout.findViewById(R.id.btn_invert)
        tvClose = layout.findViewById(R.id.btn_close)
        this.container = layout.findViewById(R.id.linear_container)
        btnApply = layout.findViewById(R.id.btn_apply)

        tvInvert.setOnClickListener(this)
        tvClose.setOnClickListener(this)
        btnApply.setOnClickListener(this)

        // loadShops must run before updateSelectAllState, since it creates sectionCounts, and
        // after the views are found, since it adds to container.
        loadShops()
        updateSelectAllState()
        return layout
    }

    fun updateInvertLabel(selected: Boolean) {
        allSelected = selected
        tvInvert.text = if (allSelected) "모두선택" else "모두해제"
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_invert -> {
                // loadShops adds every section header again, so the old ones are removed first to
                // avoid duplicates.
                container.removeAllViews()
                // Only the shops the invert sets are recorded as toggled.
                selectedShops = HashMap()

                for (sectionChar in sectionList!!) {
                    // With some shop false, every shop in each counted section becomes true, e.g.
                    // counts {A:0, B:2} turn all of A and B on.
                    if (allSelected && sectionCounts.containsKey(sectionChar)) {
                        shopsBySection!![sectionChar]!!.forEach {
                            it.isSelect = allSelected
                            selectedShops!![it.sid!!] = it
                        }
                        continue
                    }

                    // Reached only when no count is above zero, so each section's shops are set to
                    // false and recorded.
                    if (!allSelected) {
                        if (sectionCounts.containsKey(sectionChar) && sectionCounts[sectionChar]!! >= 1) {
                            continue
                        }

                        shopsBySection!![sectionChar]!!.forEach {
                            it.isSelect = allSelected
                            selectedShops!![it.sid!!] = it
                        }
                    }
                }
                if (!allSelected) {
                    (activity as BaseActivity).logEvent("필터", "판매처설정", "모두해제")
                }
                // The rebuild keeps the new isSelect values because isFirstLoad is already false,
                // and recomputes the counts that updateSelectAllState then reads.
                loadShops()
                updateSelectAllState()
            }

            R.id.btn_close -> activity!!.finish()

            R.id.btn_apply -> submitSelection()
        }
    }

    /**
     * 선택 해제된 쇼핑몰이 남아 있으면 "모두선택", 없으면 "모두해제"를 보여준다
     */
    fun updateSelectAllState() {
        // Any count above zero means some shop has isSelect false, e.g. {A:0, B:2} gives true.
        val anySelected = sectionCounts.values.any { it > 0 }
        updateInvertLabel(anySelected)
    }

    fun loadShops() {
        shopCount = 0
        if (sectionList == null) {
            val shopDBList = ShopDbHelper.getAllShops(activity!!)
            sectionList = ArrayList()
            shopsBySection = HashMap()

            for (shopInfo in shopDBList) {
                var sectionChar = shopInfo.chosung
                // Shops with an empty chosung get no section, so the ?.add below skips them and
                // they never get a button.
                if (sectionList!!.size == 0 || !sectionList!!.contains(sectionChar)) {
                    if (!TextUtils.isEmpty(sectionChar)) {
                        sectionList!!.add(sectionChar!!)
                        (shopsBySection as HashMap<String, ArrayList<ShopDataDB>>)[sectionChar] = arrayListOf()
                    }
                }

                sectionChar = shopInfo.chosung
                (shopsBySection as HashMap<String, ArrayList<ShopDataDB>>)[sectionChar]?.add(shopInfo)
            }

            val extras = activity!!.intent.extras
            var id: String? = null
            if (extras != null) {
                if (extras.containsKey("is_not_set")) {
                    notSet = extras.getBoolean("is_not_set")
                }

                if (extras.containsKey("selected_shop")) {
                    id = extras.getString("selected_shop")
                }
            }

            // Unless the extra set notSet, the stored GlobalSettings value replaces any
            // "selected_shop" extra.
            if (!notSet) {
                id = GlobalSettings.getSelectedShop()
            }

            // A non-blank value such as "s1,s3" becomes the list [s1, s3].
            if (id != null && id.trim { it <= ' ' }.isNotEmpty()) {
                val ids = id.split(",".toRegex())
                selectedShopIds = ArrayList(ids)
            }
        }

        // Counts and shopCount restart on every call, so they always match the buttons just built.
        sectionCounts = HashMap()
        val size = sectionList!!.size

        val space = CouponUtils.dpToPx(activity!!, 8)
        val innerPadding = CouponUtils.dpToPx(activity!!, 12)
        val textColors = resources.getColorStateList(R.color.selector_txt_shop_filter)
        val filterHeight = CouponUtils.dpToPx(activity!!, 36)
        // One LayoutParams instance serves every button: 36dp high, 8dp right and bottom margins.
        val flParams = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, filterHeight)
        flParams.rightMargin = space
        flParams.bottomMargin = space
        flParams.gravity = Gravity.CENTER

        var sectionHeader: View
        var sectionLabel: TextView
        var sectionFlow: FlowLayout

        for (i in 0 until size) {
            sectionHeader = inflater.inflate(R.layout.lv_item_filter_shop, container, false)
            sectionLabel = sectionHeader.findViewById(R.id.tv_section)
            sectionFlow = sectionHeader.findViewById(R.id.fl_filter_shop)

            val sectionChar = sectionList!![i]
            sectionLabel.text = sectionChar

            val shopInfoByAlphabet = (shopsBySection as HashMap<String, ArrayList<ShopDataDB>>)[sectionChar]

            for (shopInfo in shopInfoByAlphabet!!) {
                if (isFirstLoad) {
                    // A shop starts false only if its sid was in the loaded list; with no list
                    // every shop starts true.
                    shopInfo.isSelect = selectedShopIds == null || !selectedShopIds!!.contains(shopInfo.sid)
                }

                var count = sectionCounts[sectionChar]
                if (count == null) {
                    count = 0
                }
                count = if (shopInfo.isSelect) count else 1 + count
                sectionCounts[sectionChar] = count

                val btnFilter = Button(activity)
                btnFilter.setBackgroundResource(R.drawable.selector_btn_shop_filter)
                btnFilter.isSelected = shopInfo.isSelect
                btnFilter.text = shopInfo.name
                btnFilter.setTextColor(textColors)
                btnFilter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                btnFilter.setPadding(innerPadding, 0, innerPadding, 0)
                // The listener captures this shop's section so the click adjusts the right count.
                btnFilter.setOnClickListener { v ->
                    onShopFilterClick(shopInfo, btnFilter, this@ShopFilterFragment, sectionChar, v)
                }

                sectionFlow.addView(btnFilter, flParams)
                ++shopCount
            }

            // Headers are added only for sections holding at least one shop.
            if(shopsBySection!![sectionChar] != null) {
                if (shopsBySection!![sectionChar]!!.size > 0)
                    container.addView(sectionHeader)
            }
        }

        isFirstLoad = false
    }

    /**
     * Joins the sids of shops with isSelect false in section order; sections with count 0 have
     * none and are skipped.
     */
    fun submitSelection() {
        var selectedIds: String? = null
        var unSelectCount = 0
        for (sectionChar in sectionList!!) {
            if (sectionCounts[sectionChar] != null && sectionCounts[sectionChar]!! > 0 && shopsBySection!![sectionChar]!!.size > 0) {
                for (shopInfo in shopsBySection!![sectionChar]!!) {
                    if (!shopInfo.isSelect) {
                        ++unSelectCount
                        if (selectedIds == null) {
                            selectedIds = shopInfo.sid
                        } else {
                            selectedIds = selectedIds + "," + shopInfo.sid
                        }
                    }
                }
            }
        }

        // At least one shop must remain true: with 10 shops and 3 false the choice is applied,
        // with all 10 false a toast is shown.
        if (shopCount > unSelectCount) {
            if (this.notSet) {
                val intent = activity!!.intent
                // selectedIds stays null when no shop is false, and that null is what gets sent or
                // stored.
                intent.putExtra("selected_shop", selectedIds)
                activity!!.setResult(Activity.RESULT_OK, intent)
            } else {

                // The toggled shops must be read before the map is cleared on the next line.
                ShopDbHelper.updateSelectedShops(activity!!, this.getSelectedShops())
                selectedShops = null
                GlobalSettings.setSelectedShop(selectedIds)
                activity!!.setResult(Activity.RESULT_OK)
            }
            activity!!.finish()
        } else {
            Toast.makeText(activity, "1개 이상의 쇼핑몰을 선택하세요.", Toast.LENGTH_SHORT).show()
        }
        (activity as BaseActivity).logEvent("필터", "판매처설정", "설정적용")
    }

    /**
     * Returns null when no shop was toggled.
     */
    fun getSelectedShops(): ArrayList<ShopDataDB>? {
        // Also null before any click and after a submit clears the map; the values carry each
        // shop's current isSelect.
        return selectedShops?.let {
            if (it.isNotEmpty()) {
                ArrayList(it.values)
            } else{
                null
            }
        }
    }
}
