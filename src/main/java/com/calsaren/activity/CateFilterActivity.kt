/*
 * Shows a list of filter choices passed in by the caller, sliding up from the bottom, and returns
 * the picked code and name as the activity result. onCreate reads the filter type and the
 * currently selected code from the intent. initViews then builds FilterItem rows from the
 * parcelable filter list, only for type 0, and binds them with the selected code to
 * CateFilterAdapter. Tapping a row or the outside background ends the screen, and finish adds the
 * slide-down exit animation that pairs with the slide-in set in onCreate.
 */
package com.calsaren.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.CalsaRen.R
import com.calsaren.adapter.CateFilterAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.bean.BestThemeDetailVo

class CateFilterActivity : BaseActivity(), AdapterView.OnItemClickListener {
    private var filterListView: ListView? = null
    private var filterAdapter: CateFilterAdapter? = null
    private var filterType = 0
    private var selectedFilter: String? = null

    private var filterItems: ArrayList<CateFilterAdapter.FilterItem>? = null

    fun initViews() {
        filterListView = findViewById<View>(R.id.lv_sort) as ListView
        filterItems = ArrayList()
        filterItems!!.clear()
        // Only type 0 fills the list, so any other type leaves it empty, which triggers
        // onBackPressed below; missing codes or names become empty strings.
        if (filterType == 0) {
            val filterList: ArrayList<BestThemeDetailVo.FilterList>? =
                intent.getParcelableArrayListExtra("param_filter_list")
            for (cate0 in filterList ?: ArrayList()) {
                filterItems!!.add(
                    CateFilterAdapter.FilterItem(
                        cate0.fd_code ?: "",
                        cate0.fd_name ?: ""
                    )
                )
            }
        }
        // onBackPressed does not end this method, so the adapter and click listeners are still set
        // up while the activity closes.
        if (filterItems == null || filterItems!!.size < 1) {
            onBackPressed()
        }
        filterAdapter = CateFilterAdapter(this, filterItems, selectedFilter!!)
        filterListView!!.adapter = filterAdapter
        filterListView!!.onItemClickListener = this

        findViewById<View>(R.id.bg_outside)
            .setOnClickListener { finish() }

    }

    override fun finish() {
        super.finish()
        overridePendingTransition(
            0,
            R.anim.slide_out_to_bottom
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        overridePendingTransition(
            R.anim.slide_in_from_bottom,
            0
        )
        setContentView(R.layout.activity_style_shop_filter)

        filterType = intent.getIntExtra("param_filter_type", 0)
        selectedFilter = intent.getStringExtra("param_filter_seleted")

        initViews()
    }


    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val cate = parent.getItemAtPosition(position) as CateFilterAdapter.FilterItem
        // Picking the already selected code sets RESULT_OK with no extras and leaves the screen
        // open.
        if (selectedFilter != null && selectedFilter == cate.getCid()) {
            setResult(RESULT_OK)
            return
        }
        val intent = Intent()
        intent.putExtra("filter_code", cate.getCid())
        intent.putExtra("filter_name", cate.getCname())
        setResult(RESULT_OK, intent)
        onBackPressed()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API level 26 exactly, orientation requests are dropped, so the portrait lock from
        // onCreate does not apply there.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) return
        super.setRequestedOrientation(requestedOrientation)
    }

    companion object
}
