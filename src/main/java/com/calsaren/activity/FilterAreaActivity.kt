/*
 * Hosts FilterAreaFragment and builds it from the area-filter extras of the launching intent.
 * onCreate requests portrait, reads the extras with their defaults, sets the fragment as content
 * and logs a page-entry event. Orientation requests are dropped on API 26. Each finger-down while
 * the activity is not paused hides the fragment's guide before the event is dispatched.
 */
package com.calsaren.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import com.calsaren.base.BaseFragmentActivity
import com.calsaren.fragment.FilterAreaFragment

class FilterAreaActivity : BaseFragmentActivity() {
    var areaFragment: FilterAreaFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        val intent = getIntent()
        val cid = intent.getStringExtra("cid")
        // When the extras are absent, isCurrentAreaUse is true, is_not_set is false and
        // location_type is 1, while the string extras come through as null.
        val isCurrentAreaUse = intent.getBooleanExtra("isCurrentAreaUse", true)
        val isNotSet = intent.getBooleanExtra("is_not_set", false)

        val locationType = intent.getIntExtra("location_type", 1)
        val selectedAids = intent.getStringExtra("selected_aids")
        val selectedAreas = intent.getStringArrayExtra("selected_location")

        areaFragment = FilterAreaFragment.newInstance(
            cid,
            isCurrentAreaUse,
            isNotSet,
            locationType,
            selectedAids,
            selectedAreas
        ).also { setContentFragment(it) }
        logEvent("필터", "지역설정", "페이지 진입")
    }

    /**
     * On API 26 the request is dropped, so the portrait call in onCreate has no effect there.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Orientation is not changed on API 26
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
        } else {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A finger-down hides the guide only while the activity isn't paused.
        if(ev.action == MotionEvent.ACTION_DOWN && !isPaused && areaFragment != null){
            areaFragment?.hideGuide()
        }

        // Any exception thrown during dispatch is swallowed, and the event is then reported as not
        // handled by returning false.
        try {
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {

        }
        return false
    }
}
