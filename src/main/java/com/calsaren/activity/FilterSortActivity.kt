/*
 * Hosts SortFilterFragment in a portrait activity. It reads the sort type and the selected sort
 * type from the launching intent and passes both to the fragment.
 */
package com.calsaren.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.calsaren.base.BaseFragmentActivity
import com.calsaren.fragment.SortFilterFragment

class FilterSortActivity : BaseFragmentActivity() {
    override fun finish() {
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Falls back to 0 when the caller gives no sort type. The selected sort type is null when
        // it is missing.
        val sort = intent.getIntExtra("param_sort_type", 0)
        val selectSort = intent.getStringExtra("param_select_sort_type")
        setContentFragment(SortFilterFragment.newInstance(sort, selectSort))
    }

    /**
     * Applies the orientation on every API level except 26.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) super.setRequestedOrientation(requestedOrientation)
    }
}
