/*
 * Lets the user pick one outlet filter from a list slid up from the bottom. The caller passes the
 * filters and the selected fd_code under the companion keys; OutletFilterSortAdapter shows them
 * and also handles item taps. A chosen filter comes back as filter_code and filter_name with
 * RESULT_OK. A background tap closes without a result, and every finish plays a
 * slide-out-to-bottom animation.
 */
package com.calsaren.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ListView
import com.CalsaRen.R
import com.calsaren.adapter.OutletFilterSortAdapter
import com.calsaren.base.BaseFragmentActivity
import com.calsaren.bean.OutletMoreVo

class OutletFilterSortActivity : BaseFragmentActivity() {
    /**
     * Extra keys a caller uses for the filter list and the currently selected fd_code.
     */
    companion object {
        val filterListKey: String = "param_filter_list"
        val selectedFdCodeKey: String = "param_filter_selected_fd_code"
    }

    private var listView: ListView? = null
    private var adapter: OutletFilterSortAdapter? = null

    private fun initViews() {
        listView = findViewById(R.id.lv_sort)

        val filterList =
            intent.getParcelableArrayListExtra<Parcelable>(filterListKey) as ArrayList<OutletMoreVo.OutletMoreFilter>?
        val selectedFilterFdCode =
            intent.getStringExtra(selectedFdCodeKey)

        // A missing or empty filter list calls finish.
        if (filterList == null || filterList.size == 0) {
            finish()
        }

        // A missing selected code is passed as an empty string.
        adapter = OutletFilterSortAdapter(
            this,
            filterList,
            selectedFilterFdCode ?: ""
        )
        listView!!.adapter = adapter
        // The adapter is both the data source and the click listener, and it is given this
        // activity, whose finishWithFilter is public.
        listView!!.onItemClickListener = adapter

        //배경 터치 시 닫기
        findViewById<View>(R.id.bg_outside).setOnClickListener({ finish() })
    }

    /**
     * Returns the chosen filter's fd_code and fd_name as filter_code and filter_name.
     */
    fun finishWithFilter(filter: OutletMoreVo.OutletMoreFilter) {
        val intent = Intent()
        intent.putExtra("filter_code", filter.fd_code)
        intent.putExtra("filter_name", filter.fd_name)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Overriding finish gives every close path, whether selection or background tap, the same
     * slide-out animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_to_bottom)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Pairs with the slide-out in finish: the screen enters from the bottom and leaves toward
        // it.
        overridePendingTransition(R.anim.slide_in_from_bottom, 0)
        setContentView(R.layout.activity_style_shop_filter)

        initViews()
    }

    /**
     * Only API 26 skips the call; other versions pass through onCreate's portrait request.
     */
    public override fun setRequestedOrientation(requestedOrientation: Int) {
        // Orientation is not locked on API 26 (Android 8.0)
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }
}
