/*
 * Shows a category picker and returns or saves the chosen category id. The base class drives the
 * sliding category menu and calls back into onCategorySelected, which records each tap in
 * selectedCid. On apply, the choice either goes back to the caller in the result Intent (when
 * "is_not_set" was passed) or is written to GlobalSettings. The "my town" filter and the general
 * filter are stored separately. The refresh button clears the choice and submits at once.
 */
package com.calsaren.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import com.CalsaRen.R
import com.calsaren.base.BaseCategoryActivity
import com.calsaren.bean.CategoryDB
import com.calsaren.fragment.CategoryFragment
import com.calsaren.global.GlobalSettings

class FilterCategoryActivity : BaseCategoryActivity(), View.OnClickListener {
    /**
     * The current choice: loaded in onCreate from the intent or GlobalSettings, then replaced on
     * each category tap.
     */
    private var selectedCid: String? = null
    /**
     * True when the caller passed "is_not_set". The result then goes back in the result Intent
     * instead of being saved to GlobalSettings.
     */
    private var isNotSet = false
    override val containerId: Int
        get() = com.fsn.cauly.R.id.container

    /**
     * A null selection is ignored, so the previous choice stays. Otherwise the base class shows
     * the category under the filter header layout before the id is kept.
     */
    override fun onCategorySelected(selected: CategoryDB?) {
        if (selected == null) return

        applyCategory(selected, R.layout.layout_filter_category_header)
        selectedCid = selected.cid
    }

    /**
     * Both branches report RESULT_OK and finish; only where the id goes differs.
     */
    private fun submitResult() {
        if (isNotSet) {
            val intent = Intent()
            intent.putExtra("selected_cid", selectedCid)
            setResult(RESULT_OK, intent)
        } else {
            if (isMyTown) {
                // Needs selectedCid to be non-null here, or the !! throws. If findCategory finds
                // nothing, an empty name is saved next to the id.
                val selected = findCategory(selectedCid!!)
                GlobalSettings.setMyTownCategoryFilterCid(selectedCid)
                GlobalSettings.setMyTownCategoryFilterName(selected?.cname ?: "")
            } else {
                GlobalSettings.setCategoryFilterCid(selectedCid)
            }
            setResult(RESULT_OK)
        }
        finish()
    }

    private fun bindButtons() {
        findViewById<View>(R.id.btn_apply).setOnClickListener(this)
        findViewById<View>(R.id.btn_close).setOnClickListener(this)
        findViewById<View>(R.id.btn_refresh).setOnClickListener(this)
    }

    /**
     * Clears the id to an empty string and submits straight away, so refresh also closes the
     * screen.
     */
    private fun resetSelection() {
        selectedCid = ""
        submitResult()
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Back goes up one level inside the category fragment until it reports the root level. Only at
     * the root, or when no fragment has that tag, does the default back run.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("first_sliding_menu_fragment") as CategoryFragment?
        if (fragment == null) {
            super.onBackPressed()
        } else {
            if (fragment.getRootLevel()) {
                super.onBackPressed()
            } else {
                fragment.handleBack()
            }
        }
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
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        setContentView(R.layout.activity_filter_category)
        // isNotSet must be read first, because it decides whether the starting id comes from the
        // intent or from one of the two stored filters.
        isNotSet = intent.getBooleanExtra("is_not_set", false)
        selectedCid = if (isNotSet) intent.getStringExtra("selected_cid") else if (isMyTown) GlobalSettings.getMyTownCategoryFilterCid() else GlobalSettings.getCategoryFilterCid()
        bindButtons()
        // Called after selectedCid is set, so the menu is built with the starting choice already
        // known.
        showSlidingMenu(R.layout.listview_filter_category_group, R.layout.listview_filter_category_child)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // The orientation request is dropped only on API level 26 (Android 8.0). On every other
        // level it passes through.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) super.setRequestedOrientation(requestedOrientation)
    }

    companion object
}
