/*
 * Portrait-only host that shows FilterBabyAgeFragment, stretching the fragment container to full
 * height before adding the fragment.
 */
package com.calsaren.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.calsaren.base.BaseFragmentActivity
import com.calsaren.fragment.FilterBabyAgeFragment

class FilterBabeAgeActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        // The container's params are cast to RelativeLayout params, so its parent must be a
        // RelativeLayout.
        val fragmentView = findViewById<View>(R.id.fragment)
        val fragmentParams =
            fragmentView.layoutParams as RelativeLayout.LayoutParams
        fragmentParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        fragmentView.layoutParams = fragmentParams

        setContentFragment(FilterBabyAgeFragment.newInstance())
    }

    override fun finish() {
        super.finish()
    }

    /**
     * On API level 26 the orientation request is ignored, so portrait is not locked there; every
     * other level passes the request through.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }
}
