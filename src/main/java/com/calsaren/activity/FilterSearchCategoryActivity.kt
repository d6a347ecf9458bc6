/*
 * Lets the user pick a category for search results and returns or saves the choice. onCreate loads
 * the current id and, in "is_not_set" mode, a parcelled list of per-category counts. It fills in
 * missing names for those counts from the category data, then builds the list adapter. On apply,
 * the result goes back in the Intent with the count list, or is saved to GlobalSettings.
 */
package com.calsaren.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import androidx.collection.ArrayMap
import com.CalsaRen.R
import com.calsaren.adapter.SearchFilterCategoryAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.bean.CategoryCountVo
import com.calsaren.bean.CategoryDB
import com.calsaren.database.helper.CategoryHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager

class FilterSearchCategoryActivity : BaseActivity(), View.OnClickListener {
    private lateinit var listView: ListView
    private var adapter: SearchFilterCategoryAdapter? = null
    private var categoryMap: ArrayMap<String, CategoryDB>? = null
    /**
     * Count entries received from the caller. They are null unless the activity runs in
     * "is_not_set" mode.
     */
    private var categoryCountList: ArrayList<CategoryCountVo.Category>? = null
    private var selectedCategory: CategoryDB? = null
    private var selectedCid: String? = null
    private var isNotSet = false
    /**
     * In "is_not_set" mode, the adapter's current selection replaces the field before returning.
     * The count list is handed back so the caller can relaunch with it. In the other mode, the id
     * held in the field is stored.
     */
    private fun submitResult() {
        if (isNotSet) {
            val intent = Intent()
            if (adapter != null) selectedCid = adapter!!.getSelectedCid()
            intent.putExtra("selected_cid", selectedCid)
            intent.putParcelableArrayListExtra("category_count_list", categoryCountList)
            setResult(RESULT_OK, intent)
        } else {
            GlobalSettings.setCategoryFilterCid(selectedCid)
            setResult(RESULT_OK)
        }
        finish()
    }

    /**
     * Walks the entries in order and looks up each cid by path. Each entry that resolves becomes
     * the parent for the next one. If the next cid starts with the parent's cid, the parent gets
     * hasChild = 1; otherwise the new entry gets hasChild = 0. For example, "01" then "0102" marks
     * "01"; "0102" then "03" sets "03" to 0. Entries that don't resolve are collected and removed
     * after the loop, because removing them inside the for-each would break the iteration.
     */
    private fun resolveCategoryNames(context: Context) {
        if (categoryCountList != null && categoryCountList!!.size > 0) {
            var parent: CategoryCountVo.Category? = null
            val unknownCategory = ArrayList<CategoryCountVo.Category>()
            for (count in categoryCountList!!) {
                // Names are already present, nothing to resolve
                if (!TextUtils.isEmpty(count.cname)) return
                val category = CommonDataManager.getInstance().findCategoryByPath(context, count.cid)
                if (category != null) {
                    count.cname = category.cname
                    if (parent != null) {
                        if (count.cid!!.startsWith(parent.cid!!)) {
                            parent.hasChild = 1
                        } else {
                            count.hasChild = 0
                        }
                    }
                    parent = count
                } else {
                    unknownCategory.add(count)
                }
            }
            for (category in unknownCategory) {
                categoryCountList!!.remove(category)
            }
        }
    }

    /**
     * The adapter is created only when the category map has entries. Otherwise the list stays
     * empty, adapter stays null, and submitResult falls back to selectedCid.
     */
    private fun setupAdapter() {

                categoryMap = CategoryHelper.getCategoryMap(this, false)
                if (categoryMap != null) {
                    if (categoryMap!!.size > 0) {
                        selectedCategory = categoryMap!![selectedCid]
                        // A missing count list becomes an empty list, so the adapter always gets a
                        // non-null list.
                        adapter = SearchFilterCategoryAdapter(this, selectedCid, categoryCountList ?: ArrayList(), listView)
                        listView.setAdapter(adapter)
                    }
                }

    }

    private fun initViews() {
        listView = findViewById<View>(R.id.list) as ListView
        listView.setDivider(null)
        listView.setDividerHeight(0)
        findViewById<View>(R.id.btn_apply).setOnClickListener(this)
        findViewById<View>(R.id.btn_close).setOnClickListener(this)
        findViewById<View>(R.id.btn_refresh).setOnClickListener(this)
    }

    /**
     * Clears the adapter's selection as well as the field, then submits at once. The refresh
     * button therefore both resets and closes.
     */
    private fun resetSelection() {
        selectedCid = ""
        adapter?.setCidAndRefresh(selectedCid)
        submitResult()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_apply -> submitResult()
            R.id.btn_close -> finish()
            R.id.btn_refresh -> resetSelection()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_filter_category)
        isNotSet = intent.getBooleanExtra("is_not_set", false)
        if (isNotSet) {
            selectedCid = intent.getStringExtra("selected_cid")
            categoryCountList = intent.getParcelableArrayListExtra("category_count_list")
        } else {
            selectedCid = GlobalSettings.getCategoryFilterCid()
        }
        // Names are resolved before the adapter is built so the rows show them. initViews must run
        // before setupAdapter, because listView is lateinit.
        resolveCategoryNames(this)
        initViews()
        setupAdapter()
    }
}
