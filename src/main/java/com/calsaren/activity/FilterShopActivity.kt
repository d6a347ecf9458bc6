/*
 * Lets the user choose which shops to include, grouped by shop group. Choices are stored as a
 * comma-joined list of deselected shop ids. onCreate builds one ShopGroupView per group that has
 * shops and hands each the saved deselected ids. The views report changes through onFilterChanged,
 * which keeps the toggle button's label in sync. Apply gathers deselected ids from all views,
 * needs at least one shop left selected, and then returns the list in the result Intent or saves
 * it. When group filtering is off, or there are no groups, a ShopFilterFragment is shown instead.
 */
package com.calsaren.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.collection.ArrayMap
import com.CalsaRen.R
import com.calsaren.base.BaseFragmentActivity
import com.calsaren.bean.ShopGroupVo
import com.calsaren.bean.ShopVo
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.database.helper.ShopGroupDbHelper
import com.calsaren.fragment.ShopFilterFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.view.ShopGroupView
import com.calsaren.view.ShopSectionView
import java.util.Arrays

class FilterShopActivity : BaseFragmentActivity(), View.OnClickListener, ShopSectionView.OnFilterChangedListener {
    /**
     * Shops keyed by group code, as returned by ShopDbHelper. Only groups whose code appears here
     * get a view.
     */
    lateinit var shopMap: ArrayMap<String, ArrayList<ShopVo.ShopDataDB>>
    var shopGroups: ArrayList<ShopGroupVo.ShopGroupDataDB>? = null
    private var scrollContainer: LinearLayout? = null
    private var toggleButton: TextView? = null
    private var closeButton: TextView? = null
    private var applyButton: Button? = null
    private var shopGroupViews: ArrayList<ShopGroupView>? = null
    /**
     * Set to true when any group still has deselected shops. The toggle reads its inverse: when
     * true, a tap clears the deselection (selects all); when false, it deselects all.
     */
    private var allSelected = false
    /**
     * The sum of all shop lists in shopMap. Apply compares it with the number of deselected ids.
     */
    private var totalShopCount = 0
    private var isNotSet = false

    /**
     * Stops at the first group with deselected items and shows the "select all" label. Only when
     * no group has any does the label read "deselect all".
     */
    override fun onFilterChanged() {
        if (shopGroupViews == null || shopGroupViews!!.size == 0) return
        for (view in shopGroupViews!!) {
            if (view.hasDeselectedItems()) {
                toggleButton!!.text = "모두선택"
                allSelected = true
                return
            }
        }
        toggleButton!!.text = "모두해제"
        allSelected = false
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bt_toggle -> {
                if (shopGroupViews == null || shopGroupViews!!.size == 0) return
                val deselectAll = !allSelected
                for (view in shopGroupViews!!) {
                    view.setDeselectedAll(deselectAll)
                }
                // The label is set here, but allSelected is only changed by onFilterChanged.
                toggleButton!!.text = if (deselectAll) "모두선택" else "모두해제"
            }
            R.id.bt_apply -> {
                if (shopGroupViews == null || shopGroupViews!!.size == 0) return
                val deselectedItems: MutableList<String?> = ArrayList()
                for (view in shopGroupViews!!) {
                    val items = view.deselectedItems
                    if (items != null && items.size > 0) {
                        for (item in items) {
                            deselectedItems.add(item.sid)
                        }
                    }
                }
                // Apply needs at least one shop selected. For example, with 5 shops, 4 deselected
                // ids pass and 5 show the toast.
                if (totalShopCount > deselectedItems.size) {
                    var result: String? = null
                    // With nothing deselected, result stays null. So null is stored or returned
                    // when every shop is selected, and otherwise a string like "a,b".
                    if (deselectedItems.size > 0) result = TextUtils.join(",", deselectedItems)
                    if (isNotSet) {
                        // The launching Intent is reused as the result, so its other extras go
                        // back to the caller too.
                        val i = intent
                        i.putExtra("selected_shop", result)
                        setResult(RESULT_OK, i)
                    } else {
                        GlobalSettings.setShopFilterDeselectedSids(result)
                    }
                    logEvent("필터", "판매처설정", "설정적용")
                    finish()
                } else {
                    Toast.makeText(this, "1개 이상의 쇼핑몰을 선택하세요.", Toast.LENGTH_SHORT)
                            .show()
                }
            }
            R.id.bt_close -> finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (GlobalSettings.isShopGroupFilterEnabled()) {
            setContentView(R.layout.activity_filter_shop)
            scrollContainer = findViewById<View>(R.id.ll_scroll_container) as LinearLayout
            toggleButton = findViewById<View>(R.id.bt_toggle) as TextView
            closeButton = findViewById<View>(R.id.bt_close) as TextView
            applyButton = findViewById<View>(R.id.bt_apply) as Button
            toggleButton!!.setOnClickListener(this)
            closeButton!!.setOnClickListener(this)
            applyButton!!.setOnClickListener(this)
            shopMap = ShopDbHelper.getShopsGroupedByCode(this)
            shopGroups = ShopGroupDbHelper.getShopGroups(this)
            totalShopCount = 0
            // Totals every shop across all codes. For example, lists of 3 and 2 give 5.
            for (list in shopMap.values) {
                totalShopCount += list.size
            }
            if ((shopMap == null) || (shopMap.size == 0)) finish()
            // A null or empty group list falls back to the fragment and returns early, skipping
            // the group views.
            if (shopGroups == null) {
                setContentFragment(ShopFilterFragment.newInstance())
                return
            } else if (shopGroups!!.size == 0) {
                setContentFragment(ShopFilterFragment.newInstance())
                return
            }

            var deselectedSidsText: String? = null
            val data = intent.extras
            if (data != null) {
                // Both extras are read only when present, so isNotSet stays false and the text
                // stays null if the caller leaves them out.
                if (data.containsKey("is_not_set")) isNotSet = data.getBoolean("is_not_set")
                if (data.containsKey("selected_shop")) deselectedSidsText = data.getString("selected_shop")
            }
            // Outside "is_not_set" mode, the stored setting replaces whatever the intent carried.
            if (!isNotSet) deselectedSidsText = GlobalSettings.getShopFilterDeselectedSids()
            var deselectedSids: ArrayList<String>? = null
            // Blank or whitespace-only text leaves deselectedSids null. Otherwise it is split on
            // commas, for example "a,b" into ["a", "b"].
            if (deselectedSidsText != null && deselectedSidsText.trim { it <= ' ' }.isNotEmpty()) {
                deselectedSids = ArrayList(Arrays.asList(*deselectedSidsText.split(",".toRegex()).toTypedArray()))
            }
            shopGroupViews = ArrayList()
            // Views are added in the order of shopGroups. Groups with no shops in shopMap are
            // skipped.
            for (group in shopGroups!!) {
                if (shopMap.containsKey(group.code)) {
                    val groupView = ShopGroupView(this)
                    groupView.setGroup(group)
                    groupView.deselectedSids = deselectedSids
                    groupView.setItems(shopMap[group.code])
                    scrollContainer!!.addView(groupView)
                    shopGroupViews!!.add(groupView)
                }
            }
        } else {
            setContentFragment(ShopFilterFragment.newInstance())
        }
        // Logged on every path that returns normally, but the two early returns for missing groups
        // skip it.
        logEvent("필터", "판매처설정", "페이지 진입")
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) super.setRequestedOrientation(requestedOrientation)
    }
}
